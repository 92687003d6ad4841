/*
 * Receives the messages SmsEventHandler posts and acts on them: 100 says the code was sent, 101
 * continues with submitAfterVerify(), and 111 reports the error.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeHandler extends Handler {
    final PhonecallCreateActivity activity;

    VerifyCodeHandler(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Toast.makeText(this.activity.context, "短信验证码已发送至手机", Toast.LENGTH_LONG).show();
                break;
            case 101:
                this.activity.submitAfterVerify();
                break;
            case 111:
                // An error can arrive whether or not a progress dialog was opened, so the dialog
                // is dismissed only when it is present and showing.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                // The failure message is expected to be JSON. If parsing fails, as on a network
                // failure, the error is logged and the connection failure is shown.
                Throwable throwable = (Throwable) msg.obj;
                try {
                    JSONObject errorObject = new JSONObject(throwable.getMessage());
                    String detail = errorObject.optString("detail");
                    int status = errorObject.optInt("status");
                    // A reply with status 0 or an empty detail falls through without any toast.
                    if (status > 0 && !TextUtils.isEmpty(detail)) {
                        // Status 468 and 467 get fixed wrong-code and expired-code texts. Any
                        // other positive status shows the server's detail as is.
                        if (status == 468) {
                            Toast.makeText(this.activity.context, "验证码错误", Toast.LENGTH_LONG).show();
                            // Returning skips super.handleMessage(), which only the break paths
                            // reach.
                            return;
                        }
                        if (status == 467) {
                            Toast.makeText(this.activity.context, "验证码失效，请重新获取", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(this.activity.context, detail, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity.context, "无法连接服务器，请检查网络连接", Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
