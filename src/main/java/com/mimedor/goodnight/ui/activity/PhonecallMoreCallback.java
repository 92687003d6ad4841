/*
 * Appends the next page of the user's calls to the list built by the first-page load. It reads the
 * same reply format as PhonecallListCallback: status 1 adds items and moves the offset, status 2
 * is silent, and other statuses show msg. onRefreshComplete() runs on every outcome, with no
 * refresh flag.
 */
package com.mimedor.goodnight.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.PhoneCall;
import com.mimedor.goodnight.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhonecallMoreCallback extends RequestCallBack<String> {
    final PhonecallMineActivity activity;

    PhonecallMoreCallback(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(this.activity.context, R.string.http_failure, Toast.LENGTH_SHORT).show();
        this.activity.refreshView.onRefreshComplete();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        Logger.log(this.activity.tag, "温暖来电请求返回" + response.result);
        try {
            JSONObject resultObject = new JSONObject(response.result);
            if (resultObject.getInt("status") == 1) {
                JSONObject dataObj = resultObject.optJSONObject("data");
                // The new offset replaces the old one on the activity and is kept for the next
                // request.
                this.activity.offset = dataObj.optString("offset");
                JSONArray results = dataObj.getJSONArray("results");
                int len = results.length();
                ArrayList<PhoneCall> phoneCalls = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    phoneCalls.add(PhoneCall.parse(results.getJSONObject(i)));
                }
                // Relies on adapter having been set by a successful first-page load. Items are
                // added to it, and notifyDataSetChanged() redraws the list.
                this.activity.adapter.addItems(phoneCalls);
                this.activity.adapter.notifyDataSetChanged();
            } else if (resultObject.getInt("status") != 2) {
                Toast.makeText(this.activity.context, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.activity.refreshView.onRefreshComplete();
    }
}
