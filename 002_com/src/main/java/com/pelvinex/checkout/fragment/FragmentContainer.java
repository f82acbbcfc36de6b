package com.pelvinex.checkout.fragment;

import android.support.v4.app.Fragment;

/**
 * Hosts the fragments of the checkout flow.
 */
public interface FragmentContainer
{
    /**
     * Will add the required Fragment to the correct View group.
     */
    void addFragmentToView(Fragment visaFragment, boolean pushFragment);
}
