/*
 * Shows the checkout review screen: a merchant header, the order total, a card carousel, and
 * either an address carousel or the selected card's billing address, above a pay/continue button.
 * onCreateView builds the header, wires the listeners and may play a sign-up banner. onResume logs
 * analytics and calls populateCards, which adds fresh child carousels and picks the button label
 * from the total and the review action. Both carousels are created with this fragment passed in.
 * The StateListener callbacks set addressReady and cardReady, and the button is enabled only when
 * both are true. EventBus delete events for addresses and payment instruments either rebuild the
 * carousels or offer a retry dialog.
 */
package com.pelvinex.checkout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.analytics.PaymentInstrumentService;
import com.pelvinex.checkout.config.FeatureFlags;
import com.pelvinex.checkout.event.AddressDeleteFailureEvent;
import com.pelvinex.checkout.event.AddressDeleteSuccessEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.InitiateDeletePaymentInstrumentEvent;
import com.pelvinex.checkout.listener.StateListener;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.utils.DialogFactory;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Review screen that shows the merchant, the card carousel and either the
 * shipping address carousel or the billing address of the selected card,
 * before the user pays or continues.
 */
public class ReviewAndContinueFragment extends CheckoutBaseFragment implements StateListener {

    /**
     * Set in onCreate from the VisaActivity singleton. Used as the Context for toasts, alert
     * dialogs and delete requests, including inside callbacks that run after the event arrives.
     */
    VisaActivity activity;
    private ImageView merchantLogo;
    private TextView merchantName;
    private TextView payWithText;
    private TextView shipToText;
    
    /**
     * The AuthenticatedUserFlowData singleton. It is assigned in onCreateView and again in every
     * populateCards call, so it is null until the view has been created.
     */
    private AuthenticatedUserFlowData checkoutSession;
    /** The fingerprint sign-in offer while it is shown. */
    private AlertDialog fingerprintDialog;
    /**
     * Both carousels are replaced with new instances each time populateCards runs, so these fields
     * always point at the latest child fragments.
     */
    CardCarouselFragment cardCarousel;
    AddressCarouselFragment addressCarousel;
    /**
     * Copied from the payment info in onCreateView. True shows the address carousel. False shows
     * the billing address block, relabels the screen and makes updatePayButton ignore cardReady.
     */
    boolean usingShippingAddress = false;
    private Button payButton;
    private View billingAddressView;
    /**
     * Read from the fragment arguments in onCreate. It is cleared once the banner starts, so a
     * later onCreateView on the same instance does not replay the banner.
     */
    private boolean shouldAnimate;
    /**
     * Set when the sign-up banner starts. onResume clears it only after it logs the sign-up event,
     * so while app events are disabled it stays set and is checked again on every resume.
     */
    private boolean animationPending;
    RelativeLayout signUpNotificationLayout;
    private TextView signUpConfirmation;
    private View amountContainer;
    private VisaPaymentInfo paymentInfo;
    /**
     * Id of the session's checkout card, or null when the address mapper has no checkout card.
     * Refreshed on each populateCards call.
     */
    String selectedCardId;
    private ViewGroup rootView;
    /**
     * Byte source for decodeString. Single entries are also read as small integer arguments to
     * that method, so changing any value or the order changes every string and argument built from
     * it.
     */
    private static final byte[] ENCODED_TABLE = {
        66,
        8,
        -100,
        -46,
        54,
        4,
        -23,
        24,
        19,
        7,
        -3,
        -3,
        35,
        -5,
        10,
        -2,
        -15,
        26,
        6,
        12,
        5,
        -2,
        10,
        -2,
        -33,
        40,
        5,
        19,
        -8,
        19,
        5,
        -52,
        -21,
        38,
        2,
        1,
        0,
        10,
        -2,
        -66,
        78,
        9,
        5,
        -3,
        18,
        6,
        -5,
        18,
        -12,
        -64,
        82,
        7,
        -6,
        6,
        -64,
        82,
        7,
        -6,
        6,
        -64,
        84,
        4,
        -59,
        68,
        47,
        -78,
        49,
        26,
        23,
        6,
        -79,
        53,
        22,
        11,
        3,
        -64,
        84,
        -4,
        -65,
        -17,
        60,
        40,
        5,
        19,
        -8,
        19,
        5,
        -78,
        40,
        35,
        22,
        2,
        11,
        3,
        -9,
        12,
        -45,
        -21,
        41,
        5,
        -3,
        18,
        6,
        -5,
        18,
        -12,
        -64,
        82,
        7,
        -6,
        6,
        -64,
        70,
        16,
        11,
        -8,
        1,
        8,
        26,
        -84,
        74,
        14,
        -8,
        6,
        15,
        -2,
        4,
        54,
        4,
        -38,
        52,
        -8,
        1,
        24,
        -10,
        -10,
        24,
        1,
        23,
        16,
        7,
        -6,
        12,
        13,
        -31,
        27,
        3,
        12,
        -20,
        32,
        -40,
        49,
        4,
        -3,
        8,
        14,
        0,
        -7,
        24,
        -6,
        11,
        4,
        62,
        35,
        22,
        -9,
        -63,
        40,
        35,
        22,
        2,
        11,
        3,
        -9,
        12,
        -45,
        -21,
        16,
        7,
        5
    };
    /**
     * Not final and ORed with constants to form decodeString arguments; for example DECODE_KEY|69
     * is 24|69, which is 93.
     */
    private static int DECODE_KEY = 24;
    /**
     * Both flags start true, so the pay button stays enabled until a carousel callback reports
     * otherwise.
     */
    private boolean cardReady = true;
    private boolean addressReady = true;

