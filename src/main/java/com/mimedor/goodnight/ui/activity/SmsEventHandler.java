/*
 * Turns SMS verification events into messages for the activity's handler, so they are acted on in
 * that handler's thread.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Message;

import cn.smssdk.EventHandler;

import com.mimedor.goodnight.util.Logger;

class SmsEventHandler extends EventHandler {
    final PhonecallCreateActivity activity;

    SmsEventHandler(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        Message msg;
        // Only result -1 takes the success path. Event 2 posts message 100, event 3 posts 101, and
        // event 1 is only logged.
        if (result == -1) {
            if (event == 2) {
                Logger.log(this.activity.tag, "获取验证码成功 " + data.toString());
                msg = this.activity.handler.obtainMessage();
                msg.what = 100;
                msg.sendToTarget();
            } else if (event == 3) {
                Logger.log(this.activity.tag, "提交验证码成功 " + data.toString());
                msg = this.activity.handler.obtainMessage();
                msg.what = 101;
                msg.sendToTarget();
            } else if (event == 1) {
                Logger.log(this.activity.tag, "返回支持发送验证码的国家列表 " + data.toString());
            }
        } else {
            ((Throwable) data).printStackTrace();
            // Any other result passes data to the handler as message 111, which casts it back to
            // Throwable.
            msg = this.activity.handler.obtainMessage();
            msg.what = 111;
            msg.obj = data;
            msg.sendToTarget();
        }
    }
}
