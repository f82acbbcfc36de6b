/*
 * Handles a tap on the terms screen's agree button: it logs the click, clears the error, shows the
 * loader, then sends the fragment's stored argument on. The argument's runtime type chooses the
 * sender.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.TermsEventHandler;
import com.pelvinex.checkout.analytics.TermsManager;
import com.pelvinex.checkout.model.UpdateTermsAndConditionRequest;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.storage.ValueListHolder;

import java.io.Serializable;

final class AgreeClickListener implements View.OnClickListener {
    private UpdateTcFragment fragment;

    AgreeClickListener(final UpdateTcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.AGREE_CLICK);
        fragment.hideError();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        final Serializable parameters = fragment.getArguments().getSerializable(UpdateTcFragment.ARG_KEY);
        // A request built by TermsManager goes back through it.
        if (parameters instanceof UpdateTermsAndConditionRequest) {
            TermsManager.getInstance().sendTermsUpdate((UpdateTermsAndConditionRequest) parameters);
        } else {
            // Any other argument is cast to ValueListHolder, the type the other newInstance
            // stores; the activity field comes from the fragment's onCreate.
            TermsEventHandler.getInstance().submitTerms(fragment.activity, (ValueListHolder) parameters);
        }
    }
}
