package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.address.SdkInitManager;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.strings.ImageCache;
import com.pelvinex.checkout.utils.EnvironmentHolder;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

/**
 * VisaMcomLibrary is the entry point for merchant applications. After a merchant shopping cart
 * has been populated, the merchant can use the provided methods to launch the Pay Now screen
 * of the Visa Checkout experience.
 *
 * Before launching the payment screen, it will be necessary to populate the VisaPaymentInfo
 * object with information about the shopping session.
 * @see VisaPaymentInfo
 */
public final class VisaMcomLibrary extends VisaLibrary<VisaPaymentInfo> {

    private static final String TAG = VisaMcomLibrary.class.getSimpleName();

    private static VisaMcomLibrary instance;
    private static View customView;

    private static boolean fromCustomView = false;

    public static boolean isFromCustomView() {
        return fromCustomView;
    }

    private VisaMcomLibrary() {
        // Sticky registration delivers an init event posted before this object existed, so onEvent
        // still runs if initialization finished first.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Synchronized lazy creation keeps a single object, so the bus never holds two subscribers
     * reacting to the same event.
     */
    private static synchronized VisaMcomLibrary getMcomInstance() {
        if (instance == null) {
            instance = new VisaMcomLibrary();
        }
        return instance;
    }

    /**
     * Initializes the Visa mComm library context and environment config. {@see VisaEnvironmentConfig}
     * @param context is the origin of the request
     * @param environmentConfig is used to configure the desired environment
     * @return a reference to the singleton
     */
    public static VisaMcomLibrary getLibrary(Context context, VisaEnvironmentConfig environmentConfig) {
        instance = (VisaMcomLibrary) getLibrary(getMcomInstance(), context, environmentConfig);
        // Initialization only starts once a merchant API key is known.
        if (SdkInitManager.getInstance().hasMerchantApiKey()) {
            SdkInitManager.getInstance().initialize(context, environmentConfig);
        } else {
            decodeString(-encoded[29], encoded[71], encoded[13]);
        }
        return instance;
    }

    /**
     * Initializes the Visa mComm library context and environment config. {@see VisaEnvironmentConfig}
     *
     * The custom view is enabled once SDK initialization completes.
     * @param context is the origin of the request
     * @param environmentConfig is used to configure the desired environment
     * @param customViewIn a reference to custom Button
     * @return a reference to the singleton
     */
    public static VisaMcomLibrary getLibrary(Context context, VisaEnvironmentConfig environmentConfig, View customViewIn) {
        instance = (VisaMcomLibrary) getLibrary(getMcomInstance(), context, environmentConfig);
        if (customViewIn != null) {
            // Nothing here resets this flag to false once it is set.
            fromCustomView = true;
            customView = customViewIn;
        } else {
            decodeString(encoded[5], encoded[13], encoded[13] | 0x6e);
            SdkInitManager.getInstance().postInitFailed(false, false);
        }
        if (SdkInitManager.getInstance().hasMerchantApiKey()) {
            SdkInitManager.getInstance().initialize(context, environmentConfig);
        } else {
            decodeString(-encoded[29], encoded[71], encoded[13]);
        }
        return instance;
    }

    /**
     * Provides an intent to start the pay now screen hosted by VisaMcomActivity.
     * @return intent to launch Pay Now (payment) screen
     */
    @Override
    protected final Intent getPaymentIntent() {
        // This uses the singleton's context, so getLibrary must have run and cleanupOnExit must
        // not have.
        final Intent checkoutIntent = new Intent(instance.mContext, VisaMcomActivity.class);
        // CLEAR_TOP closes activities above an existing VisaMcomActivity instead of stacking a
        // second one.
        checkoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return checkoutIntent;
    }

    @Override
    public final synchronized void setPaymentInfo(VisaPaymentInfo paymentInfo) {
        // A non-empty reference call id turns enrollment off for this payment.
        if (paymentInfo != null && paymentInfo.getVisaMerchantInfo() != null
                && !TextUtils.isEmpty(paymentInfo.getReferenceCallId())) {
            paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        }
        if (SdkInitManager.getInstance().shouldInitialize()) {
            SdkInitManager.getInstance().initialize(mContext, EnvironmentHolder.getEnvironmentConfig());
        } else {
            decodeString(-encoded[29], encoded[71], encoded[13]);
        }
        populatePurchaseRequest(paymentInfo);
        super.setPaymentInfo(paymentInfo);
    }

    /**
     * Checkout triggers starting the Visa Pay Now (Payment) screen.
     * @param paymentInfo payment request object for this checkout
     * @param requestCode is the originating request, returned to the caller
     */
    @Override
    public final synchronized void checkoutWithPayment(VisaPaymentInfo paymentInfo, int requestCode) {
        // Both methods lock this object; the lock is reentrant, so the nested setPaymentInfo call
        // does not block.
        setPaymentInfo(paymentInfo);
        // mContext must be an Activity, or the cast below throws ClassCastException. The result
        // returns to that Activity's onActivityResult with requestCode.
        CheckoutSession.getInstance().submitRequest(isFromCustomView() ? AnalyticsEvent.CUSTOM_VIEW : AnalyticsEvent.DEFAULT);
        ((Activity) mContext).startActivityForResult(getPaymentIntent(), requestCode);
    }

    /**
     * EventBus calls this for each posted SdkInitFailedEvent. A retryable failure leaves the view
     * and any open checkout untouched; only a final failure disables the custom view and fails the
     * open activity with VISA_VIEW_INIT_FAILED.
     */
    public final void onEvent(SdkInitFailedEvent event) {
        if (event.shouldRetryInitAgain) {
            decodeString(encoded[17], encoded[63], 140);
        } else {
            decodeString(encoded[13], encoded[12], encoded[60]);
            if (isFromCustomView()) {
                customView.setEnabled(false);
                customView.setClickable(false);
            }
            if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().purchaseFailed(VisaLibrary.VISA_VIEW_INIT_FAILED);
            }
        }
    }

