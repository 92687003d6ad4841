/*
 * Picks the delete request for a confirmed delete by comparing the signed-in uid with the
 * channel's owner.
 */
package com.mimedor.goodnight.adapter;

import android.content.DialogInterface;

import com.mimedor.goodnight.util.UserSession;

/**
 * Positive button of the delete confirmation in the more menu: the channel's owner deletes with
 * delete_show, an admin with admin_delete_show (the same order ReportClickListener checks).
 */
class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
	final BaseViewHolder holder;

	ConfirmDeleteDialogListener(BaseViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserSession session = UserSession.getInstance(holder.context);
		// Both sides go through String.valueOf because uid is a String and owner an int: uid "42"
		// and owner 42 both give "42". A null uid gives "null" and falls to the admin path.
		if (String.valueOf(session.getUid()).equals(String.valueOf(holder.show.channel.owner))) {
			holder.deleteShow(holder.context, session.getApiUrl(), holder.show);
		} else {
			holder.adminDeleteShow();
		}
	}
}
