/*
 * Click handler that empties the second address line field before asking the fragment to hide it,
 * so the hidden field holds no old text.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class AddressFragment$12 implements View.OnClickListener {
    private AddressFragment fragment;

    public final void onClick(View v)
    {
        AddressFragment.clearText(this.fragment.addressLine2Field);
        this.fragment.hideAddressLine2();
    }

    AddressFragment$12(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
