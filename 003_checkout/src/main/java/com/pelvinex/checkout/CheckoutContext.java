/*
 * Holds the activity, profile, purchase info and result listener for one checkout, all set in the
 * constructor and read through package-level getters by CheckoutBridge and its handlers.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class CheckoutContext {
    private Activity activity;
    private Profile profile;
    private PurchaseInfo purchaseInfo;
    private VisaCheckoutSdk.VisaCheckoutBaseListener listener;
    /**
     * Set to null here; no getter or setter for it appears in this class.
     */
    private Pausable pendingJob;

    public CheckoutContext(Activity activity, Profile profile, PurchaseInfo purchaseInfo, VisaCheckoutSdk.VisaCheckoutBaseListener listener) {
        this.activity = activity;
        this.profile = profile;
        this.purchaseInfo = purchaseInfo;
        this.listener = listener;
        this.pendingJob = null;
    }

    final Activity getActivity() {
        return this.activity;
    }

    final Profile getProfile() {
        return this.profile;
    }

    final PurchaseInfo getPurchaseInfo() {
        return this.purchaseInfo;
    }

    final VisaCheckoutSdk.VisaCheckoutBaseListener getListener() {
        return this.listener;
    }
}
