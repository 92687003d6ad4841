/*
 * Callback interface through which ActionSheet reports the picked row.
 */
package com.mimedor.goodnight.widget;

/**
 * Told the index of the item picked in an ActionSheet (0 for the first). Cancel reports nothing.
 */
public interface ActionSheetListener {
	void onOptionSelected(int index);
}
