/*
 * Drives the example merchant app from start to end under Robolectric, against a WalletServer
 * started on this machine. run gives the server a merchant, a supported SDK release and terms,
 * then launches MerchantActivity with the server's base URL and key. It waits for the pay button
 * to be enabled, taps it, builds the checkout activity from the intent that the tap started, and
 * waits for its first fragment. It prints that fragment's class and the visible texts and writes a
 * PNG of the screen; the finally block stops the server even when a wait times out.
 */
package com.pelvinex.checkout.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.VisaMcomActivity;
import com.pelvinex.checkout.utils.StringTable;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import walletserver.WalletServer;

/**
 * Runs the example merchant app the way a shopper would, with Robolectric as the host and the
 * wallet server stand-in on this machine: it opens the app, taps its checkout button, prints the
 * visible texts of the SDK screen that opens and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    static final String API_KEY = "EXAMPLEKEY0123456789012345678901234567890123456789";

    @Test
    public void run() throws Exception {
        // Android's runtime always has a default handler; the SDK's crash reporter wraps it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // A printing handler goes in only when none is set, so an existing default handler is
            // never replaced.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        WalletServer server = WalletServer.start();
        try {
            // What the service's operator holds: the merchant's account, the supported SDK releases and the terms.
            server.addMerchant(API_KEY, MerchantActivity.PROFILE_NAME, "ACTIVE", "Example shop");
            // The release comes from the SDK's own StringTable constant, so the server supports
            // whatever value that table holds.
            server.addSupportedSdkVersion(StringTable.textConst05);
            server.addTerms("US", "en", "tc-us-en-2024");

            Intent launch = new Intent()
                    .putExtra(MerchantActivity.EXTRA_SERVICES_BASE_URL, server.getBaseUrl())
                    .putExtra(MerchantActivity.EXTRA_API_KEY, API_KEY);
            MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class, launch).setup().get();
            // The content frame's first child is the LinearLayout that MerchantActivity sets as
            // its content view.
            ViewGroup merchantRoot = (ViewGroup) ((ViewGroup) merchant.findViewById(android.R.id.content)).getChildAt(0);
            // Index 1 is the pay button; the title TextView is at index 0 and the result view at
            // index 2.
            Button pay = (Button) ((LinearLayout) merchantRoot).getChildAt(1);
            // An enabled button marks the end of the SDK's set-up against the server; await fails
            // after 15 seconds.
            await(pay::isEnabled);
            System.out.println("Example shop: initialised against " + server.getBaseUrl() + ", button enabled");

            pay.performClick();
            // Robolectric records the activity that the click asked for instead of starting it,
            // and this takes the intent the SDK built for checkout.
            Intent checkoutIntent = shadowOf(merchant).getNextStartedActivityForResult().intent;
            // The checkout activity is built by hand from that intent, and setup runs its
            // lifecycle up to resumed.
            VisaMcomActivity checkout = Robolectric.buildActivity(VisaMcomActivity.class, checkoutIntent).setup().get();
            // The checkout screen is a fragment, so this waits until the support fragment manager
            // holds at least one.
            await(() -> !checkout.getSupportFragmentManager().getFragments().isEmpty());
            View root = checkout.getWindow().getDecorView();

            System.out.println("Checkout screen: " + checkout.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
            for (String text : visibleTexts(root)) {
                System.out.println("  | " + text);
            }
            // The bitmap takes the decor view's laid-out size; with native graphics mode the
            // drawing holds real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which the message below takes to be
            // the example module.
            try (FileOutputStream out = new FileOutputStream("target/checkout-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: example/target/checkout-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the trimmed, non-blank texts of visible TextViews, Buttons included, depth first; a
     * view that is not VISIBLE drops its whole subtree. Example: a visible layout holding a
     * TextView "  Pay " and a GONE TextView gives ["Pay"].
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Polls the condition every 20 ms, idling the main looper before each sleep so that posted
     * work runs, and throws AssertionError once 15000 ms have passed without success.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever work the last successful check left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
