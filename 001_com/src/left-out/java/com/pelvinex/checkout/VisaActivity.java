/*
 * Runs the SDK's checkout flow as a single portrait activity whose window blocks screen capture.
 * onCreate checks the platform level, an attached debugger, the init status events and the payment
 * info; any failure sets a result code and calls exit(). Otherwise it builds the layout and starts
 * the session timer. Fragments are swapped into one holder through addFragmentToView, and each
 * fragment's tag also names its back stack entry, so the pop and lookup methods can find it again.
 * While the activity is paused, the static background flag makes fragment changes and some dialogs
 * be cached, and onResume replays them. purchaseCompleted, purchaseCancelled and purchaseFailed
 * each set a result and then call exit(), which clears the static references.
 */
package com.pelvinex.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.event.SdkCloseEvent;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.CrashReporter;
import com.pelvinex.checkout.analytics.FlowTracker;
import com.pelvinex.checkout.analytics.IntentManager;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.analytics.SdkInitializer;
import com.pelvinex.checkout.analytics.SessionManager;
import com.pelvinex.checkout.analytics.SessionResetHandler;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.fragment.AbstractCheckoutFragment;
import com.pelvinex.checkout.fragment.AddressCarouselFragment;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressSuggestionFragment;
import com.pelvinex.checkout.fragment.AddressVerificationNoSuggestionFragment;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.fragment.CardCarouselFragment;
import com.pelvinex.checkout.fragment.ChallengeFragment;
import com.pelvinex.checkout.fragment.CreateAccountFragment;
import com.pelvinex.checkout.fragment.LandingFragment;
import com.pelvinex.checkout.fragment.SignInFragment;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateResponse;
import com.pelvinex.checkout.validation.PaymentInfoValidator;
import com.pelvinex.checkout.validation.ValidationErrors;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.DialogFactory;
import com.pelvinex.checkout.utils.LocaleHelper;
import com.pelvinex.checkout.utils.VisaLocale;

import de.greenrobot.event.EventBus;

/**
 * Hosts the checkout fragments and dialogs of the SDK.
 */
public class VisaActivity extends FragmentActivity {

    private static final String TAG = VisaActivity.class.getSimpleName();

    /**
     * Application context stored by onCreate for static callers; it is null before the first
     * onCreate and again after exit().
     */
    private static Context mContext;
    /**
     * The live activity, set in onCreate and cleared in exit(), so getInstance() returns null
     * outside that span.
     */
    private static VisaActivity instance;
    private ImageView mIvNavLeft;
    /**
     * Id of the main fragment holder, assigned in onCreate; it is the default container for
     * fragment swaps and the one that background caching restores into.
     */
    protected int fragmentId;
    /**
     * Static, so every instance shares it: prepareForBackground sets it on pause and stop, and
     * onResume clears it. While it is true, fragment changes and eligible dialogs are cached
     * instead of being committed or shown.
     */
    static boolean mIsActivityInBackground = false;

    private SessionManager mSessionManager;

    /**
     * These values match FragmentManager's flags: 1 pops the named entry too, while 0 keeps it and
     * pops only the entries above it.
     */
    static final int POP_BACK_STACK_INCLUSIVE = 1;
    static final int POP_BACK_STACK_EXCLUSIVE = 0;

    private FrameLayout mFragmentHolder;

    private LinearLayout mLLProgressBarLoader;
    private LinearLayout mLLTransparentLayout;
    /**
     * True while the loader overlay is up; onBackPressed ignores back presses and
     * setApplicationLocale skips the fragment reattach while it is set.
     */
    private boolean mIsProgressBarVisible = false;

    /**
     * One pending fragment swap recorded while in the background; a later request overwrites an
     * earlier one, so only the latest reaches onResume.
     */
    private int mCachedContainerId;
    private Fragment mCachedFragment;
    /**
     * Dialog held back while in the background and shown once by restoreCachedFragment.
     */
    private Dialog mCachedDialog;
    private boolean mCachedFragmentAddToBackStack;

