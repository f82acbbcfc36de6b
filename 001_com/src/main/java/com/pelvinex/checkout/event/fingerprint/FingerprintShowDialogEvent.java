/*
 * Event that passes a FingerprintDialogFragment to whoever handles it, so that receiver can show
 * the dialog.
 */
package com.pelvinex.checkout.event.fingerprint;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.widget.FingerprintDialogFragment;

public class FingerprintShowDialogEvent extends VmeEvent {

    private FingerprintDialogFragment mDialogFragment;

    /**
     * Keeps the given fragment reference as is; getDialog returns that same object, null included.
     */
    public FingerprintShowDialogEvent(final FingerprintDialogFragment dialogFragment) {
        this.mDialogFragment = dialogFragment;
    }

    public FingerprintDialogFragment getDialog() {
        return mDialogFragment;
    }
}
