/*
 * On tap, clears any error state on the second address line, asks the fragment to hide the address
 * section, and hides the suggestion list.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class HideAddressClickListener implements View.OnClickListener
{

    private AddressFragment outer;

    HideAddressClickListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onClick (View v)
    {
        AddressFragment.clearErrorState (outer.addressLine2Field);
        outer.hideAddress();
        outer.addressSuggestions.setVisibility (View.GONE);
    }

}