    /**
     * Byte table read by decodeString: each call chooses a start index into it, and each output
     * character after the first is the previous one plus the next table entry minus two.
     */
    private static final byte[] ENCODED_STRINGS = {25, 108, 38, -126, 20, 0, 3, -3, 0, -75, 81, 1, -9, 17, -11, -2,
            21, -13, 35, -1,
            21, -12, 2, 0, 15, -80, 67, 21, 2, -17, 4, 7, -1, 1, -54, -10, 83, 6, -10, 13, 2, -9, 7, -5, -55, 2, 2, -11,
            12, -16, -15, 19, 26, -10, -6, 11, 8, -31, 36, -6, 2, -10, 19, 9, 19, 9, -73, 43, 39, -3, 13, -82, 85, 4,
            -16, 2, 4, 16, 2, -11, 17, -7, -62, -10, 69, 14, 1, 8, -9, 7, 9, -10, 7, -5, -55, 2, 20, 16, 2, -8, 8, 1,
            -76, 79, -10, 15, -11, 8, 0, 15, -80, 75, 12, -81, 67, 13, 8, -11, -2, 5, 23, -87, 84, 5, -5, 2, -3, 7, -5,
            1, -41, 49, -11, -2, 21, -13, 37, -10, 0, 13, -5, -67, 69, 14, 1, -6, 5, 0, -69, 75, 12, -81, 87, -3, -10,
            -1, 21, -13, 1, -40, -24, -10, -11, 12, -16, -9, 13, 13, -1, -3, -1, 21, -9, 8, 1, -26, 21, 16, 4, -7, 10,
            1, 20, 0, 3, -3, 0, -75, 81, 1, 6, -11, 16, 4, -6, -6, 19, 9, -73, 43, 39, -3, 13, -82, 72, -3, 10, 5, -5,
            1, -54, -10, 67, 3, 15, 5, 4, -9, 7, -5, -55, 2, -16, 15, -8, 0, 15, 11, 7, 4, 7, 1, -19, 16, -6, 17, -10,
            9, -9, -9, 9, 10, -38, 37, -40, 35, -3, 3, -24, 28, 22, -21, 15, -12, 19, -12, -66, 2, 85, -9, 9, 10, -59,
            -24, 51, 1, -42, 33, 4, 10, -25, 36, -11, 16, 2, -12, 1};
    /**
     * Combined with bit masks to form decodeString arguments; for example 151 | 0x48 gives 223 and
     * 151 & 0x7a gives 18.
     */
    private static int stringSeed = 151;

    public static VisaActivity getInstance() {
        return instance;
    }

    public static Context getVisaActivityContext() {
        return mContext;
    }

    /**
     * Lets tests inject a context; onCreate overwrites it with the application context and exit()
     * clears it.
     */
    public static void setVisaActivityTestContext(Context context) {
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decodeString(ENCODED_STRINGS[26], 124, ENCODED_STRINGS[52]);

        SdkInitializer.getInstance().init(this);

        // The application context is stored rather than the activity, so this static field holds
        // no reference to the activity itself.
        mContext = getApplicationContext();
        instance = this;

        VisaLibrary.shutdown();

        CrashReporter.getInstance().install();

        // Below API 11 the flow ends at once with result code 510, before any layout is set;
        // exit() copes with the views still being null.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            purchaseFailed(510);
            return;
        }

        // An attached debugger ends the flow with code 508 (see disableDebuggerConnection).
        if (disableDebuggerConnection()) {
            return;
        }

