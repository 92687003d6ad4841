/*
 * Confirms a phone number change on the create screen by returning the form to its unbound state,
 * so a new code must be requested and verified.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.DialogInterface;
import android.view.View;

class ChangePhoneConfirmListener implements DialogInterface.OnClickListener {
    final SendCodeClickListener sendCodeListener;

    ChangePhoneConfirmListener(SendCodeClickListener clickListener) {
        this.sendCodeListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Clears the old number and restores the send button label before the verification layout
        // is shown again.
        this.sendCodeListener.activity.phoneInput.setText("");
        this.sendCodeListener.activity.sendCodeButton.setText("发送验证码");
        // Clearing phoneBound makes the next send click request a code instead
        // of asking again.
        this.sendCodeListener.activity.verifyLayout.setVisibility(View.VISIBLE);
        this.sendCodeListener.activity.phoneBound = false;
    }
}
