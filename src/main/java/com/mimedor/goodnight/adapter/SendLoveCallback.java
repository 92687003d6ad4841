package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.widget.Toast;

import com.mimedor.goodnight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SendLoveCallback extends com.b.a.c.a.d<String> {
    final BaseViewHolder holder;
    private final Context context;

    SendLoveCallback(BaseViewHolder baseViewHolder, Context context1) {
        this.holder = baseViewHolder;
        this.context = context1;
    }
    @Override
    public void a(com.b.a.b.b b, String msg) {
        Toast.makeText(context,
                "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(com.b.a.c.h<String> re) {
        Logger.log("love_show", "喜欢一个show请求返回：" + re.a);
        try {
            JSONObject json = new JSONObject((String) re.a);

            // Any status other than 1 shows the server's msg. A reply that is not JSON, or has no
            // "status" or "msg", is only printed.
            if (json.getInt("status") != 1) {
                Toast.makeText(context, json.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
