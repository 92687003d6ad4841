/*
 * Passes a tap on the submit control straight to the activity's submit().
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final PhonecallCreateActivity activity;

    SubmitClickListener(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submit();
    }
}
