/*
 * Decodes the image twice: first only its size, to choose a sample factor, then the pixels. It
 * then cuts the centred square, shrinks it to 480 px when it is larger, writes it as JPEG into the
 * cache dir and finishes at once. A result is set only on success; on a read failure a toast is
 * shown and no result is given.
 */
package com.mimedor.goodnight.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at extra photo_path to its centre square, scaled to at most 480 px, and answers
 * result code 1 with the JPEG's path in extra tempFile.
 */
public class CropPictureActivity extends Activity {

	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("photo_path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		// The sample size is the whole-number ratio of the shorter side to 480, at least 1: a
		// 2000×1500 photo gives 1500/480 = 3, and anything under 960 px decodes at full size.
		options.inSampleSize = Math.max(1, side / SIZE);
		Bitmap source = BitmapFactory.decodeFile(path, options);
		File file = new File(getCacheDir(), "avatar_crop.jpg");
		try {
			if (source == null) {
				throw new IOException(path);
			}
			// The side is measured again on the decoded bitmap because sampling changed its size;
			// the offsets split the extra length of the longer axis evenly.
			side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			if (side > SIZE) {
				square = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
			}
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(1, new Intent().putExtra("tempFile", file.getAbsolutePath()));
		} catch (IOException e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
