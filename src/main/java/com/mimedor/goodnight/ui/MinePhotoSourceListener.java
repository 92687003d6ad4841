/*
 * Routes the photo source sheet's choice to the matching FragmentMine method and keeps no state
 * beyond the fragment.
 */
package com.mimedor.goodnight.ui;

import com.mimedor.goodnight.widget.ActionSheetListener;

class MinePhotoSourceListener implements ActionSheetListener {
	final FragmentMine fragment;

	MinePhotoSourceListener(FragmentMine fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOptionSelected(int index) {
		// Index 0 takes a photo and 1 picks an image. Any other index does nothing.
		switch (index) {
		case 0:
			fragment.takePhoto();
			break;

		case 1:
			fragment.pickImage();
			break;
		}
	}
}
