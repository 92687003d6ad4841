/*
 * A progress dialog that sets its message once and cannot be cancelled by the back key or an
 * outside tap; the caller must dismiss it.
 */
package com.mimedor.goodnight.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a request runs; the message may be empty or null.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
