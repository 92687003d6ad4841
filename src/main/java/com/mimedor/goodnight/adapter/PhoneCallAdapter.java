/*
 * Lists phone-call requests and drives calling them. Each row shows the requester, the content
 * with its publish time, a padded alarm time, and either a call or a close button. Tapping call
 * decrypts the number, stores it and the id here, and dials. PhoneCallHandler then tracks the
 * phone state into isCalling and callTimer, and if the call is still off-hook when the timer ends,
 * callPhoneCall reports it. closePhoneCall and callPhoneCall send GET requests whose callbacks
 * receive this adapter.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.PhoneCall;

import java.util.List;

public class PhoneCallAdapter extends BaseListAdapter<PhoneCall> {
	final String tag = PhoneCallAdapter.class.getSimpleName();

	private int currentUid;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private String apiBaseUrl;
	private String avatarUrlPrefix;

	private Handler handler = new PhoneCallHandler(this);
	/**
	 * Each constructor call replaces this with the new adapter's handler, so it refers to the most
	 * recently built adapter.
	 */
	public static Handler activeHandler = null;

	/**
	 * Shared call state. CallClickListener sets it before dialing, PhoneCallHandler reads it to
	 * match the off-hook number, and callPhoneCall reads it for the report; null and -1 mean no
	 * call has been started.
	 */
	String calledMobile = null;
	int callingPhoneCallId = -1;
	/**
	 * True between the off-hook and idle messages for the dialed number; CallTimeoutTimer checks
	 * it before reporting.
	 */
	boolean isCalling = false;
	CountDownTimer callTimer = null;

	public PhoneCallAdapter(Context context, List<PhoneCall> phoneCalls) {
		super(context, phoneCalls);

		UserSession session = UserSession.getInstance(this.context);
		apiBaseUrl = session.getApiUrl();
		avatarUrlPrefix = session.getImageUrl();
		imageLoader = ImageLoader.getInstance();
		displayOptions = AppUtils.getAvatarDisplayOptions();
		// Kept as an int for comparison with PhoneCall.uid; Integer.parseInt throws
		// NumberFormatException if the session uid is not numeric.
		currentUid = Integer.parseInt(session.getUid());
		activeHandler = handler;
	}

	// 关闭致电
	void closePhoneCall(final int phoneCallId) {
		// Sends phonecall_id plus the common parameters; ClosePhoneCallCallback gets the id so it
		// knows which entry to act on when the reply arrives.
		String url = apiBaseUrl + "close_phonecall";
		RequestParams params = new RequestParams();
		params.addParam("phonecall_id", phoneCallId + "");
		params.addCommonParams(context);

		HttpUtils client = new HttpUtils();
		client.send(HttpMethod.GET, url, params, new ClosePhoneCallCallback(this, phoneCallId));
	}

	// 拨打电话
	final void callPhoneCall() {
		String url = apiBaseUrl + "call_phonecall";
		RequestParams params = new RequestParams();
		// Both values come from the last call-button tap, so this must run after CallClickListener
		// has stored them.
		params.addParam("phonecall_id", callingPhoneCallId + "");
		params.addParam("mobile", calledMobile);
		params.addCommonParams(context);

		HttpUtils client = new HttpUtils();
		client.send(HttpMethod.GET, url, params, new CallPhoneCallCallback(this));
	}

	public void updateCallStatus(int phoneCallId, int isEnd) {
		// Updates the first entry with a matching id in place; the list is refreshed even when no
		// id matches.
		for (int i = 0; i < items.size(); i++) {
			PhoneCall phoneCall = items.get(i);
			if (phoneCallId == phoneCall.id) {
				phoneCall.isEnd = isEnd;
				items.set(i, phoneCall);
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		PhoneCall phoneCall = getItem(position);
		PhoneCallHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_phonecall, parent,
					false);

			holder = new PhoneCallHolder(this);

			holder.avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) itemView.findViewById(R.id.tv_content);
			holder.whenView = (TextView) itemView.findViewById(R.id.tv_when);
			holder.callButton = (Button) itemView.findViewById(R.id.btn_call);
			holder.closeButton = (Button) itemView.findViewById(R.id.btn_close);

			itemView.setTag(holder);
		} else {
			holder = (PhoneCallHolder) itemView.getTag();
		}

		holder.nameView.setText(phoneCall.user.nickname);
		imageLoader.displayImage(avatarUrlPrefix + phoneCall.user.avatar,
				holder.avatarView, displayOptions);

		// Appends the formatted publish time after two spaces, in brackets with the 发布 suffix.
		String when = new StringBuilder("  [")
				.append(AppUtils.formatTime(context, phoneCall.time)).append("发布]").toString();
		holder.contentView.setText(phoneCall.content + when);

		// 设置闹钟时间显示样式
		String h = phoneCall.alarmHour + "";
		// Zero-pads single digits, so hour 7 and minute 5 become "07:05"; values of 10 and up are
		// used as-is.
		if (phoneCall.alarmHour < 10) {
			h = "0" + h;
		}

		String m =phoneCall.alarmMinute + "";
		if (phoneCall.alarmMinute < 10) {
			m = "0" + m;
		}

		holder.whenView.setText(new StringBuilder(h).append(":").append(m).toString());

		// 默认显示拨打电话，隐藏关闭
		if (phoneCall.isEnd == 1 || phoneCall.isExpire == 1 || phoneCall.uid == currentUid) {
			// The call button shows only for an open, unexpired call by someone else; ended,
			// expired or own calls show the close button instead.
			holder.callButton.setVisibility(View.GONE);
			holder.closeButton.setVisibility(View.VISIBLE);
		} else {
			holder.callButton.setVisibility(View.VISIBLE);
			holder.closeButton.setVisibility(View.GONE);
		}

		// 如果是自己发起致电，则显示关闭按钮
		if (phoneCall.uid == currentUid) {
			// The three label blocks run in this order, so ended overrides expired, which
			// overrides own: an own call that is both expired and ended shows the ended label,
			// disabled. Whenever the close button is visible, at least one block sets its text,
			// enabled state and background.
			holder.closeButton.setText("关闭");

			holder.closeButton.setEnabled(true);
			holder.closeButton.setBackgroundResource(R.drawable.btn_pre_bg);
		}

		// 如果已过期，显示过期并禁用
		if (phoneCall.isExpire == 1) {
			holder.closeButton.setText("已过期");

			holder.closeButton.setEnabled(false);
			holder.closeButton.setBackgroundResource(R.drawable.btn_disable);
		}

		// 已关闭，显示已关闭并禁用
		if (phoneCall.isEnd == 1) {
			holder.closeButton.setText("已关闭");

			holder.closeButton.setEnabled(false);
			holder.closeButton.setBackgroundResource(R.drawable.btn_disable);
		}

		// 拨打电话
		holder.callButton.setOnClickListener(new CallClickListener(this, phoneCall));

		// 关闭
		holder.closeButton.setOnClickListener(new CloseClickListener(this, phoneCall));

		// 用户主页
		holder.avatarView
				.setOnClickListener(new PhoneCallProfileClickListener(this, phoneCall));

		return itemView;
	}
}
