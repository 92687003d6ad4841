/*
 * Positive button of the delete-conversation dialog. It is reached through
 * MessageItemLongClickListener and then MessageOptionsListener, which is why the fragment is two
 * parent hops away.
 */
package com.mimedor.goodnight.ui;

import android.content.DialogInterface;

import com.mimedor.goodnight.ui.chat.ChatUnreadCounter;
import com.mimedor.goodnight.ui.chat.ConversationItem;

class MessageDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final MessageOptionsListener parent;

	private final ConversationItem conversation;

	MessageDeleteConfirmListener(MessageOptionsListener parent,
			ConversationItem conversation) {
		this.parent = parent;
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the conversation, clears its unread count for the current account, then reloads
		// the list and the message badge.
		parent.parent.fragment.conversationStore.delete(conversation.getRecvId());
		// The counter is scoped to the signed-in uid, which must parse as an int; otherwise
		// parseInt throws NumberFormatException.
		new ChatUnreadCounter(parent.parent.fragment.getActivity(),
				Integer.parseInt(parent.parent.fragment.account.getUid()))
				.clear(conversation.getRecvId());
		// Both reloads come after the store and counter changes so that they read the new state.
		parent.parent.fragment.refreshConversations();
		parent.parent.fragment.account.refreshUnreadCount();
	}
}
