/*
 * Cached avatar and name views of one user row, set by SimpleUserAdapter.
 */
package com.mimedor.goodnight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleUserHolder {
	final SimpleUserAdapter adapter;
	
	ImageView avatarView;
	TextView nameView;

	SimpleUserHolder(SimpleUserAdapter adapter) {
		this.adapter = adapter;
	}
}
