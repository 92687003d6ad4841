/*
 * Asks for confirmation on a long press of an alarm row. Only the confirm button gets an
 * AlarmDeleteListener, which receives the list and position; cancel just closes the dialog.
 */
package com.mimedor.goodnight.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.R;

class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FragmentSpeed fragment;

	AlarmItemLongClickListener(FragmentSpeed fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		new AlertDialog.Builder(fragment.getActivity())
				.setMessage(R.string.delete_confirm)
				.setPositiveButton(
						R.string.confirm,
						new AlarmDeleteListener(this, parent, position))
				.setNegativeButton(R.string.cancel, null).show();
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}
}
