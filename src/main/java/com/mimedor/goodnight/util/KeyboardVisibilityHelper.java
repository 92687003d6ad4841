/*
 * Checks every layout pass of the root's tree, compares the window's visible height with the root
 * view's full height and reports only changes. setListener both sets the listener and starts
 * listening, so calling it twice registers twice.
 */
package com.mimedor.goodnight.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides: the root view's visible part shrinks
 * by more than a quarter of its height while the keyboard is up.
 */
public class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View root;
	private IKeyboardVisibilityListener listener;
	private boolean visible;

	public KeyboardVisibilityHelper(View root) {
		this.root = root;
	}

	public void setListener(IKeyboardVisibilityListener listener) {
		this.listener = listener;
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int height = root.getRootView().getHeight();
		// On a 2000 px screen with 1200 px visible, the difference is 800, more than 500, so the
		// keyboard counts as shown.
		boolean nowVisible = height - r.height() > height / 4;
		if (nowVisible != visible) {
			visible = nowVisible;
			listener.onVisibilityChanged(visible);
		}
	}
}
