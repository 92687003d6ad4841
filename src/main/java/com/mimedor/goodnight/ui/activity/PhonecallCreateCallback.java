/*
 * Handles the server's reply to publishing a call. The activity's progress dialog is dismissed
 * first on both failure and success. Status 1 saves a newly entered number and replaces this
 * screen with the user's call list; any other status shows the server's msg.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.AppPreferences;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PhonecallCreateCallback extends RequestCallBack<String> {
    final PhonecallCreateActivity activity;

    PhonecallCreateCallback(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        this.activity.progressDialog.dismiss();
        Logger.log(this.activity.tag, "发布请求返回" + response.result);
        try {
            JSONObject resultObject = new JSONObject(response.result);
            if (resultObject.getInt("status") == 1) {
                Toast.makeText(this.activity.context, "发布成功，到时候就会接到温暖来电啦", Toast.LENGTH_LONG).show();
                // Only a number that was not bound before is saved, in the form "+" code "-"
                // number, for example "+86-" followed by the digits.
                if (!this.activity.phoneBound) {
                    AppPreferences.save(this.activity.context, "mobile", "+" + this.activity.countryCode + "-" + this.activity.mobile);
                }
                this.activity.startActivity(new Intent(this.activity.context, PhonecallMineActivity.class));
                this.activity.finish();
                return;
            }
            Toast.makeText(this.activity.context, resultObject.getString("msg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
