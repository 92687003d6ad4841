/*
 * Builds a ViewPager over the URLs in key_itemList. Each page is an ImageView made when the pager
 * asks for it, filled by ImageLoader and removed again when the pager destroys it. The page view
 * also serves as its own key object. key_type only chooses the title.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages through the image URLs in extra key_itemList; key_type 2 is an avatar.
 */
public class TouchGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initTitleBar(getString(getIntent().getIntExtra("key_type", 0) == 2 ? R.string.title_avatar
				: R.string.title_gallery));
		// The list must be passed: a missing extra gives null, which getCount dereferences.
		final List<String> items = getIntent().getStringArrayListExtra("key_itemList");
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(context);
				ImageLoader.getInstance().displayImage(items.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity is enough because instantiateItem returns the view itself.
				return view == object;
			}
		});
	}
}
