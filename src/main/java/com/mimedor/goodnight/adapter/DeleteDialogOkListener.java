package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.mimedor.goodnight.models.ChannelShow;

class DeleteDialogOkListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String action;
    private final ChannelShow channel;
    final DeleteConfirmClickListener parent;

    DeleteDialogOkListener(DeleteConfirmClickListener parent, Context context, String action, ChannelShow channel) {
        this.parent = parent;
        this.context = context;
        this.action = action;
        this.channel = channel;
    }

    /**
     * which is ignored because this listener is attached only to the positive button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.holder.deleteShow(context, action, channel);
    }
}
