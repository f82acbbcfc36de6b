package com.pelvinex.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.address.BaseController;
import com.pelvinex.checkout.address.ChallengeManager;
import com.pelvinex.checkout.address.CheckoutIntentManager;
import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.analytics.AppConfig;
import com.pelvinex.checkout.address.CrashReporter;
import com.pelvinex.checkout.address.DeviceInfoSender;
import com.pelvinex.checkout.analytics.ForgotPasswordFlow;
import com.pelvinex.checkout.address.FraudProfiler;
import com.pelvinex.checkout.analytics.DynamicButtonManager;
import com.pelvinex.checkout.address.LoginManager;
import com.pelvinex.checkout.address.SdkInitManager;
import com.pelvinex.checkout.analytics.SdkInitializer;
import com.pelvinex.checkout.address.SessionManager;
import com.pelvinex.checkout.address.ShippingAddressManager;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.address.TermsEventHandler;
import com.pelvinex.checkout.address.ThreeDsEventHandler;
import com.pelvinex.checkout.address.UpdateIntentController;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.event.SdkCloseEvent;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentFailureEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentSuccessEvent;
import com.pelvinex.checkout.event.fingerprint.FingerprintShowDialogEvent;
import com.pelvinex.checkout.fragment.AddressCarouselFragment;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressSuggestionFragment;
import com.pelvinex.checkout.fragment.AddressVerificationFragment;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.fragment.CardCarouselFragment;
import com.pelvinex.checkout.fragment.CheckoutBaseFragment;
import com.pelvinex.checkout.fragment.CreateAccountFragment;
import com.pelvinex.checkout.fragment.FragmentContainer;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.fragment.ScreenNavigator;
import com.pelvinex.checkout.fragment.SignUpFragment;
import com.pelvinex.checkout.fragment.StepUpFragment;
import com.pelvinex.checkout.fragment.UpdateTcFragment;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.network.ApiClient;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.request.SessionState;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateResponse;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.storage.CheckoutPreferences;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.utils.DialogHelper;
import com.pelvinex.checkout.utils.EnvironmentHolder;
import com.pelvinex.checkout.utils.LocaleUtils;
import com.pelvinex.checkout.utils.VisaLocale;
import com.pelvinex.checkout.request2.PaymentInfoValidator;
import com.pelvinex.checkout.request2.ValidationResult;

import de.greenrobot.event.EventBus;

/**
 * Activity that hosts the checkout screens of this SDK.
 */
public class VisaActivity extends FragmentActivity implements FragmentContainer{

    private static final String TAG = VisaActivity.class.getSimpleName();

    private static final boolean DEVELOPER_MODE = false;

    /**
     * 0 passes no flags, so the named entry stays. 1 has the same value as
     * FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry is popped too.
     */
    static final int POP_BACK_STACK_EXCLUSIVE = 0;
    static final int POP_BACK_STACK_INCLUSIVE = 1;

    /** The instance of this class. */
    private static VisaActivity instance;
    /**
     * While this is true, back presses are ignored, the merchant header is not refreshed, and a
     * locale change does not re-layout.
     */
    private boolean mIsProgressBarVisible = false;

    private Context mContext;
    private ImageView mIvNavLeft;
    private LinearLayout mLLProgressBarLoader;
    private LinearLayout mLLTransparentLayout;
    private FrameLayout mFragmentHolder;

    /**
     * This is static, so every instance shares it. It is true from prepareForBackground until
     * onResume.
     */
    private static boolean mIsActivityInBackground;

    private int mCachedContainerId;
    private Fragment mCachedFragment;
    private Dialog mCachedDialog;
    private boolean mCachedFragmentAddToBackStack;
    private SparseArray<CheckoutBaseFragment> fragmentsToUnregister = new SparseArray<CheckoutBaseFragment>();
    private SparseArray<BaseController> managersToUnregister = new SparseArray<BaseController>();
    /**
     * This static counter is never reset, so keys keep growing across instances while the array
     * itself is cleared on exit.
     */
    private static int fragmentUnregisterCount = 0;
    private SessionManager mSessionManager;
    /** Opens the screens that the flow events ask for. */
    private ScreenNavigator screenNavigator;

    /** Protected fragment holder id. */
    protected int fragmentId;

    /** The base context */
    private static Context sBaseContext;

