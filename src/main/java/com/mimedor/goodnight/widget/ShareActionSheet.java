/*
 * Inflates a fixed share layout in its constructor and wires every target view and the cancel
 * button to one onClick. That onClick dismisses the sheet and forwards the clicked view's id.
 * Unlike ActionSheet, its content exists from construction, so the cancel title can be set before
 * or after showing.
 */
package com.mimedor.goodnight.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimedor.goodnight.R;

/**
 * Share sheet with six targets (Weibo, QQ friend, Qzone, WeChat friend, WeChat timeline, SMS) and
 * a cancel button. A tap on a target closes the sheet and passes the target's view id on.
 */
public class ShareActionSheet extends Dialog implements View.OnClickListener {
	private static final int[] TARGETS = { R.id.img_weibo, R.id.img_qq_friend, R.id.img_qzone,
			R.id.img_wechat, R.id.img_wechat_friends, R.id.img_sms };
	private ShareTargetCallback listener;

	public ShareActionSheet(Context context) {
		super(context, R.style.ActionSheetStyleIOS7);
		setContentView(R.layout.action_sheet_share);
		for (int id : TARGETS) {
			// Each id in TARGETS must exist in action_sheet_share, or construction throws.
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		ActionSheet.placeAtBottom(getWindow());
	}

	public void setCancelButtonTitle(String title) {
		((TextView) findViewById(R.id.btn_cancel)).setText(title);
	}

	public void setItemClickListener(ShareTargetCallback listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel only dismisses, and so does any tap when no listener is set.
		if (v.getId() != R.id.btn_cancel && listener != null) {
			listener.onShareTargetSelected(v.getId());
		}
	}
}
