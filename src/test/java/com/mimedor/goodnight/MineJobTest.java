/*
 * Covers the 我 tab. The first test seeds an account with an intro, one goodnight and the banner
 * switch on, checks the header text and banner, then sets a gallery picture as avatar through the
 * crop screen and verifies that the server holds exactly the cropped bytes and that the stored
 * user info points at the new path. The second test answers the picker with a text file, then
 * uploads against a URL that fails, and checks the toasts and that the loading dialog is closed.
 * uploadFromGallery builds on chooseGallery, which taps sheets through pick; each step uses the
 * latest dialog or started intent left by the one before.
 */
package com.mimedor.goodnight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.mimedor.goodnight.models.UserInfo;
import com.mimedor.goodnight.ui.MainActivity;
import com.mimedor.goodnight.ui.setting.CropPictureActivity;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.widget.LoadingDialog;
import com.qq.e.ads.banner.BannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

	/** Native graphics, so that the crop reads the chosen picture from its file as on a phone. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheUsersInfoAndSetsAGalleryImageAsAvatar() throws Exception {
		// Servers are started before the account and settings are seeded through TestEnv.api.
		TestEnv.servers();
		final JSONObject user = TestEnv.api.account("mine_user");
		user.put("intro", "早睡早起");
		TestEnv.api.addGoodnight(user.getInt("uid"), 0, "晚安世界", null);
		TestEnv.api.settings.put("mine_bottom_ad_banner_state", 1);
		final MainActivity main;
		final View mine;
		// The banner switch is on only for this sign-in; the finally turns it off again even if
		// signing in or opening the tab throws.
		try {
			main = TestEnv.signIn("mine_user");
			mine = openMine(main);
		} finally {
			TestEnv.api.settings.put("mine_bottom_ad_banner_state", 0);
		}
		// With the switch on, the banner layout's first child is the ad view.
		assertTrue(((ViewGroup) mine.findViewById(R.id.layout_banner)).getChildAt(0) instanceof BannerView);
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestEnv.texts(mine).contains("早睡早起");
			}
		});
		// Header order: name, intro, then 晚安 with count 1 from the seeded goodnight, and 频道 with
		// 0.
		assertTrue(TestEnv.texts(mine).startsWith("mine_user\n早睡早起\n晚安\n1\n频道\n0\n"));
		// The intro also reaches the locally saved user info.
		assertEquals("早睡早起", AvatarUrls.getUserInfo(main).intro);

		uploadFromGallery(main, mine, image(main, "me.png"));
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				// The server account's avatar field is set only when the upload lands, so it is
				// polled rather than read at once.
				return user.optString("avatar").length() > 0;
			}
		});
		String avatar = user.getString("avatar");
		File cropped = new File(main.getCacheDir(), "avatar_crop.jpg");
		InputStream served = new URL(TestEnv.api.getBaseUrl() + avatar).openStream();
		// Byte-for-byte: the served file must equal the crop output in the cache dir, so the crop
		// result, not the original PNG, was uploaded.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
		served.close();
		// shown and kept: the big and hd sizes are fetched afresh from the new path
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return new File(main.getFilesDir(), "avatar_big.jpeg").exists()
						&& new File(main.getFilesDir(), "avatar_hd.jpeg").exists();
			}
		});
		// The loading dialog shown during the upload is still the latest dialog and has been
		// closed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		UserInfo saved = AvatarUrls.getUserInfo(main);
		assertEquals(avatar, saved.avatar);
		assertEquals(avatar, saved.bigAvatar);
		// The URL is passed as the failure message so a mismatch shows what was built.
		assertTrue(AvatarUrls.getAvatarUrl(main), AvatarUrls.getAvatarUrl(main).startsWith(avatar + "?"));
	}

	@Test
	public void refusesOtherFilesAndReportsAFailedUpload() throws Exception {
		MainActivity main = TestEnv.signIn("mine_errors");
		View mine = openMine(main);
		// Without the switch the banner layout stays empty.
		assertEquals("the ad is off", 0, ((ViewGroup) mine.findViewById(R.id.layout_banner)).getChildCount());
		Intent pick = chooseGallery(main, mine);
		// A file that is not an image is given as the gallery result.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(
				new File(main.getCacheDir(), "notes.txt"))));
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
		// the last screen started is still the gallery: no crop
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());

		// Points the API at a path the server does not serve; a new MainActivity is built after
		// the change, and the upload that follows must fail with the error toast.
		UserSession.getInstance(main).setApiUrl(TestEnv.api.getBaseUrl() + "gone/");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		mine = openMine(main);
		// The upper-case .JPG name still passes as an image, since uploadFromGallery asserts that
		// the crop was started.
		uploadFromGallery(main, mine, image(main, "me.JPG"));
		TestEnv.await(new Callable<Boolean>() {
			public Boolean call() {
				return "囧~出错了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the 我 tab and returns its view (the last fragment view shown). */
	private static View openMine(MainActivity main) throws Exception {
		// A guide dialog may be showing after sign-in; when it is, its got-it button dismisses it
		// first.
		Dialog guide = ShadowDialog.getLatestDialog();
		if (guide != null && guide.isShowing()) {
			guide.findViewById(R.id.img_gotit).performClick();
		}
		main.findViewById(R.id.tab_mine).performClick();
		TestEnv.settle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		// Takes the view the tab just added, assumed to be the last child of the main content.
		return content.getChildAt(content.getChildCount() - 1);
	}

	/** Taps item i of the action sheet showing now. */
	private static void pick(int i) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The sheet's content holds one panel whose children are its items in order.
		ViewGroup panel = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
		panel.getChildAt(i).performClick();
	}

	/** Avatar → 设置头像 → 从手机相册选择; returns the gallery request. */
	private static Intent chooseGallery(MainActivity main, View mine) {
		mine.findViewById(R.id.img_avatar).performClick();
		// The first pick(1) picks the second item of the avatar sheet, the second pick(1) the
		// second item of the sheet that follows.
		pick(1);
		pick(1);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		return request;
	}

	/** Chooses the file in the gallery, crops it and answers the crop, which starts the upload. */
	private static void uploadFromGallery(MainActivity main, View mine, File file) throws Exception {
		Intent pick = chooseGallery(main, mine);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		// The crop request carries the chosen file's path as photo_path.
		assertEquals(file.getPath(), crop.getStringExtra("photo_path"));
		// The crop screen is built from that intent; it must already have result code 1, and its
		// result intent is fed back to main as the crop answer.
		Activity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
		assertEquals(1, shadowOf(cropper).getResultCode());
		shadowOf(main).receiveResult(crop, 1, shadowOf(cropper).getResultIntent());
	}

	private static File image(Activity activity, String name) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A 600×400 blank bitmap written as PNG at quality 100; the content is always PNG whatever
		// the extension in name, so me.JPG holds PNG data.
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
