package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        if (server != null) {
            server.stop();
        }
    }

    private Button initialise(Activity merchant, String status) throws Exception {
        server = CheckoutTestSupport.startServer(status);
        Button button = new Button(merchant);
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
        VisaMcomLibrary.getInstance();
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(
                CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY), 5);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals(VisaMcomActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VisaMcomActivity> checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).setup();
        CheckoutTestSupport.await(() -> checkout.get().getSupportFragmentManager().getFragments().size() > 0);
        System.out.println("fragments: " + checkout.get().getSupportFragmentManager().getFragments());
        assertFalse(checkout.get().isFinishing());
    }
}
