/*
 * Holds one process-wide weak reference to an AlertDialog, so callers can fetch the dialog later
 * without keeping it alive. setDialog replaces the held dialog, and get returns it or null.
 */
package com.pelvinex.checkout.utils;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

public final class DialogHolder {

	private static WeakReference<AlertDialog> dialogRef;

	public synchronized static AlertDialog setDialog(AlertDialog alertDialog) {

		dialogRef = new WeakReference<>(alertDialog);
		return alertDialog;
	}

	public synchronized static AlertDialog get() {

		AlertDialog dialog = null;
		if (dialogRef != null) {
			dialog = dialogRef.get();
		}
		// When the dialog has been garbage-collected, the stale reference is dropped, so later
		// calls skip the lookup.
		if (dialog == null) {
			clear();
		}
		return dialog;
	}

	private synchronized static void clear() {

		dialogRef = null;
	}
}
