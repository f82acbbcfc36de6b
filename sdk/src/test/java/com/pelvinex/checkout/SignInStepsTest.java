/*
 * Checks the extra steps the service can put between a correct password and the review screen: a
 * security question and newly published terms, driven under Robolectric against a local
 * WalletServer. Each test first tells the server which step to ask for. It then calls signIn,
 * which opens the sign-in screen through CheckoutTestSupport and submits the credentials, and
 * waits on the top fragment or on visible texts. The answer helper walks the challenge screen's
 * view tree, so it depends on the answer field and the submit button being the first EditText and
 * the first Button found there. Both fields are rebuilt before every test, and tearDown stops the
 * server.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinex.checkout.fragment.ChallengeFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.fragment.UpdateTcFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import walletserver.WalletServer;

/** The steps the service may ask of a shopper before a sign-in counts: a security question, newer terms. */
@RunWith(RobolectricTestRunner.class)
public class SignInStepsTest {

    /**
     * These credentials match the account that setUp registers on the server, so signIn succeeds
     * unless the server was told to ask for an extra step.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret123";
    private WalletServer server;
    private VisaMcomActivity checkout;

    @Before
    public void startTheServiceWithAShopper() throws Exception {
        // The SDK is reset before a new server starts, so each test begins from whatever state
        // resetSdk sets up rather than from the previous test's.
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, PASSWORD);
        // A card gives the account a wallet, so a sign-in that gets through its extra steps can
        // reach the review screen.
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn() throws Exception {
        // openSignIn returns the activity already on the sign-in screen; the username is set
        // directly, and typeAndClick enters the password and presses the sign-in button.
        checkout = CheckoutTestSupport.openSignIn(server);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText(EMAIL);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD,
                R.id.com_pelvinex_checkout_bt_signin);
    }

    /** The first view of the type under the view, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks a view before its children, so a matching ViewGroup
        // returns itself and the first match in child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no match; answer would then fail with a NullPointerException on setText or
        // performClick.
        return null;
    }

    private void answer(String text) throws Exception {
        // The wait needs both conditions because a fragment can be on top before its view exists,
        // and getView on the next line would then return null.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ChallengeFragment
                && CheckoutTestSupport.topScreen(checkout).getView() != null);
        View screen = CheckoutTestSupport.topScreen(checkout).getView();
        find(screen, EditText.class).setText(text);
        find(screen, Button.class).performClick();
    }

    private boolean shows(String text) {
        // contains on the list of visible texts matches a whole text exactly, not a substring.
        return CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aRightAnswerToTheSecurityQuestionLetsTheShopperOn() throws Exception {
        // The server expects "Lisbon" but the shopper types "lisbon", so this test expects the
        // answer check to ignore case.
        server.askChallenge(EMAIL, "Where were you born?", "Lisbon");
        signIn();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ChallengeFragment);
        assertTrue(shows("Where were you born?"));
        answer("lisbon");
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
    }

    @Test
    public void wrongAnswersAreRefusedUntilTheShopperIsLockedOut() throws Exception {
        server.askChallenge(EMAIL, "Where were you born?", "Lisbon");
        signIn();
        answer("Porto");
        // After the first wrong answer the mismatch message is formatted with 2 attempts left; the
        // second uses a separate one-attempt string, and the third shows the could-not-identify
        // message, so three wrong answers use up the attempts.
        String twoLeft = String.format(checkout.getString(R.string.com_pelvinex_checkout_error_mismatch), 2);
        CheckoutTestSupport.await(() -> shows(twoLeft));
        answer("Porto");
        CheckoutTestSupport.await(() -> shows(checkout.getString(R.string.com_pelvinex_checkout_error_mismatch_1_attempt_left)));
        answer("Porto");
        CheckoutTestSupport.await(() -> shows(checkout.getString(R.string.com_pelvinex_checkout_error_could_not_identify_you)));
        // After the lockout the shopper is still on the challenge screen, and no call whose path
        // ends in "/intent" was made.
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof ChallengeFragment);
        assertEquals(0, server.getCalls().stream().filter(call -> call.path.endsWith("/intent")).count());
    }

    @Test
    public void acceptedTermsLetTheSignInFinish() throws Exception {
        server.askNewTerms(EMAIL, "terms-2024", "privacy-2024");
        signIn();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof UpdateTcFragment);
        checkout.findViewById(R.id.bt_update_tc_agree_continue).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
    }

    @Test
    public void termsThatChangedMeanwhileAreRefusedOnTheTermsScreen() throws Exception {
        // The service publishes more terms while the shopper reads the first ones.
        server.askNewTerms(EMAIL, "terms-2024");
        signIn();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof UpdateTcFragment);
        // The server's terms change between the terms screen showing and the tap on agree, so the
        // acceptance that is sent does not match what the server now asks for.
        server.askNewTerms(EMAIL, "terms-2024", "privacy-2024");
        checkout.findViewById(R.id.bt_update_tc_agree_continue).performClick();
        // The refusal shows the generic error, keeps the terms screen on top and leaves the
        // activity running.
        CheckoutTestSupport.await(() -> shows(checkout.getString(R.string.com_pelvinex_checkout_error_something_went_wrong)));
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof UpdateTcFragment);
        assertFalse(checkout.isFinishing());
    }
}
