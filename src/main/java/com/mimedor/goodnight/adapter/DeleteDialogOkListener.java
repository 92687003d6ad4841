/*
 * Performs the confirmed deletion: when the dialog's positive button is pressed, it asks the row
 * holder to delete the show.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.mimedor.goodnight.models.ChannelShow;

class DeleteDialogOkListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String apiBaseUrl;
    private final ChannelShow show;
    final DeleteConfirmClickListener parent;

    DeleteDialogOkListener(DeleteConfirmClickListener parent, Context context, String apiBaseUrl, ChannelShow show) {
        this.parent = parent;
        this.context = context;
        this.apiBaseUrl = apiBaseUrl;
        this.show = show;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The holder comes from the parent listener's package-visible field. The button index is
        // not checked, since only the positive button is wired to this listener.
        parent.holder.deleteShow(context, apiBaseUrl, show);
    }
}
