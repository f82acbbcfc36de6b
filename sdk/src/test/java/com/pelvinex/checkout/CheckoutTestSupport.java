package com.pelvinex.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.StringTable;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

/** What the tests share: the stand-in wallet service, a merchant on it, and waiting for the SDK. */
public final class CheckoutTestSupport {

    /** A merchant api key of the length the payment-info rules accept. */
    public static final String API_KEY = "K1234567890123456789012345678901234567890123456789";
    public static final String PROFILE = "test-shop";

    private CheckoutTestSupport() {
    }

    /** A stand-in service that knows an active merchant and lists this SDK's version as supported. */
    public static WalletServer startServer(String merchantStatus) throws Exception {
        WalletServer server = WalletServer.start();
        server.addMerchant(API_KEY, PROFILE, merchantStatus, "Test shop");
        server.addSupportedSdkVersion(StringTable.textConst05);
        return server;
    }

    public static VisaEnvironmentConfig environment(WalletServer server) {
        VisaEnvironmentConfig environment = new VisaEnvironmentConfig(server.getBaseUrl());
        environment.setMerchantApiKey(API_KEY);
        environment.setMerchantProfileName(PROFILE);
        return environment;
    }

    public static VisaPaymentInfo paymentInfo(String apiKey) {
        VisaMerchantInfo merchantInfo = new VisaMerchantInfo();
        merchantInfo.setMerchantApiKey(apiKey);
        merchantInfo.setExternalProfileId(PROFILE);
        merchantInfo.setDataLevel(VisaMerchantInfo.MerchantDataLevel.FULL);
        VisaPaymentInfo paymentInfo = new VisaPaymentInfo();
        paymentInfo.setVisaMerchantInfo(merchantInfo);
        paymentInfo.setCurrency("USD");
        paymentInfo.setSubtotal(new java.math.BigDecimal("12.50"));
        paymentInfo.setTotal(new java.math.BigDecimal("12.50"));
        return paymentInfo;
    }

    /** Forgets what an earlier checkout left in the SDK's static state. */
    public static void resetSdk() {
        // Android's runtime always has a default handler, which the SDK's crash reporter wraps.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                throwable.printStackTrace();
                throw new AssertionError(throwable);
            });
        }
        // A checkout an earlier test left open would still follow the flow events: it is ended.
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().exit();
        }
        EventBus.getDefault().removeAllStickyEvents();
        AuthenticatedUserFlowData.clear();
        // The crash report of a checkout that did not end would hold back the next one.
        com.pelvinex.checkout.address.CrashReporter.getInstance().reset();
        // Its session timer too, so the next sign-in starts one with the current settings.
        if (com.pelvinex.checkout.analytics.SessionManager.getInstance() != null) {
            com.pelvinex.checkout.analytics.SessionManager.getInstance().reset();
        }
    }

    /** The texts of the shown text views and buttons under the view, in order. */
    public static java.util.List<String> visibleTexts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return texts;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Initialises the SDK against the server and opens checkout on the sign-in screen, as for a
     * merchant that offers no enrolment; returns the checkout activity.
     */
    public static VisaMcomActivity openSignIn(WalletServer server) throws Exception {
        android.app.Activity merchant = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VisaMcomLibrary.getLibrary(merchant, environment(server), new android.widget.Button(merchant));
        await(() -> EventBus.getDefault().getStickyEvent(com.pelvinex.checkout.event.SdkInitCompleteEvent.class) != null);
        VisaPaymentInfo paymentInfo = paymentInfo(API_KEY);
        paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(paymentInfo, 5);
        android.content.Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        VisaMcomActivity checkout = org.robolectric.Robolectric.buildActivity(VisaMcomActivity.class, started).setup().get();
        await(() -> topScreen(checkout) instanceof com.pelvinex.checkout.fragment.LoginFragment);
        return checkout;
    }

    /** The screen shown last in the checkout activity (dialogs over it aside), or null. */
    public static android.support.v4.app.Fragment topScreen(VisaMcomActivity checkout) {
        java.util.List<android.support.v4.app.Fragment> fragments = checkout.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!(fragments.get(i) instanceof android.support.v4.app.DialogFragment)) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The page of the carousel (a view pager) at the position (the last one is the add page), or null. */
    public static android.view.View carouselPage(VisaMcomActivity checkout, int pagerId, int position) {
        android.view.ViewGroup pager = checkout.findViewById(pagerId);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getId() == position) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A shopper's tap on the shown view with the id; the loader's layer, while shown, takes every tap. */
    public static void tap(VisaMcomActivity checkout, int id) {
        android.view.View loader = checkout.findViewById(R.id.ll_transparent_layout);
        if (loader != null && loader.isShown()) {
            throw new AssertionError("the loader covers the screen");
        }
        android.view.View view = checkout.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + checkout.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    /** The page a carousel shows once its scroll, which it posts 100 ms ahead, has run. */
    public static android.view.View shownCarouselPage(VisaMcomActivity checkout, int pagerId) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return carouselPage(checkout, pagerId, ((android.support.v4.view.ViewPager) checkout.findViewById(pagerId)).getCurrentItem());
    }

    /** Types into the edit text with the id and clicks the view with the other id. */
    public static void typeAndClick(VisaMcomActivity checkout, int fieldId, String text, int clickId) {
        ((android.widget.EditText) checkout.findViewById(fieldId)).setText(text);
        checkout.findViewById(clickId).performClick();
    }

    /** Runs the main looper until the condition holds (the SDK's calls answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
