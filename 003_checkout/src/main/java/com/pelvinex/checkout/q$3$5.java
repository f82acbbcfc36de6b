/*
 * Runnable that passes a parsed payment summary to the checkout listener's onResult; q$3 posts it
 * to the UI thread.
 */
package com.pelvinex.checkout;

final class q$3$5 implements Runnable {
    private q$3 handler;
    private VisaPaymentSummary summary;

    q$3$5(q$3 handler, VisaPaymentSummary paymentSummary) {
        this.handler = handler;
        this.summary = paymentSummary;
    }

    @Override
    public final void run() {
        CheckoutBridge.access$900(this.handler.this$0).getListener().onResult(this.summary);
    }
}
