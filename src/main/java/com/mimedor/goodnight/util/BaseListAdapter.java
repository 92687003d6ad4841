/*
 * Holds the item list behind an Android list and answers count, item and position-as-id from it,
 * leaving getView to subclasses. None of the changing methods calls notifyDataSetChanged, so
 * callers must do that after them.
 */
package com.mimedor.goodnight.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items; subclasses draw the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	public Context context;
	protected LayoutInflater inflater;
	protected List<T> items;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items != null ? items : new ArrayList<T>();
	}

	public void setItems(List<? extends T> newItems) {
		// Copies into a new list, so later changes to the caller's list don't reach the adapter.
		items = new ArrayList<T>(newItems);
	}

	public void add(T item) {
		items.add(item);
	}

	public void addItems(List<? extends T> newItems) {
		items.addAll(newItems);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
