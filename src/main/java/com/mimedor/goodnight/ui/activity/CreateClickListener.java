/*
 * Opens the call creation screen and finishes this list. PhonecallCreateCallback starts a fresh
 * list again after a successful publish.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.view.View;

class CreateClickListener implements View.OnClickListener {
    final PhonecallMineActivity activity;

    CreateClickListener(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.context, PhonecallCreateActivity.class));
        this.activity.finish();
    }
}
