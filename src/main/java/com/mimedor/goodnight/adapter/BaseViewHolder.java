/*
 * Binds the parts every show row shares and wires each control to a listener that calls back into
 * this holder's share, love, report and delete methods. bind stores the context, show and base
 * URLs in fields that those methods read later, so bind has to run before any of them is
 * triggered. Network actions send GET requests built from RequestParams plus the common params and
 * hand the reply to a dedicated callback. Share actions build a text, a target link and an image,
 * then pass them to the matching share helper.
 */
package com.mimedor.goodnight.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.MfApplication;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.QQShareHelper;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.WeChatShareHelper;
import com.mimedor.goodnight.util.WeiboShareHelper;
import com.mimedor.goodnight.widget.ShareTargetCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseViewHolder {
	protected ImageView 					avatarView;
	protected TextView 						nameText;
	protected TextView 						timeText;
	protected View 							moreControlLayout;
	protected TextView 						channelTitleLabel;
	protected TextView 						channelTitleText;
	protected TextView 						contentText;
	protected TextView 						lovesText;
	protected TextView 						viewsText;
	protected ImageView 					shareButton;
	protected ImageView 					messageButton;
	protected ImageView 					likeButton;
	protected ImageView 					deleteButton;
	private String imageBaseUrl;
	private String apiBaseUrl;
	Context                           context;
	ChannelShowAdapter adapter;
	ChannelShow show;

	/**
	 * One share-target listener and one sheet-option listener are made per holder and keep
	 * pointing at it, so they act on whatever show the latest bind stored.
	 */
	ShareTargetCallback shareListener = new ShareItemClickListener(this);
	SheetOptionListener moreMenuListener = new SheetOptionListener(this);

	BaseViewHolder(View convertView) {
		avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
		nameText = (TextView) convertView.findViewById(R.id.tv_name);
		timeText = (TextView) convertView.findViewById(R.id.tv_time);
		moreControlLayout = convertView.findViewById(R.id.layout_more_ctrl);
		channelTitleLabel = (TextView) convertView.findViewById(R.id.tv_channel_title_label);
		channelTitleText = (TextView) convertView.findViewById(R.id.tv_channel_title);
		contentText = (TextView) convertView.findViewById(R.id.tv_content);
		lovesText = (TextView) convertView.findViewById(R.id.tv_loves);
		viewsText = (TextView)convertView.findViewById(R.id.tv_views);
		shareButton = (ImageView) convertView.findViewById(R.id.img_share_btn);
		messageButton = (ImageView) convertView.findViewById(R.id.img_msg_btn);
		likeButton = (ImageView) convertView.findViewById(R.id.img_like_btn);
		deleteButton = (ImageView) convertView.findViewById(R.id.img_del_btn);
	}

	/**
	 * The title is the channel title, or the fixed default text when the channel is absent or its
	 * title empty. When the show has no text, content becomes a bracketed tag for types 2, 3 and 4
	 * and stays empty for other types.
	 */
	final void shareToWeibo() {
		String targetUrl = "http://m.channelshare.example/channel_shows?mf_s=share&s_uid=&show_id=" + show.id + "&channel_id=" + show.channelId;
		String title = "";
		String content = "";

		if (show.channel != null && !TextUtils.isEmpty(show.channel.title)) {

			title = show.channel.title;
		} else {

			title = "晚安世界 话题表达";
		}
		if (TextUtils.isEmpty(show.content)) {
			switch (show.type) {
				case 2:
					content = "[图片]";
					break;
				case 3:
					content = "[语音]";
					break;
				case 4:
					content = "[投票]";
					break;
				default:
					content = "";
					break;
			}
		} else {
			content = show.content;
		}

		String imgUrl = "";
		// Without a show image the avatar path is used, with "_50" replaced by "_180" to get the
		// larger size; for example, "u_50.jpg" becomes "u_180.jpg".
		if (TextUtils.isEmpty(show.img)) {
			imgUrl = imageBaseUrl + show.avatar.replace("_50", "_180");
		} else {
			imgUrl = imageBaseUrl + show.img;
		}

		// The message is the title and the content joined by a full-width colon and a space.
		WeiboShareHelper.share(context, title + "： " + content, targetUrl, imgUrl);
	}

	/**
	 * The scene value goes straight to the WeChat helper. Unlike the other share methods, empty
	 * content falls back to the channel title or the default text. The thumbnail is loaded as a
	 * Bitmap from the unresized avatar path.
	 */
	void shareToWeChat(int scene)
	{
		String targetUrl = "http://m.channelshare.example/channel_shows?mf_s=share&s_uid=&show_id=" + show.id + "&channel_id=" + show.channelId;
		String content = "";

		if (TextUtils.isEmpty(show.content)) {
			content = show.channel != null && !TextUtils.isEmpty(show.channel.title)? show.channel.title : "晚安世界 话题表达";
		} else {
			content = show.content;
		}

		Bitmap thumb = null;
		if (TextUtils.isEmpty(show.img)) {
			thumb = AppUtils.loadBitmap(imageBaseUrl + show.avatar);
		} else {
			thumb = AppUtils.loadBitmap(imageBaseUrl + show.img);
		}

		WeChatShareHelper.share(context, targetUrl, content, "", thumb, scene);
	}

	/**
	 * Sends show_id to baseUrl plus "love_show". The like icon is not changed here, and
	 * SendLoveCallback only reports failures.
	 */
	void sendLove(Context context, String baseUrl, int showId)
	{
		String url = baseUrl + "love_show";
		RequestParams ps = new RequestParams();
		ps.addParam("show_id", showId+"");
		ps.addCommonParams(context);

		new HttpUtils().send(HttpMethod.GET, url, ps, new SendLoveCallback(this, context));
	}

	/**
	 * On status 1, DeleteShowCallback removes this show from the adapter, so the row disappears
	 * without reloading the list.
	 */
	void deleteShow(Context context, String baseUrl, ChannelShow show)
	{
		String url = baseUrl + "delete_show";
		RequestParams ps = new RequestParams();
		ps.addParam("show_id", show.id+"");
		ps.addCommonParams(context);

		new HttpUtils().send(HttpMethod.GET, url, ps, new DeleteShowCallback(this, context, show));
	}

	/**
	 * Follows the same title and content rules as shareToWeibo. The SMS body puts the target link
	 * directly after the content with no separator.
	 */
	final void shareBySms()
	{
		String targetUrl = "http://m.channelshare.example/channel_shows?mf_s=share&s_uid=&show_id=" + show.id + "&channel_id=" + show.channelId;
		String title = "";
		String content = "";

		if (show.channel != null && !TextUtils.isEmpty(show.channel.title)) {

			title = show.channel.title;
		} else {

			title = "晚安世界 话题表达";
		}
		if (TextUtils.isEmpty(show.content)) {
			switch (show.type) {
				case 2:
					content = "[图片]";
					break;
				case 3:
					content = "[语音]";
					break;
				case 4:
					content = "[投票]";
					break;
				default:
					content = "";
					break;
			}
		} else {
			content = show.content;
		}
		// The composer is launched for a result with request code 1002, and the cast requires the
		// holder's context to be an Activity.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		it.putExtra("sms_body", title + "： " + content + targetUrl);
		it.setType("vnd.android-dir/mms-sms");
		((Activity)context).startActivityForResult(it, 1002);
	}

	/**
	 * Title, content and image follow the rules of shareToWeibo. Scene 0 goes to a QQ friend, and
	 * any other value goes to Qzone, whose helper takes a list, so the single image URL is wrapped
	 * in a one-element list.
	 */
	final void shareToQQ(int scene) {
		String targetUrl = "http://m.channelshare.example/channel_shows?mf_s=share&s_uid=&show_id=" + show.id + "&channel_id=" + show.channelId;
		String title = "";
		String content = "";

		if (show.channel != null && !TextUtils.isEmpty(show.channel.title)) {

			title = show.channel.title;
		} else {

			title = "晚安世界 话题表达";
		}
		if (TextUtils.isEmpty(show.content)) {
			switch (show.type) {
				case 2:
					content = "[图片]";
					break;
				case 3:
					content = "[语音]";
					break;
				case 4:
					content = "[投票]";
					break;
				default:
					content = "";
					break;
			}
		} else {
			content = show.content;
		}

		String imgUrl = "";
		if (TextUtils.isEmpty(show.img)) {
			imgUrl = imageBaseUrl + show.avatar.replace("_50", "_180");
		} else {
			imgUrl = imageBaseUrl + show.img;
		}

		if (scene == 0) {
			QQShareHelper.shareToQQ(context, targetUrl, title, content, imgUrl);
		} else {
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(imgUrl);
			QQShareHelper.shareToQzone(context, targetUrl, title, content, imgList);
		}
	}

	// 确认删除
	final void confirmDelete() {
		// Only the positive button acts, through ConfirmDeleteDialogListener bound to this holder;
		// cancel passes a null listener, so the dialog just closes.
		new AlertDialog.Builder(context).setMessage("确定要删除该内容？").setPositiveButton(
				R.string.confirm, new ConfirmDeleteDialogListener(this)
		).setNegativeButton(
				R.string.cancel, null).show();
	}


	// 举报内容
	final void reportShow(int type)
	{
		// Types 0, 1 and 2 pick a fixed reason text. Any other type leaves the reason empty, and
		// the report is still sent.
		String report_reason = "";
		switch (type) {
			case 0:
				report_reason = "广告、色情内容";
				break;
			case 1:
				report_reason = "与本频道主题不相关";
				break;
			case 2:
				report_reason = "其他";
				break;

			default:
				break;
		}
		String url = apiBaseUrl + "report";
		JSONObject data = new JSONObject();
		try {
			data.put("reason", report_reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams ps = new RequestParams();
		// The type parameter is always "2" and target_id is the show id. The reason travels as a
		// JSON string such as {"reason":"..."} in the data parameter.
		ps.addParam("type", "2");
		ps.addParam("target_id", show.id+"");
		ps.addParam("data", data.toString());
		ps.addCommonParams(context);

		new HttpUtils().send(HttpMethod.GET, url, ps, new ReportCallback(this));
	}
	
	
	/**
	 * Builds its URL from the apiBaseUrl stored by bind and hands the reply to
	 * AdminDeleteCallback.
	 */
	final void adminDeleteShow() {
		String url = apiBaseUrl + "admin_delete_show";
		RequestParams ps = new RequestParams();
		ps.addParam("show_id", show.id+"");
		ps.addCommonParams(context);

		new HttpUtils().send(HttpMethod.GET, url, ps, new AdminDeleteCallback(this));
	}

	protected void bind(Context context, ChannelShow show, String imageBaseUrl, String apiBaseUrl, ChannelShowAdapter adapter, boolean showChannelTitle) {
		// These fields feed the share, report and delete methods, which run later from click
		// listeners.
		this.adapter = adapter;
		this.context = context;
		this.show = show;
		this.imageBaseUrl = imageBaseUrl;
		this.apiBaseUrl = apiBaseUrl;

		nameText.setText(show.nickname);
		timeText.setText(AppUtils.formatTime(context, show.time));
		ImageLoader.getInstance().displayImage(imageBaseUrl + show.avatar, avatarView, AppUtils.getAvatarDisplayOptions());
		if (showChannelTitle)
		{
			channelTitleLabel.setVisibility(View.VISIBLE);
			channelTitleText.setVisibility(View.VISIBLE);
			// With no channel, the text reads "[ ]".
			String channelTitle = show.channel != null?show.channel.title : " ";
			channelTitleText.setText("[" + channelTitle + "]");
		}
		else
		{
			channelTitleLabel.setVisibility(View.GONE);
			channelTitleText.setVisibility(View.GONE);
		}
		// Content is shown only when AppUtils reports it non-empty; otherwise the view is removed
		// from the layout.
		if (!AppUtils.isEmpty(show.content)) {
			contentText.setText(show.content);
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}

		lovesText.setText(show.responds+"");
		if (show.isResponded) {
			setLoved(true);
		} else {
			setLoved(false);
		}
		// The uid is turned into a string to compare with the app's userId. The show's author gets
		// the delete button in place of the message button.
		if ((show.uid + "").equals(MfApplication.getInstance().userId)) {
			deleteButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.GONE);
			messageButton.setVisibility(View.VISIBLE);
		}

		// 头像和昵称点击事件
		avatarView.setOnClickListener(new AvatarClickListener(this, context, show));

		// Listeners are recreated on every bind with the current show, so a recycled row never
		// acts on the show it displayed before.
		nameText.setOnClickListener(new NameClickListener(this, context, show));

		messageButton.setOnClickListener(new OpenChatListener(this, context, show));

		likeButton.setOnClickListener(new RespondClickListener(this, show, context, apiBaseUrl));

		shareButton.setOnClickListener(new ShareClickListener(this, context));

		moreControlLayout.setOnClickListener(new ReportClickListener(this, context, show));

		deleteButton.setOnClickListener(new DeleteConfirmClickListener(this, context, apiBaseUrl, show));

		channelTitleText.setOnClickListener(new ChannelOpenClickListener(this, context, show));
	}

	/**
	 * Picks one of four love icons: selected or not, each with a night-mode and a day variant.
	 */
	protected void setLoved(boolean enable)
	{
		if (enable)
		{
			if (MfApplication.getInstance().isNightMode())
				likeButton.setImageResource(R.drawable.icon_love_selected_night);
			else
				likeButton.setImageResource(R.drawable.icon_love_selected);
		}
		else
		{
			if (MfApplication.getInstance().isNightMode())
				likeButton.setImageResource(R.drawable.icon_love_night);
			else
				likeButton.setImageResource(R.drawable.icon_love);
		}
	}
}
