/*
 * Empties the search field when its clear button is tapped, which in turn fires the search field's
 * text watchers.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener
{
    private AddressFragment outer;

    ClearTextClickListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onClick (View v)
    {
        outer.searchField.setText ("");
    }

}
