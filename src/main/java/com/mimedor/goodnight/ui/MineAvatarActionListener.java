/*
 * Handles the two options of the avatar sheet opened from FragmentMine, reading the fragment's
 * avatar URL parts, context and photo source listener directly. Option 0 builds a one-item list
 * for TouchGalleryActivity. Option 1 builds and shows a second sheet whose choices go to the
 * fragment's photoSourceListener.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.activity.TouchGalleryActivity;
import com.mimedor.goodnight.widget.ActionSheet;
import com.mimedor.goodnight.widget.ActionSheetListener;

import java.util.ArrayList;

/**
 * Avatar action sheet. Index 0 shows the hd avatar full screen, and index 1 opens the photo source
 * sheet.
 */
class MineAvatarActionListener implements ActionSheetListener {
	final FragmentMine fragment;

	MineAvatarActionListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOptionSelected(int index) {
		// Indices other than 0 and 1 fall through and do nothing.
		switch (index) {
		case 0:
			ArrayList<String> items = new ArrayList<String>();
			// The full URL is the fragment's avatar base URL followed by the user's hd avatar
			// path.
			items.add(fragment.avatarBaseUrl + fragment.userInfo.hdAvatar);
			Intent galleryIntent = new Intent(fragment.context,
					TouchGalleryActivity.class);
			// TouchGalleryActivity reads key_type and key_itemList. The list here holds a single
			// URL.
			galleryIntent.putExtra("key_type", 2);
			galleryIntent.putStringArrayListExtra("key_itemList", items);
			fragment.startActivity(galleryIntent);
			break;
		case 1:
			// The theme is set on the activity before the sheet is created from the context.
			fragment.getActivity().setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet chooseAvatar = new ActionSheet(fragment.context);
			chooseAvatar.setCancelButtonTitle("取消");
			chooseAvatar.addItems("拍照", "从手机相册选择");
			// Taps on the two items arrive at fragment.photoSourceListener by index, 0 then
			// 1.
			chooseAvatar.setItemClickListener(fragment.photoSourceListener);
			chooseAvatar.setCancelableOnTouchOutside(true);
			chooseAvatar.showMenu();
			break;
		}
	}
}
