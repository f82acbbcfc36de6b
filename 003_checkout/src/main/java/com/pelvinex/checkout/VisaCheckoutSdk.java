package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Front door of the web checkout. The checkout runs in web pages; the SDK binds a JavaScript
 * bridge to them through which the pages ask the app for the merchant's data, secure storage and
 * fingerprint checks, and hand back the payment result.
 * <ul>
 * <li>{@link #startCheckout}: the checkout page in the merchant's {@link CheckoutWebView};</li>
 * <li>{@link #startManualCheckout}: the checkout opens when the merchant's
 * {@link ManualCheckoutSession} launches it;</li>
 * <li>{@link #attachToWebView}: the bridge alone in a WebView with the merchant's own page, which
 * handles the result itself;</li>
 * <li>{@link #release}: tears the current checkout down.</li>
 * </ul>
 * Call these on the main thread. One checkout runs at a time: starting one tears the previous
 * one down.
 */
public final class VisaCheckoutSdk {

    /**
     * Receives the result of a web checkout, on the main thread.
     */
    public interface VisaCheckoutBaseListener {

        void onResult(VisaPaymentSummary summary);
    }

    /**
     * Told, on the main thread, when the card art for the merchant's own checkout button has
     * changed; {@link #getCardArt(Context)} gives the new art.
     */
    public interface CustomButtonListener {

        void onCustomButtonUpdated();
    }

    /**
     * Ids of the checkout web pages now on screen.
     */
    private static final Set<String> sAlreadyLaunchedIds = new HashSet<>();
    private static JSONObject sCampaignData;
    private static CustomButtonListener sCustomButtonListener;
    private static BaseWebController sController;

    private VisaCheckoutSdk() {
    }

    /**
     * Loads the checkout page of the profile's environment into the merchant's view and binds it
     * to the merchant's data; the result goes to the listener.
     */
    public static synchronized void startCheckout(Activity activity, CheckoutWebView webView, Profile profile,
            PurchaseInfo purchaseInfo, VisaCheckoutBaseListener listener) {
        stopController();
        sController = new CheckoutBridge(webView, new CheckoutContext(activity, profile, purchaseInfo, listener));
        webView.loadUrl(KeyBuilder.buildKey(activity, profile.getEnvironment(), null));
    }

    /**
     * Prepares a checkout that opens when the merchant calls the launch handler its session is
     * handed; the result goes to the listener.
     */
    public static synchronized void startManualCheckout(Activity activity, Profile profile, PurchaseInfo purchaseInfo,
            ManualCheckoutSession session, VisaCheckoutBaseListener listener) {
        stopController();
        sController = new ManualCheckout(new CheckoutContext(activity, profile, purchaseInfo, listener), session);
    }

    /**
     * Binds the bridge to a WebView that shows the merchant's own checkout page.
     */
    public static synchronized void attachToWebView(WebView webView) {
        stopController();
        sController = new WebViewContext(webView);
    }

    /**
     * Tears the current checkout down: unbinds its bridge (a checkout started with
     * {@link #startCheckout} also destroys its view), closes its pages and forgets which were open.
     */
    public static synchronized void release() {
        stopController();
        clearAlreadyLaunchedIds();
        EventBus.dispatch(CheckoutWebActivity.decryptString(false, "", 276, 11, 27).intern(), null);
    }

    /**
     * Campaign data the checkout page gets with the merchant's profile.
     */
    public static void setCampaignData(JSONObject campaignData) {
        sCampaignData = campaignData;
    }

    public static void setCustomButtonListener(CustomButtonListener listener) {
        sCustomButtonListener = listener;
    }

    /**
     * The card art the checkout page saved for the merchant's own button, or the default art.
     */
    public static Drawable getCardArt(Context context) {
        return CardArtCache.loadCardArt(context);
    }

    static JSONObject getsCampaignData() {
        return sCampaignData;
    }

    static void notifyCustomButtonUpdated() {
        final CustomButtonListener listener = sCustomButtonListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCustomButtonUpdated();
            }
        });
    }

    static void setAlreadyLaunched(String id) {
        synchronized (sAlreadyLaunchedIds) {
            sAlreadyLaunchedIds.add(id);
        }
    }

    static void clearAlreadyLaunchedIds() {
        synchronized (sAlreadyLaunchedIds) {
            sAlreadyLaunchedIds.clear();
        }
    }

    static boolean isAlreadyLaunched(String id) {
        synchronized (sAlreadyLaunchedIds) {
            return sAlreadyLaunchedIds.contains(id);
        }
    }

    private static void stopController() {
        if (sController != null) {
            sController.unregister();
            sController = null;
        }
    }
}
