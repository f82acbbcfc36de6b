/*
 * Focus listener for the state field. When focus is lost while the fragment is visible, it
 * re-reads state, validates it with true and writes it back. Otherwise it moves the cursor to the
 * end. It then updates the hint chosen for the current address format.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$3 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$3(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        if (!hasFocus && this.fragment.isVisible()) {
            this.fragment.state = this.fragment.readFieldValue(this.fragment.stateField, this.fragment.state);
            this.fragment.validateState(true);
            this.fragment.stateField.setText(this.fragment.state);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.stateField, this.fragment.stateLabel, AddressFragment.getStateHint(this.fragment.addressFormat), 0, hasFocus);
    }
}
