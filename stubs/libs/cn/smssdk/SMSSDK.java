// Stand-in for the SMS verification SDK: sends no SMS. getVerificationCode keeps a
// random 4-digit code per phone (read it with getSentCode, it is also logged under tag "SMSSDK");
// submitVerificationCode checks it and answers the registered handlers at once: status 468 for a
// wrong code, 467 when no code is kept or it is older than ten minutes.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	private static final long VALID_MS = 10 * 60 * 1000L;
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Long> sentAt = new HashMap<String, Long>();
	private static final Random random = new Random();

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(phone, code);
			sentAt.put(phone, System.currentTimeMillis());
		}
		Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
		// Handlers run on the caller's thread before this returns, while the real SDK answers
		// later from its own thread, after the SMS request.
		answer(2, -1, Boolean.FALSE);
	}

	public static synchronized String getSentCode(String phone) {
		return codes.get(phone);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String kept;
		Long at;
		synchronized (SMSSDK.class) {
			kept = codes.get(phone);
			at = sentAt.get(phone);
		}
		if (kept == null || System.currentTimeMillis() - at > VALID_MS) {
			answer(3, 0, new Throwable("{\"status\":467,\"detail\":\"验证码失效\"}"));
		} else if (!kept.equals(code)) {
			answer(3, 0, new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		} else {
			synchronized (SMSSDK.class) {
				codes.remove(phone);
				sentAt.remove(phone);
			}
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			answer(3, -1, data);
		}
	}

	private static void answer(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (SMSSDK.class) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : copy) {
			handler.afterEvent(event, result, data);
		}
	}
}
