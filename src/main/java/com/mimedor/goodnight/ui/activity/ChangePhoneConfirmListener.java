package com.mimedor.goodnight.ui.activity;

import android.content.DialogInterface;

class ChangePhoneConfirmListener implements DialogInterface.OnClickListener {
    final SendCodeClickListener sendCodeListener;

    ChangePhoneConfirmListener(SendCodeClickListener clickListener) {
        this.sendCodeListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.sendCodeListener.activity.phoneInput.setText("");
        this.sendCodeListener.activity.sendCodeButton.setText("发送验证码");
        // 0 is View.VISIBLE. Clearing phoneBound makes the next send click request a code instead
        // of asking again.
        this.sendCodeListener.activity.verifyLayout.setVisibility(0);
        this.sendCodeListener.activity.phoneBound = false;
    }
}
