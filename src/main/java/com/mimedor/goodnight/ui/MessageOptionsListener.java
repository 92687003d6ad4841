/*
 * Acts on the option picked in the conversation dialog. Index 0 flips the pin state, using the
 * same above-100 test as the dialog label, and reloads the list. Any other index asks for
 * confirmation before deleting.
 */
package com.mimedor.goodnight.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.chat.ConversationItem;

class MessageOptionsListener implements DialogInterface.OnClickListener {
	final MessageItemLongClickListener parent;

	private final ConversationItem conversation;

	MessageOptionsListener(MessageItemLongClickListener parent,
			ConversationItem conversation) {
		this.parent = parent;
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Pin state comes from the item captured at long-press time, so the flip matches the
			// label the user saw.
			if (conversation.getPinTime() > 100) {
				parent.fragment.conversationStore.setPinned(conversation.getRecvId(), false);
			} else {
				parent.fragment.conversationStore.setPinned(conversation.getRecvId(), true);
			}
			parent.fragment.refreshConversations();
		} else {
			// Cancel is given a null listener, so it only closes the dialog.
			new AlertDialog.Builder(parent.fragment.getActivity())
					.setMessage(R.string.delete_conversation_confirm)
					.setPositiveButton(R.string.confirm,
							new MessageDeleteConfirmListener(this, conversation))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}
}
