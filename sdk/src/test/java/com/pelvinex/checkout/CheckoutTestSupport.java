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
                throw new AssertionError(throwable);
            });
        }
        EventBus.getDefault().removeAllStickyEvents();
        AuthenticatedUserFlowData.clear();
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
