/*
 * Retrofit callback bound to one CustomizationManager: after LoggingCallback's own handling, it
 * hands the HTTP response to CustomizationManager.handleResponse. Success always notifies
 * listeners. Failure passes along the error's response, which may be null, and notifies listeners
 * only when that status is 409.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.foundation.core.LoggingCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class CustomizationManager$1 extends LoggingCallback {
    private CustomizationManager manager;

    CustomizationManager$1(final CustomizationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void success(final Object o, final Response response) {
        // The body is cast to the wallet-services Response before the superclass sees it; any
        // other body type throws ClassCastException here.
        final com.pelvinex.checkout.model.walletservices.external.common.Response response2 = (com.pelvinex.checkout.model.walletservices.external.common.Response)o;
        final Response response3 = response;
        final com.pelvinex.checkout.model.walletservices.external.common.Response response4 = response2;
        super.success(response4, response3);
        CustomizationManager.handleResponse(this.manager, response3);
        CustomizationManager.notifyListeners(this.manager);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        CustomizationManager.handleResponse(this.manager, retrofitError.getResponse());
        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 409) {
            CustomizationManager.notifyListeners(this.manager);
        }
    }
}
