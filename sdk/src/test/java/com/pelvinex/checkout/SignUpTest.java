/*
 * Checks a new shopper's enrolment, from sign-up through account creation, and the sign-in that
 * follows it. openCheckout repeats the merchant's initialise-and-launch sequence with enrolment on
 * or off and builds the checkout activity from the recorded intent. With enrolment on, a fresh
 * shopper lands on SignUpFragment; with it off, on LoginFragment. reachCreateAccount skips the
 * address and card forms by posting their success events on EventBusHolder, while one test fills
 * and taps through every form instead. Helpers read field errors and count server calls by exact
 * path, which is how tests show that refused input never reached the service.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressOnboardingSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIOnboardingSuccessEvent;
import com.pelvinex.checkout.fragment.AddPaymentMethodFragment;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.CreateAccountFragment;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.fragment.SignUpFragment;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.VisaLocale;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import walletserver.WalletServer;

/** A new shopper's sign-up: the email lookup, the onboarding, and the account's creation. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static final String EMAIL = "new@example.com";
    private WalletServer server;
    private VisaMcomActivity checkout;

    @Before
    public void startServer() throws Exception {
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        // Terms exist on the server only for US/en and CA/fr, the two locales these tests enrol
        // under.
        server.addTerms("US", "en", "tc-us-en-2024");
        server.addTerms("CA", "fr", "tc-ca-fr-2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This can run twice in one test after resetSdk; each run makes a new merchant activity and
     * replaces the checkout field.
     */
    private void openCheckout(boolean allowEnrollment) throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server), new Button(merchant));
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null);
        VisaPaymentInfo paymentInfo = CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY);
        paymentInfo.getVisaMerchantInfo().setAllowEnrollment(allowEnrollment);
        ((VisaMcomLibrary) VisaLibrary.getInstance()).checkoutWithPayment(paymentInfo, 5);
        // Robolectric only records the started intent; the checkout activity is built from it
        // here.
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        checkout = Robolectric.buildActivity(VisaMcomActivity.class, started).setup().get();
    }

    private Fragment topScreen() {
        return CheckoutTestSupport.topScreen(checkout);
    }

    private void type(int id, String text) {
        ((EditText) checkout.findViewById(id)).setText(text);
    }

    private long calls(String path) {
        // Paths must match exactly, unlike the prefix match SignInTest uses for login calls.
        return server.getCalls().stream().filter(call -> call.path.equals(path)).count();
    }

    private boolean shows(int message) {
        return CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(checkout.getString(message));
    }

    /** The error the field shows, null for none. */
    private String error(int id) {
        CharSequence error = ((EditText) checkout.findViewById(id)).getError();
        // The error is converted to a String so assertEquals compares it by content with
        // getString's result; null stays null when the field has no error.
        return error == null ? null : error.toString();
    }

    /** Fills the sign-up screen and continues: the email is looked up. */
    private void signUp(String firstName, String email) {
        type(R.id.etSignUpFirstName, firstName);
        type(R.id.etSignUpLastName, "Lee");
        type(R.id.etSignUpConfirmationEmail, email);
        // Pressing continue starts the email lookup; callers wait for whichever screen they expect
        // next.
        checkout.findViewById(R.id.btSignUpContinue).performClick();
    }

    /**
     * A free email starts the onboarding on the shipping address form. The address and card steps
     * (their routes are other jobs') end with the events their successes post; after the first
     * card the create-account step opens.
     */
    private void reachCreateAccount() throws Exception {
        // Each success event is posted only once its own screen is on top, and the next wait
        // confirms the flow moved on before the following event.
        CheckoutTestSupport.await(() -> topScreen() instanceof AddressFragment);
        EventBusHolder.INSTANCE.post(new AddShippingAddressOnboardingSuccessEvent());
        CheckoutTestSupport.await(() -> topScreen() instanceof AddPaymentMethodFragment);
        EventBusHolder.INSTANCE.post(new AddPIOnboardingSuccessEvent());
        CheckoutTestSupport.await(() -> topScreen() instanceof CreateAccountFragment);
    }

    /** Picks the email as the username, confirms it and moves on to the password. */
    private void chooseEmail(String confirmation) throws Exception {
        checkout.findViewById(R.id.com_pelvinex_checkout_tv_create_account_choice_email).performClick();
        // Picking the email choice should enable the continue button; the wait makes sure it has
        // before the confirmation is typed.
        CheckoutTestSupport.await(() -> checkout.findViewById(R.id.com_pelvinex_checkout_bt_create_account_continue).isEnabled());
        type(R.id.com_pelvinex_checkout_et_create_account_confirm_email, confirmation);
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_create_account_continue).performClick();
        CheckoutTestSupport.await(() -> true);
    }

    private void createPassword(String password) throws Exception {
        type(R.id.com_pelvinex_checkout_et_create_account_password, password);
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_create_account_next).performClick();
        CheckoutTestSupport.await(() -> true);
    }

    @Test
    public void aNewShopperCreatesAnAccountUnderTheChosenLocaleAndCanThenSignIn() throws Exception {
        openCheckout(true);
        CheckoutTestSupport.await(() -> topScreen() instanceof SignUpFragment);
        // The sign-up screen starts on the system's locale and offers the others.
        Spinner locales = checkout.findViewById(R.id.spSignUpLocalePicker);
        // The spinner should start on the default locale of the Robolectric environment, which is
        // US English.
        assertEquals(VisaLocale.UNITED_STATES_ENGLISH, locales.getSelectedItem());
        // The position comes from getSortedLocales, so this selects the Canada-French locale only
        // if the spinner lists locales in that sorted order.
        locales.setSelection(Arrays.asList(VisaLocale.getSortedLocales()).indexOf(VisaLocale.CANADA_FRENCH));
        // The selection reaches AuthenticatedUserFlowData asynchronously, so the test waits for it
        // before signing up.
        CheckoutTestSupport.await(() -> AuthenticatedUserFlowData.getInstance().getLocale() == VisaLocale.CANADA_FRENCH);
        signUp("Ann", EMAIL);
        reachCreateAccount();
        chooseEmail(EMAIL);
        createPassword("Maple2024");
        // The terms of the chosen country and language are accepted with the enrolment.
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        // Exactly one terms fetch, for CA/fr, and one account-creation call show that the
        // enrolment used the chosen locale.
        assertEquals(1, calls("/consumer-api/v1/termsAndConditions/service/vme/country/CA/language/fr"));
        assertEquals(1, calls("/consumer-api/v1/account/ARMGUID"));

        // The first checkout ends; the next one opens on sign-in.
        CheckoutTestSupport.resetSdk();
        // With enrolment off, the second checkout opens on sign-in instead of sign-up.
        openCheckout(false);
        CheckoutTestSupport.await(() -> topScreen() instanceof LoginFragment);
        type(R.id.com_pelvinex_checkout_et_signin_username, EMAIL);
        type(R.id.com_pelvinex_checkout_et_signin_password, "Maple2024");
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_signin).performClick();
        // The account has no card yet, so sign-in leads to adding one, in the account's locale.
        CheckoutTestSupport.await(() -> topScreen() instanceof AddPaymentMethodFragment);
        // After sign-in the flow data reports the Canada-French locale chosen at sign-up.
        assertEquals(VisaLocale.CANADA_FRENCH, AuthenticatedUserFlowData.getInstance().getVisaLocale());
    }

    @Test
    public void aNewShopperGoesFromSignUpThroughAddressCardAccountAndTermsToReviewByTaps() throws Exception {
        openCheckout(true);
        CheckoutTestSupport.await(() -> topScreen() instanceof SignUpFragment);
        type(R.id.etSignUpFirstName, "Ann");
        type(R.id.etSignUpLastName, "Lee");
        type(R.id.etSignUpConfirmationEmail, EMAIL);
        CheckoutTestSupport.tap(checkout, R.id.btSignUpContinue);
        // The shipping address form takes taps once it shows.
        CheckoutTestSupport.await(() -> topScreen() instanceof AddressFragment);
        type(R.id.et_add_address_first_name, "Ann");
        type(R.id.et_add_address_last_name, "Lee");
        type(R.id.et_add_address_line1, "1 Main Street");
        type(R.id.et_add_address_city, "Springfield");
        type(R.id.et_add_address_state, "IL");
        type(R.id.et_add_address_postal_code, "62701");
        type(R.id.et_add_address_phone_number, "2175550100");
        CheckoutTestSupport.tap(checkout, R.id.bt_add_address_save);
        // The card is billed to the saved address: the merchant names no countries, the service's apply.
        CheckoutTestSupport.await(() -> topScreen() instanceof AddPaymentMethodFragment);
        // The merchant names no billing countries, so the not-supported billing message must not
        // appear.
        assertFalse(shows(R.string.rc_tv_merchant_not_support_billing_msg));
        type(R.id.com_pelvinex_checkout_et_card_number, "4012888888881881");
        // The expiry is typed as MM/YY.
        type(R.id.com_pelvinex_checkout_et_card_expiration, "08/29");
        type(R.id.com_pelvinex_checkout_et_card_cvv, "123");
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_bt_payment_done);
        CheckoutTestSupport.await(() -> topScreen() instanceof CreateAccountFragment);
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_tv_create_account_choice_email);
        type(R.id.com_pelvinex_checkout_et_create_account_confirm_email, EMAIL);
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_bt_create_account_continue);
        // The password field only shows after continue succeeds, so the test waits for it before
        // typing.
        CheckoutTestSupport.await(() -> checkout.findViewById(R.id.com_pelvinex_checkout_et_create_account_password).isShown());
        type(R.id.com_pelvinex_checkout_et_create_account_password, "Maple2024");
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_bt_create_account_next);
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        // The whole flow makes exactly one server call whose path contains "address".
        assertEquals(1, server.getCalls().stream().filter(call -> call.path.contains("address")).count());
    }

    @Test
    public void anEmailThatHasAnAccountIsSentToSignInWithoutEnrolment() throws Exception {
        // Giving the email an account makes the sign-up lookup find an existing shopper.
        server.addAccount("ann@example.com", "Secret123");
        server.addCard("ann@example.com", "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        openCheckout(true);
        CheckoutTestSupport.await(() -> topScreen() instanceof SignUpFragment);
        signUp("Ann", "ann@example.com");
        CheckoutTestSupport.await(() -> topScreen() instanceof LoginFragment);
        // The flow lands on sign-in showing the already-present error, with the username prefilled
        // and no call to the intent path.
        assertTrue(shows(R.string.com_pelvinex_checkout_error_username_already_present));
        assertEquals("ann@example.com", ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).getText().toString());
        assertEquals(0, calls("/wallet-services-web/xo/account/ARMGUID/intent"));
        // Signing in leads to review with the wallet, as any sign-in does.
        type(R.id.com_pelvinex_checkout_et_signin_password, "Secret123");
        CheckoutTestSupport.tap(checkout, R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
    }

    @Test
    public void anEmptyNameAShortPhoneAMismatchedEmailAndAWeakPasswordAreRefusedBeforeAnyCall() throws Exception {
        openCheckout(true);
        CheckoutTestSupport.await(() -> topScreen() instanceof SignUpFragment);
        // An empty first name is refused on the field, and the lookup call must not happen.
        signUp("", EMAIL);
        CheckoutTestSupport.await(() -> true);
        assertEquals(checkout.getString(R.string.tvSignUp_fname_error), error(R.id.etSignUpFirstName));
        assertEquals(0, calls("/consumer-api/v1/lookupUserName"));

        signUp("Ann", EMAIL);
        reachCreateAccount();
        // A mobile number in the United States has ten digits.
        checkout.findViewById(R.id.com_pelvinex_checkout_tv_create_account_choice_phone).performClick();
        type(R.id.com_pelvinex_checkout_et_create_account_phone, "555 0100");
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_create_account_continue).performClick();
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_cac_phone_invalid_error),
                error(R.id.com_pelvinex_checkout_et_create_account_phone));
        // A confirmation that differs from the sign-up email is refused on the confirm field.
        chooseEmail("other@example.com");
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_cac_confirm_email_mismatch_error),
                error(R.id.com_pelvinex_checkout_et_create_account_confirm_email));
        chooseEmail(EMAIL);
        // Letters only: a password needs a digit too.
        createPassword("mapleleaf");
        assertEquals(checkout.getString(R.string.error_invalid_password), error(R.id.com_pelvinex_checkout_et_create_account_password));
        // After all the refusals the shopper is still creating the account, and neither the terms
        // fetch nor the account call was made.
        assertTrue(topScreen() instanceof CreateAccountFragment);
        assertEquals(0, calls("/consumer-api/v1/termsAndConditions/service/vme/country/US/language/en"));
        assertEquals(0, calls("/consumer-api/v1/account/ARMGUID"));
    }
}
