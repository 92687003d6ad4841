/*
 * Runs as a test to launch the app. It builds MainActivity with no signed-in user, follows it to
 * EntryActivity, then signs in and shows the main screen. show prints every text under a window's
 * decor view and renders that view into a PNG in target/start/. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.mimedor.goodnight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mimedor.goodnight.ui.activity.EntryActivity;
import com.mimedor.goodnight.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): both stand-in servers, then the app as a new user opens it. Prints
 * what each screen shows and writes it as a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestEnv.servers();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted main-thread work, so MainActivity has started EntryActivity before the
		// test looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		EntryActivity entry = TestEnv.next(first, EntryActivity.class);
		show("1-entry", entry);
		// The account can be chosen with the system property account, and defaults to new_user.
		MainActivity main = TestEnv.signIn(System.getProperty("account", "new_user"));
		TestEnv.settle();
		show("2-main", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(TestEnv.texts(root));
		// Forces at least 1x1, because createBitmap throws for a zero width or height, as before
		// layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		// Creates target/start when it is missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect on it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("-> " + file);
	}
}
