package com.jalrolix.vtracking.utils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Dialogs that the user must answer. */
public class DialogUtility {

	/** A notice with one button, which closes it and then runs the listener. */
	public static AlertDialog showDialogAlert(Context context, String title, String message,
			String buttonText, final DialogListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The dialog is closed before the listener runs, so the listener may open
						// another one; the listener must not be null.
						d.dismiss();
						listener.after();
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
