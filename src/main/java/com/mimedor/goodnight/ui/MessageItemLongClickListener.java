package com.mimedor.goodnight.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.mimedor.goodnight.ui.chat.ConversationItem;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FragmentMessage fragment;

	MessageItemLongClickListener(FragmentMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press on a conversation row opens a dialog with two options: pin or unpin, then
		// delete. The choice goes to MessageOptionsListener together with the pressed item.
		ConversationItem item = (ConversationItem) parent
				.getItemAtPosition(position);
		// a pin time above 100 marks the conversation as pinned
		String[] options = new String[] {
				item.getPinTime() > 100 ? "取消置顶" : "置顶",
				"删除"
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("你想要的操作");
		// Option order matters here, because MessageOptionsListener treats index 0 as the pin
		// toggle and any other index as delete.
		builder.setItems(options, new MessageOptionsListener(this, item));
		builder.create().show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
