/*
 * Passes an action-sheet choice straight to GoodnightActivity.handleOption with the same index for
 * 0, 1 and 2. Any other index is ignored.
 */
package com.mimedor.goodnight.ui.activity;

import com.mimedor.goodnight.widget.ActionSheetListener;

/**
 * 选择菜单
 */
class OptionSelectListener implements ActionSheetListener {
	final GoodnightActivity activity;

	OptionSelectListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int btnIndex) {
		switch (btnIndex) {
			case 0:
				activity.handleOption(0);
				break;
			case 1:
				activity.handleOption(1);
				break;
			case 2:
				activity.handleOption(2);
				break;
			default:
				break;
		}
	}
}