    private View.OnClickListener defaultBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmExit();
        }
    };

    /**
     * Default constructor. Stores this instance as the current one.
     */
    public VisaActivity() {
        instance = this;
    }

    /**
     * Gets this class instance.
     *
     * @return {@link VisaActivity} instance.
     */
    public static VisaActivity getInstance() {
         return instance;
     }

    /**
     * Sets the base context of the SDK.
     *
     * @param context
     *            base context
     */
    public static void setVmeBaseContext(Context context) {
        sBaseContext = context;
    }

    /**
     * Gets the base context.
     *
     * @return the base-context.
     */
    public static Context getVmeBaseContext() {
        return sBaseContext;
    }

    /**
     * Same as {@link #getVmeBaseContext()}.
     *
     * @return the base-context.
     */
    public static Context getVisaActivityContext() {
        return sBaseContext;
    }

    public void addFragmentToUnregister(CheckoutBaseFragment fragment) {
        // Fragments collected here are unregistered from EventBus in unRegisterSubscribers during
        // exit().
        fragmentsToUnregister.append(fragmentUnregisterCount++, fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        decodeString(encryptedBytes[71], -encryptedBytes[28], encryptedBytes[9]);

        // This is set before the crash handler and every early return, so exit() and the session
        // timer can read it.
        VisaActivity.setVmeBaseContext(getBaseContext());
        CrashReporter.getInstance().installHandler();

        // handle Android version
        if (android.os.Build.VERSION.SDK_INT < 11) {
            // Below API 11 the checkout does not start, and the caller gets result code 510.
            purchaseFailed(510);
            return;
        }

        // handle empty/invalid SRC card brands
        if (!(SessionState.getCards().isEmpty()) && !SessionState.getCards().contains(ApiConstants.REQUIRED_CARD_BRAND)) {
            purchaseFailed(505);
            return;
        }

        // Init sticky events outlive earlier activities until exit() removes them. A failed init
        // ends with result code 508.
        if (EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null) {
            decodeString(encryptedBytes[25], encryptedBytes[37], encryptedBytes[43]);
        } else if (EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) != null) {
            decodeString(encryptedBytes[25], 226, encryptedBytes[46]);
            purchaseFailed(508);
        }

        // reset to ensure empty historic data and waiting for SDK init to complete
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.ACTIVITY_CREATED);
        CheckoutSession.INSTANCE.start();
        CheckoutSession.getInstance().reset();
        AppRegistry.registry.setActivity(this);
        AuthenticatedUserFlowData.getInstance();

        if (!TextUtils.isEmpty(CheckoutPreferences.getSavedValue())){
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        else {
            // keyboard stays hidden
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // hide the title-bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;

        // validate payment info
        VisaPaymentInfo paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        new PaymentInfoValidator();
        ValidationResult validationResult = PaymentInfoValidator.validate(paymentInfo);
        // An invalid payment info ends with result code 400 and the validation text as an extra.
        // This happens before any view exists, so exit() must tolerate null views.
        if ((validationResult.getErrors().isEmpty()) == false) {
            Intent intent = new Intent();
            byte keyOffset = encryptedBytes[186];
            setResult(400, intent.putExtra(decodeString(keyOffset, keyOffset << 1, encryptedBytes[27]), validationResult.toString()));
            exit();
            return;
        }

        // set the activity content
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // make sure screen capture / display mirroring off
        setContentView(R.layout.visa_activity);

        // handle sandbox mode
        checkForWaterMark();

        // init state of master container current screen holder
        fragmentId = R.id.vme_main_fragment_holder;

        // assign views
        mIvNavLeft = (ImageView) findViewById(R.id.iv_main_nav_back);
        mFragmentHolder = (FrameLayout) findViewById(R.id.vme_main_fragment_holder);
        mLLProgressBarLoader = (LinearLayout)findViewById(R.id.ll_progress_bar_container);
        mLLTransparentLayout = (LinearLayout)findViewById(R.id.ll_transparent_layout);

        // swallow clicks on the transparent layout
        mLLTransparentLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

            }
        });

        setNavLeftListener(defaultBackListener);

        // set the activity orientation and UI modality
        setModalActivityAndOrientation();

        // These singletons are created here, so they already exist when routing starts.
        registerSubscribers();

        // initialize and start the SDK
        AuthenticatedUserFlowData.getInstance();
        SdkInitializer.getInstance();
        LocaleUtils.initLocale(sBaseContext);
        SdkInitializer.routeToLaunchScreen();

        // Every early return above calls finish() before this point. Android then skips onStart
        // and onResume, which read mSessionManager.
        initializeSessionTimer();
    }

    /**
     * Updates the merchant background-image and branding on the highest app-bar widget.
     */
    public void updateMerchantHeader(){
        // 001's banner fetch calls this from its background thread; the header views are set on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mIsActivityInBackground && !mIsProgressBarVisible)
                    displayMerchantHeader();
            }
        });
    }

    /**
     * Sets the merchant background-image on the header, if there is one.
     */
    private void displayMerchantHeader()
    {
        Bitmap merchantBgImage = SessionState.getBitmap();

        if (merchantBgImage != null) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.rl_vme_header);
            BitmapDrawable background = new BitmapDrawable(getResources(), merchantBgImage);
            if (Build.VERSION.SDK_INT < 16)
                parent.setBackgroundDrawable(background);
            else
                parent.setBackground(background);
            decodeString(encryptedBytes[25], 168, encryptedBytes[13]);
        }
    }

    /**
     * Creates a new session timer, or reuses the active one.
     */
    public void initializeSessionTimer() {
        if(!SessionManager.isSessionActive()) {
            mSessionManager = SessionManager.create(VisaActivity.getVmeBaseContext());
        }
        else {
            mSessionManager = SessionManager.getInstance();
            decodeString(encryptedBytes[25], encryptedBytes[88], encryptedBytes[65]);
        }
    }

    /**
     * Use to start a new {@link Fragment} in the activity fragment-holder.
     *
     * @param fragment
     *            new fragment to add to this activity.
     * @param addToBackstack
     *            should this fragment be added to the activity back-stack (user can press back)?
     */
    @Override
    public void addFragmentToView(Fragment fragment, boolean addToBackstack) {
        addFragmentToView(fragmentId, fragment, addToBackstack);
    }

    /**
     * Use to start a new {@link Fragment} in the activity fragment-holder.
     *
     * @param containerId
     *            holder Id.
     * @param fragment
     *            new fragment to add to this activity.
     * @param addToBackstack
     *            should this fragment be added to the activity back-stack (user can press back)?
     */
    public void addFragmentToView(int containerId, Fragment fragment, boolean addToBackstack) {
        addFragmentToView(getSupportFragmentManager(), containerId, fragment, addToBackstack);
    }

    /**
     * Use to start a new {@link Fragment} in the activity fragment-holder.
     *
     * @param manager
     *            {@link FragmentManager} instance to use to manage the transactions of these fragments.
     * @param containerId
     *            holder Id.
     * @param fragment
     *            new fragment to add to this activity.
     * @param addToBackstack
     *            should this fragment be added to the activity back-stack (user can press back)?
     */
    public void addFragmentToView(FragmentManager manager, int containerId, Fragment fragment, boolean addToBackstack) {

        // while in background, only cache the fragment; it is added on resume
        if(mIsActivityInBackground) {
            mCachedContainerId = containerId;
            mCachedFragment = fragment;
            mCachedFragmentAddToBackStack = addToBackstack;
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        String fragmentTag;
        if (fragment instanceof CheckoutBaseFragment) {
            fragmentTag = ((CheckoutBaseFragment) fragment).getScreenName();
        }
        else
            fragmentTag = fragment.getClass().getCanonicalName();

        Fragment currentFragment = manager.findFragmentById(containerId);
        // Transient screens are popped so they do not stay under the new screen. popBackStack is
        // asynchronous, and it runs before this transaction is committed.
        if (currentFragment instanceof AddressVerificationFragment || currentFragment instanceof AddressSuggestionFragment || currentFragment instanceof StepUpFragment || currentFragment instanceof UpdateTcFragment) {
            manager.popBackStack();
        }

        // Can pop a second entry when an AddressVerificationFragment or AddressSuggestionFragment was already popped
        // above.
        if (fragment instanceof CreateAccountFragment && (currentFragment instanceof AddressFragment || currentFragment instanceof AddressVerificationFragment || currentFragment instanceof AddressSuggestionFragment)) {
            EventBusHolder.instance.reset();
            manager.popBackStack();
        }
        // Login and sign-up start from an empty back stack, so back cannot return to an earlier
        // flow.
        if(fragment instanceof LoginFragment || fragment instanceof SignUpFragment)
        {
            clearBackStack();
        }
        // The tag is also the back stack entry name below. getFragmentOnTopOfStack and
        // popTillThisFragment rely on that to find a fragment from a back stack name.
        // getCanonicalName() is null for anonymous and local classes, which leaves such fragments
        // untagged.
        transaction.replace(containerId, fragment, fragmentTag);
        // A fragment that is already added is replaced without a second back stack entry.
        if(!fragment.isAdded() && addToBackstack)
            transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }

    /**
     * Detaches and reattaches the visible fragment to force a re-layout.
     */
    private void reattachCurrentFragment() {

        // No transaction is committed while the state may already be saved.
        if (mIsActivityInBackground) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentId);

        if (fragment != null && fragment.isAdded()) {
            // Detaching and attaching rebuilds the fragment's view, so resources such as a new
            // locale are loaded again.
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }

    }

    /**
     * Locks the orientation to portrait, makes the window not touch-modal and lets it watch touches outside of it.
     */
    private void setModalActivityAndOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    // _________________________________________________________________________________________________________________________________________
    // Actions/View helpers
    // _________________________________________________________________________________________________________________________________________

    /**
     * Shows the alert dialog with the given dialogCode, positive button listener and negative button listener
     *
     *  @param context
     *            the context
     * @param dialogCode
     *            the dialog code
     * @param posListener
     *            the positive listener
     * @param negListener
     *            the negative listener
     */
    public void showAlertDialog(final Context context, final int dialogCode, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        // An empty message is passed on to DialogHelper.
        showAlertDialog(context, dialogCode, posListener, negListener, "");
    }

    /**
     * Shows the alert dialog with the given dialogCode, positive button listener and negative button listener
     *
     *  @param context
     *            the context
     * @param dialogCode
     *            the dialog code
     * @param posListener
     *            the positive listener
     * @param negListener
     *            the negative listener
     * @param message
     *            the message
     */
    public void showAlertDialog(final Context context, final int dialogCode, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener, final String message) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {// run on the UI

                try {
                    // This uses mContext, which exit() sets to null.
                    AlertDialog dialog = DialogHelper.createDialog(mContext, dialogCode, posListener, negListener, message);
                    if(dialog != null) {
                        // While backgrounded, only dialog code 9876545 is kept for onResume. Any
                        // other dialog is dropped.
                        if(!mIsActivityInBackground)
                            dialog.show();
                        else
                            cacheDialog(dialog, dialogCode);
                    }
                } catch (WindowManager.BadTokenException e) {
                    // the activity window is gone, so the dialog is not shown
                    return;
                }

            }

        });

    }

    /**
     * Set the click listener for the top left icon in the app container
     *
     * @param listener
     *            the click listener
     */
    public void setNavLeftListener(View.OnClickListener listener) {
        mIvNavLeft.setOnClickListener(listener);
    }

    /**
     * Makes the top left icon visible. Both arguments are ignored.
     *
     * @param text
     *            Header Text
     * @param isVisible
     *            If navigation header and progress bar is to be displayed
     */
    public void setNavLeftText(String text, boolean isVisible) {
        mIvNavLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the top left icon.
     *
     * @param shouldShow
     *            true to show the icon
     */
    public void showNavLeftActionIcon(boolean shouldShow) {
        mIvNavLeft.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the progress bar loader
     *
     * @param visible
     *            visibility as boolean
     */
    public void setProgressBarLoaderVisibility(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mLLProgressBarLoader.setVisibility(View.VISIBLE);
                    mLLTransparentLayout.setVisibility(View.VISIBLE);
                    // The transparent layer is brought to the front and swallows clicks while
                    // loading.
                    mLLTransparentLayout.bringToFront();
                    showOrHideKeyboard(mFragmentHolder, false);
                    mIsProgressBarVisible = true;
                } else {
                    mLLProgressBarLoader.setVisibility(View.GONE);
                    mLLTransparentLayout.setVisibility(View.GONE);
                    mIsProgressBarVisible = false;
                }
            }
        });

    }

    public void showOrHideKeyboard(View view, boolean isToBeShown) {
        decodeString(encryptedBytes[238] - 1, 269, encryptedBytes[13]);
        InputMethodManager imm = (InputMethodManager) getSystemService(decodeString(61, 252, encryptedBytes[0]));
        // The service is looked up by name and cast. A null manager skips both show and hide.
        if (imm != null) {
            if (isToBeShown) {
                imm.showSoftInput(view, 0);
            } else {
                // Hiding needs a window token, so a null view does nothing.
                if (view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Called when the custom VME action-bar back button is pressed. Asks the user to confirm leaving the checkout.
     */
    public void confirmExit() {
         // The negative button only dismisses the dialog.
         DialogInterface.OnClickListener CancelListener = new DialogInterface.OnClickListener(){
             @Override
             public void onClick(DialogInterface dialog, int which){}
         };
         DialogInterface.OnClickListener ConfirmListener = new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 CheckoutSession.getInstance().submitRequest(AnalyticsEvent.CANCEL_CONFIRMED);
                 purchaseCancelled();
             }
         };

       CheckoutSession.getInstance().submitRequest(AnalyticsEvent.CANCEL_PROMPTED);
       // Dialog code 987650 is not one that cacheDialog keeps.
       showAlertDialog(mContext, 987650, ConfirmListener, CancelListener);

    }

    /**
     * Asks the user to confirm leaving the checkout from the given screen.
     *
     * @param screen
     *            the screen the user leaves from
     */
    public void confirmExit(ButtonFragmentConstants screen) {
        confirmExit();
    }

    // _________________________________________________________________________________________________________________________________________
    // Purchase Flow
    // _________________________________________________________________________________________________________________________________________

    /**
     * Indicates that a purchase was cancelled.
     */
    public void purchaseCancelled() {
        AddressMapper addressMapper = AuthenticatedUserFlowData.getInstance().getAddressMapper();
        if(addressMapper!=null) {
            if(addressMapper.getProfile() != null) {
                // A non-empty intent id (the profile's name) is cancelled on the server. The CancelIntent events
                // below then clear MerchantConfig and the network.
                final String intentId = addressMapper.getProfile().getName();
                if(!TextUtils.isEmpty(intentId))
                    AppConfig.getInstance().cancelIntent(intentId);
            }
        }
        setResult(Activity.RESULT_CANCELED);
        // The cancel call took its values above: the cleanup is not left to its result, which may
        // arrive after the merchant's next getLibrary.
        exit();
        cleanupNetwork();
    }

    /**
     * Indicates a purchase has failed, with the given result code.
     *
     * @param errorCode
     *            result code that represents the reason for why the purchase has failed.
     */
    public void purchaseFailed(int errorCode) {
        // The error code itself is the activity result, for example 510, 505, 508 or -121213.
        setResult(errorCode);
        exit();
        cleanupNetwork();
    }

    /**
     * Indicated a purchase has successfully completed with the result from the {@link IntentUpdateResponse}.
     *
     * @param successData
     *            the data that represents
     */
    public void purchaseCompleted(IntentUpdateResponse successData) {

        // send purchase complete event
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PURCHASE_COMPLETED);

        VisaPaymentSummary paymentSummary = new VisaPaymentSummary();

        // A null result still returns RESULT_OK with an empty summary.
        if (successData != null) {
            if (successData.getPartialShippingAddress() != null) {
                paymentSummary.setCountryCode(successData.getPartialShippingAddress().getCountryCode());
                paymentSummary.setPostalCode(successData.getPartialShippingAddress().getPostalCode());
            }

            if (successData.getPartialPaymentInstrument() != null) {
                paymentSummary.setLastFourDigits(successData.getPartialPaymentInstrument().getLastFourDigits());

                if (successData.getPartialPaymentInstrument().getPaymentType() != null) {
                    paymentSummary.setCardBrand(successData.getPartialPaymentInstrument().getPaymentType().getCardBrand());
                    if (successData.getPartialPaymentInstrument().getPaymentType().getCardType() != null)
                        paymentSummary.setCardType(successData.getPartialPaymentInstrument().getPaymentType().getCardType().value());
                }
            }

            if(!TextUtils.isEmpty(successData.getEncPaymentData())) {
                paymentSummary.setEncPaymentData(successData.getEncPaymentData());
            }

            if(!TextUtils.isEmpty(successData.getEncKey())) {
                paymentSummary.setEncKey(successData.getEncKey());
            }

            // The call id is the intent id (the profile's name), when a profile exists.
            if(AuthenticatedUserFlowData.getInstance().getAddressMapper() != null)
                if(AuthenticatedUserFlowData.getInstance().getAddressMapper().getProfile() != null)
                    paymentSummary.setCallId(AuthenticatedUserFlowData.getInstance().getAddressMapper().getProfile().getName());
        }

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent.putExtra(decodeString(encryptedBytes[186], encryptedBytes[65], encryptedBytes[34]), paymentSummary));
        exit();
        cleanupNetwork();
    }

    /**
     * Indicates a purchase has successfully completed with the parsed update intent reply: the
     * partial address as country code and phone, the partial card as the warning entry (key: last
     * four digits, item code: brand, item details: card type), and the encrypted payment data and
     * key as summary and detail.
     *
     * @param successData
     *            the data that represents
     */
    public void purchaseCompleted(com.pelvinex.checkout.service.ValidationResult successData) {

        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PURCHASE_COMPLETED);

        VisaPaymentSummary paymentSummary = new VisaPaymentSummary();

        // A null result still returns RESULT_OK with an empty summary.
        if (successData != null) {
            paymentSummary.setCountryCode(successData.getCountryCode());
            paymentSummary.setPostalCode(successData.getPhone());

            if (successData.getWarning() != null) {
                paymentSummary.setLastFourDigits(successData.getWarning().getKey());

                if (successData.getWarning().getItem() != null) {
                    paymentSummary.setCardBrand(successData.getWarning().getItem().getCode());
                    if (successData.getWarning().getItem().getDetails() != null)
                        paymentSummary.setCardType(successData.getWarning().getItem().getDetails().name());
                }
            }

            if(!TextUtils.isEmpty(successData.getSummary())) {
                paymentSummary.setEncPaymentData(successData.getSummary());
            }

            if(!TextUtils.isEmpty(successData.getDetail())) {
                paymentSummary.setEncKey(successData.getDetail());
            }

            if(AuthenticatedUserFlowData.getInstance().getAddressMapper() != null)
                if(AuthenticatedUserFlowData.getInstance().getAddressMapper().getProfile() != null)
                    paymentSummary.setCallId(AuthenticatedUserFlowData.getInstance().getAddressMapper().getProfile().getName());
        }

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent.putExtra(decodeString(encryptedBytes[186], encryptedBytes[65], encryptedBytes[34]), paymentSummary));
        exit();
        cleanupNetwork();
    }

    /**
     * Exits / Kills this {@link Activity}.
     */
    public void exit() {
        exit(true);
    }

    /**
     * true also clears SessionState. Everything else is torn down either way.
     */
    public void exit(boolean clearSessionManager) {

        if(clearSessionManager)
            SessionState.clear();

        // A cancel (false) stays registered until its CancelIntent result has done the cleanup.
        if(clearSessionManager)
            EventBus.getDefault().unregister(this);

        SessionManager.destroy();

        EventBusHolder.instance.clear();
        AuthenticatedUserFlowData.clear();
        FraudProfiler.getInstance().reset();
        ShippingAddressManager.getInstance();
        ShippingAddressManager.reset();

        // Without this, the next onCreate would still see the init complete or failed events from
        // this run.
        EventBus.getDefault().removeAllStickyEvents();

        CrashReporter.getInstance().reset();

        // hide the keyboard
        if(mFragmentHolder != null)
            showOrHideKeyboard(mFragmentHolder, false);

        // A failure while sending analytics must not stop the rest of the teardown.
        try
        {
            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.ACTIVITY_EXIT);
            CheckoutSession.getInstance().sendItems();
            CheckoutSession.getInstance().reset();
        } catch (Exception e) {
        }

        // clear any cached data
        clearCachedData();

        // clear most activity objects
        clearBackStack();

        SdkCloseEvent sdkCloseEvent = new SdkCloseEvent();
        // internal SDK state event for fragments to close and free shared data and UI objects
        EventBus.getDefault().post(sdkCloseEvent);

        CardCarouselFragment.clearHost();
        AddressCarouselFragment.clearCallback();

        mContext = null;

        mIvNavLeft = null;
        mLLProgressBarLoader = null;
        mLLTransparentLayout = null;
        mFragmentHolder = null;

        AppRegistry.registry.setActivity(null);
        unRegisterSubscribers();

        sBaseContext = null;
        instance = null;

        finish();
    }

    /**
     * The order releases the bus, closes the client, resets the base, and drops the init listener
     * before the library cleanup.
     */
    private void cleanupNetwork() {
        // cleanup network resources
        BusController.getInstance().release();
        ApiClient.getInstance().close();
        ClientBase.reset();
        SdkInitManager.getInstance().setContext(null);

        VisaLibrary.cleanupOnExit();
    }

    // Register events for various classes
    private void registerSubscribers() {
        DeviceInfoSender.getInstance();
        // The intent is created by the 001 AppConfig alone; this twin's own registration is undone.
        EventBus.getDefault().unregister(CheckoutIntentManager.getInstance());
        LoginManager.getInstance();
        ThreeDsEventHandler.getInstance();
        SignUpController.getInstance();
        TermsEventHandler.getInstance();
        ShippingAddressManager.getInstance();
        // Address saves and deletes run through 001's AddressManager; this twin's registration is undone.
        EventBus.getDefault().unregister(ShippingAddressManager.getInstance());
        AddressManager.getInstance();
        FraudProfiler.getInstance();
        ForgotPasswordFlow.getInstance();
        ChallengeManager.getInstance();
        DynamicButtonManager.getInstance();
        UpdateIntentController.getInstance();

        managersToUnregister.append(0, SessionManager.getInstance());
        screenNavigator = new ScreenNavigator(this);
        // The activity handles the cancel results and shows the fingerprint dialog.
        EventBus.getDefault().register(this);
    }

    private void unRegisterSubscribers() {
        // unregister EventBus event listeners
        if(EventBus.getDefault().isRegistered(managersToUnregister.get(0))) {
            EventBus.getDefault().unregister(managersToUnregister.get(0));
        }

        EventBusHolder.INSTANCE.unregister(screenNavigator);

        for(int i = 0; i < fragmentsToUnregister.size(); i++) {
            if(EventBus.getDefault().isRegistered(fragmentsToUnregister.get(i))) {
                EventBus.getDefault().unregister(fragmentsToUnregister.get(i));
            }
        }

        managersToUnregister.clear();
        fragmentsToUnregister.clear();
    }

    // _________________________________________________________________________________________________________________________________________
    // Activity object management
    // _________________________________________________________________________________________________________________________________________

    /**
     * Get the top most {@link Fragment} from {@link FragmentManager} back stack
     *
     * @return the top most fragment from the back stack, or null if {@link FragmentManager} does not have any {@link Fragment} in the back stack
     */
    public Fragment getFragmentOnTopOfStack() {

        int backStackCount;

        // This returns null when the back stack is empty.
        if ((backStackCount = getSupportFragmentManager().getBackStackEntryCount()) == 0) {
            return null;
        } else {
            String lastBackStackName = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1).getName();
            return getSupportFragmentManager().findFragmentByTag(lastBackStackName);
        }

    }

    /**
     * Check if a {@link Fragment} identified by {@link String} fragmentName exists in the {@link FragmentManager}.
     *
     * @param fragmentName
     *            the tag used to identify the {@link Fragment} in the FragmentManager
     * @return true if a Fragment exists identified by fragmentName, if not false
     */
    public boolean isFragmentInBackStack(String fragmentName) {

        if (getSupportFragmentManager().findFragmentByTag(fragmentName) != null) {
            return true;
        }
        return false;

    }

    /**
     * Pops back once the current {@link Fragment} from {@link FragmentManager} back stack
     */
    public void popBackOnce() {

        if(mIsActivityInBackground) {
            cachePreviousFragmentFromBackStack();
        }
        else {
            getSupportFragmentManager().popBackStackImmediate();
        }

    }

    /**
     * Pops back to the Fragment with the name fragmentName, which itself stays on the back stack. If no such
     * fragment exists, calls {@link VisaActivity#confirmExit()}
     *
     * @param fragmentName
     *            name of the {@link Fragment} to pop back to
     */
    public void popTillThisFragment(String fragmentName) {

        if(mIsActivityInBackground) {
            // While backgrounded, the named fragment is re-added by replace on resume. Nothing is
            // popped.
            cacheFragmentFromBackStackByTag(fragmentName);
        }
        else {
            if (isFragmentInBackStack(fragmentName)) {
                // EXCLUSIVE keeps fragmentName on the stack and pops everything above it.
                getSupportFragmentManager().popBackStackImmediate(fragmentName, POP_BACK_STACK_EXCLUSIVE);
            } else {
                confirmExit();
            }
        }

    }

    /**
     * Pops the whole back stack, including its first entry.
     */
    public void clearBackStack() {

        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if(getSupportFragmentManager().getBackStackEntryAt(0) != null) {

                final int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();

                // Popping inclusively to the first entry's id empties the whole stack. It is
                // asynchronous and finishes after this call returns.
                getSupportFragmentManager().popBackStack(id, POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * When exactly one entry remains, this also asks the user to confirm leaving the checkout.
     *
     * @return true if only one fragment is left in the back stack
     */
    public boolean isLastFragmentInStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            confirmExit(ButtonFragmentConstants.DEFAULT);
            return true;
        }
        return false;
    }

    public void clearCachedData() {
        mCachedFragment = null;
        mCachedContainerId = 0;
        mCachedFragmentAddToBackStack = false;
        mCachedDialog = null;
    }

    private void cachePreviousFragmentFromBackStack() {

        FragmentManager.BackStackEntry entry;

        // This needs at least two entries. For a stack [A, B, C], index 3 - 2 = 1 caches B. With
        // one entry or none, nothing is cached and the pop is lost.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            entry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2);

            if (entry != null) {
                mCachedFragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
                mCachedContainerId = fragmentId;
                mCachedFragmentAddToBackStack = true;
            }
        }
    }

    private void cacheFragmentFromBackStackByTag(String fragmentName) {

        Fragment cachedFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

        if(cachedFragment != null) {
            mCachedFragment = cachedFragment;
            mCachedContainerId = fragmentId;
            mCachedFragmentAddToBackStack = true;
        }

    }

    private void restoreCachedFragment() {

        if(mCachedFragment != null) {
            addFragmentToView(mCachedContainerId, mCachedFragment, mCachedFragmentAddToBackStack);
        }

        mCachedFragment = null;
        mCachedContainerId = 0;
        mCachedFragmentAddToBackStack = false;

        if(mCachedDialog != null) {
            mCachedDialog.show();
            mCachedDialog = null;
        }

    }

    private void cacheDialog(Dialog dialog, int dialogCode) {

        switch (dialogCode) {
            case 9876545:
                mCachedDialog = dialog;
                break;
            default:
                return;
        }

    }

    // _________________________________________________________________________________________________________________________________________
    // OVERRIDES
    // _________________________________________________________________________________________________________________________________________

    /**
     * Called when the user presses the back button of the device. Decides next action, Fragment based or Activity based
     */
    @Override
    public void onBackPressed() {

        // Back does nothing while loading.
        if(mIsProgressBarVisible) {
            return;
        }

        mSessionManager.suspendTimer();

        Fragment backPressedFragment;

        // With an empty back stack, back is ignored and the activity stays.
        if((backPressedFragment = getFragmentOnTopOfStack()) == null) {
            return;
        }

        if(backPressedFragment instanceof CheckoutBaseFragment) {
            ((CheckoutBaseFragment) backPressedFragment).getScreenName();
            decodeString(encryptedBytes[8] - 1, 294, encryptedBytes[53]);
            ((CheckoutBaseFragment) backPressedFragment).goBack();
        }
        else {
            confirmExit();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, once per gesture, and every touch passes on unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mSessionManager.suspendTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CheckoutSession.getInstance().saveCurrentItems();

        mSessionManager.resumeTimers();

        // The flag must be cleared before restoreCachedFragment runs. Otherwise addFragmentToView
        // would cache the fragment again instead of committing it.
        mIsActivityInBackground = false;


        displayMerchantHeader();
        // Replays the single fragment and the single dialog that were deferred while the activity
        // was in the background.
        restoreCachedFragment();

    }

    /**
     * Called if VME Activity goes into background. We need to send any metrics and other data we are storing up.
      */
    @Override
    protected void onPause() {

        // This runs before super.onPause, and onStop runs it again. Both paths set the background
        // flag before the state can be saved.
        prepareForBackground();

        super.onPause();
    }

    /**
     * Called if VME Activity goes into background. We need to send any metrics and other data we are storing up.
     *
     */
    @Override
    protected void onStop() {

        prepareForBackground();

        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A session locale is reapplied on every start. Otherwise the locale is set up from the
        // base context.
        if (AuthenticatedUserFlowData.getInstance().getLocale() == null) {
            LocaleUtils.initLocale(sBaseContext);
        } else {
            setApplicationLocale(AuthenticatedUserFlowData.getInstance().getLocale());
        }
    }

    private void prepareForBackground() {
        CheckoutSession.getInstance().sendItems();
        CheckoutSession.getInstance().reset();

        mSessionManager.stopTimer();

        // hide the keyboard
        if(mFragmentHolder != null)
            showOrHideKeyboard(mFragmentHolder, false);

        mIsActivityInBackground = true;
    }

    private void setupStrictMode() {

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .detectCustomSlowCalls()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .detectActivityLeaks()
                .penaltyLog()
                .build());
    }

    public void shutdownTheSdk() {

        final VisaActivity instance = getInstance();

        try {

            // The dialog is built from the static instance. Its OK button, or a failure while
            // posting it, ends with result code -121213.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(instance).setTitle(instance.getResources().getString(R.string.error_something_went_wrong_title)).setMessage(instance.getResources().getString(R.string.error_internal_error_caused_sdk_exit)).setPositiveButton(instance.getResources().getString(R.string.bt_okay),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    purchaseFailed(-121213);
                                }

                            }).show();
                }
            });
        } catch (Throwable t) {
            purchaseFailed(-121213);
        }

    }

    /**
     * Shows a watermark layout if sandbox URL
     */
    private void checkForWaterMark() {
        // This must run after setContentView so the layout exists. A null URL shows no watermark.
        String URL = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl();
        RelativeLayout sandBoxWatermark = (RelativeLayout) findViewById(R.id.sandbox_watermark_layout);
        if (URL != null && URL.contains(decodeString(encryptedBytes[238] - 1, 263, encryptedBytes[283] - 1))) {
            sandBoxWatermark.setVisibility(View.VISIBLE);
        }
    }

    public void setApplicationLocale(VisaLocale locale) {

        boolean result = LocaleUtils.applyLocale(getApplicationContext(), locale);
        StringBuilder logMessage = new StringBuilder();
        byte firstOffset = encryptedBytes[103];
        StringBuilder logMessageWithLocale = logMessage.append(decodeString(firstOffset, firstOffset | 0x5a, encryptedBytes[13])).append(locale);
        byte secondOffset = encryptedBytes[65];
        logMessageWithLocale.append(decodeString(secondOffset, secondOffset | 0x93, encryptedBytes[103])).append(result);

        // force re-layout
        if (result && !mIsProgressBarVisible) {
            reattachCurrentFragment();
        }
    }

    public void onFragmentsLayoutChanged() {
        reattachCurrentFragment();
    }

    //____________________________EventBus Event Handlers____________________________

    public void onEvent(CancelIntentFailureEvent cancelIntentFailureEvent) {
        decodeString(encryptedBytes[8] - 1, 89, encryptedBytes[65]);
        // purchaseCancelled now cleans up and unregisters at once, so its cancel result no longer
        // reaches these handlers.
        SessionState.clear();
        cleanupNetwork();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CancelIntentSuccessEvent cancelIntentSuccessEvent) {
        decodeString(encryptedBytes[8] - 1, 193, encryptedBytes[65]);
        SessionState.clear();
        cleanupNetwork();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the fingerprint dialog that the fingerprint scan built.
     */
    public void onEventMainThread(FingerprintShowDialogEvent event) {
        event.getDialog().show(getSupportFragmentManager(), FingerprintShowDialogEvent.class.getSimpleName());
    }

    //____________________________Encoded string table and its decoder____________________________

    private static final byte encryptedBytes[] = { 22, -2, -110, 50, -11, 12, -16, -15, 19, 26, -10, -6, 11, 8, -31, 36, -6, 2, -10,
            19, 9, 19, 9, -73, 43, 39, -3, 13, -82, 85, 4, -16, 2, 4, 16, 2, -11, 17, -7, -62, -10, 69, 14, 1, 8, -9, 7,
            9, -10, 7, -5, -55, 2, 20, 16, 2, -8, 8, 1, -76, 79, -10, 15, -11, 8, 0, 15, -80, 75, 12, -81, 67, 13, 8,
            -11, -2, 5, 23, -87, 84, 5, -5, 2, -3, 7, -5, 1, -41, 49, -11, -2, 21, -13, 51, 1, -39, 51, -15, 11, 8, -56,
            -24, 37, 32, 15, -9, 4, 9, -33, 39, 8, -13, 11, 8, -44, 29, 10, 5, 11, -1, -11, -30, 51, -15, 11, 8, 37,
            -10, 0, 13, -5, -67, 69, 14, 1, -6, 5, 0, -69, 75, 12, -81, 87, -3, -10, -1, 21, -13, 1, -40, -24, -10, -11,
            12, -16, -9, 13, 13, -1, -3, -1, 21, -9, 8, 1, -26, 21, 16, 4, -7, 10, 1, 20, 17, 2, -9, 7, -5, -69, 69, 20,
            0, 3, -3, 0, -75, 74, -1, -2, 5, 3, 15, -80, 78, 5, -6, 10, 51, 1, -39, 51, -15, 11, 8, -56, -24, 37, 32,
            15, -9, 4, 9, -33, 39, 8, -13, 11, 8, -31, 36, -16, 2, 4, 16, 2, -44, 51, -15, 11, 8, 19, 9, -73, 43, 39,
            -3, 13, -82, 72, -3, 10, 5, -5, 1, -54, -10, 67, 3, 15, 5, 4, -9, 7, -5, -55, 2, 7, 4, 7, 1, -19, 16, -6,
            17, -10, 9, -9, -16, 15, -8, 0, 15, 11, -9, 9, 10, -38, 37, -40, 35, -3, 3, -24, 28, 22, -21, 15, -12, 19,
            -12, -66, 2, 85, -9, 9, 10, -59, -24, 51, 1, -42, 33, 4, 10, -25, 36, -11, 16, 2, -12, 1 };
    private static int decodeSeed = 141;

    /**
     * Builds a string from the table by running deltas. The first byte is value + 44. Each later
     * byte is the previous byte plus table[index + 4 + k] minus 2, for k = 0, 1, 2 and so on. For
     * example, a table entry of 5 makes the next byte 3 higher than the one before it. The result
     * has 34 - lengthOffset bytes, so lengthOffset must stay below 34. At 34 or more the array is
     * empty or negative in size, and the call throws. The index plus the length must also stay
     * inside the table. new String(bytes, 0) puts a zero high byte on each char, so a negative
     * byte becomes a char from 128 to 255. The returned string is interned.
     */
    private static String decodeString(int value, int index, int lengthOffset) {
        byte table[] = encryptedBytes;
        int length = 34 - lengthOffset;
        int written = 0;
        value += 44;
        index += 4;
        byte decoded[] = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if(table == null) {
            previous = length;
            delta = value;
            emit = false;
        }
        else {
            emit = true;
        }
        while(true) {
            if(emit) {
                decoded[written++] = ((byte)value);
                if(written == length) {
                    // The loop only ends here, once exactly length bytes have been written.
                    return new String(decoded, 0).intern();
                }
                previous = value;
                delta = table[index];
                emit = false;
            }
            else {
                // Each step adds the table delta to the byte just written and subtracts 2. Each
                // table entry is read once, and index moves forward by one per byte.
                value = previous + delta - 2;
                ++index;
                emit = true;
            }
        }
    }
}
