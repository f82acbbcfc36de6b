package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.utils.EnvironmentHolder;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

/**
 * VisaLibrary is an abstract class that contains the logic for initializing the sdk,
 * storing values for the current payment session, and launching the pay now screen.
 * This class should be extended by sdk-specific library classes.
 * @param <T> type of the payment info used for checkout
 */
public abstract class VisaLibrary<T extends VisaPaymentInfo> {

    private static String TAG = VisaLibrary.class.getSimpleName();

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    /**
     * This is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so a failed checkout can be
     * told apart in onActivityResult.
     */
    public static final int RESULT_FAILED = -121213;

    public static final String PAYMENT_SUMMARY = "visaPaymentSummary";
    public static final String VALIDATION_RESULTS = "visaValidationResults";

    public static final int ERROR_VALIDATION_FAILED = 400;
    public static final int SDK_VERSION_NOT_SUPPORTED = 505;
    public static final int VISA_VIEW_INIT_FAILED = 508;
    public static final int OS_VERSION_NOT_SUPPORTED = 510;

    public static final VisaEnvironmentConfig ENVIRONMENT_SANDBOX = VisaEnvironmentConfig.SANDBOX;
    /**
     * One slot is shared by all subclasses; each getLibrary call replaces it, so the last library
     * initialized wins.
     */
    private static VisaLibrary<?> sInstance;
    private T paymentInfo;
    protected Context mContext;

    protected static VisaLibrary getLibrary(VisaLibrary library, Context context,
                                            VisaEnvironmentConfig environmentConfig) {
        // This is checked before any global state changes, so a null config leaves the previous
        // environment, context and instance in place.
        if (environmentConfig == null) throw new IllegalArgumentException(json(encoded[64], encoded[33], encoded[33] | 0x24).intern());
        EnvironmentHolder.setEnvironmentConfig(environmentConfig);
        library.mContext = context;
        sInstance = library;
        return library;
    }

    /**
     * Initiates the checkout process. Startup details are handled in
     * individual classes which implement the method signature.
     * @param paymentInfo details of the payment session
     * @param requestCode originating request code
     */
    public abstract void checkoutWithPayment(T paymentInfo, int requestCode);

    /**
     * Returns the context passed to {@link #getLibrary(VisaLibrary, Context, VisaEnvironmentConfig)}.
     * @return current context.
     */
    public Context getContext() {
        return mContext;
    }

    protected abstract Intent getPaymentIntent();

    public static VisaLibrary<?> getInstance() {return sInstance; }

    /**
     * Changes the info for the next checkout.
     *
     * @param paymentInfo details of the payment session
     */
    public synchronized void setPaymentInfo(T paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public synchronized T getPaymentInfo() {
        return this.paymentInfo;
    }

    /**
     * These getters require payment info with merchant info to be set first; otherwise they throw
     * NullPointerException.
     */
    public synchronized String getMerchantApiKey() {
        return paymentInfo.getVisaMerchantInfo().getMerchantApiKey();
    }

    public synchronized String getExternalClientId() {
        return paymentInfo.getVisaMerchantInfo().getExternalProfileId();
    }

    public synchronized String getMerchantId() {
        return paymentInfo.getVisaMerchantInfo().getMerchantId();
    }

    /**
     * Hook for subclasses to prepare the purchase request; does nothing by default.
     *
     * @param paymentInfo - object that is used to initiate checkout
     */
    protected void populatePurchaseRequest(T paymentInfo) {
    }

    protected static void cleanupOnExit() {
        // The context is cleared on the object itself, not just the slot, because a subclass may
        // keep its own reference to the same object.
        sInstance.mContext = null;
        sInstance = null;
    }

    private static final byte[] encoded = {
            25,108,38,-126,-11,12,-16,-15,19,26,-10,-6,11,8,-31,36,-6,2,-10,19,9,-11,12,-16,-9,13,13,-1,-3,-1,21,
            -9,8,1,-26,21,16,4,-7,10,1,32,15,2,3,7,-82,82,4,-1,9,-11,-3,3,-67,80,9,-7,2,-74,69,14,1,-6,5,0,16,-1,
            -15,21,-9,8,1
    };
    private static int seed = 168;

    // Decodes a string from the encoded table: each byte adds a delta to the previous character.
    private static String json(int lengthKey, int startKey, int offset) {
        int i = 0;
        offset += 4;
        // The output is 3 * lengthKey + 18 bytes, e.g. lengthKey 2 gives 24. The first byte is 118
        // - 51 * startKey, and table reads start at offset + 4.
        int p = 118 - startKey * 51;
        byte[] h = new byte[(3 * lengthKey) + 18];
        int last = h.length - 1;
        while (true) {
            h[i] = (byte) p;
            if (i == last) {
                // The zero high byte maps each byte to a char from 0 to 255.
                return new String(h, 0);
            }
            i++;
            p += encoded[offset] - 2;
            offset++;
        }
    }
}
