/*
 * Shows a bottom action sheet for choosing when the call happens, with today, tomorrow and every
 * day as items in that order.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ActionSheet;

class DayPickClickListener implements View.OnClickListener {
    final PhonecallCreateActivity activity;

    DayPickClickListener(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onClick(View view) {
        // The theme is applied to the activity before the sheet is built from its context.
        this.activity.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet actionSheet = new ActionSheet(this.activity.context);
        actionSheet.setCancelButtonTitle("取消");
        actionSheet.addItems("今天", "明天", "每天");
        // The activity's dayMode listener handles the choice itself.
        actionSheet.setItemClickListener(this.activity.dayMode);
        actionSheet.setCancelableOnTouchOutside(true);
        actionSheet.showMenu();
    }
}
