/*
 * Tests the forgotten-password flow. The setup goes from sign-in to the reset-code screen by
 * entering the account email. Each test then either finishes the reset with the code the server
 * issued, or enters a wrong code and asks for a new one. Progress is checked through the top
 * screen, the shown texts and the requests the WalletServer recorded.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvinex.checkout.fragment.CreatePasswordFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordCollectOtpFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordNotSentFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordUserIdFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import walletserver.WalletServer;

/** A shopper who forgot the password gets a reset code from the service and sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String EMAIL = "ann@example.com";
    private WalletServer server;
    private VisaMcomActivity checkout;

    @Before
    public void askForAResetCode() throws Exception {
        // Static SDK state is cleared before the server starts, so a checkout left over from an
        // earlier test cannot follow this flow's events.
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, "Secret123");
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        checkout = CheckoutTestSupport.openSignIn(server);
        // The link is clicked directly, and the next screen is awaited because the SDK switches
        // screens on the main looper.
        checkout.findViewById(R.id.com_pelvinex_checkout_tv_signin_forgot_password).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ForgotPasswordUserIdFragment);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_forgotPassword_userId, EMAIL,
                R.id.com_pelvinex_checkout_bt_forgotPassword_sendInstructions);
        // Sending the instructions makes the server issue a code, which the tests read back with
        // getResetCode.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ForgotPasswordCollectOtpFragment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enterCode(String code) {
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_fp_otpcode, code,
                R.id.com_pelvinex_checkout_bt_submit_otp_code);
    }

    @Test
    public void thePasswordIsResetWithTheCodeAndTheNewOneSignsIn() throws Exception {
        // The code the server issued for the account must exist before it is entered.
        String code = server.getResetCode(EMAIL);
        assertNotNull(code);
        enterCode(code);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof CreatePasswordFragment);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_create_password, "NewSecret456",
                R.id.com_pelvinex_checkout_bt_create_password);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        // The checkout signed in again with the new password.
        WalletServer.Call login = server.getCalls().stream()
                .filter(call -> call.path.equals("/consumer-api/v1/login")).reduce((first, second) -> second).get();
        // reduce keeps the last login request, so the check reads the sign-in made after the
        // reset, not an earlier one.
        assertEquals("NewSecret456", login.json().get("password").getAsString());
    }

    @Test
    public void aWrongCodeIsRefusedAndANewCodeCanBeAskedFor() throws Exception {
        String code = server.getResetCode(EMAIL);
        // Picks a code sure to differ from the issued one: if the server issued 000000, 111111 is
        // typed, otherwise 000000.
        enterCode(code.equals("000000") ? "111111" : "000000");
        String error = checkout.getString(R.string.com_pelvinex_checkout_error_something_went_wrong);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(error));
        // A refused code keeps the shopper on the code screen, with the generic error shown.
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof ForgotPasswordCollectOtpFragment);

        // "I don't see the email" offers to send the code again; the code screen then says a new one was sent.
        checkout.findViewById(R.id.com_pelvinex_checkout_tv_fp_collect_code_dont_see_email).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ForgotPasswordNotSentFragment);
        checkout.findViewById(R.id.com_pelvinex_checkout_tv_resend_code).performClick();
        // The advice text is formatted with the account email, the way the code screen shows it
        // after a resend.
        String newCodeSent = String.format(checkout.getString(R.string.com_pelvinex_checkout_tv_forgotPassword_collect_code_advicetext2), EMAIL);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ForgotPasswordCollectOtpFragment
                && CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(newCodeSent));
        // Two lostPassword requests: one from the setup and one from the resend.
        assertEquals(2, server.getCalls().stream().filter(call -> call.path.equals("/consumer-api/v1/lostPassword")).count());
    }
}
