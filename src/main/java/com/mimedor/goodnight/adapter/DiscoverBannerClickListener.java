/*
 * Handles taps on a discover banner by dispatching on the banner's type: a channel, the task
 * square screen, or a web page. Each is launched from the adapter's context.
 */
package com.mimedor.goodnight.adapter;

import android.content.Intent;
import android.view.View;

import com.mimedor.goodnight.util.ChannelLauncher;
import com.mimedor.goodnight.models.DiscoverViewpagerInfo;
import com.mimedor.goodnight.ui.activity.CommonWebActivity;
import com.mimedor.goodnight.ui.task.TaskSquareActivity;

class DiscoverBannerClickListener implements View.OnClickListener {
	final DiscoverViewpagerAdapter adapter;
	
	private final DiscoverViewpagerInfo info;

	DiscoverBannerClickListener(DiscoverViewpagerAdapter adapter, DiscoverViewpagerInfo info) {
		this.adapter = adapter;
		this.info=info;
	}

	@Override
	public void onClick(View v) {
		// Types other than 1, 2 and 3 match no case, so the tap does nothing.
		switch (info.type) {
		case 1:
			ChannelLauncher.openChannel(adapter.context, info.channel.id, info.channel.type);
			break;
		
		case 2:
			adapter.context.startActivity(new Intent(adapter.context, TaskSquareActivity.class));		
			break;
			
		case 3:
			Intent intent = new Intent(adapter.context, CommonWebActivity.class);
			// CommonWebActivity receives the banner's url under the key_url extra.
			intent.putExtra("key_url", info.url);
			adapter.context.startActivity(intent);
			break;
		}
	}

}
