package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.TermsEventHandler;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.storage.ValueListHolder;

/**
 * Handles the agree button by clearing any error, showing the loader and submitting the parameters
 * stored by newInstance.
 */
final class AgreeClickListener implements View.OnClickListener {
    private UpdateTcFragment fragment;

    AgreeClickListener(final UpdateTcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.AGREE_CLICK);
        fragment.hideError();
        // The loader is not hidden here; it stays visible until something outside this class hides
        // it.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        TermsEventHandler.getInstance().
                submitTerms(fragment.activity, (ValueListHolder) fragment.getArguments().getSerializable(UpdateTcFragment.ARG_KEY));
    }
}
