/*
 * Counts down the resend wait on the send code button, showing whole seconds left on each tick and
 * restoring the button when the time runs out.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.CountDownTimer;

class SendCodeCountDownTimer extends CountDownTimer {
    final SendCodeClickListener sendCodeListener;

    SendCodeCountDownTimer(SendCodeClickListener clickListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.sendCodeListener = clickListener;
    }

    @Override
    public void onFinish() {
        this.sendCodeListener.activity.sendCodeButton.setText("发送验证码");
        this.sendCodeListener.activity.sendCodeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4,500 ms left shows as 4.
        this.sendCodeListener.activity.sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + "秒后可重发");
    }
}
