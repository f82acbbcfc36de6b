/*
 * Focus listener for the postal code field. When focus is lost it re-reads postalCode and
 * validates it with true. Only if that passes does it call onPostalCodeCompleted and write the
 * stored value back, and the write happens only when the value differs from the field text.
 * Gaining focus moves the cursor to the end.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$5 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$5(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean z)
    {
        if (!z) {
            this.fragment.postalCode = this.fragment.readFieldValue(this.fragment.postalCodeField, this.fragment.postalCode);
            if (this.fragment.validatePostalCode(true)) {
                this.fragment.onPostalCodeCompleted();
                // The write-back is guarded, so an unchanged code does not fire the postal code
                // watcher again and lead to another onPostalCodeEdited call.
                if (!this.fragment.postalCode.equals(((Object) (this.fragment.postalCodeField.getText())).toString()))
                {
                    this.fragment.postalCodeField.setText(this.fragment.postalCode);
                }
            }
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.postalCodeField, this.fragment.postalCodeLabel, AddressFragment.getPostalCodeHint(this.fragment.addressFormat), 0, z);
    }
}
