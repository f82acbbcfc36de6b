/*
 * Robolectric tests of the card carousel on the review screen. reachReview seeds a server with one
 * account, one card and two addresses, allows only US billing, and signs in until carousel page 0
 * exists. Tests drive the add and edit form and each card's tray dialog through small helpers.
 * They then check the outcome by counting and reading the server's recorded calls under the card
 * path, and by the texts visible on screen. The second address's id is kept so tests can prove
 * which address an add or edit call carried.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelvinex.checkout.fragment.AddPaymentMethodFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.widget.EditDeleteTrayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import walletserver.WalletServer;

/** Adding, editing and deleting cards from the review screen's card carousel. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private static final String EMAIL = "ann@example.com";
    /**
     * Path prefix of the card calls; calls and sent match on it, so login and address calls never
     * count.
     */
    private static final String CARDS = "/wallet-services-web/pi/account/ARMGUID/paymentinstrument";
    private WalletServer server;
    private VisaMcomActivity checkout;
    /**
     * Id that addAddress returned for the second address; a POST or PUT body containing it proves
     * that address was chosen.
     */
    private String otherAddressId;

    @Before
    public void reachReview() throws Exception {
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, "Secret123");
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        otherAddressId = server.addAddress(EMAIL, "Bo Ray", "9 Oak Lane", "Peoria", "IL", "61602", "US", "3095550100");
        checkout = CheckoutTestSupport.openSignIn(server);
        // Set before sign-in, so the add form already knows the merchant accepts only US billing;
        // both seeded addresses are in the US.
        VisaLibrary.getInstance().getPaymentInfo().getVisaMerchantInfo()
                .setAcceptedBillingRegions(Collections.singletonList(VisaMerchantInfo.AcceptedBillingRegions.US));
        type(R.id.com_pelvinex_checkout_et_signin_username, EMAIL);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, "Secret123", R.id.com_pelvinex_checkout_bt_signin);
        // Waiting for page 0, the one card, lets every test touch the carousel straight away.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && carouselPage(0) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The carousel page at the position (the last one is the add page), or null. */
    private View carouselPage(int position) {
        // With the one seeded card, page 0 is that card and page 1 the add page; after an add, the
        // add page moves to index 2.
        return CheckoutTestSupport.carouselPage(checkout, R.id.vp_card_carousel_container, position);
    }

    private List<String> texts() {
        // Texts are read from the activity's whole decor view, so text on whichever screen is
        // shown counts.
        return CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView());
    }

    private long calls(String method) {
        // Counts matching calls since the server started, so a test's "== 1" means exactly one
        // such call in this test, setup included.
        return server.getCalls().stream().filter(call -> call.method.equals(method) && call.path.startsWith(CARDS)).count();
    }

    /** The body of the first card call of the method. */
    private String sent(String method) {
        // findFirst().get() throws NoSuchElementException when no such call was made, so a test
        // calls this only after a wait has shown the call exists.
        return server.getCalls().stream().filter(call -> call.method.equals(method) && call.path.startsWith(CARDS)).findFirst().get().body;
    }

    private void type(int id, String text) {
        ((EditText) checkout.findViewById(id)).setText(text);
    }

    private void openAddCard() throws Exception {
        // Page 1 is the add page while the wallet holds its one card; tapping its art opens the
        // add form.
        carouselPage(1).findViewById(R.id.iv_card_carousel_cardart).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddPaymentMethodFragment);
    }

    private void fillCard(String number, String expiry) {
        type(R.id.com_pelvinex_checkout_et_card_number, number);
        type(R.id.com_pelvinex_checkout_et_card_expiration, expiry);
        type(R.id.com_pelvinex_checkout_et_card_cvv, "123");
        // Done submits the form; the CVV is always 123, so only the number and expiry vary between
        // tests.
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_payment_done).performClick();
    }

    /** Picks the option of the first card's edit/delete tray. */
    private void chooseFromTray(int option) throws Exception {
        // Tapping a card's art opens its tray as an AlertDialog. The tests use item 0 to edit and
        // item 1 to delete.
        carouselPage(0).findViewById(R.id.iv_card_carousel_cardart).performClick();
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        // The condition already holds, so this call adds no wait of its own before the caller goes
        // on to the tray's result.
        CheckoutTestSupport.await(() -> true);
    }

    /** Opens the first card's edit form from its tray, enters the expiry and the CVV and taps Done. */
    private void editFirstCardExpiry(String expiry) throws Exception {
        chooseFromTray(0);
        // Editing reuses the add form's fragment and ids; only the expiry and CVV are retyped, and
        // the number stays as stored.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddPaymentMethodFragment);
        type(R.id.com_pelvinex_checkout_et_card_expiration, expiry);
        type(R.id.com_pelvinex_checkout_et_card_cvv, "123");
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_payment_done).performClick();
    }

    @Test
    public void aDeletedCardIsGone() throws Exception {
        // Built from the same string resource the carousel uses, with the brand label and the last
        // four digits, so it matches the shown text.
        String card = checkout.getString(R.string.rc_card_number_no_nickname, "Visa", "1111");
        CheckoutTestSupport.await(() -> texts().contains(card));
        // Delete first asks for confirmation, and only its positive button performs the delete.
        chooseFromTray(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one DELETE is sent, and the card's label leaves the screen.
        CheckoutTestSupport.await(() -> calls("DELETE") == 1 && !texts().contains(card));
    }

    @Test
    public void anAddedCardShowsInTheCarousel() throws Exception {
        openAddCard();
        // The shopper's US address is a billing address the merchant accepts.
        CheckoutTestSupport.await(() -> texts().contains("Ann Lee"));
        // The warning that the merchant does not accept the billing address must stay hidden,
        // since the shopper's address is in the US.
        assertFalse(texts().contains(checkout.getString(R.string.rc_tv_merchant_not_support_billing_msg)));
        // A nickname takes the brand's place in the label, so the expected text carries the
        // nickname and the last four digits.
        type(R.id.com_pelvinex_checkout_et_card_nickname, "Ann Lee");
        fillCard("4012888888881881", "08/29");
        CheckoutTestSupport.await(() -> calls("POST") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && texts().contains(checkout.getString(R.string.rc_card_number_no_nickname, "Ann Lee", "1881")));
    }

    @Test
    public void anAddedCardShowsOnReviewAndAnEditKeepsItsBillingAddress() throws Exception {
        openAddCard();
        // The billing addresses show the wallet's first; the shopper swipes to the other (page 0 shows
        // the wallet's last) and adds the card.
        assertTrue(CheckoutTestSupport.visibleTexts(CheckoutTestSupport.shownCarouselPage(checkout, R.id.vp_address_carousel_container)).contains("Ann Lee"));
        ((ViewPager) checkout.findViewById(R.id.vp_address_carousel_container)).setCurrentItem(0);
        // The second address is on the shown page now, so the new card should be billed to it.
        fillCard("4012888888881881", "08/29");
        CheckoutTestSupport.await(() -> calls("POST") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && carouselPage(1) != null);
        // The POST body carrying the second address's id proves that the swipe picked the address.
        assertTrue(sent("POST").contains(otherAddressId));
        String added = checkout.getString(R.string.rc_card_number_no_nickname, "Visa", "1881");
        // After the add, the shown carousel page is the new card.
        assertTrue(CheckoutTestSupport.visibleTexts(CheckoutTestSupport.shownCarouselPage(checkout, R.id.vp_card_carousel_container)).contains(added));
        // Editing its expiry keeps the card billed to that address.
        editFirstCardExpiry("09/31");
        // editFirstCardExpiry taps page 0, which is now the added card, so the PUT must carry that
        // card's address.
        CheckoutTestSupport.await(() -> calls("PUT") == 1);
        assertTrue(sent("PUT").contains(otherAddressId));
    }

    /** A device with Google Play services, which the SDK's analytics need. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        /**
         * Replaces the static availability check with one that always reports SUCCESS, so the
         * SDK's analytics run under Robolectric.
         */
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void anEditedCardKeepsItsChange() throws Exception {
        // Hits are counted before the edit, so the checks below read only the hits this edit adds.
        int hits = GoogleAnalytics.getInstance(checkout).getHits().size();
        editFirstCardExpiry("09/31");
        CheckoutTestSupport.await(() -> calls("PUT") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        // The update's analytics record its flow as completed, not as failed.
        List<Map<String, String>> sent = GoogleAnalytics.getInstance(checkout).getHits().subList(hits, GoogleAnalytics.getInstance(checkout).getHits().size());
        // "&ea" and "&el" are the analytics protocol's event action and event label keys.
        assertTrue(sent.stream().anyMatch(hit -> "UPDATE_PI".equals(hit.get("&ea")) && "Exit".equals(hit.get("&el"))));
        // An "Enter" hit for the update would mark the flow as failed, so none may be among the
        // new hits.
        assertTrue(sent.stream().noneMatch(hit -> "UPDATE_PI".equals(hit.get("&ea")) && "Enter".equals(hit.get("&el"))));
        chooseFromTray(0);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddPaymentMethodFragment);
        // Reopening the form shows the stored expiry, so the change was kept on the card, not just
        // sent.
        assertEquals("09/31", ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_card_expiration)).getText().toString());
    }

    @Test
    // card.io's classes lack the stack map frames that the JVM's verifier asks for; Robolectric writes them in.
    @Config(instrumentedPackages = "io.card.payment")
    public void aCardScannedAfterAnEditIsAddedWithTheScannedNumber() throws Exception {
        // The edit runs first, so the add form opens after the edit form has already been used
        // once.
        editFirstCardExpiry("09/31");
        CheckoutTestSupport.await(() -> calls("PUT") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        openAddCard();
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_cardscan_button);
        // The scan button asks for card.io's activity for a result; Robolectric records the
        // request instead of launching it.
        ShadowActivity.IntentForResult scanner = shadowOf(checkout).getNextStartedActivityForResult();
        // The scanner's screen covers checkout, which takes the scanned card and then resumes.
        Instrumentation instrumentation = new Instrumentation();
        // Pause, then result, then resume: the same order Android uses when a covered activity
        // gets a result back.
        instrumentation.callActivityOnPause(checkout);
        shadowOf(checkout).receiveResult(scanner.intent, CardIOActivity.RESULT_CARD_INFO, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4012888888881881", 8, 2029, null, null, null)));
        instrumentation.callActivityOnResume(checkout);
        CheckoutTestSupport.await(() -> true);
        // The number field may group digits with spaces, so they are removed before comparing.
        assertEquals("4012888888881881", ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_card_number)).getText().toString().replace(" ", ""));
        type(R.id.com_pelvinex_checkout_et_card_cvv, "123");
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_payment_done).performClick();
        CheckoutTestSupport.await(() -> calls("POST") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && texts().contains(checkout.getString(R.string.rc_card_number_no_nickname, "Visa", "1881")));
    }

    @Test
    public void aRotationWithTheCardTrayOpenClosesTheTrayAndCheckoutGoesOn() throws Exception {
        carouselPage(0).findViewById(R.id.iv_card_carousel_cardart).performClick();
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // recreate() builds a new activity instance, the way a rotation does.
        checkout.recreate();
        // recreate returns nothing, so the new instance is found as the one
        // VisaActivity.getInstance() moves to.
        CheckoutTestSupport.await(() -> VisaActivity.getInstance() != checkout);
        VisaMcomActivity rotated = (VisaMcomActivity) VisaActivity.getInstance();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(rotated) != null);
        // The tray the framework restores knows no card, so it has closed.
        assertTrue(rotated.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EditDeleteTrayDialog));
        assertFalse(rotated.isFinishing());
    }

    @Test
    public void aBadNumberAndAPastExpiryAreRefusedBeforeAnyCall() throws Exception {
        openAddCard();
        fillCard("4111111111111112", "08/29");
        CheckoutTestSupport.await(() -> true);
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_pi_error_card_invalid),
                String.valueOf(((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_card_number)).getError()));
        // The number is valid this time, so only the past expiry can be refused.
        fillCard("4012888888881881", "01/20");
        CheckoutTestSupport.await(() -> true);
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_pi_error_card_date_expired),
                String.valueOf(((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_card_expiration)).getError()));
        // Neither attempt sent a POST, and the add form is still the top screen.
        assertEquals(0, calls("POST"));
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof AddPaymentMethodFragment);
    }
}
