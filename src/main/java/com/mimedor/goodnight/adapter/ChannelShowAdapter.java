/*
 * Adapts a list of ChannelShow items by mapping each show type to one of six row layouts, each
 * with its own holder class. getView inflates a layout and creates its holder only when no view is
 * recycled. Otherwise it casts the recycled view's tag back to the holder class for that type and
 * rebinds it. The constructor reads the API and image base URLs from UserSession and builds shared
 * image options. It also registers this adapter with the audio player and records the screen width
 * that audio rows use for sizing.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.models.ChannelShow;
import com.mimedor.goodnight.util.AudioHelper;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.UserSession;

import java.util.List;

/**
 * 频道显示列表适配器
 */
public class ChannelShowAdapter extends BaseListAdapter<ChannelShow> {
	private 	DisplayImageOptions 		imageOptions;
	private 	AudioHelper 		    audioPlayer;
	private String imageBaseUrl;
	private String apiBaseUrl;
	private 	boolean					showChannelTitle;
	private 	int 					screenWidth;

	public ChannelShowAdapter(Context context, List<ChannelShow> items, AudioHelper audioPlayer, boolean showChannelTitle) {
		super(context, items);
		
		UserSession session = UserSession.getInstance(this.context);
		this.apiBaseUrl = session.getApiUrl();
		this.imageBaseUrl = session.getImageUrl();
		
		// Loading, empty and failed images all share one placeholder. RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_INT scales down by integer sample
		// sizes to save memory.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_bg_big)
				.showImageForEmptyUri(R.drawable.image_loading_bg_big)
				.showImageOnFail(R.drawable.image_loading_bg_big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.audioPlayer = audioPlayer;
		// The audio player gets a reference back to this adapter.
		this.audioPlayer.setAdapter(this);
		this.showChannelTitle = showChannelTitle;

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Width in pixels, passed to every audio row to size its bubble.
		screenWidth = outMetrics.widthPixels;
	}

	/**
	 * Unlike removeItem, this does not call notifyDataSetChanged, so the caller has to refresh the
	 * list.
	 */
	public void insertItem(int index, ChannelShow show) {
		items.add(index, show);
	}

	public void removeItem(ChannelShow show) {
		// Matches by id, not by identity. The loop stops right after removing the first match,
		// because continuing a for-each loop after a removal fails the iterator's modification
		// check on standard java.util lists. The list is refreshed even when no id matched.
		for (ChannelShow s : items) {
			if (show.id == s.id) {
				items.remove(s);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps show.type to a view type: 1 to 0, 2 to 1, 3 to 2, 4 to 3, 100 to 4, 110 to 5. Any
		// other type keeps 0, the plain text row.
		int viewType = 0;
		ChannelShow show = getItem(position);
		switch (show.type) {
			case 1:
				viewType = 0;
				break;
			case 2:
				viewType = 1;
				break;
			case 3:
				viewType = 2;
				break;
			case 4:
				viewType = 3;
				break;
            case 100:
                viewType = 4;
                break;
            case 110:
                viewType = 5;
                break;
			default:
				break;
		}
		return viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType can return (0 to 5). A recycled view
		// comes back only for its own type, which keeps the tag casts in getView valid.
		return 6;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelShow show = getItem(position);
		
		int type = getItemViewType(position);
		View view = convertView;
		// For a fresh view, the layout for the type is inflated, its holder is built and bound,
		// and the holder is stored as the tag for later reuse.
		if (convertView == null) {
			
			switch (type) {
			case 0: {
				view = inflater.inflate(R.layout.channel_show_item_text, parent, false);
				ChannelSimpleViewHolder holder = new ChannelSimpleViewHolder(view);
				holder.bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
				view.setTag(holder);
				break;
			}
			case 1: {
				view = inflater.inflate(R.layout.channel_show_item_pic, parent, false);
				ChannelPicViewHolder holder = new ChannelPicViewHolder(view);
				holder.bindPic(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle, imageOptions);
				view.setTag(holder);
				break;
			}
			case 2: {
				view = inflater.inflate(R.layout.channel_show_item_audio, parent, false);
				AudioViewHolder holder = new AudioViewHolder(view);
				holder.bindAudio(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle, audioPlayer, screenWidth);
				view.setTag(holder);
				break;
			}
			case 3:
				view = inflater.inflate(R.layout.channel_show_item_vote, parent, false);
				// The holder is stored first and then fetched back from the tag to bind it.
				view.setTag(new ChannelWideViewHolder(view));
				((ChannelWideViewHolder) view.getTag()).bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
                break;
            case 4: {
                view = inflater.inflate(R.layout.channel_show_item_relative, parent, false);
	            ChannelPairViewHolder holder = new ChannelPairViewHolder(view);
                // Related-pair and ad rows take no channel-title flag, and the ad row also takes
                // no image base URL.
                holder.bind(context, show, imageBaseUrl, apiBaseUrl, this);
                view.setTag(holder);
                break;
            }
            case 5: {
                view = inflater.inflate(R.layout.channel_show_item_feedsad, parent, false);
                BannerAdHolder holder = new BannerAdHolder(view);
                holder.bindAd(context, show, apiBaseUrl, this);
                view.setTag(holder);
                break;
            }
			default: {
				view = inflater.inflate(R.layout.channel_show_item_text, parent, false);
				ChannelSimpleViewHolder holder = new ChannelSimpleViewHolder(view);
                holder.bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
                view.setTag(holder);
				break;
			}
			}
			
		} else {
			// For a recycled view, the tag already holds the holder class that matches the type,
			// so it is only rebound to the new show.
			switch (type) {
				case 0:
					((ChannelSimpleViewHolder) view.getTag()).bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
					break;
				case 1:
					((ChannelPicViewHolder) view.getTag()).bindPic(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle, imageOptions);
					break;
				case 2:
					((AudioViewHolder) view.getTag()).bindAudio(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle, audioPlayer, screenWidth);
					break;
				case 3:
						ChannelWideViewHolder tag = (ChannelWideViewHolder) view.getTag();
						tag.bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
						break;
				case 4:
					((ChannelPairViewHolder)view.getTag()).bind(context, show, imageBaseUrl, apiBaseUrl, this);
					break;
				case 5:
					((BannerAdHolder)view.getTag()).bindAd(context, show, apiBaseUrl, this);
                    break;
				default:
					((ChannelSimpleViewHolder) view.getTag()).bind(context, show, imageBaseUrl, apiBaseUrl, this, showChannelTitle);
					break;
			}
		}
		
		return view;
	}
}
