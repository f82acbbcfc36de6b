/*
 * Runs the fingerprint sign-in flow end to end against a WalletServer under Robolectric. The setup
 * makes the device report a secure lock screen and one enrolled finger. It signs a remembered
 * shopper in with the password, accepts the offer to use fingerprints, then resets the SDK and
 * opens a second checkout, which must show the fingerprint scan. Each test steers the shadow
 * fingerprint manager, then checks which screen follows and how many token-renewal requests the
 * server recorded.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.checkout.event.fingerprint.FingerprintShowDialogEvent;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import walletserver.WalletServer;

/** Opting in to fingerprint sign-in after a password sign-in, signing in with a fingerprint, and what a fingerprint session still asks the password for. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret123";
    private WalletServer server;
    private VisaMcomActivity checkout;
    private FingerprintManager fingerprints;

    @Before
    public void rememberedShopperOptsIn() throws Exception {
        // Static SDK state is cleared first, so a checkout left open by an earlier test does not
        // react to this one's events.
        CheckoutTestSupport.resetSdk();
        TestKeyStore.install();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, PASSWORD);
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        // A phone with a secure lock screen and an enrolled finger.
        Application app = RuntimeEnvironment.getApplication();
        // Permission, hardware, one enrolled fingerprint and a secure keyguard are all set before
        // the first checkout opens, so the SDK sees a device able to offer fingerprint sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        fingerprints = app.getSystemService(FingerprintManager.class);
        fingerprintShadow().setIsHardwareDetected(true);
        fingerprintShadow().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        checkout = CheckoutTestSupport.openSignIn(server);
        ((CheckBox) checkout.findViewById(R.id.com_pelvinex_checkout_cb_signin_remember_me)).setChecked(true);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText(EMAIL);
        // Remember me was ticked before this password sign-in, and the fingerprint offer awaited
        // below follows it.
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD, R.id.com_pelvinex_checkout_bt_signin);
        // Review offers fingerprint sign-in, and the shopper takes it.
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment && ShadowDialog.getLatestDialog() != null);
        // The latest dialog is taken as the offer; the title check fails the setup if another
        // dialog came up instead.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_android_touchid_enable_alert_title), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next checkout opens on the remembered shopper's sign-in, which asks for a fingerprint.
        CheckoutTestSupport.resetSdk();
        // A fresh checkout after resetSdk. Before any test begins, the remembered shopper's
        // sign-in must put up the scan fragment and resume it.
        checkout = CheckoutTestSupport.openSignIn(server);
        CheckoutTestSupport.await(() -> scan() != null && scan().isResumed());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Shadow.extract gives the Robolectric shadow of the system fingerprint manager, whose setters
     * and authentication calls drive what the SDK sees.
     */
    private ShadowFingerprintManager fingerprintShadow() {
        return (ShadowFingerprintManager) Shadow.extract(fingerprints);
    }

    private Fragment topScreen() {
        return CheckoutTestSupport.topScreen(checkout);
    }

    private Fragment scan() {
        // The scan is looked up by the tag equal to the simple name of FingerprintShowDialogEvent;
        // null means the fragment manager does not hold it.
        return checkout.getSupportFragmentManager().findFragmentByTag(FingerprintShowDialogEvent.class.getSimpleName());
    }

    private long calls(String path) {
        // Counts the recorded server requests whose path equals the given one exactly.
        return server.getCalls().stream().filter(call -> call.path.equals(path)).count();
    }

    @Test
    public void aFingerprintSignsTheRememberedShopperIn() throws Exception {
        // A successful scan must reach review through exactly one token renewal and leave the
        // session typed as a fingerprint login.
        fingerprintShadow().authenticationSucceeds();
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        assertEquals(1, calls("/apps/vxo-mobile/oauth2/token/renewal"));
        assertEquals(AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP, AuthenticatedUserFlowData.getInstance().getAuthType());
    }

    @Test
    public void aFailedScanFallsBackToThePassword() throws Exception {
        fingerprintShadow().authenticationFails();
        // With a condition that is already true, await skips its loop and idles the main looper
        // once, so the failure callback can update the status text.
        CheckoutTestSupport.await(() -> true);
        TextView status = (TextView) scan().getView().findViewById(R.id.com_pelvinex_checkout_tv_fingerprint_status);
        assertEquals(checkout.getString(R.string.com_pelvinex_checkout_fingerprint_not_recognized), status.getText().toString());
        // Cancelling the scan removes it and leaves sign-in, where the password still works. Zero
        // renewal calls show that this path used no fingerprint token.
        scan().getView().findViewById(R.id.com_pelvinex_checkout_bt_fingerprint_cancel).performClick();
        CheckoutTestSupport.await(() -> scan() == null);
        assertTrue(topScreen() instanceof LoginFragment);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD, R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        assertEquals(0, calls("/apps/vxo-mobile/oauth2/token/renewal"));
    }

    @Test
    public void aWalletChangeInAFingerprintSessionAsksForThePassword() throws Exception {
        fingerprintShadow().authenticationSucceeds();
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment
                && CheckoutTestSupport.carouselPage(checkout, R.id.vp_address_carousel_container, 0) != null);
        // Tapping the first address page opens a list dialog, and choosing its first item sends
        // the shopper back to sign-in with the email filled in.
        CheckoutTestSupport.carouselPage(checkout, R.id.vp_address_carousel_container, 0).findViewById(R.id.ll_visa_address_carousel_item).performClick();
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        CheckoutTestSupport.await(() -> topScreen() instanceof LoginFragment);
        assertEquals(EMAIL, ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).getText().toString());
        // The password is asked of the remembered shopper, who stays remembered with fingerprint sign-in on.
        assertTrue(scan() == null || !scan().isAdded());
        assertTrue(((CheckBox) checkout.findViewById(R.id.com_pelvinex_checkout_cb_signin_remember_me)).isChecked());
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, PASSWORD, R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> topScreen() instanceof ReviewAndContinueFragment);
        // Reopening after this password sign-in must show the scan again, which shows fingerprint
        // sign-in stayed on.
        CheckoutTestSupport.resetSdk();
        checkout = CheckoutTestSupport.openSignIn(server);
        CheckoutTestSupport.await(() -> scan() != null && scan().isResumed());
    }
}
