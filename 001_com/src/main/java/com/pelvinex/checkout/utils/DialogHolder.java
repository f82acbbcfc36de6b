/*
 * Keeps the last dialog passed to setDialog behind a static weak reference, so holding it does not
 * stop it from being collected. get returns the dialog while it is alive and resets the holder
 * once it is gone or was never set.
 */
package com.pelvinex.checkout.utils;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to a dialog to prevent memory leaks.
 */
public final class DialogHolder {
    private static WeakReference<AlertDialog> dialogRef;

    /**
     * Returns its argument, so a caller can create, store and show a dialog in one expression.
     */
    public static synchronized AlertDialog setDialog(AlertDialog newDialog) {
        dialogRef = new WeakReference<>(newDialog);
        return newDialog;
    }

    public static synchronized AlertDialog get() {
        AlertDialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        if (dialog == null) {
            clearDialog();
        }
        return dialog;
    }

    private static synchronized void clearDialog() {
        dialogRef = null;
    }
}