    final static String TAG = ReviewAndContinueFragment.class.getSimpleName();
    /**
     * Returned by getScreenName as this screen's identifier.
     */
    public static final String CLASS_NAME = ReviewAndContinueFragment.class.getCanonicalName();
    
    /**
     * Creates a new instance of the fragment.
     * @param shouldAnimate whether the sign-up confirmation banner is shown
     * @return the new instance
     */
    public static ReviewAndContinueFragment newInstance(boolean shouldAnimate) {
        // The argument key is not a literal. onCreate rebuilds it with the same decodeString call,
        // so the two calls must stay identical or onCreate reads false.
        ReviewAndContinueFragment fragment = new ReviewAndContinueFragment();
        byte c0 = ENCODED_TABLE[36];
        // The key depends on table entries 36 and 32. This is the same expression used in
        // onCreate.
        String s0 = decodeString(c0, c0|136, -ENCODED_TABLE[32]);
        Bundle bundle = new Bundle();
        bundle.putBoolean(s0, shouldAnimate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Caches the activity and payment info singletons, registers with EventBus once, and restores
     * shouldAnimate from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = VisaActivity.getInstance();
        paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        // The isRegistered check keeps a re-created fragment from registering twice. Unregistering
        // is handed to the activity through addFragmentToUnregister, not done in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            VisaActivity.getInstance().addFragmentToUnregister(this);
        }
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        byte c0 = ENCODED_TABLE[36];
        String s0 = decodeString(c0, c0|136, -ENCODED_TABLE[32]);
        // Requires arguments set by newInstance. With no arguments, getArguments returns null and
        // this line throws NullPointerException.
        boolean flag = args.getBoolean(s0);
        shouldAnimate = flag;
    }
    
