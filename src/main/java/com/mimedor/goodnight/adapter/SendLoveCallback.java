/*
 * Reports the outcome of a love-show request. A connection failure shows a network toast, and a
 * reply whose status is not 1 shows the server's msg. Status 1 does nothing, since no view state
 * is changed here.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SendLoveCallback extends RequestCallBack<String> {
    final BaseViewHolder holder;
    private final Context context;

    SendLoveCallback(BaseViewHolder baseViewHolder, Context context) {
        this.holder = baseViewHolder;
        this.context = context;
    }
    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(context,
                "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        Logger.log("love_show", "喜欢一个show请求返回：" + response.result);
        try {
            JSONObject json = new JSONObject(response.result);

            if (json.getInt("status") != 1) {
                Toast.makeText(context, json.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // A body that is not valid JSON is only printed, leaving the user without feedback.
            e.printStackTrace();
        }
    }
}
