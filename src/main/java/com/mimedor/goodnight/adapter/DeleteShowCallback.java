/*
 * Handles the reply to a delete-show request. A loading dialog opens when the request starts and
 * closes on either outcome. The JSON status then decides between removing the row, offering the
 * earn-power screen, or showing the server's message.
 */
package com.mimedor.goodnight.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.Logger;
import com.mimedor.goodnight.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteShowCallback extends RequestCallBack<String> {
    LoadingDialog loadingDialog;
    final BaseViewHolder holder;
    private final Context context;
    private final ChannelShow show;

    DeleteShowCallback(BaseViewHolder baseViewHolder, Context context, ChannelShow channelShow) {
        this.holder = baseViewHolder;
        this.context = context;
        this.show = channelShow;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Kept in a field because onFailure and onSuccess both have to dismiss this same dialog.
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.show();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        loadingDialog.dismiss();
        Toast.makeText(context,
                "无法连接服务器，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        Logger.log("delete_show", "删除一个show请求返回：" + response.result);
        // Dismissed before parsing, so a malformed body cannot leave the dialog open.
        loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response.result);
            // Status 1 removes the show through the holder's adapter, which refreshes the list.
            if (json.getInt("status") == 1) {
                Toast.makeText(context, "删除成功",
                        Toast.LENGTH_SHORT).show();
                holder.adapter.removeItem(show);
            } else if (json.getInt("status") == 2){
                JSONObject data = json.optJSONObject("data");
                new AlertDialog.Builder(context).setMessage(data.optString("tips")).setPositiveButton(
                        "免费赚取", new EarnPowerClickListener(this, context)
                ).setNegativeButton(
                        R.string.cancel, null).show();
            } else {
                Toast.makeText(context, json.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Parse errors are only printed, so the user sees no feedback.
            e.printStackTrace();
        }
    }
}
