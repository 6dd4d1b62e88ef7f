/*
 * Keeps at most one progress dialog for the app in a static field. show first dismisses any dialog
 * still open and then opens a new indeterminate one; setMessage and dismiss act only while a
 * dialog is held.
 */
package com.rentaza.mclient.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局唯一的进度提示框
 */
public class MClientProgressDialog {
	private static ProgressDialog progressDialog;

	public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// Dismissing first keeps the static reference from losing track of a dialog that is still
		// on screen.
		dismiss();
		progressDialog = ProgressDialog.show(context, null, message, true, cancelable, listener);
	}

	public static void setMessage(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	public static void dismiss() {
		if (progressDialog != null) {
			// A dialog that is already closed is not dismissed again, but the reference is cleared
			// either way.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
