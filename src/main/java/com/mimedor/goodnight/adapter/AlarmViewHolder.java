/*
 * Caches the child views of one alarm row: gender icon, time, repeat text and on/off switch.
 */
package com.mimedor.goodnight.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one alarm row, kept as the row's tag.
 */
class AlarmViewHolder {
	ImageView genderImage;
	TextView timeText;
	TextView repeatText;
	CheckBox switchBox;

	AlarmViewHolder(AlarmAdapter adapter) {
	}
}
