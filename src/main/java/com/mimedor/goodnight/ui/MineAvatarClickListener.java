package com.mimedor.goodnight.ui;

import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ActionSheet;

class MineAvatarClickListener implements View.OnClickListener {
	final FragmentMine fragment;

	MineAvatarClickListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The theme is set before the sheet is created. Taps on "view large" and "set avatar" go
		// to fragment.avatarActionListener as 0 and 1.
		fragment.getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet actionSheet = new ActionSheet(fragment.context);
		actionSheet.setCancelButtonTitle("取消");
		actionSheet.addItems("查看大图", "设置头像");
		actionSheet.setItemClickListener(fragment.avatarActionListener);
		actionSheet.setCancelableOnTouchOutside(true);
		actionSheet.showMenu();
	}
}
