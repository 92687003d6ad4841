/*
 * Turns each ChatMessage into a row. getItemViewType splits rows by sender into right (mine) and
 * left (the recipient). getView parses the message body and picks a layout and holder by body
 * type. Each holder is kept as a view tag under a key for its kind, and a recycled view is reused
 * only when it carries that key, since the list recycles views by side alone, not by body type.
 * The activity appends sent rows with add, updates send state by local id with updateState and
 * removes rows with removeMessage, each ending with notifyDataSetChanged. Audio rows share the
 * activity's AudioHelper, which is given a reference back to this adapter.
 */
package com.mimedor.goodnight.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mimedor.goodnight.AvatarUrls;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AudioHelper;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * <b>类描述：</b>用户聊天的adapter<BR>
 * <b>功能详细描述：</b>根据不同的消息类型显示不同的view<br>
 */
public class ChatListAdapter extends BaseListAdapter<ChatMessage> {

	/**
	 * Rows whose sendId equals myUserId are drawn on the right.
	 */
	private int myUserId;
	/**
	 * The user's own avatar, from AvatarUrls; leftAvatar is the recipient's, from the caller.
	 */
	private String rightAvatar;
	private String leftAvatar;
	private int recvId;
	private String baseUrl;
	/**
	 * Passed only to image holders, together with baseUrl.
	 */
	private String authKey;
	private AudioHelper audioHelper;
	private UserSession session;
	/**
	 * Screen width in pixels, read once in the constructor and passed to audio holders.
	 */
	private int screenWidth;
	private DisplayImageOptions imageOptions;

