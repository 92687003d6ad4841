/*
 * Renders chat messages as notices. Each row parses the message content into a Notice, takes its
 * id from the message, and shows sender avatar, nickname, formatted time, text and at most one
 * extra, either a picture or text. Avatar and nickname open the sender's profile, and type 2
 * notices make the whole row open a channel show. Views are cached per row in a NoticeHolder tag.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.mimedor.goodnight.models.Notice;
import com.mimedor.goodnight.ui.chat.ChatMessage;

import java.util.List;

public class NoticeAdapter extends BaseListAdapter<ChatMessage> {
	private UserSession session;
	private String avatarUrlPrefix;
	private DisplayImageOptions pictureOptions;
	
	public NoticeAdapter(Context context, List<ChatMessage> messages) {
		super(context, messages);
		
		session = UserSession.getInstance(this.context);
		avatarUrlPrefix = session.getImageUrl();
		// Extra pictures show photo_default while loading, for an empty uri and on failure. They
		// are cached in memory and on disk and decoded as RGB_565.
		pictureOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo_default)
		.showImageForEmptyUri(R.drawable.photo_default)
		.showImageOnFail(R.drawable.photo_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ChatMessage message = getItem(position);
		
		// Parsing runs on every bind, recycled rows included, so the Notice always matches the
		// current position.
		Notice notice = Notice.parse(message.getContent());
		// The message id overwrites any id set by parsing.
		notice.id = message.getId();
		
		NoticeHolder holder = null;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_notice, parent,
					false);

			holder = new NoticeHolder(this);

			holder.avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) itemView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) itemView.findViewById(R.id.tv_content);
			holder.extraTextView = (TextView) itemView.findViewById(R.id.tv_extra_text);
			holder.extraPictureView = (ImageView) itemView.findViewById(R.id.img_extra_picture);

			itemView.setTag(holder);
		} else {
			holder = (NoticeHolder) itemView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(avatarUrlPrefix + notice.user.avatar, holder.avatarView, AppUtils.getAvatarDisplayOptions());
		
		holder.nameView.setText(notice.user.nickname);
		holder.timeView.setText(AppUtils.formatTime(context, notice.time));
		holder.contentView.setText(notice.content);
		
		// 显示附加图片
		if(!AppUtils.isEmpty(notice.extraPicture)) {
			// The picture url is the avatar prefix plus extraPicture, loaded with the placeholder
			// options built in the constructor.
			ImageLoader.getInstance().displayImage(avatarUrlPrefix + notice.extraPicture, holder.extraPictureView, pictureOptions);
			
			// A picture takes precedence over text, so a notice with both extraPicture and
			// extraText shows only the picture. Each branch sets both visibilities so a recycled
			// row never shows a stale extra.
			holder.extraPictureView.setVisibility(View.VISIBLE);
			holder.extraTextView.setVisibility(View.GONE);
		}
		// 显示附加文本
		else if(!AppUtils.isEmpty(notice.extraText)) {
			holder.extraTextView.setText(notice.extraText);
			
			holder.extraTextView.setVisibility(View.VISIBLE);
			holder.extraPictureView.setVisibility(View.GONE);
		}
		else {
			holder.extraTextView.setVisibility(View.GONE);
			holder.extraPictureView.setVisibility(View.GONE);
		}
		
		// 头像、昵称点击
		holder.avatarView.setOnClickListener(new NoticeAvatarClickListener(this, notice));
		// Both listeners are rebuilt on each bind so they refer to the notice now shown.
		holder.nameView.setOnClickListener(new NoticeNameClickListener(this, notice));

		// 节目
		// 跳转至频道主页
		if (notice.type == 2) {
			itemView.setOnClickListener(new NoticeChannelClickListener(this, notice));
		} else {
			// Clearing is needed because a recycled row may still hold the channel listener of an
			// earlier type 2 notice.
			itemView.setOnClickListener(null);
		}

		return itemView;
	}
}
