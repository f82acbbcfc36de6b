/*
 * Runs the checkout review screen. It shows a merchant header, an optional formatted total, a card
 * carousel, and either a shipping-address carousel or the billing address of the chosen card. The
 * pay button is enabled only while a card and, in shipping mode, an address are selected. A click
 * logs analytics and updates the checkout intent with the chosen instrument. The fragment
 * registers on the default EventBus in onCreate and handles address and card delete results on the
 * main thread: it reloads intent data after a success and offers a retry dialog after a failure.
 * Views are bound in onCreateView, but the carousels are only built by loadIntentData on every
 * resume, and billing-address code reads the card carousel, so it depends on that order. onStart
 * may offer a fingerprint opt-in dialog, which onStop dismisses.
 */
package com.pelvinex.checkout.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.b.EventBusHolder;
import com.pelvinex.checkout.listener.StateListener;
import com.pelvinex.checkout.event.AddressDeleteFailureEvent;
import com.pelvinex.checkout.event.AddressDeleteSuccessEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.EditPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.InitiateDeletePaymentInstrumentEvent;
import com.pelvinex.checkout.ui.TextViewUtils;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.CustomizationManager;
import com.pelvinex.checkout.analytics.FacebookEventLogger;
import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.analytics.IntentManager;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.analytics.PaymentInstrumentService;
import com.pelvinex.checkout.h.FacebookEvents;
import com.pelvinex.checkout.j.EventConstants;
import com.pelvinex.checkout.places.LocaleHelper;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.DialogFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Passes itself to both carousels as their StateListener, so selection changes come back through
 * onEnabledChanged and onVisibleChanged and drive the pay button.
 */
