/*
 * Robolectric tests of the SDK's work outside its checkout screens. Each test drives a local
 * WalletServer started with a merchant status and checks the result through the SDK's views, the
 * server's recorded calls and log entries, or EventBus sticky events. setUp resets the SDK before
 * every test. The field server holds the one running server so tearDown can stop it, and a test
 * that starts a second server stops the first itself. The init helper ties the merchant status to
 * the sticky event that marks initialisation done. The PNG and colour helpers let image tests
 * compare a served picture with the drawable on screen by one pixel's RGB.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.widget.VisaPaymentButton;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** What runs beside the screens: the payment button, campaigns, crash reports, device profiling. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Null until a test starts a server. tearDown stops only the server assigned last, so a test
     * that reassigns this field must stop the earlier server first, as the button test does.
     */
    private WalletServer server;

    @Before
    public void setUp() {
        // The tests below wait on sticky init events, which must not be left over from a previous
        // initialisation, or a wait would pass at once.
        CheckoutTestSupport.resetSdk();
    }

    @After
    public void tearDown() {
        // Null when a test fails before starting a server; the guard keeps tearDown from throwing
        // over the test's own failure.
        if (server != null) {
            server.stop();
        }
    }

    /** The merchant initialises the SDK for a merchant of this status; its layout holds the SDK's button. */
    private VisaPaymentButton initialiseWithButton(Activity merchant, String status) throws Exception {
        // The server must exist before getLibrary, since the environment handed to it is built
        // from the server.
        server = CheckoutTestSupport.startServer(status);
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server));
        VisaPaymentButton button = new VisaPaymentButton(merchant);
        // An exact width of 600 and a height of at most 200 measure the button once before the
        // SDK's init outcome arrives.
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // Waits for the outcome this merchant status gives.
        Class<?> outcome = "ACTIVE".equals(status) ? SdkInitCompleteEvent.class : SdkInitFailedEvent.class;
        // Only "ACTIVE" waits for the completion event; any other status waits for the failure
        // event, so a status that neither completes nor fails would leave this wait unsatisfied.
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(outcome) != null);
        return button;
    }

    @Test
    public void thePaymentButtonIsLockedForAnInactiveMerchantAndUnlockedOnceInitialisationCompletes() throws Exception {
        // setup() takes the plain Activity through create, start and resume, so views can be built
        // on it.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        VisaPaymentButton locked = initialiseWithButton(merchant, "INACTIVE");
        // Locked means disabled but still visible: the shopper sees the button and cannot tap it.
        assertFalse(locked.isEnabled());
        assertEquals(View.VISIBLE, locked.getVisibility());
        // Stopped here because the field is reassigned just below, and tearDown would otherwise
        // stop only the last server.
        server.stop();

        // The merchant's own view as the button is locked the same way.
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("INACTIVE");
        Button own = new Button(merchant);
        // This getLibrary overload takes a view of the merchant's to act as the button, so the
        // SDK's lock applies to a plain Button.
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server), own);
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) != null);
        // A new Button starts enabled, so false here shows the SDK disabled it.
        assertFalse(own.isEnabled());
        server.stop();

        CheckoutTestSupport.resetSdk();
        VisaPaymentButton unlocked = initialiseWithButton(merchant, "ACTIVE");
        assertTrue(unlocked.isEnabled());
        // A drawable shows that the unlocked button has its image set.
        assertNotNull(unlocked.getDrawable());
        // It fills the width its parent offers, also when that grows again.
        unlocked.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // Trace: the first pass offers at most 200 and the second at most 300, and the width must
        // come out 300, so the button must not keep the smaller width of the previous pass.
        unlocked.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(300, unlocked.getMeasuredWidth());
    }

    @Test
    public void theCustomizationUrlRegistersItsCampaignWithTheMarketingService() throws Exception {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        initialiseWithButton(merchant, "ACTIVE");
        // The campaign URL points at the test server, so the registration call it sets off shows
        // up among the server's recorded calls.
        VisaLibrary.getInstance().setCustomizationURL(server.getBaseUrl() + "/campaigns/spring-sale");
        // This wait is the test's whole check: it passes once any recorded call hits the campaign
        // path.
        CheckoutTestSupport.await(() -> server.getCalls().stream()
                .anyMatch(call -> call.path.equals("/marketing/v1/marketing/campaign")));
    }

    @Test
    public void aCrashReportReachesTheServiceAndEndsCheckout() throws Exception {
        server = CheckoutTestSupport.startServer("ACTIVE");
        VisaMcomActivity checkout = CheckoutTestSupport.openSignIn(server);
        // Entries logged before the crash are counted so that the checks below look only at the
        // entry the crash adds.
        int logged = server.getLogEntries().size();

        // The exception is thrown on a fresh thread that catches nothing, so it goes to the
        // process's uncaught-exception handling, which must produce the report and the dialog
        // checked below.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("checkout crashed");
        });
        crashing.start();
        // join lets the thread finish throwing before the wait starts, so the dialog check follows
        // the crash rather than racing it.
        crashing.join();
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Exactly one entry is added, and it sits at index logged, the first new position,
        // carrying the exception's message.
        assertEquals(logged + 1, server.getLogEntries().size());
        assertTrue(server.getLogEntries().get(logged).toString().contains("checkout crashed"));

        // The shopper confirms the message and checkout ends with RESULT_FAILED.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for isFinishing shows that the positive button ended checkout before its result
        // code is read.
        CheckoutTestSupport.await(checkout::isFinishing);
        assertEquals(VisaLibrary.RESULT_FAILED, shadowOf(checkout).getResultCode());
    }

    /** A PNG file of one colour. */
    private static byte[] png(int width, int height, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha channel, so each pixel written is opaque and reads back as
        // exactly rgb.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // ImageIO encodes the image as PNG bytes in memory, ready to be handed to the server.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The colour of the drawable's first pixel, or 0 when it is no bitmap. */
    private static int colour(Drawable drawable) {
        // The mask keeps the low 24 bits and drops alpha, so an opaque pixel 0xff2050a0 becomes
        // 0x2050a0, the value given to png. A drawable that is not a bitmap, or has no bitmap,
        // yields 0, which no colour used here equals.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) & 0xffffff : 0;
    }

    /**
     * Native graphics mode decodes images for real, so the pixels of the served PNGs can be read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMerchantsBannerAndTheCardsArtThatTheServiceServesShowOnReview() throws Exception {
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.setMerchantBanner(CheckoutTestSupport.API_KEY, png(1600, 120, 0x2050a0));
        server.addAccount("ann@example.com", "Secret123");
        // addCard's return value identifies the new card, so the art is tied to exactly that card.
        server.addCardArt(server.addCard("ann@example.com", "4111111111111111", "VISA", 12, 2030, "Ann Lee"), png(300, 190, 0xc03020));
        VisaMcomActivity checkout = CheckoutTestSupport.openSignIn(server);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText("ann@example.com");
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, "Secret123",
                R.id.com_pelvinex_checkout_bt_signin);
        // Also waiting for carousel page 0 makes sure the card's view exists before its art view
        // is looked up.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && CheckoutTestSupport.carouselPage(checkout, R.id.vp_card_carousel_container, 0) != null);
        // The header's background must be the banner's colour, read from its top-left pixel.
        assertEquals(0x2050a0, colour(checkout.findViewById(R.id.rl_vme_header).getBackground()));
        ImageView art = CheckoutTestSupport.carouselPage(checkout, R.id.vp_card_carousel_container, 0).findViewById(R.id.iv_card_carousel_cardart);
        // The image loader hands its answers over 100 ms after they arrive.
        CheckoutTestSupport.await(() -> {
            // Each poll moves the paused main looper's clock on by 100 ms, so the loader's delayed
            // hand-over gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return colour(art.getDrawable()) == 0xc03020;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePaidCardsArtIsTheOneThePaymentButtonShowsNext() throws Exception {
        TestKeyStore.install();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount("ann@example.com", "Secret123");
        server.addCardArt(server.addCard("ann@example.com", "4111111111111111", "VISA", 12, 2030, "Ann Lee"), png(300, 190, 0xc03020));
        server.addAddress("ann@example.com", "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        // The merchant checks out through the SDK's own payment button.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        VisaMcomLibrary library = VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server));
        VisaPaymentButton button = new VisaPaymentButton(merchant);
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        CheckoutTestSupport.await(() -> EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null);
        VisaPaymentInfo paymentInfo = CheckoutTestSupport.paymentInfo(CheckoutTestSupport.API_KEY);
        paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        // The click handler is the merchant's own. performClick only asks for the SDK's checkout
        // activity, which the test then builds from the recorded intent.
        button.setOnClickListener(view -> library.checkoutWithPayment(paymentInfo, 5));
        button.performClick();
        // Robolectric records the activities that are started without launching them, so the
        // checkout screen is built from that intent and set up by hand.
        VisaMcomActivity checkout = Robolectric.buildActivity(VisaMcomActivity.class,
                shadowOf(merchant).getNextStartedActivityForResult().intent).setup().get();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof LoginFragment);
        ((CheckBox) checkout.findViewById(R.id.com_pelvinex_checkout_cb_signin_remember_me)).setChecked(true);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText("ann@example.com");
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, "Secret123",
                R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        checkout.findViewById(R.id.bt_rc_pay_continue).performClick();
        CheckoutTestSupport.await(checkout::isFinishing);
        // RESULT_OK shows that the payment went through before the stored card art is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        // After a payment, fetchCardArtImage must hand back the paid card's art, 0xc03020.
        CheckoutTestSupport.await(() -> colour(VisaMcomLibrary.fetchCardArtImage(merchant)) == 0xc03020);
        // The merchant's screen made again shows the SDK's payment button with the art of the wallet's card.
        VisaMcomLibrary.getLibrary(merchant, CheckoutTestSupport.environment(server));
        VisaPaymentButton next = new VisaPaymentButton(merchant);
        next.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        CheckoutTestSupport.await(() -> colour(next.getDrawable()) == 0xc03020);
    }

    @Test
    public void theProfilingSessionReachesTheHeadersOfTheShoppersCalls() throws Exception {
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount("ann@example.com", "Secret123");
        server.addCard("ann@example.com", "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        VisaMcomActivity checkout = CheckoutTestSupport.openSignIn(server);
        ((EditText) checkout.findViewById(R.id.com_pelvinex_checkout_et_signin_username)).setText("ann@example.com");
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, "Secret123",
                R.id.com_pelvinex_checkout_bt_signin);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);

        // The sign-in and the checkout intent carry the session of the device profiling.
        List<String> sessions = server.getCalls().stream()
                .filter(call -> call.path.startsWith("/consumer-api/v1/login") || call.path.endsWith("/intent"))
                .map(call -> call.header("X-THMID")).collect(Collectors.toList());
        // At least two: one sign-in call and one intent call. More may match, and each must carry
        // the header.
        assertTrue(sessions.size() >= 2);
        for (String session : sessions) {
            // A null value means the header was missing; an empty one counts as missing too.
            assertFalse(session == null || session.isEmpty());
        }
    }
}