	/**
	 * audioHelper must be non-null, since the constructor calls setAdapter on it.
	 */
	public ChatListAdapter(Context context, ArrayList<ChatMessage> datas, int myUserId, int recvId, String recvAvatar, AudioHelper audioHelper) {
		super(context, datas);
		this.myUserId = myUserId;
		this.recvId = recvId;
		this.leftAvatar = recvAvatar;
		this.rightAvatar = AvatarUrls.getAvatarUrl(this.context);
		session = UserSession.getInstance(this.context);
		baseUrl = session.getBaseUrl();
		authKey = session.getAuthKey();
		// Empty or failed loads show bad_picture; images are cached in memory and on disk,
		// subsampled by whole factors, and decoded as RGB_565 at 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bad_picture).showImageOnFail(R.drawable.bad_picture).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.audioHelper = audioHelper;
		this.audioHelper.setAdapter(this);

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * <b>功能描述：</b>更新item发送状态<br><br>
	 */
	public void updateState(int localId, int state) {
		// Linear scan for the first row whose id equals the local id the activity set at send
		// time; if none matches, only the refresh happens.
		for (int i = 0; i < items.size(); i++) {
			ChatMessage entity = items.get(i);
			if (localId == entity.getId()) {
				entity.setState(state);
				items.set(i, entity);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * <b>功能描述：</b>聊天中添加内容<br><br>
	 */
	@Override
	public void add(ChatMessage msg) {
		super.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * <b>功能描述：</b>删除聊天记录<br><br>
	 */
	public void removeMessage(ChatMessage msg) {
		// Matches by id, not by object, so a different instance with the same id removes the
		// listed row; the break stops iteration right after the removal so the loop does not step
		// on over the changed list.
		for (ChatMessage cm : items) {
			if (cm.getId() == msg.getId()) {
				items.remove(cm);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getSendId() == myUserId ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The body is parsed on every call; its type picks the holder, and viewType picks the side
		// and avatar.
		ChatMessage entity = this.getItem(position);
		int viewType = this.getItemViewType(position);
		MessageBody msgBody = new MessageBody(entity.getContent());
		switch (msgBody.getType()) {
			case 1:
				TextLeftHolder viewTextLeft;
				TextRightHolder viewTextRight;
				switch (viewType) {
					case 0:
						// A recycled view may come from another body type with the same side, so
						// reuse is gated on this case's own tag key; otherwise a fresh layout is
						// inflated and tagged.
						if (convertView != null && convertView.getTag(R.id.key_chat_text_left) != null) {
							viewTextLeft = (TextLeftHolder) convertView.getTag(R.id.key_chat_text_left);
							viewTextLeft.bind(context, entity, baseUrl, leftAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_left, parent, false);
							viewTextLeft = new TextLeftHolder(convertView);
							viewTextLeft.bind(context, entity, baseUrl, leftAvatar);
							convertView.setTag(R.id.key_chat_text_left, viewTextLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_right) != null) {
							viewTextRight = (TextRightHolder) convertView.getTag(R.id.key_chat_text_right);
							viewTextRight.bind(context, entity, baseUrl, rightAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_right, parent, false);
							viewTextRight = new TextRightHolder(convertView);
							viewTextRight.bind(context, entity, baseUrl, rightAvatar);
							convertView.setTag(R.id.key_chat_text_right, viewTextRight);
						}
						break;
				}
				break;
			case 2:
				ImageLeftHolder viewImageLeft;
				ImageRightHolder viewImageRight;
				switch (viewType) {
					case 0:
						if (convertView != null && convertView.getTag(R.id.key_chat_image_left) != null) {
							viewImageLeft = (ImageLeftHolder) convertView.getTag(R.id.key_chat_image_left);
							viewImageLeft.bind(context, entity, baseUrl, leftAvatar, authKey, imageOptions);
						} else {
							// Image rows inflate the same layout as text rows but use their own
							// tag key, so a view built for text is not reused as an image row, and
							// the reverse.
							convertView = inflater.inflate(R.layout.chat_row_item_left, parent, false);
							viewImageLeft = new ImageLeftHolder(convertView);
							viewImageLeft.bind(context, entity, baseUrl, leftAvatar, authKey, imageOptions);
							convertView.setTag(R.id.key_chat_image_left, viewImageLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_image_right) != null) {
							viewImageRight = (ImageRightHolder) convertView.getTag(R.id.key_chat_image_right);
							viewImageRight.bind(context, entity, baseUrl, rightAvatar, authKey, imageOptions);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_right, parent, false);
							viewImageRight = new ImageRightHolder(convertView);
							viewImageRight.bind(context, entity, baseUrl, rightAvatar, authKey, imageOptions);
							convertView.setTag(R.id.key_chat_image_right, viewImageRight);
						}
						break;
				}
				break;
			case 3:
				AudioLeftHolder viewAudioLeft;
				AudioRightHolder viewAudioRight;
				switch (viewType) {
					case 0:
						if (convertView != null && convertView.getTag(R.id.key_chat_voice_left) != null) {
							viewAudioLeft = (AudioLeftHolder) convertView.getTag(R.id.key_chat_voice_left);
							// Audio holders also get the shared audioHelper and screenWidth.
							viewAudioLeft.bind(context, entity, baseUrl, leftAvatar, audioHelper, screenWidth);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_audio_left, parent, false);
							viewAudioLeft = new AudioLeftHolder(convertView);
							viewAudioLeft.bind(context, entity, baseUrl, leftAvatar, audioHelper, screenWidth);
							convertView.setTag(R.id.key_chat_voice_left, viewAudioLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_voice_right) != null) {
							viewAudioRight = (AudioRightHolder) convertView.getTag(R.id.key_chat_voice_right);
							viewAudioRight.bind(context, entity, baseUrl, rightAvatar, audioHelper, screenWidth);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_audio_right, parent, false);
							viewAudioRight = new AudioRightHolder(convertView);
							viewAudioRight.bind(context, entity, baseUrl, rightAvatar, audioHelper, screenWidth);
							convertView.setTag(R.id.key_chat_voice_right, viewAudioRight);
						}
						break;
				}
				break;
			case 5:
				// Template rows ignore the side and always use the recipient's avatar.
				TemplateHolder viewTemplate;
				if (convertView != null && convertView.getTag(R.id.key_chat_template) != null) {
					viewTemplate = (TemplateHolder) convertView.getTag(R.id.key_chat_template);
					viewTemplate.bind(context, entity, baseUrl, leftAvatar);
				} else {
					convertView = inflater.inflate(R.layout.chat_row_item_template, parent, false);
					viewTemplate = new TemplateHolder(convertView);
					viewTemplate.bind(context, entity, baseUrl, leftAvatar);
					convertView.setTag(R.id.key_chat_template, viewTemplate);
				}
				break;
			case 6:
				ChannelShowLeftHolder viewChannelShowLeft;
				ChannelShowRightHolder viewChannelShowRight;
				switch (viewType) {
					case 0:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_with_show_left) != null) {
							viewChannelShowLeft = (ChannelShowLeftHolder) convertView.getTag(R.id.key_chat_text_with_show_left);
							viewChannelShowLeft.bind(context, entity, baseUrl, leftAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_text_with_show_left, parent, false);
							viewChannelShowLeft = new ChannelShowLeftHolder(convertView);
							viewChannelShowLeft.bind(context, entity, baseUrl, leftAvatar);
							convertView.setTag(R.id.key_chat_text_with_show_left, viewChannelShowLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_with_show_right) != null) {
							viewChannelShowRight = (ChannelShowRightHolder) convertView.getTag(R.id.key_chat_text_with_show_right);
							viewChannelShowRight.bind(context, entity, baseUrl, rightAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_text_with_show_right, parent, false);
							viewChannelShowRight = new ChannelShowRightHolder(convertView);
							viewChannelShowRight.bind(context, entity, baseUrl, rightAvatar);
							convertView.setTag(R.id.key_chat_text_with_show_right, viewChannelShowRight);
						}
						break;
				}
				break;
			case 7:
				GoodnightLeftHolder viewGoodnightLeft;
				GoodnightRightHolder viewGoodnightRight;
				switch (viewType) {
					case 0:
						// Types 6 and 7 share both layouts and tag keys, so this case checks the
						// holder's class, not just a non-null tag, before reusing the view.
						if (convertView != null && convertView.getTag(R.id.key_chat_text_with_show_left) instanceof GoodnightLeftHolder) {
							viewGoodnightLeft = (GoodnightLeftHolder) convertView.getTag(R.id.key_chat_text_with_show_left);
							viewGoodnightLeft.bind(context, entity, baseUrl, leftAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_text_with_show_left, parent, false);
							viewGoodnightLeft = new GoodnightLeftHolder(convertView);
							viewGoodnightLeft.bind(context, entity, baseUrl, leftAvatar);
							convertView.setTag(R.id.key_chat_text_with_show_left, viewGoodnightLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_with_show_right) instanceof GoodnightRightHolder) {
							viewGoodnightRight = (GoodnightRightHolder) convertView.getTag(R.id.key_chat_text_with_show_right);
							viewGoodnightRight.bind(context, entity, baseUrl, rightAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_text_with_show_right, parent, false);
							viewGoodnightRight = new GoodnightRightHolder(convertView);
							viewGoodnightRight.bind(context, entity, baseUrl, rightAvatar);
							convertView.setTag(R.id.key_chat_text_with_show_right, viewGoodnightRight);
						}
						break;
				}
				break;
			default:
				//处理当前版本无法显示的消息
				String content = msgBody.getText();
				if (TextUtils.isEmpty(content) || !content.contains("[版本太低")) {    //防止重复追加提示
					msgBody.setText(content + " [版本太低，升级后可查看完整消息]");
					entity.setContent(msgBody.toContent());

				}
				// The row is then bound like a type 1 text row, with the same keys and layouts.
				switch (viewType) {
					case 0:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_left) != null) {
							viewTextLeft = (TextLeftHolder) convertView.getTag(R.id.key_chat_text_left);
							viewTextLeft.bind(context, entity, baseUrl, leftAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_left, parent, false);
							viewTextLeft = new TextLeftHolder(convertView);
							viewTextLeft.bind(context, entity, baseUrl, leftAvatar);
							convertView.setTag(R.id.key_chat_text_left, viewTextLeft);
						}
						break;
					case 1:
						if (convertView != null && convertView.getTag(R.id.key_chat_text_right) != null) {
							viewTextRight = (TextRightHolder) convertView.getTag(R.id.key_chat_text_right);
							viewTextRight.bind(context, entity, baseUrl, rightAvatar);
						} else {
							convertView = inflater.inflate(R.layout.chat_row_item_right, parent, false);
							viewTextRight = new TextRightHolder(convertView);
							viewTextRight.bind(context, entity, baseUrl, rightAvatar);
							convertView.setTag(R.id.key_chat_text_right, viewTextRight);
						}
						break;
				}
				break;
		}

		return convertView;
	}
}
