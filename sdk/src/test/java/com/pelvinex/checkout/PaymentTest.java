/*
 * Tests payment from the review screen against a WalletServer holding one account with two cards
 * and an address. The setup signs in, waits until review shows the card ending in 1111, and keeps
 * the intent id from the cart name. Each test then pays, goes through the 3-D Secure bank page,
 * meets a declined card or cancels. It checks the activity result, the payment summary handed to
 * the merchant and the intent status on the server. post and read are small HTTP helpers for the
 * bank-page step.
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
import android.os.Bundle;
import android.webkit.WebView;

import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.fragment.WebViewFragment;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** A signed-in shopper on the review screen pays, passes 3-D Secure or cancels; the merchant gets the result. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret123";
    private WalletServer server;
    private VisaMcomActivity checkout;
    private String cardId;
    private String intentId;

    @Before
    public void openReview() throws Exception {
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, PASSWORD);
        // Only the first card's id is kept; tests mark that card for 3-D Secure or a decline, and
        // review is expected to show it as picked.
        cardId = server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        server.addCard(EMAIL, "4012888888881881", "VISA", 11, 2031, "Ann Lee");
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        checkout = CheckoutTestSupport.openSignIn(server);
        ((android.widget.EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText(EMAIL);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD, R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        // The card text is built from the same string resource review uses, filled with the brand
        // and the last four digits.
        String card = checkout.getString(R.string.rc_card_number_no_nickname, "Visa", "1111");
        CheckoutTestSupport.await(() -> CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(card));
        // The cart name is the intent id whose status the server tracks.
        intentId = AuthenticatedUserFlowData.getInstance().getCart().getName();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The payment summary the merchant gets back, once checkout has finished with RESULT_OK. */
    private VisaPaymentSummary merchantSummary() throws Exception {
        // Waits for the activity to finish, then requires RESULT_OK before reading the result.
        CheckoutTestSupport.await(() -> checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        Bundle extras = shadowOf(checkout).getResultIntent().getExtras();
        // The summary is found by its type among the result extras, not by key; if none is found,
        // the test fails with the keys listed.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof VisaPaymentSummary) {
                return (VisaPaymentSummary) extras.get(key);
            }
        }
        throw new AssertionError("no payment summary in " + extras.keySet());
    }

    @Test
    public void payingWithThePickedCardAndAddressReturnsTheirSummary() throws Exception {
        checkout.findViewById(R.id.bt_rc_pay_continue).performClick();
        VisaPaymentSummary summary = merchantSummary();
        assertEquals("1111", summary.getLastFourDigits());
        assertEquals("VISA", summary.getCardBrand());
        assertEquals("62701", summary.getPostalCode());
        assertEquals("US", summary.getCountryCode());
        // The summary's call id is the intent id, and the server has marked that intent COMPLETED.
        assertEquals(intentId, summary.getCallId());
        assertEquals("COMPLETED", server.getIntentStatus(intentId));
    }

    @Test
    public void aThreeDSecureCardPaysThroughTheBankPage() throws Exception {
        // Marking the card sends the payment to the bank page in a WebViewFragment instead of
        // finishing at once.
        server.requireThreeDS(cardId);
        checkout.findViewById(R.id.bt_rc_pay_continue).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof WebViewFragment);
        // The web view posts the return URL and the payload to the bank page; Robolectric's fetches
        // nothing, so the test posts the same form and follows the page's own form to the return URL.
        Bundle arguments = CheckoutTestSupport.topScreen(checkout).getArguments();
        String acsUrl = arguments.getString(WebViewFragment.ARG_URL);
        String payload = null;
        // The payload is an argument other than the URL whose value is not VISA; if several
        // matched, the last one in key order would be kept.
        for (String key : arguments.keySet()) {
            if (!key.equals(WebViewFragment.ARG_URL) && !"VISA".equals(arguments.getString(key))) {
                payload = arguments.getString(key);
            }
        }
        String returnUrl = server.getBaseUrl() + "/wallet-services-web/xo/threeds/return";
        // Posts the fields the web view posts, with the merchant name left empty.
        HttpURLConnection page = post(acsUrl, "returnUrl=" + URLEncoder.encode(returnUrl, "UTF-8") + "&payload=" + payload + "&merchantName=");
        // The bank page's form must hold an action URL and a PaRes value; both are captured and
        // posted on.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"PaRes\" value=\"([^\"]+)\"").matcher(read(page.getInputStream()));
        assertTrue(form.find());
        HttpURLConnection back = post(form.group(1), "PaRes=" + form.group(2));
        // A 302 shows the return endpoint answered with a redirect, and its Location is then
        // handed to the web view client.
        assertEquals(302, back.getResponseCode());
        // The page's redirect reaches the web view's client, which hands the result to the payment.
        WebView webView = checkout.findViewById(R.id.wv_webview_content);
        // The client gets the redirect's Location through onPageStarted, and the payment must then
        // finish with RESULT_OK.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, back.getHeaderField("Location"), null);
        VisaPaymentSummary summary = merchantSummary();
        assertEquals("1111", summary.getLastFourDigits());
        assertEquals("COMPLETED", server.getIntentStatus(intentId));
    }

    @Test
    public void aCardTheIssuerDeclinesIsMarkedAndCannotBeSentAgain() throws Exception {
        server.declineCard(cardId);
        // Unlike performClick, tap fails if the loader covers the screen or the button is hidden.
        CheckoutTestSupport.tap(checkout, R.id.bt_rc_pay_continue);
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the decline dialog is dismissed, review must show the card-failure message and
        // disable pay, while the intent stays OPEN.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView())
                .contains(checkout.getString(R.string.threeDS_fail_card_message)));
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        assertFalse(checkout.findViewById(R.id.bt_rc_pay_continue).isEnabled());
        assertEquals("OPEN", server.getIntentStatus(intentId));
    }

    @Test
    public void cancellingOnReviewCancelsTheIntent() throws Exception {
        // Back on review asks for confirmation; its positive button cancels the intent on the
        // server and ends with RESULT_CANCELED.
        checkout.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutTestSupport.await(() -> "CANCELLED".equals(server.getIntentStatus(intentId)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
    }

    private static HttpURLConnection post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        // The form is written as UTF-8 bytes; with doOutput set, the request is sent as a POST.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the whole stream and decodes it as UTF-8 for the regex.
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
