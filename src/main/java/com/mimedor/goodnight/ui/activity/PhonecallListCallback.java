/*
 * Loads the first page of the user's calls. A status 1 reply is parsed into PhoneCall items, and
 * its offset is kept on the activity. Status 2 stays silent and keeps the current list, and any
 * other status shows the server's msg.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.PhoneCallAdapter;
import com.mimedor.goodnight.models.PhoneCall;
import com.mimedor.goodnight.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the first-page load. It replaces the adapter rather than appending, and calls onRefreshComplete() only
 * when refresh is set.
 */
class PhonecallListCallback extends RequestCallBack<String> {
    final PhonecallMineActivity activity;
    private final boolean refresh;

    PhonecallListCallback(PhonecallMineActivity phonecallMineActivity, boolean refresh) {
        this.activity = phonecallMineActivity;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(this.activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
        if (this.refresh) {
            this.activity.refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        Logger.log(this.activity.tag, "晚安来电请求返回" + response.result);
        try {
            JSONObject resultObject = new JSONObject(response.result);
            if (resultObject.getInt("status") == 1) {
                JSONObject dataObj = resultObject.optJSONObject("data");
                // The server's offset replaces the activity's, so the next PhonecallMoreCallback
                // page continues from here. optString gives "" when the offset is absent.
                this.activity.offset = dataObj.optString("offset");
                JSONArray results = dataObj.getJSONArray("results");
                int len = results.length();
                // An empty results array still builds an empty adapter, which clears any earlier
                // list.
                ArrayList<PhoneCall> phoneCalls = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    phoneCalls.add(PhoneCall.parse(results.getJSONObject(i)));
                }
                this.activity.adapter = new PhoneCallAdapter(this.activity.context, phoneCalls);
                this.activity.listView.setAdapter(this.activity.adapter);
            } else if (resultObject.getInt("status") != 2) {
                Toast.makeText(this.activity.context, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits after the try block, so a parse failure still stops the pull-to-refresh
        // indicator.
        if (this.refresh) {
            this.activity.refreshView.onRefreshComplete();
        }
    }
}
