package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Payment info access is synchronized on the instance, so the getters below see the last value
 * set.
 */
public abstract class VisaLibrary<T extends VisaPaymentInfo> {

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    /**
     * Kept apart from Activity.RESULT_OK (-1) and RESULT_CANCELED (0) so callers can tell the
     * three outcomes apart.
     */
    public static final int RESULT_FAILED = -121213;
    public static final String PAYMENT_SUMMARY = "visaPaymentSummary";
    public static final String VALIDATION_RESULTS = "visaValidationResults";
    public static final int ERROR_VALIDATION_FAILED = 400;
    public static final int SDK_VERSION_NOT_SUPPORTED = 505;
    public static final int VISA_VIEW_INIT_FAILED = 508;
    public static final int OS_VERSION_NOT_SUPPORTED = 510;

    private static String TAG = VisaLibrary.class.getSimpleName();
    private static VisaLibrary<?> sInstance;

    protected WeakReference<Context> mContext;
    /**
     * Static and shared by every subclass instance. It is held weakly so the library never keeps
     * an activity alive. Subclass getLibrary sets it; shutdown and cleanup clear it.
     */
    protected static WeakReference<Context> mActivityContext;

    private T paymentInfo;

    /**
     * Fails before any state changes when the config is missing. Otherwise this call replaces the
     * global config, the stored context and sInstance, so the last caller wins.
     */
    protected static VisaLibrary getLibrary(VisaLibrary instance, Context context, VisaEnvironmentConfig environmentConfig) {
        if (environmentConfig == null) {
            throw new IllegalArgumentException(decodeString(-stringData[64], -stringData[15], stringData[65]).intern());
        }
        CheckoutConfig.setEnvironmentConfig(environmentConfig);
        instance.mContext = new WeakReference<Context>(context);
        sInstance = instance;
        return instance;
    }

    public abstract void checkoutWithPayment(T paymentInfo, int requestCode);

    public abstract void setCustomizationURL(String customizationUrl);

    protected abstract Intent getPaymentIntent();

    /**
     * Hook for subclasses, called with the payment info before it is stored.
     * @param payment {@link VisaPaymentInfo} the payment info that is about to be stored
     */
    protected void populatePurchaseRequest(T payment) {
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    public Context getActivityContext() {
        return mActivityContext == null ? null : mActivityContext.get();
    }

    public static VisaLibrary<?> getInstance() {
        return sInstance;
    }

    public synchronized void setPaymentInfo(T info) {
        paymentInfo = info;
    }

    /**
     *
     * @return the last payment info that was set by setPaymentInfo or checkoutWithPayment method can return null;
     */
    public synchronized T getPaymentInfo() {
        return paymentInfo;
    }

    /**
     *
     * @return the merchant key which was set as either as part of {@link VisaMerchantInfo} in this call {@link #setPaymentInfo(VisaPaymentInfo)} or {@link #checkoutWithPayment(VisaPaymentInfo, int)}
     */
    public synchronized String getMerchantApiKey() {
        // Callers must have set payment info carrying merchant info before calling this; neither
        // is checked here.
        return paymentInfo.getVisaMerchantInfo().getMerchantApiKey();
    }

    /**
     *
     * @return the external profile id which was set as either as part of {@link VisaMerchantInfo} in this call {@link #setPaymentInfo(VisaPaymentInfo)} or {@link #checkoutWithPayment(VisaPaymentInfo, int)}
     */
    public synchronized String getExternalClientId() {
        return paymentInfo.getVisaMerchantInfo().getExternalProfileId();
    }

    /**
     *
     * @return the external merchant id which was set as either as part of {@link VisaMerchantInfo} in this call {@link #setPaymentInfo(VisaPaymentInfo)} or {@link #checkoutWithPayment(VisaPaymentInfo, int)}
     */
    public synchronized String getMerchantId() {
        return paymentInfo.getVisaMerchantInfo().getMerchantId();
    }

    /**
     * Safe to call when no instance exists. sInstance itself is
     * kept, but its context is dropped, so isVisaLibraryAvailable turns false.
     */
    public static synchronized void shutdown() {
        if (sInstance != null && EventBus.getDefault().isRegistered(sInstance)) {
            EventBus.getDefault().unregister(sInstance);
        }
        VisaMcomLibrary.cleanup();
        if(sInstance != null && sInstance.mContext != null) {
             sInstance.mContext.enqueue();
            sInstance.mContext = null;
        }
        mActivityContext = null;
    }


    /**
     * Called when the checkout activity exits: drops the library instance and its context.
     */
    protected static void cleanupOnExit() {
        sInstance.mContext = null;
        sInstance = null;
    }

    /**
     *
     * @return true if a library instance exists and its context is still available
     */
    public static boolean isVisaLibraryAvailable() {
        return (VisaLibrary.getInstance() != null
                && VisaLibrary.getInstance().getContext() != null);
    }

    private static final byte[] stringData = {85, -83, -76, 121, 11, -12, 16, 15, -19, -26, 10, 6, -11, -8, 31, -36,
            6, -2, 10, -19, -9, 11, -12, 16, 9, -13, -13, 1, 3, 1, -21, 9, -8, -1, 26, -21, -16, -4, 7, -10, -1, -32,
            -15, -2, -3, -7, 82, -82, -4, 1, -9, 11, 3, -3, 67, -80, -9, 7, -2, 74, -69, -14, -1, 6, -5, 0, -16, 1,
            15, -21, 9, -8, -1};
    private static int stringKey = 195;

    // Decodes an obfuscated string from stringData.
    private static String decodeString(int string, int variable, int function) {
        variable += 4;
        int pos = 0;
        // Output length is 3 * string + 18 bytes. The first byte is function * 51 + 67. Each later
        // byte is the previous one minus data[index] minus 2, with the index starting at variable
        // + 5.
        int length = 3 * string;
        length += 18;
        byte[] data = stringData;
        int value = function * 51;
        value += 67;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = value;
            delta = variable;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                variable++;
                bytes[pos] = (byte) value;
                if (pos++ == length) {
                    // The hibyte-0 String constructor maps each byte b to char (b & 0xff), one
                    // char per byte.
                    return new String(bytes, 0);
                }
                previous = value;
                delta = data[variable];
                emit = false;
                continue;
            }
            value = previous - delta - 2;
            emit = true;
        }
    }

}
