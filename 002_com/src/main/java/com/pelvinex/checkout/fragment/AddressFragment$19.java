/*
 * Save-address click handler. It records the click event first, then hides the keyboard, then
 * submits, so the event is tracked even if submission fails.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;

final class AddressFragment$19 implements View.OnClickListener {
    private AddressFragment fragment;

    public final void onClick(View v)
    {
        CheckoutSession.getInstance().trackEvent(AnalyticsEvent.SAVE_ADDRESS_CLICKED);
        this.fragment.hideKeyboard();
        this.fragment.submitAddress();
    }

    AddressFragment$19(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
