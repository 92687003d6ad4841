package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ShareActionSheet;
import com.umeng.analytics.MobclickAgent;

class ShareClickListener implements View.OnClickListener {
	final GoodnightActivity activity;

	ShareClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//友盟统计，点击分享之数目
		MobclickAgent.onEvent(activity.context, "goodnight_share");
		// The theme is set before ShareActionSheet is constructed. Swapping these lines would build
		// the sheet before the style change.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		ShareActionSheet actionSheet = new ShareActionSheet(activity.context);
		actionSheet.setCancelButtonTitle("取消");
		actionSheet.setItemClickListener(activity.actionSheetListener);
		actionSheet.setCancelableOnTouchOutside(true);
		actionSheet.show();
	}
}
