/*
 * Closes the call creation screen when the bound view is tapped, discarding anything not yet
 * submitted.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PhonecallCreateActivity activity;

    FinishClickListener(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
