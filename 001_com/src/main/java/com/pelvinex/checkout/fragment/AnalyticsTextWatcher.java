/*
 * Reports a TEXT_CHANGED analytics event after each edit of the watched field, tagged with the
 * fragment's visaState.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * Reports text changes to analytics.
 */
final class AnalyticsTextWatcher extends SimpleTextWatcher {
    /**
     * Fragment whose visaState is read on every change.
     */
    private AddPaymentMethodFragment fragment;

    AnalyticsTextWatcher(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        super.afterTextChanged(s);
        Analytics.trackTextInput(EventConstants.TextInputActions.TEXT_CHANGED, this.fragment.visaState);
    }
}
