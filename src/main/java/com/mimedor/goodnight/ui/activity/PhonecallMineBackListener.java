/*
 * Click listener for PhonecallMineActivity's title-bar back image; it keeps the activity only so
 * it can finish it.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;

class PhonecallMineBackListener implements View.OnClickListener {
    final PhonecallMineActivity activity;

    PhonecallMineBackListener(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void onClick(View view) {
        // Finishes PhonecallMineActivity with no confirmation.
        this.activity.finish();
    }
}
