package com.mimedor.goodnight.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketClickListener implements DialogInterface.OnClickListener {
	final GoodnightActivity activity;

	MarketClickListener(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.statistics.record(1);

		try {
			// The flag is set before the intent starts, so it stays true even when no store app
			// can handle the intent and the toast below shows.
			activity.marketOpened = true;
			Uri uri = Uri.parse("market://details?id=" + activity.context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity.context, "error，未能启动应用市场", Toast.LENGTH_SHORT).show();
		}

	}
}
