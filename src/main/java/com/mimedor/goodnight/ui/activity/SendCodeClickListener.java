/*
 * Starts SMS verification for the typed number. If a number is already bound, it only asks,
 * through ChangePhoneConfirmListener, whether to change it. Otherwise it checks the inputs,
 * requests a code and locks the button behind a 60 second SendCodeCountDownTimer.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.utils.ValidateUtils;

class SendCodeClickListener implements View.OnClickListener {
    final PhonecallCreateActivity activity;

    SendCodeClickListener(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.phoneBound) {
            new AlertDialog.Builder(this.activity.context).setMessage("确定要更改手机号？").setPositiveButton(R.string.confirm, new ChangePhoneConfirmListener(this)).setNegativeButton(R.string.cancel, null).show();
            return;
        }
        String phone = this.activity.phoneInput.getText().toString().trim();
        String countryCode = this.activity.countryCodeText.getText().toString().trim();
        // The code field must hold at least two characters. "+" alone, which
        // CountryCodeDialogListener writes for an unknown choice, is refused, while "+86" passes.
        if (TextUtils.isEmpty(countryCode) || countryCode.length() < 2) {
            Toast.makeText(this.activity.context, "请选择区号", Toast.LENGTH_SHORT).show();
        } else if (ValidateUtils.isValidMobile(phone)) {
            // The "+" is stripped, so "+86" is sent as "86".
            SMSSDK.getVerificationCode(countryCode.replace("+", ""), phone);
            // The button stays unclickable until the timer's onFinish() re-enables it, which
            // blocks repeated requests.
            this.activity.sendCodeButton.setClickable(false);
            this.activity.countDownTimer = new SendCodeCountDownTimer(this, 60000L, 1000L);
            this.activity.countDownTimer.start();
        } else {
            Toast.makeText(this.activity.context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }
}
