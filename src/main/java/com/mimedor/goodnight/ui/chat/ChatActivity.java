/*
 * Adds text and voice sending to ChatBaseActivity's chat screen. Recording is a toggle on
 * tvRecord: startRecording writes AMR to the cache dir and starts a ChatTickerTask thread. That
 * thread reports back through timerHandler: 2001 refreshes the seconds label and 2002 stops the
 * recording. stopRecording releases the recorder and uploads the file, and a successful upload is
 * sent as a type 3 message. timerRunning alone marks a recording in progress.
 */
package com.mimedor.goodnight.ui.chat;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.ApiParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The chat screen. Text goes with the send button (or Enter); the record button records a voice
 * message of up to 60 s, uploads it (upload_chat_audio) and sends it as type 3.
 */
public class ChatActivity extends ChatBaseActivity {
	/**
	 * Used both from the ticker thread and from the main thread, so they are volatile.
	 */
	volatile boolean timerRunning = false;
	volatile int timerSeconds = 0;
	/**
	 * Created on the main thread, so messages from the ticker thread run this view code on the
	 * main thread.
	 */
	final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2001) {
				tvRecord.setText("发送 " + timerSeconds + "″");
			} else if (msg.what == 2002) {
				stopRecording();
			}
		}
	};

	private TextView tvRecord;
	private MediaRecorder recorder;
	private File recordFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup stops when the base onCreate has already finished the activity.
		if (isFinishing()) {
			return;
		}
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextInput();
			}
		});
		tvRecord = (TextView) findViewById(R.id.tv_record);
		tvRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timerRunning) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
	}

	/**
	 * The sender's conversation list shows the chat too.
	 */
	@Override
	protected void sendChatMessage(MessageBody msgBody) {
		super.sendChatMessage(msgBody);
		// After the base send, the chat is saved with the message summary and the current time in
		// seconds.
		chatUserDao.save(recvId, recvName, recvAvatar, msgBody.getSummary(), System.currentTimeMillis() / 1000, false);
	}

	private void startRecording() {
		// A ban stops recording before any file or recorder is created.
		if (session.getBanState() == 1) {
			Toast.makeText(context, R.string.chat_banned, Toast.LENGTH_LONG).show();
			return;
		}
		// The time-stamped name gives each recording its own file.
		recordFile = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// A failure during setup releases the recorder and leaves timerRunning false, so the
			// next tap tries again from scratch.
			recorder.release();
			recorder = null;
			Toast.makeText(context, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// The counter and flag are set only after start succeeds, and the ticker thread starts
		// last so it sees both.
		timerSeconds = 0;
		timerRunning = true;
		tvRecord.setText("发送 0″");
		new Thread(new ChatTickerTask(this)).start();
	}

	private void stopRecording() {
		// Makes a second stop harmless, for example a tap that comes after a 2002 message already
		// stopped the recording.
		if (!timerRunning) {
			return;
		}
		// Cleared first, so any later call or message sees the recording as over.
		timerRunning = false;
		tvRecord.setText(R.string.chat_record);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded
		}
		recorder.release();
		recorder = null;
		// Under one whole second nothing is uploaded.
		if (timerSeconds < 1) {
			Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadAudio(recordFile, timerSeconds);
	}

	private void uploadAudio(File file, final int duration) {
		ApiParams params = new ApiParams();
		params.addFileParam("audio", file);
		params.addBodyParam("duration", duration + "");
		params.addCommonBodyParams(context);
		// Built with a 60 000 ms timeout for the file upload.
		new HttpUtils(60 * 1000).send(HttpMethod.POST, session.getApiUrl() + "upload_chat_audio", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					if (json.optInt("status") == 1) {
						MessageBody body = new MessageBody();
						body.setType(3);
						// The message body pairs the audio path from the server with the duration
						// counted on this device.
						body.setAudio(json.getJSONObject("data").optString("audio"), duration);
						sendChatMessage(body);
						return;
					}
				} catch (JSONException e) {
					// falls through to the failure toast
				}
				Toast.makeText(context, "语音发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "语音发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A recording still in progress is abandoned: the flag is cleared and the recorder
		// released, with no upload.
		if (timerRunning) {
			timerRunning = false;
			recorder.release();
		}
		super.onDestroy();
	}
}
