/*
 * Focus listener for the phone number field. On focus loss, readPhoneNumber runs before validation
 * and before write-back, so the field shows whatever that call left in phoneNumber. On focus gain
 * the cursor moves to the end. The hint is a fixed string resource.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class AddressFragment$7 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$7(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        if (!hasFocus) {
            this.fragment.readPhoneNumber();
            this.fragment.validatePhoneNumber();
            this.fragment.phoneNumberField.setText(this.fragment.phoneNumber);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.phoneNumberField, this.fragment.phoneNumberLabel, R.string.et_hint_add_address_phone_number, 0, hasFocus);
    }
}
