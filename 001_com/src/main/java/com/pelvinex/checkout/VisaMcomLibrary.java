/*
 * Provides the merchant-facing singleton that starts checkout and drives an optional merchant
 * button view. Each getLibrary overload keeps the caller's context in mActivityContext, registers
 * the singleton with the base class using the application context, and may start SdkInitializer.
 * The view overload also sets MODE_SECOND and keeps the instance registered for sticky EventBus
 * events, so the two onEvent handlers disable or enable the stored view as initialization fails or
 * completes. checkoutWithPayment stores the payment info, logs a button tap and starts
 * VisaMcomActivity for a result from the caller's activity.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.CheckoutBase;
import com.pelvinex.checkout.analytics.CustomizationManager;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.analytics.SdkInitializer;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.imagecache.ButtonImageCache;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public final class VisaMcomLibrary extends VisaLibrary<VisaPaymentInfo> {

    private static final String TAG = VisaMcomLibrary.class.getSimpleName();
    /**
     * Shared with VisaLibrary.sInstance through getLibrary; cleanup reads it to unregister from
     * EventBus.
     */
    private static VisaMcomLibrary instance;
    private static View customView;
    private static boolean fromCustomView = false;

    public static boolean isFromCustomView() {
        return fromCustomView;
    }

    private VisaMcomLibrary() {
        // Sticky registration delivers the last posted init event right away, so a result that
        // arrived earlier still reaches the handlers.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Synchronized so concurrent first calls create, and register, only one instance.
     */
    private static synchronized VisaMcomLibrary getMcomInstance() {
        if (instance == null) {
            instance = new VisaMcomLibrary();
        }
        return instance;
    }

    public static VisaMcomLibrary getLibrary(Context context, VisaEnvironmentConfig environmentConfig) {
        // The caller's own context is kept here for startActivityForResult, while the base class
        // gets the application context.
        mActivityContext = new WeakReference<Context>(context);
        instance = (VisaMcomLibrary) VisaLibrary.getLibrary(VisaMcomLibrary.getMcomInstance(),
                context.getApplicationContext(), environmentConfig);
        SdkInitializer.getInstance();
        if (SdkInitializer.releaseResources()) {
            SdkInitializer.getInstance().initialize(context.getApplicationContext(), environmentConfig);
        } else {
            decodeString(stringData[13], stringData[13] | 0x8c, stringData[13]);
        }
        return instance;
    }

    /**
     * @param activityContext
     * @param environmentConfig
     * @param view
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static VisaMcomLibrary getLibrary(Context activityContext,
                                             VisaEnvironmentConfig environmentConfig, View view) {
        mActivityContext = new WeakReference<Context>(activityContext);
        instance = (VisaMcomLibrary) VisaLibrary.getLibrary(VisaMcomLibrary.getMcomInstance(),
                activityContext.getApplicationContext(), environmentConfig);

        if (view != null) {
            // Set only here; from then on checkoutWithPayment and the onEvent handlers treat the
            // button as a merchant view.
            fromCustomView = true;
            customView = view;
        } else {
            decodeString(stringData[25], stringData[49], stringData[23]);
            SdkInitializer.getInstance();
            // Without a view, an init-failed event is posted straight away.
            SdkInitializer.postInitFailed(false, false);
        }
        // Both onEvent handlers act only in MODE_SECOND, which this overload sets.
        CheckoutConfig.setCurrentRequest(CheckoutConfig.MODE_SECOND);
        SdkInitializer.getInstance();
        if (SdkInitializer.releaseResources()) {
            SdkInitializer.getInstance().initialize(activityContext.getApplicationContext(), environmentConfig);
        } else {
            decodeString(stringData[13], stringData[13] | 0x8c, stringData[13]);
        }
        // cleanup() and shutdown() unregister the instance; a merchant screen made again registers it
        // anew, once initialize has cleared the last run's sticky outcome.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().registerSticky(instance);
        }
        //free up the resources that depend on the button view once it is detached.
        if (view != null) customView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(View v) {
                // Do nothing
            }

            @Override
            public final void onViewDetachedFromWindow(View v) {
                // Detaching the view unregisters the instance, drops the view and activity
                // context, and clears the app context held by CheckoutBase.
                VisaMcomLibrary.cleanup();
                SdkInitializer.getInstance();
                CheckoutBase.setAppContext((Context) null);
            }
        });
        return instance;
    }

    @Override
    protected final Intent getPaymentIntent() {
        // Built from the application context held by the base class; CLEAR_TOP brings an existing
        // VisaMcomActivity forward by finishing the activities above it.
        Intent intent = new Intent(getContext(),
                VisaMcomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public final synchronized void setPaymentInfo(VisaPaymentInfo paymentInfo) {
        // A non-empty reference call ID turns enrollment off; null info or a null merchant info
        // skips this step and is still stored.
        if (paymentInfo != null && paymentInfo.getVisaMerchantInfo() != null && !TextUtils.isEmpty(paymentInfo.getReferenceCallId())) {
            paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        }
        SdkInitializer.getInstance();
        // When the initializer reports ready, it runs again with the environment config saved by
        // getLibrary.
        if (SdkInitializer.isInitReady()) {
            SdkInitializer.getInstance().initialize(getContext(), CheckoutConfig.getEnvironmentConfig());
        } else {
            decodeString(stringData[13], stringData[13] | 0x8c, stringData[13]);
        }
        // The subclass hook sees the info before it becomes visible through getPaymentInfo.
        populatePurchaseRequest(paymentInfo);
        super.setPaymentInfo(paymentInfo);

    }

    @Override
    public final synchronized void checkoutWithPayment(VisaPaymentInfo paymentInfo, int requestCode) {
        // Reentrant call: both methods are synchronized on this instance, so the lock is simply
        // held again.
        setPaymentInfo(paymentInfo);

        //logs the event to analytics
        SessionCache.getInstance();
        if (isFromCustomView()) {
            AnalyticsEvent buttonEvent = AnalyticsEvent.CUSTOM_VIEW;
        } else {
            AnalyticsEvent buttonEvent = AnalyticsEvent.DEFAULT_VIEW;
        }
        LogReporter.getInstance();
        // Each call logs one checkout button tap on the button screen before any activity starts.
        LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                .category(CheckoutRequestBuilder.Category.CHECKOUT).label(CheckoutRequestBuilder.Label.BUTTON)
                .action(CheckoutRequestBuilder.Action.TAP).screen(ButtonFragmentConstants.SCREEN)));

        // The stored context must be an Activity for the cast; if it was cleared or collected, no
        // activity starts and nothing reports it.
        if (mActivityContext != null && mActivityContext.get() != null) {
            ((Activity) mActivityContext.get()).startActivityForResult(getPaymentIntent(), requestCode);
        }
    }


    /* Methods that handles incoming events of this library */

    public final void onEvent(SdkInitFailedEvent event) {

        // Outside MODE_SECOND this event is ignored.
        if (CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_SECOND) {
            if (event.shouldRetryInitAgain) {
                decodeString(stringKey & 0x1d, stringData[13], stringData[154]);
            } else {
                decodeString(stringData[40], stringData[99], stringData[29]);
                // When no retry is expected, the merchant button is disabled and made unclickable.
                if (isFromCustomView()) {

                    customView.setEnabled(false);
                    customView.setClickable(false);
                }
            }
        }
    }

    public final void onEvent(SdkInitCompleteEvent event) {

        // Re-enables a button that a failed init may have disabled, makes it draw, and sets its
        // accessibility label from a string resource through the application context.
        if (isFromCustomView() && CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_SECOND) {
            decodeString(stringData[40], 112, stringKey & 0x1d);
            customView.setWillNotDraw(false);
            customView.setEnabled(true);
            customView.setClickable(true);
            customView.setContentDescription(mContext.get().getResources().getString(R.string.com_pelvinex_checkout_acc_visa_checkout_button));
        }
    }

    public static Drawable fetchCardArtImage(Context context) {
        return ButtonImageCache.getCardArt(context);
    }

    public static void cleanup() {
        customView = null;
        // Guarded so that calling cleanup after shutdown, or twice, does not unregister an
        // instance that is not registered.
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        // Clearing mActivityContext makes checkoutWithPayment start nothing until getLibrary is
        // called again.
        mActivityContext = null;
    }


    /**
     * @param customizationUrl
     */
    @Override
    public final synchronized void setCustomizationURL(String customizationUrl) {
        CustomizationManager.getInstance().setCustomizationUrl(customizationUrl);
    }

    private static final byte[] stringData = {80, 125, 61, 126, 38, -4, 12, -83, 71, -4, 9, 4, -6, 0, -55, -11, 88,
            -13, 4, 1, -75, 83, -12, 16, -1, 8, -88, 77, -10, 20, -14, 14, -67, 1, 31, 14, -70, 78, -83, 84, 2, -18,
            18, 3, -83, 72, -1, 16, -39, 30, -6, 17, -16, 18, 8, -88, 88, -13, 12, -11, -71, 87, -12, -3, 19, -86, 66,
            19, -82, 79, 8, -8, 1, 32, -77, 74, 6, -4, 12, -83, 71, -4, 9, 4, -6, 0, -55, -11, 77, 4, -11, 9, -1, 6,
            -6, -70, 80, 4, -81, 69, 6, 11, -17, 2, 11, -2, 6, -6, -70, 67, 20, 0, 1, -4, 0, -47, 32, -77, 74, 6, -4,
            12, -83, 68, 13, -1, 4, -3, -6, 16, -14, -56, -11, 81, 3, -2, -11, 3, 1, 0, 6, 6, -6, -40, -14, 8, -42,
            74, 6, -4, 12, -83, 66, 12, 7, -12, -3, 4, 22, -88, 84, 2, -18, 18, 3, -14, 0};
    private static int stringKey = 71;

    // Decodes an obfuscated string from stringData.
    private static String decodeString(int start, int offset, int length) {
        // Builds length + 24 bytes: the first is 83 - 2 * start, and byte k + 1 is byte k plus
        // stringData[offset + 4 + k] minus one. stringData is never null, so the loop always
        // starts by emitting a byte.
        int value = 83 - 2 * start;
        int pos = 0;
        length += 24;
        byte[] data = stringData;
        offset += 4;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = offset;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bytes[pos] = (byte) value;
                if (pos++ == length) {
                    return new String(bytes, 0).intern();
                }
                previous = value;
                delta = data[offset];
                emit = false;
                continue;
            }
            offset++;
            value = previous + delta - 1;
            emit = true;
        }
    }

}
