/*
 * Same as the image row holder, built on the view it is given.
 */
package com.mimedor.goodnight.ui.chat;

import android.view.View;

class ImageRightHolder extends ImageLeftHolder {
	ImageRightHolder(View view) {
		super(view);
	}
}
