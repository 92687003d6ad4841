/*
 * Shows Goodnight entries with avatar, nickname, short time, a collected marker and a badge. Each
 * row caches its views and its BadgeView in a GoodnightHolder tag, and the avatar opens the
 * sender's profile. removeGoodnight deletes an entry by id and refreshes the list.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.Goodnight;
import com.mimedor.goodnight.widget.BadgeView;

import java.util.List;

public class GoodnightAdapter extends BaseListAdapter<Goodnight> {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private String avatarUrlPrefix;

	public GoodnightAdapter(Context context, List<Goodnight> goodnights) {
		super(context, goodnights);

		imageLoader = ImageLoader.getInstance();
		displayOptions = AppUtils.getAvatarDisplayOptions();
		// Avatar images load from this prefix joined with each entry's avatar path.
		avatarUrlPrefix = UserSession.getInstance(this.context).getImageUrl();
	}

	/**
	 * Matches on id, not object identity, and removes only the first match; the list is refreshed
	 * even when no entry matched.
	 */
	public void removeGoodnight(Goodnight goodnight) {
		for (int i = 0; i < items.size(); i++) {
			Goodnight tmp = items.get(i);
			if (tmp.id == goodnight.id) {
				items.remove(tmp);
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		Goodnight goodnight = getItem(position);
		GoodnightHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_goodnight, parent, false);

			holder = new GoodnightHolder(this);

			holder.avatarView = (ImageView) itemView
					.findViewById(R.id.img_avatar);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) itemView.findViewById(R.id.tv_time);
			holder.collectView = (TextView) itemView
					.findViewById(R.id.tv_collect);

			// badge偏移至头像
			holder.wrapLayout = (RelativeLayout) itemView
					.findViewById(R.id.layout_wrap);
			// The badge is built once per inflated row and attached to the wrapping layout, so
			// recycled rows keep it and only toggle its visibility.
			holder.badge = new BadgeView(context, holder.wrapLayout);
			holder.badge.setTextSize(12);
			holder.badge.setHeight(14);
			holder.badge.setBadgeMargin(8, 16);
			holder.badge.setBadgeBackgroundColor(Color.parseColor("#FFFF3600"));

			itemView.setTag(holder);
		} else {
			holder = (GoodnightHolder) itemView.getTag();
		}

		imageLoader.displayImage(avatarUrlPrefix + goodnight.avatar, holder.avatarView,
				displayOptions);

		holder.nameView.setText(goodnight.nickname);
		holder.timeView.setText(AppUtils.formatShortTime(context, goodnight.time));

		// badge显示
		if (goodnight.status < 2) {
			// Status 0 or 1 shows the badge and 2 or higher hides it. Both branches set it on
			// every bind, so a recycled row never keeps the old state.
			holder.badge.show();
		} else {
			holder.badge.hide();
		}

		// Only is_collect equal to 1 shows the collected marker; any other value hides it and
		// frees its space.
		if (goodnight.is_collect == 1)
			holder.collectView.setVisibility(View.VISIBLE);
		else
			holder.collectView.setVisibility(View.GONE);

		// A new listener is set on every bind so a recycled row opens the profile of the entry it
		// now shows.
		holder.avatarView.setOnClickListener(new GoodnightProfileClickListener(
				this, goodnight));

		return itemView;
	}
}
