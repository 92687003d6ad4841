/*
 * Builds a bottom-docked dialog only when the menu is shown. showMenu turns the stored item titles
 * into stacked TextView rows, adds a red cancel row, docks the window and shows it. One shared
 * onClick reads a row's tag back as its index. Set the items, cancel title and listener before
 * showMenu, because the rows are built from those fields at that moment; later changes take effect
 * only on the next showMenu. ShareActionSheet reuses placeAtBottom.
 */
package com.mimedor.goodnight.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedor.goodnight.R;

/**
 * Bottom sheet listing the added items and a cancel button. A tap on item i closes the sheet and
 * tells the listener i.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {
	/**
	 * Starts empty, so a showMenu with no items shows only the cancel row.
	 */
	private String[] items = new String[0];
	private String cancelTitle;
	private ActionSheetListener listener;

	public ActionSheet(Context context) {
		super(context, R.style.ActionSheetStyleIOS7);
		cancelTitle = context.getString(R.string.cancel);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		// Keeps the varargs array as given, so the index the listener receives is the position in
		// this array; a second call replaces the items rather than appending to them.
		items = titles;
	}

	public void setItemClickListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length; i++) {
			panel.addView(button(items[i], i, Color.BLACK));
		}
		panel.addView(button(cancelTitle, -1, Color.RED));
		setContentView(panel);
		placeAtBottom(getWindow());
		show();
	}

	private TextView button(String title, int index, int color) {
		TextView button = new TextView(getContext());
		button.setText(title);
		button.setTextSize(18);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 24, 0, 24);
		button.setBackgroundColor(Color.WHITE);
		button.setTag(index);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cancel row, whose index is -1, gets a 16-pixel gap above it, while each item row
		// gets a 1-pixel gap from the row above.
		lp.topMargin = index < 0 ? 16 : 1;
		button.setLayoutParams(lp);
		return button;
	}

	static void placeAtBottom(Window window) {
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		// Every row dismisses the sheet first, cancel included; the cancel tag of -1 fails the
		// index check, so cancel never reaches the listener.
		dismiss();
		int index = (Integer) v.getTag();
		if (index >= 0 && listener != null) {
			listener.onOptionSelected(index);
		}
	}
}
