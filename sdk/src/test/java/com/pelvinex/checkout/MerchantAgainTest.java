/*
 * Covers a merchant using the SDK more than once: two checkouts in a row from one merchant
 * activity, a merchant activity destroyed and built again, and a checkout refused at once while
 * initialisation is still running. getLibrary initialises the SDK with a disabled button and
 * stores the library. checkout starts a payment that lands on sign-in, and signInAndCancel signs
 * in and backs out of review. The tests take the button becoming enabled as the sign that
 * initialisation finished.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** The merchant checks out again: a second checkout, a merchant screen made again, a quick exit. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAgainTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret123";
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        // Clears static SDK state left by earlier tests before the server and the shopper's
        // account, card and address are set up.
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, PASSWORD);
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by each getLibrary call and used by checkout, so checkout only works after a getLibrary.
     */
    private VisaMcomLibrary library;

    /** A merchant screen whose layout holds its own view as the button; getLibrary runs with it. */
    private Button getLibrary(Activity merchant) throws Exception {
        // On a second call for the same activity, the button already in its layout is reused, so
        // the SDK gets the same view again.
        Button button = merchant.findViewById(android.R.id.button1);
        if (button == null) {
            button = new Button(merchant);
            button.setId(android.R.id.button1);
            merchant.setContentView(button);
        }
        // Disabled first, so that awaiting isEnabled afterwards shows the SDK enabled it once
        // initialisation was done.
        button.setEnabled(false);
        library = VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server), button);
        return button;
    }

    /** The merchant's tap: checkout with a payment info that goes to sign-in; the checkout screen. */
    private VisaMcomActivity checkout(Activity merchant) throws Exception {
        VisaPaymentInfo paymentInfo = CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY);
        // With enrolment off, the checkout opens on sign-in.
        paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        library.checkoutWithPayment(paymentInfo, 5);
        // The intent the library started for a result is built into the checkout activity here,
        // because Robolectric does not launch it by itself.
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        VisaMcomActivity checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).setup().get();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof LoginFragment);
        return checkout;
    }

    /** Signs in, cancels on review and returns the cancelled intent's id. */
    private String signInAndCancel(VisaMcomActivity checkout) throws Exception {
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText(EMAIL);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD, R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        // The cart name is the intent id the server tracks, read before the cancel.
        String intentId = AuthenticatedUserFlowData.getInstance().getCart().getName();
        checkout.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return intentId;
    }

    @Test
    public void twoCheckoutsInARowFromOneMerchantScreen() throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = getLibrary(merchant);
        CheckoutTestSupport.await(button::isEnabled);
        VisaMcomActivity first = checkout(merchant);
        String intentId = signInAndCancel(first);
        // Runs main-looper tasks one at a time and stops as soon as the checkout is finishing.
        // That way getLibrary below runs before later queued tasks, such as the cancel's answer.
        while (!first.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
        // The merchant's screen resumes as checkout finishes, before the intent's cancel is answered:
        // getLibrary runs before the next checkout.
        button = getLibrary(merchant);
        CheckoutTestSupport.await(button::isEnabled);
        // The cancel's answer arrives meanwhile.
        CheckoutTestSupport.await(() -> "CANCELLED".equals(server.getIntentStatus(intentId)));
        // Keeps idling the looper for about 300 ms after the cancel is recorded, so late callbacks
        // run before the second checkout opens.
        long answered = System.currentTimeMillis() + 300;
        CheckoutTestSupport.await(() -> System.currentTimeMillis() > answered);

        // The second checkout must go through sign-in and cancel just like the first.
        VisaMcomActivity second = checkout(merchant);
        signInAndCancel(second);
        CheckoutTestSupport.await(second::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    @Test
    public void aMerchantScreenMadeAgainGetsItsButtonEnabled() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        CheckoutTestSupport.await(getLibrary(first.get())::isEnabled);
        // The first merchant activity is destroyed before a new one calls getLibrary, and the new
        // button must still get enabled.
        first.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = getLibrary(again);
        CheckoutTestSupport.await(button::isEnabled);
    }

    @Test
    public void leavingACheckoutAtOnceThenOpeningTheNextGivesNoCrash() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected instead of failing at once; the earlier
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> uncaught.add(throwable));
        try {
            Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
            Button button = getLibrary(merchant);
            // The merchant checks out at once, and the checkout ends at once, while initialisation
            // still profiles the device: a payment info the rules refuse (400).
            library.checkoutWithPayment(CheckoutTestSupport.paymentInfo("short"), 5);
            // Only create is run: the refused payment info ends the activity with
            // ERROR_VALIDATION_FAILED during creation.
            VisaMcomActivity refused = Robolectric.buildActivity(VisaMcomActivity.class,
                    shadowOf(merchant).getNextStartedActivityForResult().intent).create().get();
            assertEquals(VisaLibrary.ERROR_VALIDATION_FAILED, shadowOf(refused).getResultCode());
            button = getLibrary(merchant);
            CheckoutTestSupport.await(button::isEnabled);
            VisaMcomActivity next = checkout(merchant);
            // The profiling of the first checkout ends meanwhile.
            long profiled = System.currentTimeMillis() + 500;
            // Idles the looper for about 500 ms so the first checkout's profiling can finish while
            // the next checkout is open.
            CheckoutTestSupport.await(() -> System.currentTimeMillis() > profiled);
            // Nothing may be thrown and no Exception may reach the server log, and the next
            // checkout must still be on sign-in and not finishing.
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertFalse(server.getLogEntries().toString().contains("Exception"));
            assertTrue(CheckoutTestSupport.topScreen(next) instanceof LoginFragment);
            assertFalse(next.isFinishing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
