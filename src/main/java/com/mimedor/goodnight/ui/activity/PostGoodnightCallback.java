/*
 * Handles the reply to posting or saving a goodnight from the editor. A status 1 reply stores the
 * returned Goodnight on the activity. After that, send taps update it instead of posting, and the
 * close button finishes without asking. Any other status shows the server's msg, and status 2 gets
 * no exception here.
 */
package com.mimedor.goodnight.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStart() creates the dialog that onSuccess and onFailure dismiss, so it must run before either of them.
 */
class PostGoodnightCallback extends RequestCallBack<String> {
    final PostGoodnightActivity activity;
    com.mimedor.goodnight.widget.LoadingDialog progressDialog;

    PostGoodnightCallback(PostGoodnightActivity postGoodnightActivity) {
        this.activity = postGoodnightActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.progressDialog.dismiss();
        Toast.makeText(this.activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        this.progressDialog.dismiss();
        Logger.log(this.activity.tag, "发布晚安请求返回：" + response.result);
        try {
            JSONObject resultObject = new JSONObject(response.result);
            if (resultObject.getInt("status") == 1) {
                JSONObject dataObject = resultObject.optJSONObject("data");
                this.activity.goodnight = Goodnight.parse(dataObject.optJSONObject("goodnight"));
                // SendGoodnightClickListener sets postAction to 1 before posting. With any other
                // value the goodnight is stored, but the button and the posted flag stay as they
                // were.
                if (this.activity.postAction == 1) {
                    // posted makes SendGoodnightClickListener ignore further taps, and the button
                    // is also made unclickable.
                    this.activity.posted = true;
                    this.activity.sendButton.setText("√ 发送成功");
                    this.activity.sendButton.setClickable(false);
                    // Only targetType 1 and 3 get a toast; other types succeed silently.
                    if (this.activity.targetType == 1) {
                        Toast.makeText(this.activity.context, "发送成功，今晚Ta会收到你的晚安啦", Toast.LENGTH_LONG).show();
                    } else if (this.activity.targetType == 3) {
                        Toast.makeText(this.activity.context, "发送成功，你的晚安已经飞向世界啦", Toast.LENGTH_LONG).show();
                    }
                    // The last post time is recorded only for a goodnight without audio, in whole
                    // seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
                    if (TextUtils.isEmpty(this.activity.goodnight.audio)) {
                        this.activity.session.setLastPostTime((int) (System.currentTimeMillis() / 1000));
                    }
                }
            } else {
                Toast.makeText(this.activity.context, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.progressDialog = new com.mimedor.goodnight.widget.LoadingDialog(this.activity.context, "");
        this.progressDialog.show();
    }
}
