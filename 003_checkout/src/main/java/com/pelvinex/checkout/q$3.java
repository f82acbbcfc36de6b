/*
 * Parses the payload's extra JSON into a VisaPaymentSummary, acknowledges the call with a null
 * success, then posts the listener notification to the UI thread.
 */
package com.pelvinex.checkout;

import org.json.JSONObject;

final class q$3 implements JsBridge.JsHandler {
    final /* synthetic */ CheckoutBridge this$0;

    q$3(CheckoutBridge this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void handle(CheckoutPayload payload, JsBridge.ErrorCallback callback) throws Exception {
        VisaPaymentSummary paymentSummary = new VisaPaymentSummary((JSONObject) payload.getExtra());
        callback.onSuccess(null);
        this.this$0.getActivity().runOnUiThread(new q$3$5(this, paymentSummary));
    }
}
