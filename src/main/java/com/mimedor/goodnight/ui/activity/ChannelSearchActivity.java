/*
 * A keyword typed into the search box is sent as GET search_channel, and on status 1 the returned
 * data array replaces the adapter's items. Tapping a result opens it through ChannelLauncher with
 * its id and type. The adapter is created empty in onCreate and reused for every search, so each
 * search fully replaces the previous results.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.ChannelAdapter;
import com.mimedor.goodnight.models.Channel;
import com.mimedor.goodnight.ui.BaseActivity;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 搜索圈子
 */
public class ChannelSearchActivity extends BaseActivity {
	private EditText searchInput;
	private ChannelAdapter channelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_search);
		initTitleBar(getString(R.string.search_channel));
		searchInput = (EditText) findViewById(R.id.edt_search);
		// Any editor action runs the search, whatever its actionId, and returning true marks the
		// action as handled.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The trimmed text is searched even when it is empty.
				search(v.getText().toString().trim());
				return true;
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview_channels);
		channelAdapter = new ChannelAdapter(context, new ArrayList<Channel>());
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter directly, since no header views are added to this
				// list.
				Channel channel = channelAdapter.getItem(position);
				ChannelLauncher.openChannel(context, channel.id, channel.type);
			}
		});
	}

	private void search(String keyword) {
		ApiParams params = new ApiParams();
		params.addQueryParam("keyword", keyword);
		params.addCommonQueryParams(context);
		String url = UserSession.getInstance(context).getApiUrl() + "search_channel";
		new HttpUtils().send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(int rspStatus, String msg) {
				Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String obj) {
				try {
					JSONObject result = new JSONObject(obj);
					if (result.optInt("status") == 1) {
						// setItems replaces the list and notifyDataSetChanged redraws it. A
						// missing data key reaches Channel.parseList as null, because optJSONArray
						// returns null.
						channelAdapter.setItems(Channel.parseList(result.optJSONArray("data")));
						channelAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the old results stay.
					e.printStackTrace();
				}
			}
		});
	}
}
