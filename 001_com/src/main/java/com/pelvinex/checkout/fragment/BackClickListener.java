/*
 * On click, opens the fragment's card scanner and then reports the SCAN_CARD action with the
 * fragment's visaState.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;

/**
 * Opens the card scanner and reports the click.
 */
final class BackClickListener implements View.OnClickListener {

    /**
     * Fragment that owns the scanner and supplies the analytics state.
     */
    private AddPaymentMethodFragment fragment;

    BackClickListener(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.openCardScanner();
        Analytics.trackForgotPasswordAction(
                EventConstants.ForgotPasswordActions.SCAN_CARD,
                this.fragment.visaState);
    }
}
