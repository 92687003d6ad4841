/*
 * Opens EarnPowerActivity from the positive button of the dialog that DeleteShowCallback shows on
 * status 2. The dialog and the button index are ignored, and the stored context starts the
 * activity.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mimedor.goodnight.ui.activity.EarnPowerActivity;

class EarnPowerClickListener implements DialogInterface.OnClickListener {
    final DeleteShowCallback callback;
    private final Context context;

    EarnPowerClickListener(DeleteShowCallback deleteShowCallback, Context context) {
        this.callback = deleteShowCallback;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(context, EarnPowerActivity.class));
    }
}
