/*
 * Opens a chat for the tapped conversation row, passing the row's recv_id, name and avatar as
 * ChatActivity extras.
 */
package com.mimedor.goodnight.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.ui.chat.ChatActivity;
import com.mimedor.goodnight.ui.chat.ConversationItem;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final FragmentMessage fragment;

	MessageItemClickListener(FragmentMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item at this row must be a ConversationItem, or this cast throws
		// ClassCastException.
		ConversationItem item = (ConversationItem) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("recv_id", item.getRecvId());
		intent.putExtra("name", item.getName());
		intent.putExtra("avatar", item.getAvatar());
		fragment.startActivity(intent);
	}
}
