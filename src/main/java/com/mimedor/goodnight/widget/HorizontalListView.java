/*
 * Lays out a short adapter list horizontally. fill rebuilds every child from the adapter whenever
 * the adapter is set or reports a change, and onMeasure and onLayout place those children edge to
 * edge from x 0. The touch methods turn horizontal drags into scrollTo calls, clamped to the
 * content width. No views are recycled, so the cost grows with the row count. Taps still reach the
 * rows because interception starts only after the finger passes the touch slop.
 */
package com.mimedor.goodnight.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: every adapter row is made at once (short lists), the content
 * scrolls by dragging, and a tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Distance in pixels the finger must move from downX before the gesture counts as a drag.
	 */
	private final int touchSlop;
	private float downX;
	/**
	 * Last X seen, so each move scrolls by the finger's change since the previous event.
	 */
	private float lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter, so that adapter's changes no longer rebuild this
			// view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// New data always starts at the left edge.
		scrollTo(0, 0);
		fill();
	}

	private void fill() {
		// Every refresh throws away all children; convertView is always null, so the adapter
		// builds fresh rows.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Rows without their own params take their natural width and fill the height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per row, and the item id is asked of the adapter at tap
					// time.
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			// addViewInLayout skips a layout request for each child; the single requestLayout
			// below covers them all.
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each row take its natural width, while the height follows
			// this view's spec and the row's requested height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With an exact height the superclass result stands; otherwise the height is that of the
		// tallest row, so rows of 40 and 60 px give 60.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Rows sit in scroll space starting at left 0, so scrolling moves them without a new
			// layout.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			// Reached only for a move beyond the slop along X; vertical movement is never checked,
			// and once dragging is true the rest of the gesture comes to onTouchEvent.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The last row's right edge is the content width, or 0 when there are no rows.
			int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
			int max = Math.max(0, contentWidth - getWidth());
			// Clamps to the range 0..max: with 900 px of content in a 300 px view, max is 600, and
			// a 50 px drag left from scrollX 580 gives min(600, 630) = 600.
			int x = (int) Math.min(max, Math.max(0, getScrollX() + lastX - ev.getX()));
			scrollTo(x, 0);
		}
		// Updated on every event, including a DOWN that arrives here when no child handles it.
		lastX = ev.getX();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
