/*
 * Binds each conversation item to a recycled or newly inflated row. The avatar path is appended to
 * the image base URL, which is read once from UserSession at construction, and the unread badge is
 * shown only for positive counts.
 */
package com.mimedor.goodnight.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.chat.ConversationItem;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the 消息 tab: avatar, name, last content and unread count.
 */
class ConversationAdapter extends BaseListAdapter<ConversationItem> {
	private final String imageUrl;

	ConversationAdapter(Context context, List<ConversationItem> items) {
		super(context, items);
		imageUrl = UserSession.getInstance(context).getImageUrl();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A row passed back for reuse is filled again in full, so every view below must be set on
		// every call.
		if (view == null) {
			view = inflater.inflate(R.layout.item_conversation, parent, false);
		}
		ConversationItem item = getItem(position);
		ImageLoader.getInstance().displayImage(imageUrl + item.getAvatar(),
				(ImageView) view.findViewById(R.id.img_avatar), AppUtils.getAvatarDisplayOptions());
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
		TextView unread = (TextView) view.findViewById(R.id.tv_unread);
		unread.setText(String.valueOf(item.getUnread()));
		// INVISIBLE rather than GONE keeps the badge's space in the row layout.
		unread.setVisibility(item.getUnread() > 0 ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
