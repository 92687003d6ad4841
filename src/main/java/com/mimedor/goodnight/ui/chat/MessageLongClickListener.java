/*
 * Shows a two-item dialog on long press. The first item copies the body's text, and the second
 * deletes the row from the database and the adapter.
 */
package com.mimedor.goodnight.ui.chat;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a message offers to copy its text or delete it.
 */
class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatBaseActivity activity;

	MessageLongClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final ChatMessage message = (ChatMessage) parent.getItemAtPosition(position);
		// Returns false for a null item, so the press is not consumed.
		if (message == null) {
			return false;
		}
		new AlertDialog.Builder(activity).setItems(new String[]{"复制", "删除"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the parsed text field, not the raw JSON content.
					clipboard.setPrimaryClip(ClipData.newPlainText("", new MessageBody(message.getContent()).getText()));
				} else {
					// Only the message row is deleted; the conversation's last content in
					// chat_user stays as it was.
					activity.messageDao.delete(message.getId());
					activity.chatter.removeMessage(message);
				}
			}
		}).show();
		return true;
	}
}
