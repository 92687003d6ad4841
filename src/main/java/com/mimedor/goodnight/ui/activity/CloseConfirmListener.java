/*
 * Closes the goodnight editor once the user confirms leaving an unsent goodnight, with the same
 * slide-up exit as a direct close.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.DialogInterface;

import com.mimedor.goodnight.R;

class CloseConfirmListener implements DialogInterface.OnClickListener {
    final CloseGoodnightClickListener clickListener;

    CloseConfirmListener(CloseGoodnightClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.clickListener.activity.finish();
        // Android applies a custom transition only when this is called right after finish().
        this.clickListener.activity.overridePendingTransition(R.anim.activity_up_close, 0);
    }
}
