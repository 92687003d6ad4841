/*
 * Shows users as small rows with avatar and nickname. Each row inflates item_simple_user_small
 * once and keeps its two views in a SimpleUserHolder tag.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.SimpleUser;

import java.util.List;

public class SimpleUserAdapter extends BaseListAdapter<SimpleUser> {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private String avatarUrlPrefix;

	public SimpleUserAdapter(Context context, List<SimpleUser> users) {
		super(context, users);

		imageLoader = ImageLoader.getInstance();
		displayOptions = AppUtils.getAvatarDisplayOptions();
		// Each avatar url is this session image prefix plus the user's avatar path, loaded with
		// the shared avatar display options.
		avatarUrlPrefix = UserSession.getInstance(this.context).getImageUrl();
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		SimpleUser user = getItem(position);
		SimpleUserHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_simple_user_small, parent,
					false);

			holder = new SimpleUserHolder(this);
			holder.avatarView = (ImageView) itemView
					.findViewById(R.id.img_avatar);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);

			itemView.setTag(holder);
		} else {
			holder = (SimpleUserHolder) itemView.getTag();
		}

		// Runs for fresh and recycled rows alike, so the image loader refills the avatar view on
		// every bind.
		imageLoader.displayImage(avatarUrlPrefix + user.avatar, holder.avatarView,
				displayOptions);
		holder.nameView.setText(user.nickname);

		return itemView;
	}
}
