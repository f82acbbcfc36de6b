/*
 * Checks what a merchant app calls: library initialisation, the launch of checkout, and the check
 * of payment info. initialise starts a server with the given merchant status and waits for either
 * the completion or the failure sticky event, so a caller can assert on whichever outcome
 * followed. The server is kept in a field only so tearDown can stop it, and only if a test started
 * one. Launched checkouts are built from the intent the merchant activity recorded, the same way
 * the other tests do it.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.fragment.SignUpFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** The merchant's calls: initialisation, the launch of checkout, and the payment-info check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private WalletServer server;

    @Before
    public void setUp() {
        CheckoutTestSupport.resetSdk();
    }

    @After
    public void tearDown() {
        // setUp starts no server, so a test that never calls initialise leaves the field null.
        if (server != null) {
            server.stop();
        }
    }

    private Button initialise(Activity merchant, String status) throws Exception {
        server = CheckoutTestSupport.startServer(status);
        Button button = new Button(merchant);
        // The button starts disabled, so finding it enabled later shows that initialisation
        // enabled it.
        button.setEnabled(false);
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server), button);
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null
                || EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) != null);
        return button;
    }

    @Test
    public void initialisationEnablesTheMerchantsViewForAnActiveMerchant() throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = initialise(merchant, "ACTIVE");
        assertNotNull(EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class));
        assertTrue(button.isEnabled());
    }

    @Test
    public void launchOpensTheFirstCheckoutScreen() throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        initialise(merchant, "ACTIVE");
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(
                CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY), 5);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals(VisaMcomActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VisaMcomActivity> checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).setup();
        // The test waits until any fragment is added, then checks that the first one is the
        // sign-up screen.
        CheckoutTestSupport.await(() -> !checkout.get().getSupportFragmentManager().getFragments().isEmpty());
        // A shopper who never signed in on this app lands on the sign-up screen, with its texts.
        assertTrue(checkout.get().getSupportFragmentManager().getFragments().get(0) instanceof SignUpFragment);
        // More than two visible texts is taken as a sign that the screen rendered its content.
        assertTrue(CheckoutTestSupport.visibleTexts(checkout.get().getWindow().getDecorView()).size() > 2);
        assertFalse(checkout.get().isFinishing());

        // Back and a confirmed exit hand RESULT_CANCELED to the merchant.
        checkout.get().onBackPressed();
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutTestSupport.await(() -> checkout.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout.get()).getResultCode());
    }

    @Test
    public void aMerchantKeyOfTheWrongLengthEndsCheckoutWithResult400() throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        initialise(merchant, "ACTIVE");
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(CheckoutTestSupport.paymentInfo("short-key"), 5);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        // Android skips onStart once onCreate has finished the activity.
        VisaMcomActivity checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).create().get();
        assertTrue(checkout.isFinishing());
        // The result code must be the library's validation-failed code.
        assertEquals(VisaLibrary.ERROR_VALIDATION_FAILED, shadowOf(checkout).getResultCode());
        // The result carries the validation errors as text.
        Intent result = shadowOf(checkout).getResultIntent();
        // The result holds exactly one extra, and its value, read through the first key, must be
        // non-empty text.
        assertEquals(1, result.getExtras().size());
        assertFalse(String.valueOf(result.getExtras().get(result.getExtras().keySet().iterator().next())).isEmpty());
    }
}