    /**
     * Builds the view tree, fills the merchant header, wires the pay and billing-address clicks,
     * and starts the sign-up banner when needed. Carousels are not added here; onResume does that
     * through populateCards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        byte c0 = ENCODED_TABLE[71];
        String s1 = decodeString(c0, DECODE_KEY|98, ENCODED_TABLE[19]);
        // The timed load event and the view event are logged before inflation, so they are logged
        // even if inflation fails.
        CheckoutSession.getInstance().logTimedEvent(AnalyticsEvent.REVIEW_SCREEN_LOAD);
        CheckoutSession.getInstance().logEvent(AnalyticsEvent.REVIEW_SCREEN_VIEW);
        // Inflated with no parent. The result is kept in rootView because populateCards later
        // looks up the amount views in it.
        rootView = (ViewGroup)inflater.inflate(R.layout.visa_fragment_review_and_continue, (ViewGroup)null);
        signUpNotificationLayout = (RelativeLayout)rootView.findViewById(R.id.rl_sign_up_confirm_notification);
        signUpConfirmation = (TextView)rootView.findViewById(R.id.tv_sign_up_confirmation);
        payButton = (Button)rootView.findViewById(R.id.bt_rc_pay_continue);
        merchantLogo = (ImageView)rootView.findViewById(R.id.iv_rc_merchantlogo);
        merchantName = (TextView) rootView.findViewById(R.id.tv_merchant_name);
        payWithText = (TextView)rootView.findViewById(R.id.tv_pay_with);
        shipToText = (TextView)rootView.findViewById(R.id.tv_ship_to);

        amountContainer = rootView.findViewById(R.id.llAmountContainer);
        billingAddressView = rootView.findViewById(R.id.rl_billing_address);

        // Header rule: a logo is shown whenever a logo resource is set. The text shows the
        // merchant display name, or the shopper name only when there is no logo. With no logo and
        // both names blank, the text is hidden and the logo goes INVISIBLE.
        ReviewAndContinueFragment fragment = this;
        String s2 = fragment.getShopperName();
        VisaMerchantInfo visaMerchantInfo = fragment.paymentInfo.getVisaMerchantInfo();
        String s3 = visaMerchantInfo.getDisplayName();
        String s4;
        String s6;
        // A null display name becomes an empty string, so the blank check below treats it like a
        // missing name.
        if (s3 == null) {
            s4 = "";
        } else {
            s4 = visaMerchantInfo.getDisplayName().trim();
        }

        // b1 means a merchant name is present and b3 means a shopper name is present. b4, b5 and
        // b6 later record logo shown, name shown, and nothing to show.
        boolean b0 = CheckoutTextUtils.isBlank(s4);
        boolean b1 = !b0;
        boolean b2 = CheckoutTextUtils.isBlank(s2);
        boolean b3 = !b2;
        boolean b4 = false;
        boolean b5 = false;
        boolean b6 = false;
        String s5 = null;
        int i0 = visaMerchantInfo.getLogoResourceId();
        // A logo resource id of 0 means no logo. With a logo, the shopper name is never used as a
        // fallback, even when the merchant name is blank.
        if (i0 != 0) {
            b4 = true;
            fragment.merchantLogo.setImageResource(visaMerchantInfo.getLogoResourceId());
            boolean b7 = b1;
            if (b7) {
                b5 = true;
                s6 = s4;
                s5 = s6;
                SpannableString spannableString = fragment.formatMerchantName(s5);
                fragment.merchantName.setText(spannableString);
                VisaActivity visaActivity = fragment.activity;
                TextView textView = fragment.merchantName;
                com.pelvinex.checkout.ui.ViewStyler.shrinkTextToFit(visaActivity, textView);
            }
        } else {
            boolean b16 = b1;
            if (b16) {
                b5 = true;
                s6 = s4;
                s5 = s6;
                SpannableString spannableString = fragment.formatMerchantName(s5);
                fragment.merchantName.setText(spannableString);
                VisaActivity visaActivity = fragment.activity;
                TextView textView = fragment.merchantName;
                com.pelvinex.checkout.ui.ViewStyler.shrinkTextToFit(visaActivity, textView);
            } else {
                // Example: no logo, blank display name, shopper name "Ann Lee" gives a header
                // built from "Ann Lee" in bold inside the hint string.
                boolean b8 = b3;
                if (b8) {
                    b5 = true;
                    s6 = s2;
                    s5 = s6;
                    SpannableString spannableString = fragment.formatMerchantName(s5);
                    fragment.merchantName.setText(spannableString);
                    VisaActivity visaActivity = fragment.activity;
                    TextView textView = fragment.merchantName;
                    com.pelvinex.checkout.ui.ViewStyler.shrinkTextToFit(visaActivity, textView);
                } else {
                    b6 = true;
                }
            }
        }

        // 0 and 8 are View.VISIBLE and View.GONE.
        if (b4) {
            fragment.merchantLogo.setVisibility(0);
        } else {
            fragment.merchantLogo.setVisibility(8);
        }

        if (b5) {
            fragment.merchantName.setVisibility(0);
        } else {
            fragment.merchantName.setVisibility(8);
        }

        // Runs after the two blocks above so it wins. The logo becomes View.INVISIBLE (4), which
        // keeps its space in the layout while showing nothing.
        if (b6) {
            fragment.merchantName.setVisibility(8);
            fragment.merchantLogo.setVisibility(4);
        }

        // A non-empty review message replaces any header text as plain, unbolded text. It also
        // makes the name view visible even when b6 had hidden it.
        String s8 = fragment.paymentInfo.getReviewMessage();
        if (!TextUtils.isEmpty(s8)) {
            String s9 = fragment.paymentInfo.getReviewMessage().trim();
            fragment.merchantName.setText(s9);
            fragment.merchantName.setVisibility(0);
        }
        setupTermsLinks(rootView);
        // Fixed here for the life of the view. populateCards, onResume, onEnabledChanged and
        // updatePayButton all branch on it.
        boolean b9 = paymentInfo.isUsingShippingAddress();
        usingShippingAddress = b9;
        byte c1 = ENCODED_TABLE[9];
        String s10 = decodeString(DECODE_KEY|6, c1, -ENCODED_TABLE[32]);
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        VisaActivity.getInstance().setNavLeftText(getString(R.string.bt_cancel), false);
        checkoutSession = AuthenticatedUserFlowData.getInstance();
        // The click handlers live in separate listener classes that receive this fragment.
        payButton.setOnClickListener(new ReviewAndContinueFragment$1(this));
        billingAddressView.setOnClickListener(new ReviewAndContinueFragment$2(this));
        setupNavigation(inflater);
        // The banner plays only for a fresh sign-up: shouldAnimate is true and the user is not
        // returning. Clearing shouldAnimate stops a replay, and setting animationPending lets
        // onResume log the sign-up event.
        boolean b10 = shouldAnimate;
        if (b10) {
            boolean b11 = checkoutSession.isReturningUser();
            if (!b11) {
                animationPending = true;
                shouldAnimate = false;
                VisaActivity visaActivity = VisaActivity.getInstance();
                Context context = visaActivity.getApplicationContext();
                int i1 = R.anim.slide_in_to_out;
                Animation animation = AnimationUtils.loadAnimation(context, i1);
                RelativeLayout relativeLayout = signUpNotificationLayout;
                int i2 = View.VISIBLE;
                relativeLayout.setVisibility(i2);
                signUpNotificationLayout.startAnimation(animation);
                animation.setAnimationListener(new ReviewAndContinueFragment$8(this));
                TextView textView = signUpConfirmation;
                // Focusing the confirmation text and sending a window-state event lets
                // accessibility services announce the banner.
                textView.requestFocus();
                TextView textView1 = signUpConfirmation;
                int i3 = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
                textView1.sendAccessibilityEvent(i3);
            }
        }
        // The session message is cleared once the screen is built.
        String s11 = "";
        checkoutSession.setMessage(s11);
        // The base class runs last, and its returned view is ignored in favour of rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
    
    /**
     * Rebuilds the card carousel, the amount line, the button label and the address section from
     * the current session. It runs on every resume and after each successful delete. It does
     * nothing when the session has no address mapper.
     */
    public final void populateCards() {
        AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
        checkoutSession = session;
        AddressMapper addressMapper = session.getAddressMapper();
        if (addressMapper != null) {
            // A wallet without cards has no checkout card.
            OrderDetails checkoutCard = addressMapper.getCheckoutCard();
            selectedCardId = checkoutCard == null ? null : checkoutCard.getId();
            // A new carousel is created each call and added to the child fragment manager in the
            // card container.
            CardCarouselFragment cardCarouselFragment = CardCarouselFragment.newInstance(this);
            cardCarousel = cardCarouselFragment;
            VisaActivity visaActivity = VisaActivity.getInstance();
            int i = R.id.vp_card_carousel_container;
            CardCarouselFragment cardCarouselFragment1 = cardCarousel;
            boolean b = false;
            visaActivity.addFragmentToView(getChildFragmentManager(), i, cardCarouselFragment1, b);
            // Amount section. A blank currency or a null total hides the amount container and
            // leaves the button label as it was. Otherwise the total is formatted and the label is
            // chosen.
            if (paymentInfo != null) {
                VisaPaymentInfo.UserReviewAction userReviewAction = paymentInfo.getUserReviewAction();
                String s1 = paymentInfo.getCurrency();
                boolean b0 = CheckoutTextUtils.isBlank(s1);
                label12: {
                    label11: {
                        if (!b0) {
                            BigDecimal bigDecimal = paymentInfo.getTotal();
                            if (bigDecimal != null) {
                                break label11;
                            }
                        }
                
                        View view = amountContainer;
                        int i8 = View.GONE;
                        view.setVisibility(i8);
                        break label12;
                    }
                    // If getTotal throws on this second read, the total is treated as zero.
                    BigDecimal bigDecimal1 = BigDecimal.ZERO;
                    BigDecimal bigDecimal2;
                    try{
                        bigDecimal2 = paymentInfo.getTotal();
                    }catch(Exception e){
                        bigDecimal2 = bigDecimal1;
                    }
                    amountContainer.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) rootView.findViewById(R.id.tvAmountCurrency);
                    String s2 = getString(R.string.rc_tv_total);
                    textView.setText(s2);
                    String s3 = "";
    
                    // A zero total is printed with toPlainString, which keeps its scale; for
                    // example 0.00 is shown as "0.00".
                    if (bigDecimal2.compareTo(bigDecimal1) == 0) {
                        String s4 = bigDecimal2.toPlainString();
                        s3 = new String(s4);
                    } else {
                        // Totals with decimals use the session locale's number format with a
                        // pattern chosen by scale: one pattern for scale 1, another for larger
                        // scales. Totals with scale 0 or less use the device default locale's
                        // NumberFormat instead.
                        int i2 = bigDecimal2.scale();
                        int i3 = 1;
                        if (i2 > 0) {
                            NumberFormat numberFormat;
                            int i4 = bigDecimal2.scale();
                            if (i4 == i3) {
                                // The cast assumes NumberFormat.getInstance returns a
                                // DecimalFormat. Any other subclass throws ClassCastException.
                                numberFormat = NumberFormat.getInstance(AuthenticatedUserFlowData.getInstance().getLocale().toLocale());
                                DecimalFormat decimalFormat1 = (DecimalFormat) numberFormat;
                                byte c0 = ENCODED_TABLE[34];
                                String s5 = decodeString(80, 134, c0);
                                decimalFormat1.applyPattern(s5);
                                DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
                                s3 = decimalFormat.format(bigDecimal2);
                            } else {
                                numberFormat = NumberFormat.getInstance(AuthenticatedUserFlowData.getInstance().getLocale().toLocale());
                                DecimalFormat decimalFormat3 = (DecimalFormat) numberFormat;
                                byte c1 = ENCODED_TABLE[74];
                                String s6 = decodeString(80, 172, c1);
                                decimalFormat3.applyPattern(s6);
                                DecimalFormat decimalFormat2 = (DecimalFormat) numberFormat;
                                s3 = decimalFormat2.format(bigDecimal2);
                            }
                        } else {
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            String s7 = numberFormat.format(bigDecimal2);
                            s3 = s7;
                        }
                    }
                    // The amount text is the formatted total, then a decoded separator, then the
                    // currency code.
                    byte c2 = ENCODED_TABLE[60];
                    int i10 = DECODE_KEY|69;
                    byte c3 = ENCODED_TABLE[36];
                    String s8 = decodeString(c2 - 1, i10, c3);
                    String s9 = String.valueOf(paymentInfo.getCurrency());
                    String s10 = s3 + s8 + s9;
                    TextView textView1 = (TextView) rootView.findViewById(R.id.tvAmountValue);
                    textView1.setText(s10);

                    // Label rule for a non-null review action: a zero total gives Pay, and PAY
                    // with a positive total gives Pay. Any other case gives Continue, including
                    // PAY with a negative total.
                    label10: {
                        label9: {
                            // With no review action, the amount container is hidden even though
                            // its text was just set, and the label is left unchanged.
                            if (userReviewAction == null) {
                                View view = rootView.findViewById(R.id.llAmountContainer);
                                int i8 = View.GONE;
                                view.setVisibility(i8);
                                break label10;
                            }

                            int i5 = bigDecimal2.compareTo(bigDecimal1);
                            if (i5 == 0) {
                                break label9;
                            }

                            VisaPaymentInfo.UserReviewAction userReviewAction1 = VisaPaymentInfo.UserReviewAction.PAY;
                            boolean b1 = userReviewAction1.equals(userReviewAction);
                            if (b1) {
                                i5 = bigDecimal2.compareTo(bigDecimal1);
                                if (i5 >= 0) {
                                    String s12 = getString(R.string.bt_pay);
                                    payButton.setText(s12);
                                    break label10;
                                }
                            }
                            String s11 = getString(R.string.bt_continue);
                            payButton.setText(s11);
                            break label10;
                        }

                        String s13 = getString(R.string.bt_pay);
                        payButton.setText(s13);
                    }
                }
            }
            // In the shipping flow, a new address carousel is added. Otherwise the carousel
            // container is hidden, the billing block is shown, and the headings change. The Done
            // label overrides whatever label was chosen above.
            if (usingShippingAddress) {
                AddressCarouselFragment addressCarouselFragment = AddressCarouselFragment.newInstance(false, this);
                addressCarousel = addressCarouselFragment;
                VisaActivity visaActivity1 = VisaActivity.getInstance();
                int i11 = R.id.vp_address_carousel_container;
                AddressCarouselFragment addressCarouselFragment1 = addressCarousel;
                visaActivity1.addFragmentToView(getChildFragmentManager(), i11, addressCarouselFragment1, false);
            } else {
                View view = rootView.findViewById(R.id.vp_address_carousel_container);
                int i6 = View.GONE;
                view.setVisibility(i6);
                billingAddressView.setVisibility(View.VISIBLE);
                payButton.setText(getString(R.string.bt_done));
                payWithText.setText(R.string.rc_tv_card_details);
                shipToText.setText(R.string.rc_tv_billing_address);
                // Uses the card carousel created earlier in this same call.
                showDefaultAddress();
            }
        }
    }
    
    /**
     * Shows the billing address of the selected card. Only when no card is selected does it fall
     * back to the session's default order details. A selected card with no profile shows an empty
     * block, with no fallback.
     */
    private void showDefaultAddress() {
        // showing address of selected payment details first.
        OrderDetails checkoutCard = cardCarousel.getSelectedCard();
        ExtendedProfile address = checkoutCard != null ? checkoutCard.getProfile() : null;
        if(checkoutCard == null) {
            OrderDetails checkoutAddress = AuthenticatedUserFlowData.getInstance().getDefaultOrderDetails();
            address = checkoutAddress != null ? checkoutAddress.getProfile() : null;
        }

        showAddress(address);

    }

    /**
     * Fills the billing address rows. A null address hides every row.
     */
    private void showAddress(ExtendedProfile address) {
        TextView nameTextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_name);
        TextView line1TextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_line1);
        TextView line2TextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_line2);
        TextView line3TextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_line3);
        TextView cityStateZipTextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_citystatezip);
        TextView countryTextView = (TextView) billingAddressView.findViewById(R.id.tv_address_carousel_country);

        if(address == null) {
            //removes all the views instead of having "SPACE" for them
            nameTextView.setVisibility(View.GONE);
            line1TextView.setVisibility(View.GONE);
            line2TextView.setVisibility(View.GONE);
            line3TextView.setVisibility(View.GONE);
            cityStateZipTextView.setVisibility(View.GONE);
            countryTextView.setVisibility(View.GONE);
            return;
        }
        // Each row is shown only when its value is non-empty and is GONE otherwise, so missing
        // parts leave no blank lines.
        String fullName = address.getFullName();
        if (!TextUtils.isEmpty(fullName)) {
            nameTextView.setText(fullName);
            nameTextView.setVisibility(View.VISIBLE);
        } else {
            nameTextView.setVisibility(View.GONE);
        }
        
        String line1 = address.getAddressLine1();
        if (!TextUtils.isEmpty(line1)) {
            line1TextView.setText(line1);
            line1TextView.setVisibility(View.VISIBLE);
        } else {
            line1TextView.setVisibility(View.GONE);
        }
        
        String line2 = address.getAddressLine2();
        if (!TextUtils.isEmpty(line2)) {
            line2TextView.setText(line2);
            line2TextView.setVisibility(View.VISIBLE);
        } else {
            line2TextView.setVisibility(View.GONE);
        }
        
        String line3 = address.getAddressLine3();
        if (!TextUtils.isEmpty(line3)) {
            line3TextView.setText(line3);
            line3TextView.setVisibility(View.VISIBLE);
        } else {
            line3TextView.setVisibility(View.GONE);
        }
        
        // The city, state and postal line is built from the whole profile by
        // CheckoutTextUtils.buildFullName.
        String cityStateZip = CheckoutTextUtils.buildFullName(address);
        if (!TextUtils.isEmpty(cityStateZip)) {
            cityStateZipTextView.setText(cityStateZip);
            cityStateZipTextView.setVisibility(View.VISIBLE);
        } else {
            cityStateZipTextView.setVisibility(View.GONE);
        }
        
        String country = address.getCountry();
        if (!TextUtils.isEmpty(country)) {
            countryTextView.setText(country);
            countryTextView.setVisibility(View.VISIBLE);
        } else {
            countryTextView.setVisibility(View.GONE);
        }
    }

    /**
     * After a password sign-in of a remembered shopper, fingerprint sign-in is offered when the
     * device can scan and the shopper has neither taken nor declined it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Because of short-circuit evaluation, FingerprintAuth.initialize runs only when the
        // sign-in was by password and a username is remembered. Its result then also gates the
        // offer.
        if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_PASSWORD
                && RememberedData.getInstance().hasRememberedUsername()
                && FingerprintAuth.getInstance().initialize() && !RememberedData.getInstance().isFingerPrintEnabled()
                && !RememberedData.getInstance().isUserDisabledFingerPrint()) {
            AlertDialog.OnClickListener posListener = new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting clears the declined flag and enables fingerprint sign-in, so the
                    // isFingerPrintEnabled check stops later offers.
                    RememberedData.getInstance().storeUserDisabledFingerPrint(false);
                    RememberedData.getInstance().storeFingerPrintEnable(true);
                }
            };
            AlertDialog.OnClickListener negListener = new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining drops the stored refresh token, so no credential is kept for it.
                    RememberedData.getInstance().storeUserDisabledFingerPrint(true);
                    RememberedData.getInstance().removeRefereshToken();
                    FingerprintAuth.getInstance().reset();
                }
            };
            // Kept so that onStop can dismiss it with the screen.
            fingerprintDialog = DialogFactory.createDialog(getActivity(), 9876547, posListener, negListener, null);
            fingerprintDialog.show();
        }
    }

    /**
     * Dismisses the fingerprint offer if it is open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
            // Nulling the field makes a second onStop a no-op, and the next onStart can create a
            // new dialog.
            fingerprintDialog = null;
        }
    }

    /**
     * Only calls through to the base class. EventBus unregistering was handed to the activity in
     * onCreate.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public final String getScreenName() {
        return CLASS_NAME;
    }
	
	/**
	 * Logs the cancel event, then lets the activity ask for exit confirmation instead of leaving
	 * the screen directly.
	 */
	@Override
    public final void goBack() {
        CheckoutSession.getInstance().logEvent(AnalyticsEvent.REVIEW_SCREEN_CANCEL);
        VisaActivity visaActivity = VisaActivity.getInstance();
        visaActivity.confirmExit();
    }

    /**
     * On each resume this sets the immersive window flags, logs analytics events, rebuilds the
     * carousels, hides the loader, sets the accessibility title, and moves focus to the pay
     * button.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        byte c0 = ENCODED_TABLE[71];
        int i0 = -ENCODED_TABLE[35];
        byte c2 = ENCODED_TABLE[1];
        String s0 = decodeString(c0, i0, c2);
    
        // 0x1000 is View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY. If it is already set, the window flags
        // are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity = getActivity();
            Window window = activity.getWindow();
            View view = window.getDecorView();
            int visibility = view.getSystemUiVisibility();
            int key = 0x1000;
            boolean mask = (visibility | key) == visibility;
            if ( mask ) {
                int i2 = DECODE_KEY | 69;
                String s1 = decodeString(ENCODED_TABLE[98] + 1, i2, i2 & 63);
            } else {
                int i1 = -ENCODED_TABLE[144];
                int i2 = i1 - 3;
                int i3 = i2 + 2;
                String s2 = decodeString(i1, i2, i3);
                // The flags are combined with XOR, so each one is toggled, not just set. From 0,
                // all three flags get set. If fullscreen was already on, it gets cleared while the
                // other two are set. On these API levels all three inner version checks are true.
                int newUiOptions = visibility;
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                    newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                    newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                    newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        }
        
        
        // The sign-up completion event is logged at most once, and only while app events are
        // enabled. animationPending is cleared only after the event is logged and flushed.
        if (animationPending) {
            boolean b1 = checkoutSession.isReturningUser();
            if (!b1) {
                AuthenticatedUserFlowData session1 = AuthenticatedUserFlowData.getInstance();
                VisaLibrary library = VisaLibrary.getInstance();
                VisaPaymentInfo paymentInfo = library.getPaymentInfo();
                boolean b2 = paymentInfo.isDisableFBAppEvents();
                if (!b2) {
                    CheckoutSession.INSTANCE.logEvent(FeatureFlags.SIGN_UP_COMPLETE.getEventName());
                    CheckoutSession.INSTANCE.flush();
                    animationPending = false;
                }
            }
        }
        // The review-viewed event is logged and flushed on every resume unless the payment info
        // disables app events.
        AuthenticatedUserFlowData session2 = AuthenticatedUserFlowData.getInstance();
        VisaLibrary library1 = VisaLibrary.getInstance();
        VisaPaymentInfo paymentInfo1 = library1.getPaymentInfo();
        boolean b4 = paymentInfo1.isDisableFBAppEvents();
        if (!b4) {
            CheckoutSession.INSTANCE.logEvent(FeatureFlags.REVIEW_VIEWED.getEventName());
            CheckoutSession.INSTANCE.flush();
        }
        // The carousels are rebuilt on each resume, so state held in the old child fragments is
        // replaced.
        populateCards();
        VisaActivity visaActivity = VisaActivity.getInstance();
        visaActivity.setProgressBarLoaderVisibility(false);
        boolean b5 = usingShippingAddress;
        // The window title, read by accessibility services, depends on whether this is the
        // shipping flow or the digital-goods flow.
        String s2 = b5 ? getString(R.string.rc_accessibility_title) : getString(R.string.rc_accessibility_title_digital_flow);
        Activity activity = getActivity();
        activity.setTitle(s2);
        Activity activity1 = getActivity();
        Window window1 = activity1.getWindow();
        View view1 = window1.getDecorView();
        int i4 = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        view1.sendAccessibilityEvent(i4);
        payButton.requestFocus();
    }
    
    /**
     * Runs only while the fragment is visible. greenrobot EventBus onEvent methods are called on
     * the posting thread, so the toast and the rebuild are moved to the UI thread.
     */
    public void onEvent(final AddressDeleteSuccessEvent event) {
        boolean isVisible =  this.isVisible();
        if(isVisible) {
            VisaActivity visaActivity = VisaActivity.getInstance();
            visaActivity.setProgressBarLoaderVisibility(false);
            getActivity().runOnUiThread(new Runnable() {
                public final void run() {
                    Toast.makeText(activity, getString(R.string.address_delete_success), Toast.LENGTH_SHORT).show();
                    populateCards();
                }
            });
        }
    }
    
    /**
     * Unlike the other handlers, this one runs even when the fragment is not visible. Cancel does
     * nothing.
     */
    public void onEvent(final AddressDeleteFailureEvent event) {
        VisaActivity visaActivity = VisaActivity.getInstance();
        visaActivity.setProgressBarLoaderVisibility(false);
        
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
            }
        };
        
        // Retry shows the loader and posts a new delete event with the same flow data and address,
        // so the result returns through these handlers again.
        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int stub) {
                VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                EventBus.getDefault().post(new AddressTrayDeleteEvent(event.getFlowData(), event.getAddress(), activity));
            }
        };
        
        VisaActivity.getInstance().showAlertDialog(activity, 987662, retryListener, cancelListener);
    }
    
    /**
     * Only while visible. The instrument to delete is looked up in the session by the id carried
     * in the event, not taken from the event object.
     */
    public void onEvent(InitiateDeletePaymentInstrumentEvent event) {
        boolean isVisible = this.isVisible();
        if (isVisible) {
            //Show Spinner
          VisaActivity visaActivity = VisaActivity.getInstance();
          visaActivity.setProgressBarLoaderVisibility(true);
          PaymentInstrumentService.getInstance().deletePaymentInstrument(activity, AuthenticatedUserFlowData.getInstance().getPaymentInstrumentById(event.getPaymentInstrumentToDelete().getId()));
        }
    }
    
    /**
     * The success toast shows the deleted instrument's nickname, and then the carousels are
     * rebuilt without it.
     */
    public void onEvent(final DeletePaymentInstrumentSuccessEvent event) {
        boolean isVisible =  this.isVisible();
        if(isVisible) {
            VisaActivity visaActivity = VisaActivity.getInstance();
            visaActivity.setProgressBarLoaderVisibility(false);
            getActivity().runOnUiThread(new Runnable() {
                public final void run() {
                Object[] args = {event.getInstrument().getNickName()};
                String paymentInstrumentHint = getString(R.string.pi_delete_success, args);
                Toast.makeText(activity, paymentInstrumentHint,
                        Toast.LENGTH_SHORT).show();
                populateCards();
                }
            });
        }
 
    }
    
    /**
     * Only while visible. The dialog has a single retry action; its other listener is null.
     */
    public void onEvent(final DeletePaymentInstrumentFailureEvent event) {
        boolean isVisible = this.isVisible();
        if(isVisible) {
            VisaActivity visaActivity = VisaActivity.getInstance();
            visaActivity.setProgressBarLoaderVisibility(false);
            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int stub) {
                VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                // Retry sends the instrument held by the event straight to the service, without
                // the session lookup used in the initiate handler.
                PaymentInstrumentService.getInstance().deletePaymentInstrument(activity, event.getInstrument());
                }
            };
        
            int alertTitleResourceId = 98766142;
            VisaActivity.getInstance().showAlertDialog(activity, alertTitleResourceId, buttonListener, null);
        }
    }

    /**
     * Records whether the address side allows paying. In the billing flow it also redraws the
     * billing address from the currently selected card.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        addressReady = enabled;
        updatePayButton();
    
        if(!usingShippingAddress) {
            showDefaultAddress();
        }
    }

    /**
     * Records whether the card side allows paying.
     */
    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        cardReady = isVisible;
        updatePayButton();
    }

    /**
     * Enables the pay button only when both readiness flags are true. In the billing flow
     * cardReady is forced to true, so addressReady alone decides. Example: shipping flow,
     * addressReady true, cardReady false gives a disabled button.
     */
    private void updatePayButton() {
        int c0 = 105;
        byte c1 = ENCODED_TABLE[12];
        String s0 = decodeString(c0, DECODE_KEY|34, c1);
        int i0 = DECODE_KEY|0x85;
        byte c2 = ENCODED_TABLE[124];
        String s1 = decodeString(c0, i0, c2);
        if(!usingShippingAddress) {
            cardReady = true ;
        }
        boolean enabled = addressReady && cardReady;
        payButton.setEnabled(enabled);
    }

    /**
     * Returns the full name on the checkout card's profile. Any exception in the chain, such as a
     * null mapper, card or profile, gives null instead.
     */
    private static String getShopperName() {
        String s;
        try {
            AuthenticatedUserFlowData instance = AuthenticatedUserFlowData.getInstance();
            AddressMapper addressMapper = instance.getAddressMapper();
            s = addressMapper.getCheckoutCard().getProfile().getFullName();
        }catch(Exception e) {
            s = null;
        }
        return s;
    }

    /**
     * Puts the name into a hint string chosen by flow and bolds the first occurrence of the name
     * in the result.
     */
    private SpannableString formatMerchantName(String name) {
        int i0 = usingShippingAddress ? R.string.rc_tv_hint_merchant_name: R.string.rc_tv_hint_merchant_name_digital_checkout;
        Object args = name;
        String nameTo = getString(i0, args);
        SpannableString spannableString = new SpannableString(nameTo);
        int index = nameTo.indexOf(name);
        int endIndex = index + name.length();
        // Style 1 is Typeface.BOLD, and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed
        // at either edge is not bolded.
        StyleSpan styleSpan1 = new StyleSpan(1);
        spannableString.setSpan(styleSpan1, index, endIndex, 33);
        return spannableString;
    }

    // Decodes a string of i3 + 1 characters from ENCODED_TABLE.
    private static String decodeString(int i, int i2, int i3) {
        // The first byte is 115 - i. Each later byte is the previous value plus the next table
        // entry minus 5. Table reading starts at index i2 + 5, so i3 entries are read and i2 + 4 +
        // i3 must stay inside the table.
        int i5 = i3 + 1;
        byte[] bArr = new byte[i5];
        int i6 = 115 - i;
        int i10 = 0;
        i2 += 4;
        while (true) {
            // The byte cast keeps the low 8 bits, so the running value may leave the byte range
            // without harm.
            bArr[i10] = (byte) i6;
            if (i10 != i5 - 1) {
                i2++;
                byte b = ENCODED_TABLE[i2];
                i6 = (i6 + b) - 5;
                i10++;
            } else {
                // The hibyte-0 constructor maps each byte to the char with the same low 8 bits.
                // intern returns the shared instance for equal text.
                return new String(bArr, 0).intern();
            }
        }
    }
}
