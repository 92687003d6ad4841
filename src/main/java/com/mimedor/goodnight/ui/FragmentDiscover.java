/*
 * Builds the discover tab: the title and search button, the create-channel entry, four shortcut
 * rows handled by onClick, and the banner pager. loadBanners sends a GET with the common query
 * params to the API base plus "discover_banners" and fills the pager only from a usable reply; any
 * other reply leaves the pager as the layout set it.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.adapter.DiscoverViewpagerAdapter;
import com.mimedor.goodnight.models.DiscoverViewpagerInfo;
import com.mimedor.goodnight.ui.activity.ChannelUserBookActivity;
import com.mimedor.goodnight.ui.activity.HotGoodnightActivity;
import com.mimedor.goodnight.ui.activity.PhonecallMineActivity;
import com.mimedor.goodnight.ui.activity.PostGoodnightActivity;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现: the banner pager ("discover_banners"), channel search and creation, and the ways to hot
 * goodnights, a goodnight to the world, phone calls and the booked channels.
 */
public class FragmentDiscover extends Fragment implements View.OnClickListener {

	private ViewPager bannerPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
		((TextView) rootView.findViewById(R.id.tvTopTitle)).setText(R.string.tab_discover);
		TextView searchButton = (TextView) rootView.findViewById(R.id.btnTopRightBtn);
		searchButton.setText(R.string.search);
		// Search and create use their own listeners, while the four shortcut rows share this
		// fragment's onClick, which switches on the view id.
		searchButton.setOnClickListener(new DiscoverSearchClickListener(this));
		rootView.findViewById(R.id.layout_create_channel).setOnClickListener(
				new CreateChannelClickListener(this));
		rootView.findViewById(R.id.layout_hot_goodnight).setOnClickListener(this);
		rootView.findViewById(R.id.layout_post_goodnight).setOnClickListener(this);
		rootView.findViewById(R.id.layout_phonecall).setOnClickListener(this);
		rootView.findViewById(R.id.layout_book_channel).setOnClickListener(this);
		bannerPager = (ViewPager) rootView.findViewById(R.id.viewpager_banner);
		// This runs on every onCreateView, so a recreated view fetches the banners again.
		loadBanners();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_hot_goodnight:
			intent = new Intent(getActivity(), HotGoodnightActivity.class);
			break;
		case R.id.layout_post_goodnight:
			intent = PostGoodnightActivity.newIntent(getActivity(), 3, null);
			break;
		case R.id.layout_phonecall:
			intent = new Intent(getActivity(), PhonecallMineActivity.class);
			break;
		// default also handles layout_book_channel, since it is the only other id registered with
		// this listener.
		default:
			// The uid must be a numeric string: Integer.parseInt throws NumberFormatException for
			// an empty or non-numeric uid.
			intent = ChannelUserBookActivity.newIntent(getActivity(), 10,
					Integer.parseInt(UserSession.getInstance(getActivity()).getUid()),
					getString(R.string.book_channels));
			break;
		}
		startActivity(intent);
	}

	private void loadBanners() {
		RequestParams params = new RequestParams();
		params.addCommonQueryParams(getActivity());
		new HttpUtils().send(HttpMethod.GET, UserSession.getInstance(getActivity()).getApiUrl()
				+ "discover_banners", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject result = new JSONObject(response.result);
					JSONArray data = result.optJSONArray("data");
					// A status other than 1, no or empty data, or a fragment already detached
					// leaves the pager untouched; getActivity is checked because the reply can
					// arrive after the fragment has left its activity.
					if (result.getInt("status") != 1 || data == null || data.length() == 0
							|| getActivity() == null) {
						return;
					}
					List<DiscoverViewpagerInfo> infos = new ArrayList<DiscoverViewpagerInfo>();
					for (int i = 0; i < data.length(); i++) {
						// getJSONObject throws for an element that is not an object, so one bad
						// banner drops the whole list.
						infos.add(DiscoverViewpagerInfo.parse(data.getJSONObject(i)));
					}
					// For example, 3 banners set the start position to 3000, a multiple of the
					// banner count.
					bannerPager.setAdapter(new DiscoverViewpagerAdapter(getActivity(), infos));
					// the adapter pages endlessly: start far from position 0 so both ways work
					bannerPager.setCurrentItem(infos.size() * 1000);
					// The pager is made visible only after it has an adapter and a start position,
					// so it never appears empty from this path.
					bannerPager.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					// A reply without status, or one that is not JSON, ends here with the pager
					// unchanged.
					e.printStackTrace();
				}
			}
		});
	}
}