public class ReviewAndContinueFragment extends AbstractCheckoutFragment implements
    StateListener {

  /**
   * Returned by getScreenTitle, so this string identifies the screen rather than giving a visible
   * title.
   */
  public static final String CANONICAL_NAME = ReviewAndContinueFragment.class.getCanonicalName();
  static final String SIMPLE_NAME = ReviewAndContinueFragment.class.getSimpleName();

  /**
   * Package-private so the anonymous click listener can read its label; updatePayButton decides
   * whether it is enabled.
   */
  Button payButton;
  private ViewGroup rootView;
  private AddressCarouselFragment addressCarousel;
  private TextView confirmationText;
  private RelativeLayout notificationLayout;
  /** Cache this locally as it never changes during the lifetime of this fragment. */
  private boolean usingShippingAddress = false;

  /**
   * Both flags start true, so the pay button stays enabled until a carousel reports that nothing
   * is selected; updatePayButton combines them with AND.
   */
  private boolean addressSelected = true;
  private boolean cardSelected = true;

  private ImageView merchantLogo;
  private TextView merchantName;
  private TextView payWith;
  private TextView shipTo;
  /**
   * Read from the arguments in onCreate and set to false once a confirmation banner has been
   * shown, so recreating the view does not show it again.
   */
  private boolean signUpFlow;
  VisaActivity activity;
  CardCarouselFragment cardCarousel;
  /**
   * Set by loadIntentData from the intent create response and sent with the chosen instrument when
   * pay is clicked.
   */
  String intentId;
  private VisaPaymentInfo paymentInfo;
  private AuthenticatedUserFlowData userFlowData;

  /**
   * Set when the sign-up banner is shown so that onResume logs the registration events once and
   * then clears it.
   */
  private boolean signUpPending;
  private View billingAddressView;
  private View amountContainer;
  @Override
  public final void onEnabledChanged(boolean enabled) {
    this.cardSelected = enabled;
    updatePayButton();
    if (!usingShippingAddress) {
      loadBillingAddress();
    }
  }

  @Override
  public final void onVisibleChanged(boolean visible) {
    this.addressSelected = visible;
    updatePayButton();
  }

  /**
   * Kept in a field so onStop can dismiss the dialog opened in onStart; it is null whenever no
   * dialog is pending.
   */
  private AlertDialog fingerprintDialog = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Called once per fragment instance, before onCreateView, so the activity, payment info,
    // sign-up flag and state set here are ready for view setup.
    super.onCreate(savedInstanceState);
    activity = VisaActivity.getInstance();
    paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
    // The isRegistered guard keeps a recreated or re-attached fragment from registering twice with
    // EventBus.
    if(!EventBus.getDefault().isRegistered(this))
    EventBus.getDefault().register(this);
    setHasOptionsMenu(true);

    // The key comes from the same decodeString call that newInstance uses to write it, so the two
    // calls must keep identical arguments or the flag reads as false.
    this.signUpFlow = getArguments().getBoolean(decodeString(138, ENCODED_BYTES[32], ENCODED_BYTES[38]));
    // This state value is attached to the click and button-action logs sent from this screen.
    this.visaState = AppConfig.REVIEW;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    decodeString(124, ENCODED_BYTES[50], -ENCODED_BYTES[73]);
    SessionCache.getInstance();
    AnalyticsEvent reviewShown = AnalyticsEvent.REVIEW_SCREEN_SHOWN;
    SessionCache.getInstance();
    AnalyticsEvent reviewLoaded = AnalyticsEvent.REVIEW_SCREEN_LOADED;
    // Inflated without a parent, so layout params from the container are not applied; the root is
    // kept for later findViewById calls in loadIntentData.
    rootView =
        (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_fragment_review_and_continue, null);

    this.notificationLayout =
        (RelativeLayout) rootView.findViewById(R.id.com_pelvinex_checkout_rl_confirm_notification);
    this.confirmationText =
        (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_confirmation);


    payButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_rc_pay_continue);
    merchantLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_rc_merchantlogo);
    merchantName = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_merchant_name);
    payWith = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_pay_with);
    shipTo = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_ship_to);
    amountContainer = rootView.findViewById(R.id.com_pelvinex_checkout_llAmountContainer);

    billingAddressView = rootView.findViewById(R.id.com_pelvinex_checkout_rl_billing_address);

    // Header rules, traced: with a non-zero logo resource, the logo is shown and the name only if
    // the library name is non-blank; the service name is ignored. Without a logo, the library name
    // wins, then the service name. If neither is present, all headers are hidden.
    boolean hideLogo = true;
    boolean hideMerchantName = true;
    boolean hideAllHeaders = false;

    String merchantNameProvidedByService = getMerchantName();
    VisaMerchantInfo visaMerchantInfo=paymentInfo.getVisaMerchantInfo();
    // A null display name becomes an empty string and others are trimmed, so a name of spaces
    // counts as blank.
    String merchantNameProvidedByLib= visaMerchantInfo.getDisplayName()!=null ? visaMerchantInfo.getDisplayName().trim() :"";

    boolean foundMerchantNameProvidedByLib =
        !CheckoutUtils.isBlank(merchantNameProvidedByLib);
    boolean foundMerchantNameProvidedByService = !CheckoutUtils.isBlank(merchantNameProvidedByService);


    if (visaMerchantInfo.getLogoResourceId() != 0) {
      hideLogo = false;
      merchantLogo.setImageResource(visaMerchantInfo.getLogoResourceId());
      if (foundMerchantNameProvidedByLib) {
        hideMerchantName = false;
        // Both branches that set a name also shrink its text to fit the view width, so long names
        // do not wrap.
        merchantName.setText(buildMerchantHint(merchantNameProvidedByLib));
        TextViewUtils.fitTextToWidth(activity, merchantName);
      }
    } else {
      if (foundMerchantNameProvidedByLib) {
        hideMerchantName = false;
        merchantName.setText(buildMerchantHint(merchantNameProvidedByLib));
        TextViewUtils.fitTextToWidth(activity, merchantName);
      } else if (foundMerchantNameProvidedByService) {
        hideMerchantName = false;
        merchantName.setText(buildMerchantHint(merchantNameProvidedByService));
        TextViewUtils.fitTextToWidth(activity, merchantName);
      } else {
        hideAllHeaders = true;
      }
    }

    if (hideLogo) {
      merchantLogo.setVisibility(View.GONE);
    } else {
      merchantLogo.setVisibility(View.VISIBLE);
    }

    if (hideMerchantName) {
      merchantName.setVisibility(View.GONE);
    } else {
      merchantName.setVisibility(View.VISIBLE);
    }

    // INVISIBLE rather than GONE keeps the logo's space in the layout while nothing is shown.
    if (hideAllHeaders) {
      merchantName.setVisibility(View.GONE);
      merchantLogo.setVisibility(View.INVISIBLE);
    }
    // A non-empty review message replaces the merchant hint and makes the name view visible even
    // when all headers were hidden above.
    if(!TextUtils.isEmpty(paymentInfo.getReviewMessage())){
      merchantName.setText(paymentInfo.getReviewMessage().trim());
      merchantName.setVisibility(View.VISIBLE);
    }
    bindTermsLinks(rootView);
    // Cached only here, so it must run before onResume calls loadIntentData, which chooses between
    // shipping and billing mode from it.
    this.usingShippingAddress = paymentInfo.isUsingShippingAddress();



    decodeString(ENCODED_BYTES[159], ENCODED_BYTES[32], ENCODED_BYTES[146] - 1);
    VisaActivity v = VisaActivity.getInstance();
    // Hides the soft keyboard for this screen.
    v.showOrHideKeyboard(rootView, false);
    VisaActivity.getInstance().showNavLeftActionIcon(false);
    this.userFlowData = AuthenticatedUserFlowData.getInstance();
    // On click, logs the review click, logs a Facebook AddedToCart event unless app events are
    // disabled, and tracks a checkout event when a country is known. It then shows the progress
    // loader and sends the carousel's selected instrument to IntentManager with the intent id.
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        SessionCache.getInstance();
        AnalyticsEvent continueClicked = AnalyticsEvent.REVIEW_CONTINUE_CLICKED;
        SessionCache.getInstance();
        AnalyticsEvent checkoutSubmitted = AnalyticsEvent.CHECKOUT_SUBMITTED;
        LogReporter.getInstance();
        LogReporter.postLog(
                CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.CHECKOUT)
                        .label(CheckoutRequestBuilder.Label.CLICK)
                        .action(CheckoutRequestBuilder.Action.REVIEW)
                        .state(visaState)));

        if(!AuthenticatedUserFlowData.getInstance().getPaymentInfo().isDisableFBAppEvents()) {
          FacebookEventLogger.INSTANCE.logEvent(FacebookEvents.AddedToCart.getName());
          FacebookEventLogger.INSTANCE.flush();
        }
        if (getVisaCountry() != null) {
          LocaleHelper.trackEvent(activity, LocaleHelper.CountryCodes.forCountry(getVisaCountry()),
              LocaleHelper.Event.CHECKOUT.getName());
        }
        decodePayClickMessage();
        getVisaActivity().setProgressBarLoaderVisibility(true);
        // The selected instrument may be null and is passed as-is; updatePayButton is what keeps
        // the button disabled while no card is selected.
        PaymentInstrument selectedPI = cardCarousel.getSelectedInstrument();
        IntentManager.getInstance().updateIntent(activity, intentId,
            selectedPI, null, null);
        // Logs PAY when the button label equals the PAY label ignoring case, and CONTINUE
        // otherwise; loadIntentData relabels the button only when a total is shown.
        Analytics.logButtonAction(payButton.getText().toString()
            .equalsIgnoreCase(EventConstants.ForgotPasswordActions.PAY.getLabel())?
            EventConstants.ForgotPasswordActions.PAY:EventConstants.ForgotPasswordActions.CONTINUE,
            visaState);
      }
    });
    // Tapping the billing address edits the selected card by id, or starts adding a card when none
    // is selected; the work is done by whoever handles these bus events.
    billingAddressView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        PaymentInstrument selectedPI = cardCarousel.getSelectedInstrument();
        if (selectedPI != null ) {
          SessionCache.getInstance();
          AnalyticsEvent editBilling = AnalyticsEvent.BILLING_EDIT_CLICKED;
          EventBusHolder.INSTANCE.post(new EditPaymentInstrumentEvent(selectedPI.getId()));
        } else {
          SessionCache.getInstance();
          AnalyticsEvent addBilling = AnalyticsEvent.BILLING_ADD_CLICKED;
          EventBusHolder.INSTANCE.post(new AddPaymentInstrumentEvent());
        }
      }
    });
    // Re-enables the left navigation icon and wires it to this screen's listener, after it was
    // hidden during setup.
    VisaActivity.getInstance().showNavLeftActionIcon(true);
    VisaActivity.getInstance().setNavLeftListener(createNavLeftListener());

    // A sign-up banner is shown only for non-shell accounts, and registration logging is deferred
    // to onResume through signUpPending. Otherwise a password-change banner is shown once, and the
    // flag is reset so it does not repeat.
    if (this.signUpFlow && !userFlowData.isShellAccount()) {
      this.signUpPending = true;
      this.signUpFlow = false;
      CheckoutUtils.showSlideInMessage(getActivity(), this.notificationLayout,
          this.confirmationText,
          getActivity().getResources().getString(R.string.com_pelvinex_checkout_tv_sign_up_confirmation));
    } else if (userFlowData.isPasswordChanged()) {
      this.signUpFlow = false;
      CheckoutUtils.showSlideInMessage(getActivity(), this.notificationLayout,
          this.confirmationText,
          getActivity().getResources().getString(R.string.com_pelvinex_checkout_rc_password_change_success));
      userFlowData.setPasswordChanged(false);
    }
    // Clears any shell-account error each time the view is built.
    userFlowData.setShellAccountError("");
    // The superclass call comes after all bindings, and applyCustomization runs last, so
    // customization sees the fully configured views.
    super.onCreateView(inflater, container, savedInstanceState);
    CustomizationManager.getInstance().applyCustomization();
    return rootView;
  }

  @Override
  public void onStart(){
    // The prompt is considered only for password-based OAuth logins with a remembered username.
    super.onStart();
    if(AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_PASSWORD
        && RememberedData.getInstance().hasRememberedUsername()){
      FingerprintAuth.getInstance().isFingerprintAvailable();
      decodeString(28, ENCODED_BYTES[15], ENCODED_BYTES[15] | 0x51);
      RememberedData.getInstance().isFingerPrintEnabled();
      decodeString(28, ENCODED_BYTES[15], ENCODED_BYTES[15] | 0x51);
      RememberedData.getInstance().isUserDisabledFingerPrint();

      // Offers fingerprint login only when a username is remembered, the device supports
      // fingerprints, fingerprint login is not yet enabled and the user has not declined it
      // before. Either answer stores a flag, so the dialog does not return.
      if(RememberedData.getInstance().hasRememberedUsername()
          && FingerprintAuth.getInstance().isFingerprintAvailable() && !RememberedData.getInstance().isFingerPrintEnabled()
          && !RememberedData.getInstance().isUserDisabledFingerPrint()) {
        AlertDialog.OnClickListener posListener = new AlertDialog.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // User accepted: enable fingerprint login so the prompt is not shown again
            RememberedData.getInstance().storeUserDisabledFingerPrint(false);
            RememberedData.getInstance().storeFingerPrintEnable(true);
          }
        };

        AlertDialog.OnClickListener negListener = new AlertDialog.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            /* User declined: remember the choice and drop the stored refresh token */
            RememberedData.getInstance().storeUserDisabledFingerPrint(true);
            RememberedData.getInstance().removeRefereshToken();
            FingerprintAuth.getInstance().reset();
          }
        };

        // The dialog is built by DialogFactory with the accept and decline listeners and no third
        // listener; its handle is kept for onStop.
        fingerprintDialog = DialogFactory.createDialog(getActivity(),
            9876547, posListener, negListener, null);
        fingerprintDialog.show();
      }
    }
  }

  @Override
  public void onStop(){
    // Dismissing and clearing the dialog here prevents it from staying attached after the screen
    // stops; onStart can create a new one.
    super.onStop();
    if(fingerprintDialog != null) {
      fingerprintDialog.dismiss();
      fingerprintDialog = null;
    }
  }

  /**
   * Returns early without intent data, leaving the carousels as they were. Otherwise it adds a new
   * card carousel on each call, fills the amount row and button label from the payment info, and
   * sets up the address area for shipping or billing mode.
   */
  private void loadIntentData() {
    this.userFlowData = AuthenticatedUserFlowData.getInstance();
    IntentData intentData = userFlowData.getIntentData();
    if (intentData == null) {
      return;
    }
    intentId = intentData.getIntentCreateResponse().getIntentId();

    // A new carousel is created and added on every call, including each resume and each successful
    // delete, so its selection starts fresh.
    this.cardCarousel = CardCarouselFragment.newInstance(this);
    VisaActivity.getInstance().addFragmentToView(getChildFragmentManager(), R.id.com_pelvinex_checkout_vp_card_carousel_container,
        this.cardCarousel,false);

    if(this.paymentInfo != null){
      VisaPaymentInfo.UserReviewAction userReviewAction = paymentInfo.getUserReviewAction();
      /*
       * Verify currency value and decimal values
       */
      if (VisaPaymentInfo.UserReviewAction.PAY.equals(userReviewAction)
          && !CheckoutUtils.isBlank(paymentInfo.getCurrency())
          && paymentInfo.getTotal() != null
          && paymentInfo.getTotal().compareTo(BigDecimal.ZERO) >= 0) {
        BigDecimal total;
        try {
          total = paymentInfo.getTotal();
        } catch (Exception e) {
          total = BigDecimal.ZERO;
        }
        String amountString = null;

        TextView amountCurrency = ((TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAmountCurrency));
        amountCurrency.setText(getString(R.string.com_pelvinex_checkout_rc_tv_total));
        // Zero keeps its scale as plain text: a total of 0.00 compares equal to ZERO and displays
        // as "0.00".
        if(total.compareTo(BigDecimal.ZERO) == 0) {
          amountString = new String(total.toPlainString());
        } else if(total.scale() > 0){
          DecimalFormat df;
          if(total.scale() == 1) {
            df = (DecimalFormat) NumberFormat.getInstance(AuthenticatedUserFlowData.getInstance().
                    getVisaLocale().toLocale());
            df.applyPattern(decodeString(patternOffset & 0x3be, ENCODED_BYTES[15], ENCODED_BYTES[72] + 1));
          } else {
            df = (DecimalFormat) NumberFormat.getInstance(AuthenticatedUserFlowData.getInstance().
                    getVisaLocale().toLocale());
            df.applyPattern(decodeString(174, ENCODED_BYTES[10], ENCODED_BYTES[72] + 1));
          }
          amountString = df.format(total);
        } else {
          amountString = NumberFormat.getInstance().format(total);
        }
        // The shown amount is the formatted number, a string from decodeString, and the currency
        // code, in that order.
        String amount = amountString + decodeString(95, ENCODED_BYTES[38], ENCODED_BYTES[38] | 0x53)
            + paymentInfo.getCurrency();
        ((TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAmountValue)).setText(amount);

        // The button says pay only when an amount is shown; the click handler picks the logged
        // action from this label.
        amountContainer.setVisibility(View.VISIBLE);
        payButton.setText(getString(R.string.com_pelvinex_checkout_bt_pay));
      } else {
        amountContainer.setVisibility(View.GONE);
      }
    }

    /*
     * Show the address carousel just for physical goods
     */
    if (usingShippingAddress) {
      this.addressCarousel = AddressCarouselFragment.newInstance(false, this);
      VisaActivity.getInstance().addFragmentToView(
          getChildFragmentManager(),R.id.com_pelvinex_checkout_vp_address_carousel_container,
          this.addressCarousel,false);
    } else {
      rootView.findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container).setVisibility(
          View.GONE);
      this.billingAddressView.setVisibility(View.VISIBLE);
      this.payWith.setText(R.string.com_pelvinex_checkout_rc_tv_card_details);
      this.shipTo.setText(R.string.com_pelvinex_checkout_rc_tv_billing_address);
      loadBillingAddress();
    }
  }

  /**
   * Uses the carousel's selected card, or the user's default instrument when none is selected. If
   * the selected card has no billing address, the default is not tried, and a null address hides
   * every line.
   */
  private void loadBillingAddress() {
    PaymentInstrument selectedPI = cardCarousel.getSelectedInstrument();
    Address billingAddress = null;
    if (selectedPI != null) {
      billingAddress = selectedPI.getBillingAddress();
    } else {
      selectedPI = AuthenticatedUserFlowData.getInstance().getDefaultPaymentInstrument();
    if (selectedPI != null) {
      billingAddress = selectedPI.getBillingAddress();
    }
    }
    showAddress(billingAddress);
  }

  /**
   * Each line is shown only when its text is non-empty, so missing parts collapse instead of
   * leaving blank rows; a null address hides all six views.
   */
  private void showAddress(Address selectedAddress) {
    TextView tvName =
        (TextView) this.billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
    TextView tvLine1 =
        (TextView) this.billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line1);
    TextView tvLine2 =
        (TextView) this.billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line2);
    TextView tvLine3 =
        (TextView) this.billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line3);
    TextView tvCityStateZip =
        (TextView) this.billingAddressView
            .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_citystatezip);
    TextView tvCountry =
        (TextView) this.billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_country);
    if (selectedAddress == null) {
      tvName.setVisibility(View.GONE);
      tvLine1.setVisibility(View.GONE);
      tvLine2.setVisibility(View.GONE);
      tvLine3.setVisibility(View.GONE);
      tvCityStateZip.setVisibility(View.GONE);
      tvCountry.setVisibility(View.GONE);
    } else {
      String name = selectedAddress.getPersonName();
      if (!TextUtils.isEmpty(name)) {
        tvName.setText(name);
        tvName.setVisibility(View.VISIBLE);
      } else {
        tvName.setVisibility(View.GONE);
      }
      String line1 = selectedAddress.getLine1();
      if (!TextUtils.isEmpty(line1)) {
        tvLine1.setText(line1);
        tvLine1.setVisibility(View.VISIBLE);
      } else {
        tvLine1.setVisibility(View.GONE);
      }
      String line2 = selectedAddress.getLine2();
      if (!TextUtils.isEmpty(line2)) {
        tvLine2.setText(line2);
        tvLine2.setVisibility(View.VISIBLE);
      } else {
        tvLine2.setVisibility(View.GONE);
      }
      String line3 = selectedAddress.getLine3();
      if (!TextUtils.isEmpty(line3)) {
        tvLine3.setText(line3);
        tvLine3.setVisibility(View.VISIBLE);
      } else {
        tvLine3.setVisibility(View.GONE);
      }
      // City, state and postal code are combined into one line by CheckoutUtils before the
      // emptiness check.
      String cityStateZip = CheckoutUtils.formatCityStateZip(selectedAddress);
      if (!TextUtils.isEmpty(cityStateZip)) {
        tvCityStateZip.setText(cityStateZip);
        tvCityStateZip.setVisibility(View.VISIBLE);
      } else {
        tvCityStateZip.setVisibility(View.GONE);
      }
      String country = selectedAddress.getCountryCode();
      if (!TextUtils.isEmpty(country)) {
        tvCountry.setText(country);
        tvCountry.setVisibility(View.VISIBLE);
      } else {
        tvCountry.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final String getScreenTitle() {
    return CANONICAL_NAME;
  }

  @Override
  public final void onNavigateBack() {
    SessionCache.getInstance();
    AnalyticsEvent reviewExit = AnalyticsEvent.REVIEW_EXIT;
    VisaActivity.getInstance().confirmExit(visaState);
  }

  @Override
  public void onResume() {
    super.onResume();
    decodeString(ENCODED_BYTES[37], ENCODED_BYTES[28], -ENCODED_BYTES[73]);
    if (Build.VERSION.SDK_INT >= 19) {
      int newUiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
      // OR-ing in the sticky flag leaves the value unchanged only when that bit is already set,
      // which is how immersive mode is detected.
      boolean immersiveModeIsSet = (newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == newUiOptions;
      if (!immersiveModeIsSet) {
        int seed = ENCODED_BYTES[146] - 1;
        decodeString(seed, seed, ENCODED_BYTES[146]);
        if (Build.VERSION.SDK_INT >= 14) {
          // XOR toggles each flag. Sticky is known to be clear on this path, so it becomes set,
          // while hide-navigation and fullscreen are flipped from whatever the decor view
          // reported.
          newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
          newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
          newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
      } else {
        decodeString(95, 29, ENCODED_BYTES[0] + 1);
      }
    }
    // Runs once after a sign-up banner. It logs CompleteRegistration unless app events are
    // disabled, tracks a sign-up event only when the Visa locale gives a country, then clears the
    // pending flag.
    if (this.signUpPending && !userFlowData.isShellAccount()) {
      if(!AuthenticatedUserFlowData.getInstance().getPaymentInfo().isDisableFBAppEvents()) {
        FacebookEventLogger.INSTANCE.logEvent(FacebookEvents.CompleteRegistration.getName());
        FacebookEventLogger.INSTANCE.flush();
      }
      String country= null;
      if(AuthenticatedUserFlowData.getInstance()!=null
          && AuthenticatedUserFlowData.getInstance().getVisaLocale()!=null){
        country=AuthenticatedUserFlowData.getInstance().getVisaLocale().getCountry();
      }
      if (country != null) {
        LocaleHelper.trackEvent(activity, LocaleHelper.CountryCodes.forCountry(country),
            LocaleHelper.Event.SIGN_UP.getName());
      }
      signUpPending = false;
    }

    // Unlike the registration event, InitiatedCheckout is logged on every resume.
    if(!AuthenticatedUserFlowData.getInstance().getPaymentInfo().isDisableFBAppEvents()) {
      FacebookEventLogger.INSTANCE.logEvent(FacebookEvents.Initiated_Checkout.getName());
      FacebookEventLogger.INSTANCE.flush();
    }
    loadIntentData();
    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    // The shipping and digital flows get different titles. The window-state event makes
    // accessibility services announce the new screen, and focus moves to the pay button.
    getActivity().setTitle(usingShippingAddress ? getString(R.string.com_pelvinex_checkout_rc_accessibility_title) : getString(R.string.com_pelvinex_checkout_rc_accessibility_title_digital_flow));
    getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    payButton.requestFocus();
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(AddressDeleteSuccessEvent event) {
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      String successMessage =
          getString(R.string.com_pelvinex_checkout_address_delete_success);
      Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT).show();
      loadIntentData();

      LogReporter.getInstance();
      LogReporter.postLog(
              CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                      .category(CheckoutRequestBuilder.Category.DELETE)
                      .label(CheckoutRequestBuilder.Label.SUCCESS)
                      .action(CheckoutRequestBuilder.Action.REVIEW)
                      .state(AppConfig.ADDRESS)));
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(final AddressDeleteFailureEvent event) {
    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    DialogInterface.OnClickListener cancelDeleteAddress = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    };

    DialogInterface.OnClickListener retryDeleteAddress = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getVisaActivity().setProgressBarLoaderVisibility(true);
        AddressTrayDeleteEvent addressDeleteEvent =
            new AddressTrayDeleteEvent(event.getAddress(),activity);
        EventBus.getDefault().post(addressDeleteEvent);
      }
    };
    VisaActivity.getInstance().showAlertDialog(activity,
        987662, retryDeleteAddress, cancelDeleteAddress);
  }

  /**
   * Starts a card delete while visible. The service's result arrives later as a success or failure
   * event handled below.
   */
  public void onEventMainThread(InitiateDeletePaymentInstrumentEvent event) {
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
      PaymentInstrumentService.getInstance().deletePaymentInstrument2(activity, event.getPaymentInstrumentToDelete());
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(DeletePaymentInstrumentSuccessEvent event) {
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      String successMessage =
          getString(R.string.com_pelvinex_checkout_pi_delete_success,
              event.getPaymentInstrumentToDelete().getLastFourDigits());
      Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT).show();
      loadIntentData();

      LogReporter.getInstance();
      LogReporter.postLog(
              CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                      .category(CheckoutRequestBuilder.Category.DELETE)
                      .label(CheckoutRequestBuilder.Label.SUCCESS)
                      .action(CheckoutRequestBuilder.Action.REVIEW)
                      .state(AppConfig.CARD)));
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(final DeletePaymentInstrumentFailureEvent event) {
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      DialogInterface.OnClickListener retryDeleteCard = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          getVisaActivity().setProgressBarLoaderVisibility(true);
          PaymentInstrumentService.getInstance().deletePaymentInstrument2(activity,
              event.getPaymentInstrumentToDelete());
        }
      };
      VisaActivity.getInstance().showAlertDialog(activity,
          98766142, retryDeleteCard, null);

    }
  }

  /**
   * Outside shipping mode the address flag is forced true, so only the card matters. For example,
   * cardSelected false with addressSelected true disables the button.
   */
  private void updatePayButton() {
    decodeString(-ENCODED_BYTES[82], -ENCODED_BYTES[12], ENCODED_BYTES[2] + 1);
    decodeString(159, ENCODED_BYTES[16], ENCODED_BYTES[2] + 1);
    if (!usingShippingAddress) {
      addressSelected = true;
    }
    boolean enable = cardSelected && addressSelected;
    this.payButton.setEnabled(enable);
  }

  /**
   * Any exception in the chained lookup, including a null link, yields null, which the caller
   * treats as a blank name.
   */
  private static String getMerchantName() {
    try {
      return AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig().getLogo().getDisplayName();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The hint resource depends on shipping mode, and the bold span covers the first occurrence of
   * the name. For example, a name of length 4 found at index 12 is bolded from 12 to 16.
   */
  private SpannableString buildMerchantHint(String merchantName) {
    String hintString =
        getString(usingShippingAddress ? R.string.com_pelvinex_checkout_rc_tv_hint_merchant_name
            : R.string.com_pelvinex_checkout_rc_tv_hint_merchant_name_digital_checkout,
            merchantName);

    SpannableString styledHint = new SpannableString(hintString);
    int styleStart = hintString.indexOf(merchantName);
    int styleEnd = styleStart + merchantName.length();
    styledHint.setSpan(new StyleSpan(Typeface.BOLD), styleStart, styleEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    return styledHint;
  }

  /**
   * Stores the sign-up flag under the key that onCreate reads back, so instances should be created
   * here rather than with the constructor alone.
   */
  public static ReviewAndContinueFragment newInstance(boolean signUpFlow) {
    ReviewAndContinueFragment fragment = new ReviewAndContinueFragment();
    Bundle args = new Bundle();
    args.putBoolean(decodeString(138, ENCODED_BYTES[32], ENCODED_BYTES[38]), signUpFlow);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Read only by decodeString, which indexes it from a caller-given start; the offsets and seeds
   * passed by callers must stay within this table.
   */
  private static final byte[] ENCODED_BYTES = {41, -52, 104, 115, -54, -4, 23, -24, -19, -7, 3, 3, -35, 5, -10,
      2, 15, -26, -6, -12, -5, 2, -10, 2, 33, -40, -5, -19, 8, -19, -5, 52, 21, -5, -5, -38, -2, -1, 0, -10, 2, 66,
      -78, -9, -5, 3, -18, -6, 5, -18, 12, 64, -82, -7, 6, -6, 64, -82, -7, 6, -6, 64, -84, -4, 59, -68, -47, 78,
      -49, -26, -23, -6, 79, -53, -22, -11, -3, 64, -84, 4, 65, 17, -60, -40, -5, -19, 8, -19, -5, 78, -40, -35,
      -22, -2, -11, -3, 9, -12, 45, 21, -41, -5, 3, -18, -6, 5, -18, 12, 64, -82, -7, 6, -6, 64, -70, -16, -11, 8,
      -1, -8, -26, 84, -74, -14, 8, -6, -15, 2, -4, -54, -4, 38, -52, 8, -1, -24, 10, 10, -24, -1, -23, -16, -7, 6,
      -12, -13, 31, -27, -3, -12, 20, -32, 40, -49, -4, 3, -8, -14, 0, 7, -24, 6, -11, -4, -62, -35, -22, 9, 63,
      -40, -35, -22, -2, -11, -3, 9, -12, 45, 21, -16, -7, -5};

  /**
   * Read only by decodePayClickMessage; element 42 gives the seed for the start index, length and
   * first value.
   */
  private static final byte[] PAY_CLICK_BYTES = {96, 34, -37, -61, 32, -7, 2, 24, -10, -64, 46, 42, 11, -10, 14,
      11, -79, 40, 35, 16, 5, -71, 84, 4, -73, 53, 39, -8, 19, 5, -78, 84, -4, -65, 53, 22, 29, -84, 39, 56, 4, 5,
      0, 4};

  /**
   * Masked with a constant before being passed to decodeString as a start index.
   */
  private static int patternOffset = 200;

  /** Decodes a string from {@link #ENCODED_BYTES}, each character derived from the previous one. */
  private static String decodeString(int index, int length, int seed) {
    int count = 0;
    byte[] data = ENCODED_BYTES;
    // Each output byte comes from the previous one: the first is 115 minus the seed, and each
    // later one subtracts the next table byte and then 5.
    int value = 115 - seed;
    // After this offset and the increment inside the loop, the first table byte read is at the
    // caller's index plus 5. The output has one more byte than the length argument.
    index += 4;
    length++;
    byte[] decoded = new byte[length];
    while (true) {
      int position = count;
      count++;
      decoded[position] = (byte) value;
      index++;
      if (count == length) {
        // This String constructor places each byte in the low half of a char with a zero high
        // byte, so negative bytes map to chars 128 to 255. Interning shares equal results between
        // calls.
        return new String(decoded, 0).intern();
      }
      value = value - data[index] - 5;
    }
  }

  /** Decodes the string stored in {@link #PAY_CLICK_BYTES}. */
  private static String decodePayClickMessage() {
    byte seed = PAY_CLICK_BYTES[42];
    byte[] data = PAY_CLICK_BYTES;
    // The start index, output length and first value are all derived from the seed: index is
    // 4·seed+4, length is 2·seed+41, and the first value is 85−2·seed.
    int index = 4 * seed;
    index += 4;
    int length = 2 * seed;
    length += 41;
    int count = 0;
    int value = 85 - 2 * seed;
    byte[] decoded = new byte[length];
    // Lowering length makes it the last valid position, so the loop returns right after writing
    // the final byte.
    length--;
    while (true) {
      decoded[count] = (byte) value;
      if (count == length) {
        return new String(decoded, 0).intern();
      }
      count++;
      byte next = data[index];
      index++;
      // Unlike decodeString, this adds each table byte and then subtracts 5.
      value = value + next - 5;
    }
  }
}