    public final void onEvent(SdkInitCompleteEvent event) {
        decodeString(encoded[52] - 1, encoded[12], 28);
        if (isFromCustomView()) {
            // setWillNotDraw(false) makes the view draw itself now that it becomes usable.
            customView.setWillNotDraw(false);
            customView.setEnabled(true);
            customView.setClickable(true);
            // The accessibility label is set only when the button becomes usable.
            customView.setContentDescription(mContext.getResources().getString(R.string.acc_visa_checkout_button));
        }
    }

    public static Drawable fetchCardArtImage(Context context) {
        return ImageCache.getDefaultCardArt(context);
    }

    private static int seed = 211;
    private static final byte[] encoded = {
            94,-31,62,-8,-38,4,-12,83,-71,4,-9,-4,6,0,55,11,-88,13,-4,-1,75,-83,12,-16,1,-8,88,-77,10,-20,14,-14,67,-1,-31,-14,
            70,-78,83,-84,-2,18,-18,-3,83,-72,1,-16,39,-30,6,-17,16,-18,-8,88,-88,13,-12,11,71,-87,12,3,-19,86,-66,-19,82,-79,
            -8,8,-1,-32,77,-74,-6,4,-12,83,-71,4,-9,-4,6,0,55,11,-77,-4,11,-9,1,-6,6,70,-80,-4,81,-69,-6,-11,17,-2,-11,2,-6,6,
            70,-67,-20,0,-1,4,0,47,-32,77,-74,-6,4,-12,83,-68,-13,1,-4,3,6,-16,14,56,11,-81,-3,2,11,-3,-1,0,-6,-6,6,40,14,-8,
            42,-74,-6,4,-12,83,-66,-12,-7,12,3,-4,-22,88,-84,-2,18,-18,-3,14,0
    };

    // Decodes a string from the encoded table: each byte is subtracted from the previous character.
    private static String decodeString(int lengthKey, int startKey, int offset) {
        // Reads start at 144 - offset, and the output is 44 - lengthKey bytes; e.g. lengthKey 40
        // gives 4 bytes from 3 table reads. The first byte is 2 * startKey + 67.
        int index = 143 - offset;
        int value = 2 * startKey + 67;
        byte[] out = new byte[44 - lengthKey];
        int last = out.length - 1;
        int pos = -1;
        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // Each char is the byte's value from 0 to 255; interning returns one shared
                // instance for equal strings.
                return new String(out, 0).intern();
            }
            value = value - encoded[index] - 1;
        }
    }
}
