/*
 * Feeds a looping image carousel. The constructor builds one view per info up front, and each view
 * loads its image and carries a DiscoverBannerClickListener. The pager sees a virtual count of
 * Integer.MAX_VALUE, and instantiateItem maps each position back onto the built views by modulo,
 * detaching a view from its current parent when it is requested again. destroyItem removes nothing
 * and no state is saved.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.DiscoverViewpagerInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoverViewpagerAdapter extends android.support.v4.view.PagerAdapter {
    Context context;
    private List<DiscoverViewpagerInfo> infos;
    private String imagePrefix;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private List<View> viewList = new ArrayList<View>();

    public DiscoverViewpagerAdapter(Context context,
            List<DiscoverViewpagerInfo> infos) {
        this.context = context;
        this.infos = infos;
        imagePrefix = UserSession.getInstance(this.context).getImageUrl();
        inflater = LayoutInflater.from(this.context);
        // Loading, an empty URI and a failure all show the same placeholder. RGB_565 stores two
        // bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.photo_default)
                .showImageForEmptyUri(R.drawable.photo_default)
                .showImageOnFail(R.drawable.photo_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        fillViews();
    }

    private void fillViews() {
        // With a null context or a null info list, no views are built and viewList stays empty.
        if (context == null || infos == null) {
            return;
        }

        for (DiscoverViewpagerInfo info : infos) {
            View v = inflater
                    .inflate(R.layout.layout_discover_viewpager, null);
            ImageView imageView = (ImageView) v
                    .findViewById(R.id.img_viewpager);
            ImageLoader.getInstance().displayImage(
                    imagePrefix + info.img, imageView, displayOptions);
            v.setOnClickListener(new DiscoverBannerClickListener(this, info));
            viewList.add(v);
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(View container, int position) {
        // viewList must not be empty, or the modulo divides by zero. With three views, position 7
        // gives 7 % 3 = 1, which is the second view.
        int p = position % viewList.size(); // 虚拟的position对实际page数求模后，
        if (p < 0) {
            p = p + viewList.size();
        }
        View view = viewList.get(p);
        // A view can be requested for a new position while still attached, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewPager parent = (ViewPager) vp;
            parent.removeView(view);
        }
        ViewPager pager = (ViewPager) container;
        pager.addView(view); // 添加view就行
        return view; // 返回的object就是view
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE; // 虚拟个数,能够实现循环滚动
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void finishUpdate(View container) {

    }

}
