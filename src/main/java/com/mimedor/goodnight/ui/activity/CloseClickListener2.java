package com.mimedor.goodnight.ui.activity;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final PhonecallMineActivity activity;

    CloseClickListener2(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void onClick(View view) {
        // Finishes PhonecallMineActivity with no confirmation.
        this.activity.finish();
    }
}
