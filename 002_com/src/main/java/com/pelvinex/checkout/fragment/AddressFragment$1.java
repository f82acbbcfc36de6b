package com.pelvinex.checkout.fragment;

import android.view.View;

/**
 * Click handler that opens the second address line.
 */
final class AddressFragment$1 implements View.OnClickListener {

    private AddressFragment fragment;

    public final void onClick(View v)
    {
        this.fragment.showAddressLine2();
    }

    AddressFragment$1(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
