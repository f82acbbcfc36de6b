/*
 * Checks sign-in from the login screen against accounts registered on a local WalletServer. setUp
 * does what a merchant app would do: it initialises the library with a merchant activity, waits
 * for the sticky SdkInitCompleteEvent, and launches checkout with enrolment turned off. It then
 * builds the checkout activity from the intent the merchant recorded and waits until LoginFragment
 * is on top. Tests fill the fields through signIn and count the server's recorded login calls to
 * tell local validation apart from a real request. One test shortens static timings in StringTable
 * and puts them back in finally, because static fields outlive a single test.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import walletserver.WalletServer;

/** Signing in on the sign-in screen against the shoppers the stand-in service knows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret123";
    private WalletServer server;
    private VisaMcomActivity checkout;

    @Before
    public void openSignIn() throws Exception {
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, PASSWORD);
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        // The merchant's button is handed to the library at initialisation; initialisation
        // finishes asynchronously, which is why the next line waits for the sticky completion
        // event.
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server), new Button(merchant));
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null);
        VisaPaymentInfo paymentInfo = CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY);
        // A merchant that offers no enrolment opens checkout on sign-in.
        paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(paymentInfo, 5);
        // Robolectric only records the activity the merchant started, so the test builds the
        // checkout activity itself from that intent.
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).setup().get();
        CheckoutTestSupport.await(() -> topScreen() instanceof LoginFragment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment topScreen() {
        return CheckoutTestSupport.topScreen(checkout);
    }

    /**
     * The fields are set and the button is clicked with no wait, so each caller waits for the
     * outcome it expects.
     */
    private void signIn(String email, String password) {
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText(email);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_password)).setText(password);
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_signin).performClick();
    }

    private long loginCalls() {
        // A prefix match counts every call under the login path, whatever follows it.
        return server.getCalls().stream().filter(call -> call.path.startsWith("/consumer-api/v1/login")).count();
    }

    @Test
    public void aKnownShopperSignsInAndReachesTheReviewScreen() throws Exception {
        // An address gives the review screen a shipping address to show next to the card.
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        signIn(EMAIL, PASSWORD);
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        // Exactly one login request is expected for one successful sign-in.
        assertEquals(1, loginCalls());
        // The review screen shows the wallet that came with the checkout intent: the card by its
        // brand, last four digits and expiry, and the shipping address.
        String card = checkout.getString(R.string.rc_card_number_no_nickname, "Visa", "1111");
        CheckoutTestSupport.await(() -> CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(card));
        java.util.List<String> texts = CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView());
        // The expiry month 12 and year 2030 are expected as "12" and the two-digit "30".
        assertTrue(texts.toString(), texts.contains(checkout.getString(R.string.rc_expires_card, "12", "30")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ann Lee", "1 Main Street")));
        // The city line is only checked to start with the city and end with the postal code;
        // whatever lies between them is not checked.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Springfield") && text.endsWith("62701")));
    }

    @Test
    public void aWrongPasswordShowsTheSignInError() throws Exception {
        signIn(EMAIL, "wrong-password");
        String error = checkout.getString(R.string.com_pelvinex_checkout_error_sign_in_genric);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(error));
        // A refused password keeps the shopper on the sign-in screen.
        assertTrue(topScreen() instanceof LoginFragment);
    }

    @Test
    public void anEmptyPasswordOrAMalformedEmailIsRefusedBeforeAnyCall() throws Exception {
        signIn(EMAIL, "");
        CheckoutTestSupport.await(() -> true);
        // "ann@example" has no dot after the @, and the test expects it to be refused locally.
        signIn("ann@example", PASSWORD);
        CheckoutTestSupport.await(() -> true);
        // Neither attempt may reach the server; the username field must carry the invalid-username
        // error from the second attempt.
        assertEquals(0, loginCalls());
        assertTrue(topScreen() instanceof LoginFragment);
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_signin_username_invalid_error), String.valueOf(
                ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).getError()));
    }

    @Test
    public void anExpiredSessionReturnsTheShopperToSignIn() throws Exception {
        // The session timer asks for a fresh token soon after sign-in, instead of after minutes.
        int authTimeout = StringTable.authTimeoutSeconds;
        int refreshInterval = StringTable.refreshIntervalSeconds;
        int lockout = StringTable.lockoutSeconds;
        // With all three timings at one second, the session timer fires within the test's wait.
        StringTable.authTimeoutSeconds = 1;
        StringTable.refreshIntervalSeconds = 1;
        StringTable.lockoutSeconds = 1;
        try {
            signIn(EMAIL, PASSWORD);
            CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
            // Once the server expires its sessions, the next refresh should fail and send the
            // shopper back to the sign-in screen; the assertion after that confirms a
            // refreshvtoken call was made.
            server.expireSessions();
            CheckoutTestSupport.await(() -> topScreen() instanceof LoginFragment);
            assertTrue(server.getCalls().stream().anyMatch(call -> call.path.equals("/consumer-api/v1/refreshvtoken")));
        } finally {
            StringTable.authTimeoutSeconds = authTimeout;
            StringTable.refreshIntervalSeconds = refreshInterval;
            StringTable.lockoutSeconds = lockout;
        }
    }
}