        // Init state comes from sticky events on the default bus. A completion event lets the flow
        // go on and a failure event ends it with 508. If neither has been posted yet because init
        // is still running, the flow also continues.
        SdkInitCompleteEvent sdkInitCompleteEvent =
            EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class);
        if (sdkInitCompleteEvent != null) { // init has been completed
            decodeString(ENCODED_STRINGS[68], -ENCODED_STRINGS[262], ENCODED_STRINGS[11]);
        } else { // init is still in progess or init failed
            SdkInitFailedEvent sdkInitFailedEvent =
                EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class);
            if (sdkInitFailedEvent != null) {
                byte key = ENCODED_STRINGS[68];
                decodeString(key, key | 0x98, ENCODED_STRINGS[31]);
                purchaseFailed(508);
                return;
            }
        }

        AuthenticatedUserFlowData.getInstance();
        FlowTracker.INSTANCE.start();

        // Remembered users get the unspecified keyboard state and all other users start with the
        // keyboard hidden; in both cases the window resizes for the keyboard.
        if (AuthenticatedUserFlowData.getInstance().isRememberedUser()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Android throws if window features are requested after setContentView, so this call must
        // stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // validate the payment info (do data mapping)
        VisaPaymentInfo paymentInfo = VisaLibrary.getInstance().getPaymentInfo();

        PaymentInfoValidator paymentInfoValidator = new PaymentInfoValidator();
        ValidationErrors verr = paymentInfoValidator.validate(paymentInfo);

        // Any validation error returns result code 400 with the error text as an extra, and the
        // activity exits before the layout is set.
        if (!verr.getErrors().isEmpty()) {
            Intent intentWithErrors =
                new Intent().putExtra(decodeString(ENCODED_STRINGS[111] - 1, 157, ENCODED_STRINGS[39]),
                    verr.toString());
            setResult(400, intentWithErrors);
            exit();
            return;
        }

        // disable screen capture functionality using a flag
        disableScreencapture();

        // Seta custom content view for this Activity
        setContentView(R.layout.com_pelvinex_checkout_activity);

        checkForWaterMark();

        fragmentId = R.id.com_pelvinex_checkout_vme_main_fragment_holder;

        mIvNavLeft = (ImageView) findViewById(R.id.com_pelvinex_checkout_iv_main_nav_back);
        mFragmentHolder =
            (FrameLayout) findViewById(R.id.com_pelvinex_checkout_vme_main_fragment_holder);
        mLLProgressBarLoader =
            (LinearLayout) findViewById(R.id.com_pelvinex_checkout_ll_progress_bar_container);
        mLLTransparentLayout =
            (LinearLayout) findViewById(R.id.com_pelvinex_checkout_ll_transparent_layout);

        // The no-op listener makes the overlay consume taps, so the fragment views underneath
        // cannot be touched while the loader shows.
        mLLTransparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing, the view is just there to hide the screen below it
            }
        });

        // The nav-back icon starts out opening the exit confirmation; fragments can swap in their
        // own listener through setNavLeftListener.
        setNavLeftListener(defaultBackListener);
        setModalActivityAndOrientation();

        SessionCache sessionCache = SessionCache.getInstance();
        AnalyticsEvent loadEvent = AnalyticsEvent.LOAD;
        SessionCache.getInstance();
        SdkInitializer.getInstance();
        SdkInitializer.getInstance();

        // Posts one launch-start log naming the screen for the current launch mode; any other mode
        // logs nothing.
        switch (AuthenticatedUserFlowData.getInstance().getSdkLaunchMode()) {
            case FORGOT:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.FORGOT_PASSWORD)));
                break;
            case SIGNIN:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.SIGN_IN)));
                break;
            case ADDPI:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.ADD_PAYMENT_INSTRUMENT)));
                break;
            case RNC:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.RNC)));
                break;
            case CHALLENGE:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.CHALLENGE)));
                break;
            case TERMS:
                LogReporter.getInstance().postLog(
                    CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.LAUNCH)
                        .label(CheckoutRequestBuilder.Label.START)
                        .screen(ButtonFragmentConstants.TERMS)));
                break;
            default:
                break;
        }

        // Starts or rejoins the session timer; mSessionManager must be set before onResume,
        // onBackPressed or a touch event uses it.
        initializeSessionTimer();
        decodeString(-ENCODED_STRINGS[44], ENCODED_STRINGS[19], ENCODED_STRINGS[51]);
    }

    /**
     * When a debugger is attached, ends the flow with result code 508 and returns true so onCreate
     * stops; otherwise returns false.
     */
    private boolean disableDebuggerConnection() {

        if (Debug.isDebuggerConnected()) {

            decodeString(-ENCODED_STRINGS[160], ENCODED_STRINGS[39], ENCODED_STRINGS[30]);
            purchaseFailed(508);
            return true;
        } else {
            return false;
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and keeps the window content off non-secure displays and out
     * of recent-apps thumbnails.
     */
    private void disableScreencapture() {

        Window window = VisaActivity.this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Reruns the delayed header update; the logo is read from TokenCache when the runnable fires,
     * not when this method is called.
     */
    public void updateMerchantHeader() {
        displayMerchantHeader();
    }

    /**
     * Method to show the merchant header
     */
    private void displayMerchantHeader() {
        // Sets the merchant logo as header background after a short delay
        mFragmentHolder.postDelayed(new Runnable() {
            // Table read only by decodeHeaderString below; that method's start index and first
            // value are themselves taken from entries of this table.
            private final byte[] encodedHeaderStrings = {32, 31, -56, 62, 30, 7, -16, 5, -7, -71, 84, -5, -79, 83,
                    -14, 15, -84,
                    67, 18, -2, 1, -5, -2, -77, 67, 12, -2, -14, 23, -13, 10, -18, -2, 4, 5, -3, -2, 8, 4, 6, -1, -21,
                    9, -3, -4, 3, 1, 13, -82, 76, 3, -8, 8, 18, 15, 0, -11, 5, -7, -71, 67, 18, -2, 1, -5, -2, -77, 67,
                    12, -2, -14, 23, -13, 10, -18, -2, 4, 5, -3, -2, 8, 4, 6, -1, -21, 9, -3, -4, 3, 1, 13, -82, 76, 3,
                    -8, 8};

            // Runs on the UI thread 100 ms after being posted; if TokenCache holds no bitmap, the
            // header keeps its layout background.
            @Override
            public void run() {
                String tag = TAG;
                decodeHeaderString(encodedHeaderStrings[55], encodedHeaderStrings[40],
                    encodedHeaderStrings[20]).intern();
                Bitmap imageBitmap = TokenCache.getBitmap();
                if (imageBitmap != null) {
                    RelativeLayout headerLayout =
                        (RelativeLayout) findViewById(R.id.com_pelvinex_checkout_rl_vme_header);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), imageBitmap);
                    // setBackground exists from API 16 onward, so older releases use
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        headerLayout.setBackgroundDrawable(bitmapDrawable);
                    } else {
                        headerLayout.setBackground(bitmapDrawable);
                    }
                    String tagAfterUpdate = TAG;
                    decodeHeaderString(encodedHeaderStrings[20], 48, encodedHeaderStrings[55]).intern();
                }
            }

            // Decodes a string stored in encodedHeaderStrings
            private String decodeHeaderString(int lengthOffset, int index, int value) {
                byte[] data = encodedHeaderStrings;
                index += 4;
                // Output length is 50 - 6 * lengthOffset, so lengthOffset 3 gives 32 characters;
                // any lengthOffset above 8 makes the size negative and the allocation throws.
                int last = 50 - lengthOffset * 6;
                int position = 0;
                value += 83;
                byte[] out = new byte[last];
                last--;
                // The first character is value + 83, and each later one adds the next table entry,
                // starting at index + 5. String(byte[], 0) maps each byte to a char code from 0 to
                // 255.
                while (true) {
                    out[position] = (byte) value;
                    if (position++ == last) {
                        return new String(out, 0);
                    }
                    index++;
                    value += data[index];
                }
            }
        }, 100L);
    }

    /**
     * Creates a new SessionManager when no session is active and otherwise reuses the running one,
     * so a relaunch inside a live session keeps its timer.
     */
    public void initializeSessionTimer() {
        if (!SessionManager.isSessionActive()) {
            mSessionManager = SessionManager.create();
        } else {
            mSessionManager = SessionManager.getInstance();
            decodeString(ENCODED_STRINGS[68], 91, ENCODED_STRINGS[5]);
        }
    }

    /**
     * Adds the given fragment as a top view of the UI
     */
    public void addFragmentToView(Fragment fragment, boolean isFromTabs) {

        // The boolean is passed on as the add-to-back-stack flag, and the target is always the
        // main holder.
        addFragmentToView(fragmentId, fragment, isFromTabs);
    }

    public void addFragmentToView(int containerId, Fragment fragment, boolean addToBackStack) {
        addFragmentToView(getSupportFragmentManager(), containerId, fragment, addToBackStack);
    }

    public void addFragmentToView(final FragmentManager fragmentManager, int containerId,
        Fragment fragment, boolean addToBackStack) {

        // While in the background nothing is committed; only the newest request is kept, and
        // onResume replays it through this same method.
        if (mIsActivityInBackground) {
            mCachedContainerId = containerId;
            mCachedFragment = fragment;
            mCachedFragmentAddToBackStack = addToBackStack;
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        String fragmentTag = null;

        // The tag is the screen title for checkout fragments and the class name for all others. It
        // also names the back stack entry, which is how getFragmentOnTopOfStack and
        // popTillThisFragment find fragments later.
        if (fragment instanceof AbstractCheckoutFragment) {
            fragmentTag = ((AbstractCheckoutFragment) fragment).getScreenTitle();
        } else {
            fragmentTag = fragment.getClass().getCanonicalName();
        }
        Fragment topFragment = fragmentManager.findFragmentById(containerId);
        // Address verification, address suggestion and challenge screens are popped before the
        // next screen goes in, so back never returns to them. popBackStack is only queued here,
        // ahead of the replace committed below.
        if (topFragment instanceof AddressVerificationNoSuggestionFragment
            || topFragment instanceof AddressSuggestionFragment
            || topFragment instanceof ChallengeFragment) {

            fragmentManager.popBackStack();
        }

        // Moving from an address screen to account creation also clears stored sticky events and
        // queues one more pop; if a verification or suggestion screen is on top, two pops are
        // queued in total.
        if (fragment instanceof CreateAccountFragment
            && (topFragment instanceof AddressFragment
                || topFragment instanceof AddressVerificationNoSuggestionFragment || topFragment instanceof AddressSuggestionFragment)) {
            // clear out stored sticky events
            EventBusHolder.INSTANCE.removeStickyEvents();
            fragmentManager.popBackStack();
        }

        // Sign-in and landing screens become the root: the whole back stack is cleared before they
        // go in.
        if (fragment instanceof SignInFragment || fragment instanceof LandingFragment) {
            clearBackStack();
        }

        transaction.replace(containerId, fragment, fragmentTag);
        // A fragment that is already added is not pushed again, so one instance does not get two
        // back stack entries.
        if (!fragment.isAdded() && addToBackStack) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    /**
     * Detaching and then attaching the current fragment rebuilds its view, so it picks up changed
     * resources such as a new locale. This is skipped in the background, because a commit after
     * the state has been saved throws IllegalStateException.
     */
    private void reattachCurrentFragment() {
        if (mIsActivityInBackground) return;

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragmentId);
        if (currentFragment != null && currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(currentFragment)
                .attach(currentFragment).commit();
        }
    }

    /**
     * Sets the activity flags and orientation
     */
    private void setModalActivityAndOrientation() {

        // Locking orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Not handling touch events that falls outside this window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Getting notified of touches outside this window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @SuppressLint("InflateParams")
    public void showAlertDialog(final Context context, final int alertType,
        final DialogInterface.OnClickListener yesListener,
        final DialogInterface.OnClickListener noListener) {
        // Delegates to the full overload with an empty merchant email.
        showAlertDialog(context, alertType, yesListener, noListener, "");
    }

    @SuppressLint("InflateParams")
    public void showAlertDialog(final Context context, final int alertType,
        final DialogInterface.OnClickListener yesListener,
        final DialogInterface.OnClickListener noListener, final String merchantEmail) {

        // Posted to the UI thread so fragments and worker threads can call this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                try {

                    AlertDialog alertDialog =
                        DialogFactory.createDialog(VisaActivity.this, alertType, yesListener,
                            noListener, merchantEmail);
                    // A null dialog from DialogFactory is ignored. In the background the dialog
                    // goes to cacheDialog, which keeps only some dialog types.
                    if (alertDialog != null) {
                        if (!mIsActivityInBackground) {
                            alertDialog.show();
                        } else {
                            cacheDialog(alertDialog, alertType); 
                        }
                    }

                } catch (WindowManager.BadTokenException bte) { // do nothing
                }

            }
        });

    }

    private ButtonFragmentConstants getTopFragmentGAName() {

        ButtonFragmentConstants topGA = ButtonFragmentConstants.DEFAULT;
        getFragmentOnTopOfStack();

        return topGA;
    }

    /**
     * Default nav-back action: asks the user to confirm leaving the checkout.
     */
    private View.OnClickListener defaultBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ButtonFragmentConstants topFragmentGA = getTopFragmentGAName();
            confirmExit(topFragmentGA);
        }
    };

    public void setNavLeftListener(View.OnClickListener listener) {
        mIvNavLeft.setOnClickListener(listener);
    }

    public void showNavLeftActionIcon(boolean shouldShow) {
        if (shouldShow) {
            mIvNavLeft.setVisibility(View.VISIBLE);
        } else {
            mIvNavLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread, so callers off that thread can use it. Showing the loader brings the
     * tap-blocking overlay above the fragments and hides the keyboard.
     */
    public void setProgressBarLoaderVisibility(final boolean shouldShow) {

        // if being called from fragment
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (shouldShow) {
                    mLLProgressBarLoader.setVisibility(View.VISIBLE);
                    mLLTransparentLayout.setVisibility(View.VISIBLE);
                    // Bring the layout to front.
                    mLLTransparentLayout.bringToFront();
                    showOrHideKeyboard(mFragmentHolder, false);
                    // Until it is cleared, this flag blocks back presses and the locale-driven
                    // fragment reattach.
                    mIsProgressBarVisible = true;
                } else {
                    mLLProgressBarLoader.setVisibility(View.GONE);
                    mLLTransparentLayout.setVisibility(View.GONE);
                    mIsProgressBarVisible = false;
                }
            }
        });
    }

    /**
     * Gets the input method service by a name that decodeString returns, and does nothing if the
     * service is null. Showing the keyboard uses the view directly; hiding it uses the view's
     * window token, so it needs a non-null view.
     */
    public void showOrHideKeyboard(View view, boolean isEnabled) {
        decodeString(ENCODED_STRINGS[204] - 1, 234, ENCODED_STRINGS[56]);
        InputMethodManager inputMethodManager =
            (InputMethodManager) getSystemService(decodeString(61, stringSeed | 0x48, ENCODED_STRINGS[250]));
        if (inputMethodManager != null) {

            if (isEnabled) {
                inputMethodManager.showSoftInput(view, 0);
            } else {
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Opens the up close alert dialog with buttons.
     */
    public void confirmExit(final ButtonFragmentConstants screen) {

        // The negative button does nothing itself, so the dialog just closes and the checkout goes
        // on.
        DialogInterface.OnClickListener checkoutClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

        // Confirmed close: tracks and logs the cancel for the given screen, then cancels the
        // purchase and exits.
        DialogInterface.OnClickListener closeClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SessionCache sessionCache = SessionCache.getInstance();
                    AnalyticsEvent cancelEvent = AnalyticsEvent.CANCEL;
                    Analytics.trackClose(screen);

                    LogReporter.getInstance().postLog(
                        CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                            .category(CheckoutRequestBuilder.Category.CANCEL)
                            .label(CheckoutRequestBuilder.Label.CLOSE).screen(screen)));
                    purchaseCancelled();
                }
            };

        SessionCache sessionCache = SessionCache.getInstance();
        AnalyticsEvent popupEvent = AnalyticsEvent.POPUP;

        // The close listener is passed as the positive button and the no-op one as the negative
        // button; DialogFactory decides what dialog type 987650 looks like.
        showAlertDialog(this, 987650, closeClickListener, checkoutClickListener);
    }

    /**
     * Cancels the pending intent through IntentManager when its id is non-empty, posts a sticky
     * SdkCloseEvent for other listeners, then returns RESULT_CANCELED and exits.
     */
    public void purchaseCancelled() {
        // Cancel the pending intent before closing

        IntentData intentData = AuthenticatedUserFlowData.getInstance().getIntentData();
        if (intentData != null && intentData.getIntentCreateResponse() != null) {
            String intentID = intentData.getIntentCreateResponse().getIntentId();
            if (!TextUtils.isEmpty(intentID)) {
                IntentManager.getInstance().cancelIntent(intentID);
            }
        }
        EventBus.getDefault().postSticky(new SdkCloseEvent());
        setResult(Activity.RESULT_CANCELED);
        exit();
    }

    /**
     * The failure code itself becomes the result code, with no data attached; the calls in this
     * class pass 510, 508 and -121213.
     */
    public void purchaseFailed(int requestFailed) {
        setResult(requestFailed);
        exit();
    }

    /**
     * Copies each part of the response into a VisaPaymentSummary only when that part and its
     * parents are non-null, and copies the encrypted fields only when they are non-empty. A null
     * response still returns RESULT_OK with an empty summary.
     */
    public void purchaseCompleted(IntentUpdateResponse intentUpdateResponse) {

        SessionCache sessionCache = SessionCache.getInstance();
        AnalyticsEvent checkoutEvent = AnalyticsEvent.CHECKOUT;

        VisaPaymentSummary vPs = new VisaPaymentSummary();

        if (intentUpdateResponse != null) {
            if (intentUpdateResponse.getPartialShippingAddress() != null) {
                vPs.setCountryCode(intentUpdateResponse.getPartialShippingAddress().getCountryCode());
                vPs.setPostalCode(intentUpdateResponse.getPartialShippingAddress().getPostalCode());
            }

            if (intentUpdateResponse.getPartialPaymentInstrument() != null) {
                vPs.setLastFourDigits(intentUpdateResponse.getPartialPaymentInstrument()
                    .getLastFourDigits());
                if (intentUpdateResponse.getPartialPaymentInstrument().getPaymentType() != null) {
                    vPs.setCardBrand(intentUpdateResponse.getPartialPaymentInstrument().getPaymentType()
                        .getCardBrand());
                    if (intentUpdateResponse.getPartialPaymentInstrument().getPaymentType()
                        .getCardType() != null) {
                        vPs.setCardType(intentUpdateResponse.getPartialPaymentInstrument()
                            .getPaymentType().getCardType().value());
                    }
                }
            }

            if(!TextUtils.isEmpty(intentUpdateResponse.getEncPaymentData())){
                vPs.setEncPaymentData(intentUpdateResponse.getEncPaymentData());
            }

            if(!TextUtils.isEmpty(intentUpdateResponse.getEncKey())){
                vPs.setEncKey(intentUpdateResponse.getEncKey());
            }

            // The call id is the intent id from the create response kept in
            // AuthenticatedUserFlowData, not a value from the update response.
            if(AuthenticatedUserFlowData.getInstance().getIntentData() != null && AuthenticatedUserFlowData
                .getInstance()
                .getIntentData().getIntentCreateResponse() != null) {
                vPs.setCallId(AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse()
                    .getIntentId());
            }

        }

        // The summary goes back to the caller as an extra under a key that decodeString returns.
        Intent intentWithData =
            new Intent().putExtra(decodeString(ENCODED_STRINGS[111] - 1, -ENCODED_STRINGS[266], ENCODED_STRINGS[77]),
                vPs);

        setResult(Activity.RESULT_OK, intentWithData);
        exit();
    }

    /**
     * Cleanup method to release resources being held onto by the activity and its fragments
     * <p>
     * Also, used in positive scenario (after creating token or transaction is completed)
     */
    public void exit() {

        // exit() also runs from the onCreate failure paths before the layout exists, so the holder
        // may be null here.
        if (mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }

        clearCachedData();
        clearBackStack();

        // Clears the static listeners held by the carousel fragments, so they no longer point into
        // this flow after it ends.
        CardCarouselFragment.clearListener();
        AddressCarouselFragment.clearCallback();

        // Clean up of any reference to the activity contexts
        mContext = null;
        mIvNavLeft = null;
        mLLProgressBarLoader = null;
        mLLTransparentLayout = null;
        mFragmentHolder = null;

        // From here on getInstance() returns null, and static callers must handle that.
        instance = null;

        finish();

        // The session is reset only after finish() has been requested.
        SessionResetHandler.getInstance().reset();
    }

    /**
     * Reads the name of the top back stack entry and looks the fragment up by that tag, which
     * works because addFragmentToView names entries by tag. With 3 entries it reads index 2; with
     * an empty stack it returns null, and fragments added without the back stack flag are not
     * found here.
     */
    public Fragment getFragmentOnTopOfStack() {

        int stackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (stackCount == 0) {
            return null;
        }

        String topFragmentTag =
            getSupportFragmentManager().getBackStackEntryAt(stackCount - 1).getName();
        Fragment topFragment = getSupportFragmentManager().findFragmentByTag(topFragmentTag);
        return topFragment;
    }

    /**
     * True whenever findFragmentByTag finds the tag, which covers the fragment on screen as well
     * as fragments kept by back stack entries.
     */
    public boolean isFragmentInBackStack(String fragmentTag) {

        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (findFragmentByTag != null) {
            return true;
        }

        return false;
    }

    /**
     * In the background the fragment under the top one is cached for onResume instead of being
     * popped; otherwise the pop runs at once.
     */
    public void popBackOnce() {
        if (mIsActivityInBackground) {
            cachePreviousFragmentFromBackStack();
            return;
        }

        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Pops every entry above the named one and keeps the named one (flag 0). If the tag is
     * unknown, a missing sign-in screen is launched through a LaunchSignInScreenEvent, and any
     * other name opens the exit confirmation. In the background only the target fragment is
     * cached.
     */
    public void popTillThisFragment(String screenToPopTill) {
        if (mIsActivityInBackground) {
            cacheFragmentFromBackStackByTag(screenToPopTill);
            return;
        }

        if (isFragmentInBackStack(screenToPopTill)) {
            getSupportFragmentManager().popBackStackImmediate(screenToPopTill,
                POP_BACK_STACK_EXCLUSIVE);
        } else {
            if (screenToPopTill.equalsIgnoreCase(SignInFragment.TAG)) { // sign-in screen is not in
                // the stack, launch it
                EventBusHolder.INSTANCE.post(new LaunchSignInScreenEvent(null));
            } else { // close Sdk in all the other cases
                ButtonFragmentConstants topFragmentGA = getTopFragmentGAName();
                confirmExit(topFragmentGA);
            }
        }
    }

    /**
     * Clears all fragments from the back stack
     */
    public void clearBackStack() {

        // Pops down to the first entry inclusively, which empties the stack; with 3 entries, for
        // example, the id of entry 0 is used and all 3 go. The pop is asynchronous.
        if ((getSupportFragmentManager().getBackStackEntryCount() > 0)
            && getSupportFragmentManager().getBackStackEntryAt(0) != null) {
            int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();
            getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    /**
     * Drops the pending fragment and dialog so nothing is replayed after exit.
     */
    public void clearCachedData() {
        mCachedFragment = null;
        mCachedContainerId = 0;
        mCachedFragmentAddToBackStack = false;
        mCachedDialog = null;
    }

    /**
     * Needs at least two entries; with 4 entries it takes entry 2, the screen a pop would reveal,
     * and marks it to be pushed onto the back stack again on resume.
     */
    private void cachePreviousFragmentFromBackStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry backStackEntryAt =
                getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount() - 2);
            if (backStackEntryAt == null) {
                return;
            }

            mCachedFragment =
                getSupportFragmentManager().findFragmentByTag(backStackEntryAt.getName());
            mCachedContainerId = fragmentId;
            mCachedFragmentAddToBackStack = true;
        }
    }

    /**
     * An unknown tag leaves the cache unchanged.
     */
    private void cacheFragmentFromBackStackByTag(String screenToPopTill) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(screenToPopTill);
        if (fragment == null) {
            return;
        }

        mCachedFragment = fragment;
        mCachedContainerId = fragmentId;
        mCachedFragmentAddToBackStack = true;
    }

    /**
     * Must run after mIsActivityInBackground is cleared, or addFragmentToView would only cache the
     * fragment again. The fields are reset whether or not a fragment was pending.
     */
    private void restoreCachedFragment() {
        if (mCachedFragment != null) {
            addFragmentToView(mCachedContainerId, mCachedFragment, mCachedFragmentAddToBackStack);
        }

        mCachedFragment = null;
        mCachedContainerId = 0;
        mCachedFragmentAddToBackStack = false;

        if (mCachedDialog != null) {
            mCachedDialog.show();
            mCachedDialog = null;
        }
    }

    /**
     * Only dialogs of type 9876545 are kept; any other type is dropped while in the background and
     * never shown.
     */
    private void cacheDialog(Dialog dialog, int dialogType) {
        switch (dialogType) {
            case 9876545:
                mCachedDialog = dialog;
                break;

            default:
                break;
        }
    }

    /**
     * super is never called, so back never finishes the activity directly. A press is ignored
     * under the loader and does nothing when the back stack is empty. Checkout fragments handle
     * their own back navigation; anything else opens the exit confirmation. Every press that gets
     * past the loader check counts as session activity.
     */
    @Override
    public void onBackPressed() {

        if (mIsProgressBarVisible) { // ignore button press events if progress bar is showing
            return;
        }

        mSessionManager.recordActivity();

        Fragment topFragment = getFragmentOnTopOfStack();

        if (topFragment == null) {
            return;
        } else if (topFragment instanceof AbstractCheckoutFragment) {
            ((AbstractCheckoutFragment) topFragment).getScreenTitle();
            decodeString(stringSeed & 0x7a, 259, ENCODED_STRINGS[4]);
            ((AbstractCheckoutFragment) topFragment).onNavigateBack();
            return;
        }
        confirmExit(ButtonFragmentConstants.DEFAULT);
    }

    // handling the touch event for session timeout function
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so one gesture refreshes the session timer once rather than on
        // every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mSessionManager.recordActivity();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeString(-ENCODED_STRINGS[44], 177, ENCODED_STRINGS[51]);

        SessionCache sessionCache = SessionCache.getInstance();
        // The timer resumes first, and the background flag is cleared before cached work is
        // replayed, which restoreCachedFragment depends on.
        mSessionManager.resumeTimer();
        mIsActivityInBackground = false;
        displayMerchantHeader();
        restoreCachedFragment();
    }

    @Override
    protected void onPause() {
        // onPause and onStop both run prepareForBackground; running it twice only resets the
        // session cache again and sets the same flag again.
        prepareForBackground();
        super.onPause();
    }

    @Override
    protected void onStop() {
        prepareForBackground();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Without a chosen locale the current one is only logged; otherwise the chosen locale is
        // applied, which may rebuild the fragment on screen.
        if (AuthenticatedUserFlowData.getInstance().getVisaLocale() == null) {
            LocaleHelper.logLocale(this);
        } else {
            setApplicationLocale(AuthenticatedUserFlowData.getInstance().getVisaLocale());
        }
    }

    /**
     * Resets and recreates the SessionCache singleton, hides the keyboard if the views exist, and
     * sets background mode so later fragment and dialog work is cached.
     */
    private void prepareForBackground() {
        SessionCache sessionCache = SessionCache.getInstance();
        sessionCache.resetInstance();
        SessionCache.getInstance();

        if (mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }

        mIsActivityInBackground = true;
    }

    /**
     * Captures the static instance now and cancels through it on the UI thread; if posting the
     * task throws, the flow ends with -121213 instead.
     */
    public void shutdownTheSdk() {
        final VisaActivity visaActivityInstance = VisaActivity.getInstance();
        try {
            VisaActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    visaActivityInstance.purchaseCancelled();

                }
            });
        } catch (Throwable throwable) {
            purchaseFailed(-121213);
        }
    }

    /**
     * Shows the watermark layout depending on the services base URL
     */
    private void checkForWaterMark() {
        // The sandbox watermark is shown only when the base URL contains a marker that
        // decodeString returns; a null URL or no match leaves the layout's own visibility in
        // place.
        String url = CheckoutConfig.getEnvironmentConfig().getServicesBaseUrl();

        RelativeLayout rlSandboxWaterMarkLayout =
            (RelativeLayout) findViewById(R.id.com_pelvinex_checkout_sandbox_watermark_layout);

        if (url != null && url.contains(decodeString(ENCODED_STRINGS[204] - 1, 217, ENCODED_STRINGS[249] - 1))) {
            rlSandboxWaterMarkLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setApplicationLocale(VisaLocale newLocale) {
        // Applies the locale to the application context; on success the current fragment is
        // rebuilt, unless the loader is showing.
        boolean isSet = LocaleHelper.setLocale(getApplicationContext(), newLocale);
        StringBuilder message = new StringBuilder()
            .append(decodeString(ENCODED_STRINGS[267] - 1, stringSeed & 0x3eb, ENCODED_STRINGS[56]))
            .append(newLocale);
        byte key = ENCODED_STRINGS[5];
        message.append(decodeString(key, key | 0x9c, ENCODED_STRINGS[267] - 1)).append(isSet);

        if (isSet) {
            if (!mIsProgressBarVisible) {
                reattachCurrentFragment();
            }
        }
    }
    
    /**
     * Hook for fragments to ask for a view rebuild, with the same background guard as
     * reattachCurrentFragment.
     */
    public void onFragmentsLayoutChanged() {
        reattachCurrentFragment();
    }

    /**
     * Not a pure query: with exactly one entry it also opens the exit confirmation and returns
     * true, so the caller can skip popping the last screen itself.
     */
    public boolean isLastFragmentInStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // confirming exit if only one fragment is left in the back stack
            confirmExit(ButtonFragmentConstants.DEFAULT);
            return true;
        }

        return false;
    }

    // Decodes a string stored in ENCODED_STRINGS
    private static String decodeString(int value, int index, int lengthOffset) {
        // Output length is 34 - lengthOffset, so lengthOffset must be below 34; for example 31
        // gives 3 characters.
        int last = 34 - lengthOffset;
        byte[] data = ENCODED_STRINGS;
        // The first character is value + 44. The index moves by 4 here and by 1 more before each
        // read, so the first table entry used is at index + 5.
        value += 44;
        index += 4;
        int position = -1;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = value;
            delta = last;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates two steps: write the current value as the next byte, then form the next value
        // as previous + table entry - 2. For 3 characters starting from v, the output is v, then v
        // + d0 - 2, then that plus d1 - 2, where d0 and d1 are the entries at index + 5 and index
        // + 6.
        while (true) {
            if (emit != 0) {
                position++;
                index++;
                out[position] = (byte) value;
                if (position == last) {
                    // String(byte[], 0) maps each byte to a char code from 0 to 255, and interning
                    // makes equal results share one instance.
                    return new String(out, 0).intern();
                }
                previous = value;
                delta = data[index];
                emit = 0;
                continue;
            }
            value = previous + delta - 2;
            emit = 1;
        }
    }

}
