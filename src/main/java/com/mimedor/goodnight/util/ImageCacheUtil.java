/*
 * Forces a fresh download of an image by first clearing the loader's memory and disk copies of the
 * URL, then loading it into a target with no view. On success it sets the bitmap on the optional
 * view and writes a JPEG copy into the app's files dir. A failure to save is only logged, and a
 * failed load triggers no action.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads an image afresh (the loader's cached copy is dropped first), shows it in the view if one
 * is given, and keeps a copy in the app's files under fileName if one is given.
 */
public class ImageCacheUtil {

	public static void loadAndCache(final Context context, String url, final String fileName,
			final ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		// each call its own target: loads of one url by the same id would cancel each other
		ImageAware target = new NonViewAware(url, new ImageSize(0, 0), ViewScaleType.CROP) {
			@Override
			public int getId() {
				return System.identityHashCode(this);
			}
		};
		loader.displayImage(url, target, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				// The view is set directly rather than through the loader, because the loader's
				// target has no view.
				if (view != null) {
					view.setImageBitmap(bitmap);
				}
				if (!AppUtils.isEmpty(fileName)) {
					try {
						// Overwrites any earlier file of that name, writing JPEG at quality 90
						// whatever the source format was.
						FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					} catch (Exception e) {
						Logger.log("ImageCacheUtil", "cannot keep " + fileName + ": " + e);
					}
				}
			}
		});
	}
}
