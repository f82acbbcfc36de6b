/*
 * Runs a card entry form that either adds a new payment instrument or edits an existing one. The
 * mode comes from the fragment arguments or, in sign-up and shell-account flows, from the first
 * instrument in the shared AuthenticatedUserFlowData. Lifecycle callbacks bind the views and
 * watchers, refill fields from the flow data and derive the brand. Input then passes through
 * saveFieldValues into four validators, whose error strings showFieldErrors applies. Submission
 * builds a NewPaymentInstrument or an edited PaymentInstrument, stores it in the flow data, and
 * either posts a billing-address event or calls PaymentInstrumentService, whose results arrive as
 * EventBus events between onResume and onPause. Argument keys, mode values and intent keys are
 * rebuilt at run time from a byte table by decode.
 */
package com.pelvinex.checkout.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.analytics.PaymentInstrumentService;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.address.AddBillingAddressEvent;
import com.pelvinex.checkout.event.address.UpdateBillingAddressEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddBAFromPICarouselEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.listener.StateListener;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.model.walletservices.external.common.NewPaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.utils.LocaleHelper;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.ui.TextViewUtils;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.AddressFieldValidator.ValidationResult;
import com.pelvinex.checkout.utils.CardNumberFormatter;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.FieldFormatWatcher;
import com.pelvinex.checkout.utils.FieldFormatWatcher.FieldFormatType;
import com.pelvinex.checkout.utils.PermissionChecker;
import com.pelvinex.checkout.widget.ClearableEditText;

import de.greenrobot.event.EventBus;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for adding or editing a payment method in the checkout flow.
 */

public class AddPaymentMethodFragment extends AbstractCheckoutFragment implements StateListener {

	/**
	 * Returned by getScreenTitle, so this screen is identified by the class's canonical name.
	 */
	public static final String CANONICAL_NAME = AddPaymentMethodFragment.class.getCanonicalName();

	private final String defaultText = "";
	EditText cvvField;
	ClearableEditText cardNumberField, nicknameField, expirationField;
	TextView cardNumberHint, cvvHint, expirationHint, nicknameHint;
	ImageView visaLogo, mastercardLogo, discoverLogo, amexLogo;
	Button doneButton;
	ScrollView scrollView;
	AddressCarouselFragment addressCarousel;
	ExtendedProfile billingAddress;
	/**
	 * Set once highlightCardBrand has run; while true, detectBrandFromPrefix keeps currentBrand
	 * instead of detecting again, and resetBrandHighlight or onResume clears it.
	 */
	boolean brandHighlighted = false;
	/**
	 * cardBrand comes from the complete number and feeds validation and the built instrument;
	 * currentBrand comes from the first six digits and feeds the logo highlight and CVV image.
	 * Both start INVALID.
	 */
	CardBrand cardBrand = CardBrand.INVALID;
	CardBrand currentBrand = CardBrand.INVALID;
	private ImageView cardTypeIcon;
	private ImageView cardScanButton;
	/**
	 * Maps each input's view id to its last validation result; onActivityResult updates the card
	 * number and expiration entries after a scan.
	 */
	SparseBooleanArray fieldValidity;
	/**
	 * Holds one of the two mode strings from decode; every edit-mode test repeats the same decode
	 * call, so the arguments must stay identical everywhere.
	 */
	String flowMode;
	/**
	 * cardNumber starts as the empty default so the length checks in the brand detectors never see
	 * null before the watcher is first read.
	 */
	String cardNumber = defaultText, expirationDate, cvv, nickName;
	private String nameOnCard;
	private TextView billingLabel, nextLabel;
	private TextView titleView;
	private boolean shellAccount;
	/**
	 * Empty means the field passed; showFieldErrors applies only the non-empty ones, and onResume
	 * resets all four.
	 */
	String cardNumberError, expirationError, cvvError, nicknameError;
	/**
	 * Shared singleton carrying intent data, flags and pending instruments across checkout
	 * screens; most reads and writes in this class go through it.
	 */
	AuthenticatedUserFlowData flowData;
	private FieldFormatWatcher cardNumberWatcher;
	private ExpirationTextWatcher expirationWatcher;
	private CvvTextWatcher cvvWatcher;
	private NicknameTextWatcher nicknameWatcher;
	private CardInputCallback brandListener;
	boolean isDefault;
	/**
	 * selectedInstrument is the instrument being edited, found by instrumentId in edit mode;
	 * defaultPaymentInstrument is read in add mode to pick the billing address the carousel
	 * scrolls to.
	 */
	private PaymentInstrument selectedInstrument, defaultPaymentInstrument = null;
	CheckBox preferredCheckBox;
	private TextView preferredCheckLabel, preferredLabel;
	private RelativeLayout cardIconContainer, billingCarousel;
	private View cardNumberDivider;
	boolean signUpFlow;
	private VisaActivity activity;
	/**
	 * Billing address of the edited instrument; when it had to be appended to the shared shipping
	 * list, addedNewAddress is set so onStop removes this same object again.
	 */
	private Address newBillingAddress;
	private boolean addedNewAddress = false;
	private String instrumentId;
	private View rootView;
	private RelativeLayout passwordNotification;
	private TextView passwordConfirmText;
	/**
	 * Stays null when the merchant config has no payment constraints, which validateCardNumber
	 * treats as accepting every brand; otherwise an unmodifiable list built by
	 * filterAcceptedBrands.
	 */
	private List<CardBrand> acceptedBrands;

	/**
	 * Source bytes for decode, which reads a run of successive differences starting at an index
	 * chosen by each caller. Several entries are also passed directly as decode arguments, so
	 * changing or reordering any byte alters both text and parameters.
	 */
	static final byte[] stringTable = {80, -66, 49, -104, -19, 0, 54, -72, 7, -18, 83, -19, -14, -1, 5, -3, 9, -5, 7, 71, -70,
			-9, -3, 5, 77, -68, -5, -9, -2, 11, -5, 9, -14, 0, 83, -70, -6, 11, -6, 45, 26, -50, 3, 0, 13, -9, -6, 46,
			-38, -3, -8, -68, -5, 2, -2, -11, 1, 69, 36, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70,
			-69, -2, 5, 0, -2, 13, -14, 0, 48, -44, 1, 8, -3, -9, 5, 12, -19, 11, -6, 1, -51, 21, -2, -11, -4, 11, -6,
			1, 78, -87, 15, -1, -3, 7, 69, -85, 7, -4, 13, -2, -2, -10, -1, 15, -13, 9, -5, 7, 71, -83, -2, 19, -17, 16,
			-15, 9, 7, -3, -13, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -68, 13, -12, -4, 12, -9,
			13, 32, -51, 8, 7, -9, -7, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -61, 6, 0, -11, 47,
			-47, 0, 4, 3, 6, 2, -19, 11, -6, 1, 26, -20, 3, -8, 8, -49, 1, 43, -47, 13, 4, -19, 15, 69, -65, -13, 10,
			68, -83, 18, -21, 17, 1, 27, -37, -5, -1, 19, -13, 11, -2, 18, -33, 19, -19, 15, 69, -19, 1, 3, -2, -17, 15,
			1, 68, -35, -30, -17, 14, 68, -46, -39, 8, 11, -3, -13, 56, 26, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24,
			12, 8, -9, -6, 70, -68, 13, -12, -4, 12, -9, 13, 34, -19, 0, -4, -51, 8, 7, -9, 17, -19, 11, -6, 1, 78, -36,
			-29, -19, 15, 43, 26, -35, 0, 20, -17, -24, 12, 8, -9, -6, 43, -37, -5, -1, 2, -3, 8, 8, -9, -6, -16, 2,
			-13, 78, -87, 22, -18, 83, -67, 2, -13, 11, -2, -7, 7, 1, 54, -31, -5, -11, 36, -17, -24, 12, 8, -9, -6, 43,
			-37, -5, -1, 2, -3, 8, 8, -9, -6, -23, -19, 4, 58, -49, 1, 27, -33, 5, -1, -56, 21, -11, 3, 5, 3, -19, 15,
			34, -30, -17, 14, 22, -39, 8, 11, -3, -13, 0, 0, 0, 0, 0, 0, 0, 0, -49, 1, 43, -47, 13, 4, -19, 15, 15, -19,
			4, -18, 87, -65, -13, 10, 68, -83, 18, -21, 17, 1, 27, -37, -5, -1, 19, -13, 11, -2, 18, -33, 19, -19, 15,
			69, -49, 1, 30, -17, -20, 2, 14, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -69, -2, 5,
			0, -2, 13, -14, 0, 38, -20, -13, -7, 20, -11, -49, 1, 28, -19, -14, -2, 8, 8, 57, 12, -67, -18, 3, 0, 13,
			-9, -6, 84, -70, -6, -3, -8, 87, -26, 26, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -69,
			16, 2, -13, 28, -19, -14, -2, 9, -8, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -58, -1,
			5, -1, 25, -35, 8, -8, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -62, 11, -13, 7, -14,
			20, -6, 2, 22, -35, 38, -35, 12, 2, -11, 7, 4, 0, -18, -7, 7, 2, -17, 36, -17, -24, 12, 8, -9, -6, 43, -37,
			-5, -1, 2, -3, 8, 8, -9, -6, 43, -27, -6, 65, -53, 2, -17, 14, 54, -66, 15, -24, 12, 8, -9, -6, 70, -68, 13,
			-12, -4, 12, -9, 13, 21, -31, -4, -1, 19, -11, 41, -44, 11, -1};
	/**
	 * Not final; openCardScanner adds 5 to it to form the value argument of two decode calls, so
	 * changing it changes those intent keys.
	 */
	private static int stringSeed = 90;

	/**
	 * The mode is always stored. The instrument id is stored only when the mode equals the
	 * edit-mode string, so in add mode onCreate reads a null id even if one was passed.
	 */
	public static AddPaymentMethodFragment newInstance(String mode, String instrumentId) {
		AddPaymentMethodFragment fragment = new AddPaymentMethodFragment();
		Bundle args = new Bundle();
		if (decode(stringTable[293], stringTable[350] + 1, 258).equals(mode)) {
			args.putString(decode(-stringTable[68], 73, -stringTable[68]), instrumentId);
		}
		args.putString(decode(stringTable[207], stringTable[463], 544), mode);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Opens the screen in add mode.
	 */
	public static AddPaymentMethodFragment forNewInstrument() {
		// Add mode carries no instrument id.
		return newInstance(decode(stringTable[125], stringTable[125] | 0x24, 294), null);
	}

	/**
	 * Opens the screen in edit mode for the instrument with the given id.
	 */
	public static AddPaymentMethodFragment forExistingInstrument(String instrumentId) {
		return newInstance(decode(stringTable[293], stringTable[350] + 1, 258), instrumentId);
	}

	/**
	 * Copies the flow flags, mode and id into fields before calling super.onCreate. The arguments
	 * must have been set through newInstance; otherwise getArguments returns null and
	 * args.getString throws a NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		decode(stringTable[155], stringTable[155] | 0x14, 389);
		activity = VisaActivity.getInstance();
		Bundle args = getArguments();
		flowData = AuthenticatedUserFlowData.getInstance();
		signUpFlow = flowData.isSignUpFlow();
		shellAccount = flowData.isShellAccount();
		flowMode = args.getString(decode(stringTable[207], stringTable[463], 544));
		instrumentId = args.getString(decode(-stringTable[68], 73, -stringTable[68]));
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		decode(stringTable[58], stringTable[58] | 0x10, 202);

		// in the sign-up or shell account flow, edit the first instrument unless every instrument failed the 3DS check
		boolean editFirstShellInstrument = (signUpFlow || shellAccount) && !(flowData.getIntentData() != null
				&& CheckoutUtils.isListEmpty(flowData.getIntentData().getPaymentInstruments())) && !hasAllErrors();

		// Overrides the mode and id read in onCreate, so in these flows the screen opens in edit
		// mode even when it was created with forNewInstrument.
		if (editFirstShellInstrument) {
			flowMode = decode(stringTable[293], stringTable[350] + 1, 258);
			instrumentId = flowData.getIntentData().getPaymentInstruments().get(0).getId();
		}

		// visaState follows the final mode: the edit-mode string gives EDIT_STATE and anything
		// else ADD_STATE. onNavigateBack passes it to confirmExit.
		visaState = flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))
				? ButtonFragmentConstants.EDIT_STATE : ButtonFragmentConstants.ADD_STATE;

		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			SessionCache.getInstance();
			AnalyticsEvent viewEvent = AnalyticsEvent.EDIT_PAYMENT_VIEW;
			SessionCache.getInstance();
			AnalyticsEvent entryEvent = AnalyticsEvent.EDIT_PAYMENT_ENTRY;
		} else {
			SessionCache.getInstance();
			AnalyticsEvent viewEvent = AnalyticsEvent.ADD_PAYMENT_VIEW;
			SessionCache.getInstance();
			AnalyticsEvent entryEvent = AnalyticsEvent.ADD_PAYMENT_ENTRY;
		}

		// Edit mode needs a known id. If the lookup returns null or an instrument without an id,
		// the selection and billing setup below are skipped.
		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258)) && instrumentId != null) {
			selectedInstrument = flowData.getPaymentInstrumentById(instrumentId);
			if (selectedInstrument != null && !TextUtils.isEmpty(selectedInstrument.getId())) {
				flowData.setCurrentlySelectedPi(selectedInstrument);
				newBillingAddress = selectedInstrument.getBillingAddress();
				if (newBillingAddress != null) {
					// The instrument's billingAddressId is written onto the address so that the id
					// comparison with the shipping addresses and the scroll request both use it.
					newBillingAddress.setId(selectedInstrument.getBillingAddressId());
				}
				if (newBillingAddress != null && !TextUtils.isEmpty(newBillingAddress.getId())) {
					/*get a list of all the available shipping addresses and check if the current billing address exists
					in the list. If it does not exist, add this PI's billing address to the list of shipping addresses so
					that billing address carousel can scroll to the passed billing address key*/
					boolean billingAddressExists = false;

					List<Address> shippingAddresses = flowData.getIntentData().getShippingAddresses();
					for (Address shippingAddress: shippingAddresses) {
						if (newBillingAddress.getId().equals(shippingAddress.getId())) {
						billingAddressExists = true;
						break;
						}
					}

					// Appending happens before AddressCarouselFragment is created further down
					// this method, so the address is already in the shared list; onStop removes it
					// again when addedNewAddress is set.
					if (!billingAddressExists) {
						flowData.getIntentData().getShippingAddresses().add(newBillingAddress);
						addedNewAddress = true;
					}

					flowData.setNeedToScrollToNewlyAddedAddress(true, newBillingAddress);
				}
			}
		} else {

			// In add mode, the default instrument's billing address becomes the scroll target when
			// it has an id, so the carousel opens on it.
			defaultPaymentInstrument = flowData.getDefaultPaymentInstrument();

			if (defaultPaymentInstrument != null && !TextUtils.isEmpty(defaultPaymentInstrument.getId())) {
				// if there is a default payment instrument, we scroll to the billing address of this pi
				Address preSelectedBillingAddress = defaultPaymentInstrument.getBillingAddress();
				if (preSelectedBillingAddress != null && !TextUtils.isEmpty(preSelectedBillingAddress.getId())) {

					flowData.setNeedToScrollToNewlyAddedAddress(true, preSelectedBillingAddress);
				}

			}
		}

		// Views are bound only after the mode and selected instrument are settled, because the
		// setup below branches on flowMode.
		rootView = inflater.inflate(R.layout.com_pelvinex_checkout_fragment_add_payment_method, container, false);

		scrollView = (ScrollView) rootView.findViewById(R.id.com_pelvinex_checkout_sv_payment_form_container);
		cardNumberField = (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_number);
		expirationField = (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_expiration);
		cvvField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_cvv);
		nicknameField = (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_nickname);
		cardNumberHint = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICardNumberHint);
		cvvHint = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICvvHint);
		expirationHint = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPIExpDateHint);
		nicknameHint = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICardNicknameHint);

		visaLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_visa_logo);
		mastercardLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_mc_logo);
		discoverLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_disc_logo);
		amexLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_amex_logo);
		cardTypeIcon = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_pi_edit_card_type);
		cardScanButton = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_cardscan_button);
		titleView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_addpayment_title);
		doneButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_payment_done);
		billingLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_ba_label);
		nextLabel = (TextView)rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPINext) ;
		cardIconContainer = (RelativeLayout) rootView.findViewById(R.id.com_pelvinex_checkout_rl_card_icon_container);
		billingCarousel = (RelativeLayout) rootView.findViewById(R.id.com_pelvinex_checkout_rl_billing_address_carousel);

		preferredCheckBox = (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_chb_card_preferred);
		// Starts unchecked; saveFieldValues copies the box into isDefault, which both instrument
		// builders read.
		preferredCheckBox.setChecked(false);

		preferredCheckLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_chb_card_preferred);

		preferredLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_card_preferred);

		cardNumberDivider = rootView.findViewById(R.id.com_pelvinex_checkout_addPMCardNumberDivider);

		passwordNotification = (RelativeLayout)rootView.findViewById(R.id.com_pelvinex_checkout_rl_change_password_confirm_notification);
		passwordConfirmText = (TextView)rootView.findViewById(R.id.com_pelvinex_checkout_tv_change_password_confirmation);

		bindTermsLinks(rootView);

		//update the add payment button label if not using shipping addresses
		SpannableString nextText = boldSubstring(getString(R.string.com_pelvinex_checkout_pi_tv_next));
		boolean usingShippingOnPiCarousel = VisaLibrary.getInstance().getPaymentInfo()
				.isUsingShippingAddress();
		// Only the sign-up flow in add mode without shipping addresses on the carousel hides the
		// billing section and uses the alternative next label. In that case addressCarousel stays
		// null, and later code checks for null before using it. Every other case creates the
		// carousel and takes its initial selection as billingAddress.
		if (!usingShippingOnPiCarousel && signUpFlow && !flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			billingLabel.setVisibility(View.GONE);
			billingCarousel.setVisibility(View.GONE);
			nextText = boldSubstring(getString(R.string.com_pelvinex_checkout_pi_tv_next_billing_address));
		}
		else {
			addressCarousel = AddressCarouselFragment.newInstance(true, this);
			VisaActivity.getInstance().addFragmentToView(getChildFragmentManager(), R.id.com_pelvinex_checkout_vp_address_carousel_container,
					addressCarousel, false);
			billingAddress = addressCarousel.getSelectedCard();

		}
		nextLabel.setText(nextText);

		// TYPE_NUMBER_VARIATION_PASSWORD exists only from API 11, so older devices fall back to a
		// masked text field instead of a numeric password field.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			cvvField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			cvvField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			cvvField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
		CheckoutUtils.makePasswordField(cvvField);
		// Every field starts as valid in fieldValidity, keyed by its view id.
		fieldValidity = new SparseBooleanArray();
		fieldValidity.append(cardNumberField.getId(), true);
		fieldValidity.append(expirationField.getId(), true);
		fieldValidity.append(cvvField.getId(), true);
		fieldValidity.append(nicknameField.getId(), true);
		bindErrorViews(rootView);

		// make sure the keyboard is hidden
		VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

		// Each logo gets a description naming its brand; highlightCardBrand later replaces the
		// detected brand's description with the detected-brand string.
		visaLogo.setContentDescription(getResources().getString(R.string.com_pelvinex_checkout_acc_card_brand, CardBrand.VISA.getCardType()));
		mastercardLogo.setContentDescription(getResources().getString(R.string.com_pelvinex_checkout_acc_card_brand, CardBrand.MASTERCARD.getCardType()));
		discoverLogo.setContentDescription(getResources().getString(R.string.com_pelvinex_checkout_acc_card_brand, CardBrand.DISCOVER.getCardType()));
		amexLogo.setContentDescription(getResources().getString(R.string.com_pelvinex_checkout_acc_card_brand, CardBrand.AMEX.getCardType()));

		// From API 23 the scan button is shown in add mode. Otherwise it is hidden in edit mode or
		// when PermissionChecker reports the permission missing, and left at its layout visibility
		// in the remaining case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			cardScanButton.setVisibility(View.VISIBLE);
		} else {
			PermissionChecker permissionChecker = new PermissionChecker(activity);
			// hide the card scanner button in edit mode or when the permission is missing
			if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258)) || !permissionChecker.hasNamedPermission()) {
				cardScanButton.setVisibility(View.GONE);
			}
		}


		// Runs after the logo views are bound, because it hides the logos of brands the merchant
		// does not accept, and before onResume validates, since validateCardNumber reads
		// acceptedBrands.
		filterAcceptedBrands();

		scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

		// Formatters for the each field
		cardNumberWatcher = new FieldFormatWatcher(cardNumberField, FieldFormatType.CARD_NUMBER, 19);
		// The expiration and CVV format watchers are added before those fields' own watchers, and
		// a TextView calls its watchers in the order they were added, so formatting runs first on
		// each change.
		expirationField.addTextChangedListener(new FieldFormatWatcher(expirationField, FieldFormatType.EXPIRATION, 5));
		cvvField.addTextChangedListener(new FieldFormatWatcher(cvvField, FieldFormatType.CVV, 4));

		// Callback for the card brand to restrict/display card brand
		brandListener = new CardInputCallback(this);
		expirationWatcher = new ExpirationTextWatcher(this);
		cvvWatcher = new CvvTextWatcher(this);
		nicknameWatcher = new NicknameTextWatcher(this);

		// The brand callback is attached to the card number's format watcher, not to the field, so
		// it receives the watcher's value rather than raw field text.
		cardNumberWatcher.setCallback(brandListener);
		cardNumberField.addTextChangedListener(cardNumberWatcher);
		cardNumberField.addTextChangedListener(new AnalyticsTextWatcher(this));
		cardNumberField.setOnFocusChangeListener(new CardNumberFocusListener(this));
		cardNumberField.setOnEditorActionListener(new CardNumberEditorActionListener(this));
		expirationField.addTextChangedListener(expirationWatcher);
		expirationField.setOnFocusChangeListener(new ExpirationFocusListener(this));
		cvvField.addTextChangedListener(cvvWatcher);
		cvvField.setOnFocusChangeListener(new CvvFocusListener(this));
		nicknameField.addTextChangedListener(nicknameWatcher);
		nicknameField.setOnFocusChangeListener(new NicknameFocusListener(this));
		nicknameField.setOnEditorActionListener(new NicknameEditorActionListener(this));

		doneButton.setOnClickListener(new AddCardSubmitClickListener(this));

		cardScanButton.setOnClickListener(new BackClickListener(this));

		VisaActivity.getInstance().showNavLeftActionIcon(true);
		VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));

		//show the shell account error, if there is one
		if (!TextUtils.isEmpty(flowData.getShellAccountError())) {
				// A pending shell account error is shown each time the view is built; it is not
				// cleared here.
				handleServerError(flowData.getShellAccountError());
		}

		//show the password change success message
		if (AuthenticatedUserFlowData.getInstance().isPasswordChanged()) {
			CheckoutUtils.showSlideInMessage(getActivity(), passwordNotification ,passwordConfirmText,
					getActivity().getResources().getString(R.string.com_pelvinex_checkout_rc_password_change_success)
			);
			// The flag is cleared right after showing the message, so it appears only once.
			AuthenticatedUserFlowData.getInstance().setPasswordChanged(false);
		}

		// The superclass result is ignored; rootView is returned.
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * Registers for events, shows pending address errors, revalidates, then refills fields for the
	 * current mode. The order matters because validateAll reads the current text before edit or
	 * add mode writes stored values back into the fields.
	 */
	@Override
	public void onResume() {
		decode(stringTable[524], 52, 130);
		super.onResume();
		// The check keeps a repeated onResume from registering the same subscriber twice; onPause
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		//show address error if result from server has address errors
		if ((flowMode.equals(decode(stringTable[125], stringTable[125] | 0x24, 294))
				|| (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258)))) &&
				!TextUtils.isEmpty(AuthenticatedUserFlowData.getInstance().getNewBillingAddressError())) {
			// showError2 also clears the stored address error, so it is shown on one resume only.
			showError2(AuthenticatedUserFlowData.getInstance().getNewBillingAddressError());
		}


		VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

		// scroll back to the top
		scrollView.scrollTo(0, 0);
		// Refreshes cardNumber, the brands and the error strings from the current fields. The
		// boolean result is not used here, and the error strings are reset a few lines below.
		this.validateAll();

		// set the title of the layout so it is announced for accessibility
		getActivity().setTitle(titleView.getText());

		// Add mode announces the window and applies the flow locale's country through
		// LocaleHelper, but only when the locale and its country are present.
		if (flowMode.equals(decode(stringTable[125], stringTable[125] | 0x24, 294))) {
			getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

			if (AuthenticatedUserFlowData.getInstance() != null && AuthenticatedUserFlowData.getInstance().getVisaLocale
					() != null &&
					AuthenticatedUserFlowData.getInstance().getVisaLocale().getCountry() != null) {
				LocaleHelper.applyLocale(activity, LocaleHelper.CountryCodes.fromCountry(
						AuthenticatedUserFlowData.getInstance().getVisaLocale().getCountry()),
						LocaleHelper.Tags.DEFAULT.value());
			}

		}

		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			// Edit mode focuses CVV, because the number is shown there only as a masked label; add
			// mode focuses the card number.
			cvvField.requestFocus();
			cvvField.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		} else if (flowMode.equals(decode(stringTable[125], stringTable[125] | 0x24, 294))) {
			cardNumberField.requestFocus();
			cardNumberField.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		}

		// restore the saved inputChanged flag that decides if the discard dialog should be shown next
		if (savedInputChanged != null) {
			new StringBuilder().append(decode(stringTable[421], -stringTable[7], 574)).append(savedInputChanged);
			inputChanged = savedInputChanged;
		} else {
			inputChanged = false;
		}

		// The watcher is reset to the value validateAll just read before either mode repopulates
		// it. In add mode with no stored instrument, the watcher keeps matching the field text.
		cardNumberWatcher.setValue(cardNumber);

		// Clears the messages produced by validateAll above, so fields refilled below carry no
		// stale errors until the next validation.
		cardNumberError = expirationError = cvvError = nicknameError = "";

		// Handle original mode if Edit
		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			// Edit mode takes both brands from the stored instrument's payment type, hides the
			// number hint, divider and logo row, and shows a single brand icon instead.
			cardBrand = CardBrand.getCardType(selectedInstrument.getPaymentType().getCardBrand());
			currentBrand = cardBrand;
			titleView.setText(R.string.com_pelvinex_checkout_pi_tv_editpayment_title);
			doneButton.setText(R.string.com_pelvinex_checkout_pi_bt_edit_done);
			cardNumberHint.setVisibility(View.GONE);
			cardNumberDivider.setVisibility(View.GONE);
			cardIconContainer.setVisibility(View.GONE);
			cardTypeIcon.setVisibility(View.VISIBLE);
			switch (currentBrand) {

				case VISA:
					cardTypeIcon.setImageResource(R.drawable.com_pelvinex_checkout_cc_logo_visa);
					break;
				case DISCOVER:
					cardTypeIcon.setImageResource(R.drawable.com_pelvinex_checkout_cc_logo_discover);
					break;
				case MASTERCARD:
					cardTypeIcon.setImageResource(R.drawable.com_pelvinex_checkout_cc_logo_mastercard);
					break;
				case AMEX:
					cardTypeIcon.setImageResource(R.drawable.com_pelvinex_checkout_cc_logo_amex);
					break;
				default:
					// Resource 0 clears the icon for any brand outside the four handled cases.
					cardTypeIcon.setImageResource(0);
					break;
			}
			cardTypeIcon.setContentDescription(currentBrand.getCardType());
			// The CVV is always blanked, so it must be typed again before validateCvv can pass on
			// submit.
			cvvField.setText("");
			if (selectedInstrument != null) {
				String cardBrand = selectedInstrument.getPaymentType().getCardBrand();
				String lastFourDigits = selectedInstrument.getLastFourDigits();

				CardBrand brand = CardBrand.getCardType(cardBrand);
				// Special field masking treatment for American Express
				if (CardBrand.AMEX.equals(brand)) {
					final String separator = decode(stringTable[70], stringTable[449], 210);
					final String maskedNumber = decode(stringTable[56], stringTable[613], 311) + separator + lastFourDigits;
					cardNumberWatcher.setValue(maskedNumber);
					cardNumberField.setText(CardNumberFormatter.maskCardNumber(maskedNumber, true));
				} else {
					final String separator = decode(stringTable[70], stringTable[449], 210);
					final String maskedNumber = decode(stringTable[53], stringTable[53] | 0x28, stringTable[40]) + separator + lastFourDigits;
					cardNumberWatcher.setValue(maskedNumber);
					cardNumberField.setText(CardNumberFormatter.maskCardNumber(maskedNumber, false));
				}

				TextViewUtils.styleAsLabel(cardNumberField);
				brandHighlighted = false;
				setExpiration(selectedInstrument.getExpirationDate());
				// Name and nickname are trimmed, and null or empty values become the empty
				// default; buildEditedInstrument sends these fields back unchanged unless the user
				// edits them.
				nameOnCard = !TextUtils.isEmpty(selectedInstrument.getNameOnCard()) ? selectedInstrument.getNameOnCard().trim() : defaultText;
				nickName = !TextUtils.isEmpty(selectedInstrument.getNickName()) ? selectedInstrument.getNickName().trim() : defaultText;
				nicknameField.setPrePopulatedText(true, nickName);
				updateHintLabel(nicknameField, nicknameHint, R.string.com_pelvinex_checkout_pi_et_card_nickname_hint, R.string.com_pelvinex_checkout_pi_et_card_nickname_secondary_hint, false);
				// The default instrument is compared by id to decide whether to show the fixed
				// preferred label or the checkbox.
				PaymentInstrument defaultInstrument = flowData.getDefaultPaymentInstrument();
				// if the pi being edited is already the default payment instrument, show the "preferred card" label.
				// otherwise expose the checkbox to mark this pi as preferred.
				if (defaultInstrument != null && !TextUtils.isEmpty(defaultInstrument.getId())
						&& selectedInstrument.getId().equals(defaultInstrument.getId())) {
					preferredLabel.setVisibility(View.VISIBLE);
					preferredCheckLabel.setVisibility(View.GONE);
					preferredCheckBox.setVisibility(View.GONE);
				} else {
					preferredLabel.setVisibility(View.GONE);
					preferredCheckLabel.setVisibility(View.VISIBLE);
					preferredCheckBox.setVisibility(View.VISIBLE);
				}
			}
		}

		if (flowMode.equals(decode(stringTable[125], stringTable[125] | 0x24, 294))) {
			// Add mode refills from the NewPaymentInstrument kept in flow data, which
			// openCardScanner, submitForm, submitPayment and the carousel event store. The initial
			// card number is preferred over the stored account number.
			NewPaymentInstrument pi = AuthenticatedUserFlowData.getInstance().getNewPaymentInstrument();
			if (pi != null) {
				String accountNumber = pi.getAccountNumber();

				if (accountNumber.length() > 0) {
					if (AuthenticatedUserFlowData.getInstance().getIntialCardNumber() != null) {
						cardNumberWatcher.setValue(AuthenticatedUserFlowData.getInstance().getIntialCardNumber());
						cardNumberField.setText(AuthenticatedUserFlowData.getInstance().getIntialCardNumber());
					} else {
						cardNumberWatcher.setValue(accountNumber);
						cardNumberField.setText(accountNumber);
					}

				} else if (!TextUtils.isEmpty(cardNumber)) {
					cardNumberWatcher.setValue(cardNumber);
					cardNumberField.setText(cardNumber);
				}
				// buildNewInstrument filled this payment type from cardBrand, so a previously
				// detected brand survives the round trip.
				if (pi.getPaymentType() != null) {
					cardBrand = CardBrand.getCardType(pi.getPaymentType().getCardBrand());
					currentBrand = cardBrand;
				}

				setExpiration(pi.getExpirationDate());
				nameOnCard = !TextUtils.isEmpty(pi.getNameOnCard()) ? pi.getNameOnCard().trim() : defaultText;
				nickName = !TextUtils.isEmpty(pi.getNickName()) ? pi.getNickName().trim() : defaultText;
				nicknameField.setPrePopulatedText(true, nickName);
				cvvField.setText("");
				// The flag is cleared first so highlightCardBrand runs again for the restored
				// brand and dims the other logos.
				brandHighlighted = false;
				highlightCardBrand();
			}

			// In sign-up and shell flows buildNewInstrument sets the default flag regardless of
			// the checkbox, so the checkbox and its label are hidden there.
			if (shellAccount || signUpFlow) {
				preferredCheckBox.setVisibility(View.GONE);
				preferredCheckLabel.setVisibility(View.GONE);
			} else {
				preferredCheckBox.setVisibility(View.VISIBLE);
				preferredCheckLabel.setVisibility(View.VISIBLE);
			}
			preferredLabel.setVisibility(View.GONE);

		}

		if (signUpFlow || shellAccount) {
			nextLabel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows a server error, then clears and focuses the CVV field. After 100 ms a Handler on the
	 * calling thread's looper scrolls back to the top.
	 */
	private void showError2(String errorString) {
		handleServerError(errorString);
		cvvField.setText("");
		cvvField.requestFocus();
		// scroll to the top after a short delay
		Handler handler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				scrollView.scrollTo(0, 0);
				return false;
			}

		});
		handler.sendEmptyMessageDelayed(0, 100);
		//we clear the error so it will not appear again next time the fragment is viewed
		AuthenticatedUserFlowData.getInstance().setNewBillingAddressError(defaultText);

	}

	/**
	 * Any RuntimeException from unregistering is caught and discarded, so onPause always
	 * completes.
	 */
	@Override
	public void onPause() {
		decode(stringTable[8], 52, 166);
		super.onPause();
		try {
			EventBus.getDefault().unregister(this);
		} catch (RuntimeException e) {
			decode(-stringTable[242], stringTable[350] + 1, 491);
		}
	}

	/**
	 * Applies only the non-empty messages left by the last validation, so validateAll must run
	 * first; fields that passed keep whatever error display they already had.
	 */
	final void showFieldErrors() {
		if (cardNumberError.length() > 0) {
			CheckoutUtils.setFieldError(cardNumberField, cardNumberError);
		}
		if (expirationError.length() > 0) {
			CheckoutUtils.setFieldError(expirationField, expirationError);
		}
		if (cvvError.length() > 0) {
			CheckoutUtils.setFieldError(cvvField, cvvError);
		}
		if (nicknameError.length() > 0) {
			CheckoutUtils.setFieldError(nicknameField, nicknameError);
		}
	}

	/**
	 * Populate edited payment instrument
	 */
	final PaymentInstrument buildEditedInstrument() {
		// Builds the update payload from the selected instrument's id and the saved field values,
		// so it needs edit mode with selectedInstrument set. isDefault() is a nullable Boolean,
		// hence the null check. An instrument that is already default stays default even when the
		// checkbox is unchecked.
		PaymentInstrument instrument = new PaymentInstrument();
		instrument.setId(selectedInstrument.getId());
		instrument.setNameOnCard(nameOnCard);
		instrument.setNickName(nickName);
		instrument.setExpirationDate(CheckoutUtils.parseExpiration(expirationDate));
		instrument.setCvv(cvv);

		if (isDefault || (selectedInstrument.isDefault() != null && selectedInstrument.isDefault())) {
			instrument.setDefault(true);
		} else {
			instrument.setDefault(false);
		}


		return instrument;
	}

	/**
	 * Populates the current input values to a new PaymentInstrument object
	 */
	final NewPaymentInstrument buildNewInstrument() {
		// The card type is always CREDIT and the brand is cardBrand's name, INVALID included. A
		// selected billing address replaces nameOnCard with its full name. The sign-up flag, the
		// shell flag and the checkbox each force the default flag to true.
		PaymentType pt = new PaymentType();
		pt.setCardType(CardType.CREDIT);
		pt.setCardBrand(cardBrand.toString());

		NewPaymentInstrument pi = new NewPaymentInstrument();
		pi.setAccountNumber(cardNumber);
		pi.setCvv(cvv);
		pi.setNameOnCard(nameOnCard);
		pi.setNickName(nickName);
		pi.setPaymentType(pt);
		pi.setExpirationDate(CheckoutUtils.parseExpiration(expirationDate));

		if (billingAddress != null) {
			pi.setNameOnCard(billingAddress.getFullName());
		}
		if (signUpFlow || shellAccount || isDefault) {
			pi.setDefault(true);
		} else {
			pi.setDefault(false);
		}

		return pi;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	/**
	 * Validates the card number
	 * 
	 * @return true if the card number passes all validations
	 */

	final boolean validateCardNumber() {

		decode(stringTable[210], 52, 228);

		// Checks run in order: AddressFieldValidator's result, then the merchant's accepted
		// brands, then the edit-mode override, which always passes. An inline error is set here
		// only at full length for the brand: 15 digits for AMEX or 16 for another known brand. For
		// example, a 12-digit number, or 16 digits with brand INVALID, fails silently until
		// showFieldErrors.
		boolean valid = true;
		ValidationResult ccResult = AddressFieldValidator.checkCardNumber(cardNumber, cardBrand);
		switch (ccResult) {
			case MISSING:
				valid = false;
				cardNumberError = getString(R.string.com_pelvinex_checkout_pi_error_card_number_missing);
				break;
			case INVALID:
				valid = false;
				cardNumberError = getString(R.string.com_pelvinex_checkout_pi_error_card_invalid);
				break;
			case INVALID_LENGTH:
				valid = false;
				cardNumberError = getString(R.string.com_pelvinex_checkout_pi_error_card_invalid);
				break;
			default:
				cardNumberError = "";
				break;
		}

		//validate against the list of accepted card brands for the merchant (none listed: every brand, as the logos show)
		if (valid && acceptedBrands != null && !acceptedBrands.contains(cardBrand)) {
				valid = false;
				cardNumberError = getString(R.string.com_pelvinex_checkout_pi_error_card_unsupported);
		}

		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			// In edit mode, we don't validate anything against the card number, and assume it to be valid
			valid = true;
			cardNumberError = defaultText;
		}

		if (!valid && cardNumber != null && cardNumber.length() > 0) {
			// && binds tighter than ||, so this reads as AMEX with 15 digits, or any other known
			// brand with 16 digits.
			if (cardBrand.equals(CardBrand.AMEX) && cardNumber.length() == 15 || (!cardBrand.equals(CardBrand.AMEX) && !cardBrand.equals(CardBrand.INVALID) && cardNumber.length() == 16)) {
				CheckoutUtils.setFieldError(cardNumberField, cardNumberError);
			}
		}

		return valid;
	}

	final boolean validateExpiration() {

		boolean valid = true;
		// Missing and expired dates have their own messages; every other failure shares the
		// invalid-date message, and any result not listed passes. Unlike the card number check, no
		// inline error is set here.
		ValidationResult expResult = AddressFieldValidator.checkExpiration(expirationDate);
		switch (expResult) {
			case MISSING:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_expiration_date_missing);
				break;
			case INVALID:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_expiration_date_invalid);
				break;
			case INVALID_LENGTH:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_expiration_date_invalid);
				break;
			case MONTH_INVALID:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_expiration_date_invalid);
				break;
			case YEAR_INVALID:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_expiration_date_invalid);
				break;
			case EXPIRED:
				valid = false;
				expirationError = getString(R.string.com_pelvinex_checkout_pi_error_card_date_expired);
				break;
			default:
				expirationError = defaultText;
				break;
		}
		return valid;
	}

	final boolean validateCvv() {

		boolean valid = true;
		// Uses cardBrand from the complete number, so while the number is shorter than 15 digits
		// the CVV is checked against INVALID. Every failure except MISSING shares one message.
		ValidationResult cvvResult = AddressFieldValidator.checkCvv(cvv, cardBrand);
		switch (cvvResult) {
			case MISSING:
				valid = false;
				cvvError = getString(R.string.com_pelvinex_checkout_pi_error_card_sec_code_missing);
				break;
			case INVALID:
				valid = false;
				cvvError = getString(R.string.com_pelvinex_checkout_pi_error_card_sec_code_invalid);
				break;
			case INVALID_LENGTH:
				valid = false;
				cvvError = getString(R.string.com_pelvinex_checkout_pi_error_card_sec_code_invalid);
				break;
			case CVV_INVALID:
				valid = false;
				cvvError = getString(R.string.com_pelvinex_checkout_pi_error_card_sec_code_invalid);
				break;
			case CVV_TOO_SHORT:
				valid = false;
				cvvError = getString(R.string.com_pelvinex_checkout_pi_error_card_sec_code_invalid);
				break;
			default:
				cvvError = defaultText;
				break;
		}
		return valid;
	}

	final boolean validateNickname() {

		boolean valid = true;
		// Only INVALID_LENGTH and NICKNAME_INVALID fail, both with the same message; every other
		// result passes.
		ValidationResult nicknameResult = AddressFieldValidator.checkNickname(nickName);
		switch (nicknameResult) {
			case INVALID_LENGTH:
				valid = false;
				nicknameError = getString(R.string.com_pelvinex_checkout_pi_error_card_nickname_empty_invalid);
				break;
			case NICKNAME_INVALID:
				valid = false;
				nicknameError = getString(R.string.com_pelvinex_checkout_pi_error_card_nickname_empty_invalid);
				break;
			default:
				nicknameError = defaultText;
				break;
		}
		return valid;
	}

	@Override
	public void onStop() {
		super.onStop();
		// super.onStop runs first, then this cleanup.
		decode(stringTable[177], 52, 234);

		//if there was a newly added billing address as a part of the add payment instrument
		//flow that wasn't part of the intent response, then remove it from the list of available shipping addresses
		if (addedNewAddress) {
			// List.remove(Object) removes the first entry equal to the address added in
			// onCreateView.
			flowData.getIntentData().getShippingAddresses().remove(newBillingAddress);
		}

	}

	/**
	 * Stores the expiration date field value
	 * 
	 * @param expiration
	 */
	private void setExpiration(ExpirationDate expiration) {
		// A non-empty formatted date is stored and written as pre-populated text; otherwise both
		// the stored value and the field are cleared.
		String expDate = formatExpiration(expiration);
		if (expDate.length() > 0) {
			expirationDate = expDate;
			expirationField.setPrePopulatedText(true, expirationDate);
		} else {
			expirationDate = defaultText;
			expirationField.setText(expirationDate);
		}
	}

	/**
	 * Update all of the local field values for validation
	 */
	final void saveFieldValues(){
		// updateCardBrand runs first so the card number and cardBrand are current before any
		// validator uses them. The other fields go through readInputText with their previous
		// value. The billing address is re-read only when the carousel exists, and isDefault
		// copies the checkbox.
		updateCardBrand();
		expirationDate = readInputText(expirationField, expirationDate);
		cvv = readInputText(cvvField, cvv);
		nickName = readInputText(nicknameField, nickName);
		if (addressCarousel != null) {
			billingAddress = addressCarousel.getSelectedCard();
		}
		isDefault = preferredCheckBox.isChecked();
	}

	/**
	 * Reads the number from the watcher, not from the field text, and sets inputChanged on any
	 * difference; areEqualNullSafe also covers null values.
	 */
	final void updateCardBrand() {
		String prevCardNumber = cardNumber;
		cardNumber = cardNumberWatcher.getValue();

		if (!CheckoutUtils.areEqualNullSafe(prevCardNumber, cardNumber)) {
			inputChanged = true;
		}

		// Add mode derives both brands from the number. Edit mode takes them from the selected
		// instrument when it has a payment type, and otherwise leaves them unchanged.
		if (flowMode.equals(decode(stringTable[125], stringTable[125] | 0x24, 294))) {
			// In add mode, we determine the card brand from the cardnumber
			cardBrand = detectBrandFromNumber();
			currentBrand = detectBrandFromPrefix();
		} else if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258)) && selectedInstrument.getPaymentType() != null) {
			cardBrand = CardBrand.getCardType(selectedInstrument.getPaymentType().getCardBrand());
			currentBrand = cardBrand;
		}

	}

	/**
	 * Formats the expiration date for the expiration field
	 * 
	 * @param expirationDate
	 */

	private String formatExpiration(ExpirationDate expirationDate) {
		// Returns an empty string for null. When month and year are both blank it also clears the
		// field, and when only the year is blank it returns the month alone. Otherwise it returns
		// the trimmed month, a fixed string from the table and CheckoutUtils.toTwoDigitYear of the
		// year; any exception in that step yields an empty string.
		if (expirationDate == null) {
			return "";
		}
		if (CheckoutUtils.isBlank(expirationDate.getMonth()) && CheckoutUtils.isBlank(expirationDate.getYear())) {
			expirationField.setText("");
			return defaultText;
		}
		else if (!CheckoutUtils.isBlank(expirationDate.getMonth()) && CheckoutUtils.isBlank(expirationDate.getYear())){
			return expirationDate.getMonth();
		}
		String expMonth;
		String expYear;

		try {
			expMonth = expirationDate.getMonth().trim();
			expYear = decode(stringTable[5], -stringTable[215], stringTable[0]) + CheckoutUtils.toTwoDigitYear(expirationDate.getYear());
		} catch (Exception ex) {
			expMonth = "";
			expYear = "";
		}

		return expMonth + expYear;
	}

	/**
	 * Display the card brand image
	 */
	final void highlightCardBrand() {
		// Acts once until brandHighlighted is cleared. It dims the other three logos to 0.2 alpha
		// and announces the detected brand, using announceForAccessibility from API 16 and a
		// window-state event before that. With currentBrand INVALID nothing visible changes, but
		// the flag is still set, so later calls do nothing until it is reset.
		if (!brandHighlighted) {
			if (CardBrand.VISA.equals(currentBrand)) {
				amexLogo.setAlpha(0.2f);
				mastercardLogo.setAlpha(0.2f);
				discoverLogo.setAlpha(0.2f);
				visaLogo.setContentDescription(getResources().getString(R.string
						.com_pelvinex_checkout_acc_card_brand_detected, CardBrand.VISA.getCardType()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					visaLogo.announceForAccessibility(visaLogo.getContentDescription());
				} else {
					visaLogo.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			} else if (CardBrand.AMEX.equals(currentBrand)) {
				mastercardLogo.setAlpha(0.2f);
				discoverLogo.setAlpha(0.2f);
				visaLogo.setAlpha(0.2f);
				amexLogo.setContentDescription(getResources().getString(R.string
						.com_pelvinex_checkout_acc_card_brand_detected, CardBrand.AMEX.getCardType()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					amexLogo.announceForAccessibility(amexLogo.getContentDescription());
				} else {
					amexLogo.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			} else if (CardBrand.MASTERCARD.equals(currentBrand)) {
				amexLogo.setAlpha(0.2f);
				discoverLogo.setAlpha(0.2f);
				visaLogo.setAlpha(0.2f);
				mastercardLogo.setContentDescription(getResources().getString(R.string
						.com_pelvinex_checkout_acc_card_brand_detected, CardBrand.MASTERCARD.getCardType()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mastercardLogo.announceForAccessibility(mastercardLogo.getContentDescription());
				} else {
					mastercardLogo.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			} else if (CardBrand.DISCOVER.equals(currentBrand)) {
				amexLogo.setAlpha(0.2f);
				mastercardLogo.setAlpha(0.2f);
				visaLogo.setAlpha(0.2f);
				discoverLogo.setContentDescription(getResources().getString(R.string
						.com_pelvinex_checkout_acc_card_brand_detected, CardBrand.DISCOVER.getCardType()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					discoverLogo.announceForAccessibility(discoverLogo.getContentDescription());
				} else {
					discoverLogo.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			}
			brandHighlighted = true;
		}
	}

	/**
	 * Determine the card brand from the first six digits of the card number
	 */

	private CardBrand detectBrandFromPrefix() {
		// Detects only at exactly six characters, and only when no brand is highlighted or the
		// highlighted one is INVALID; otherwise it returns the highlighted brand, or INVALID when
		// nothing is highlighted. The decoded prefix is tried first, then the ranges: 371234 falls
		// in 370000–379999 and gives AMEX, and 601150 gives DISCOVER, unless the prefix matched.
		// Non-digit input makes Integer.parseInt throw NumberFormatException.
		CardBrand myBrand = brandHighlighted ? currentBrand : CardBrand.INVALID;
		if (cardNumber.length() == 6 && CardBrand.INVALID.equals(myBrand)) {
			int firstSixDigits = Integer.parseInt(cardNumber);
			if (cardNumber.startsWith(decode(stringTable[5], stringTable[5] | 0x2a, stringTable[40]))) {
				myBrand = CardBrand.VISA;
			}
			// Range Validation
			else if ((firstSixDigits >= 340000 && firstSixDigits <= 349999)
					|| (firstSixDigits >= 370000 && firstSixDigits <= 379999)) {
				myBrand = CardBrand.AMEX;
			} else if ((firstSixDigits >= 601100 && firstSixDigits <= 601199)
					|| (firstSixDigits >= 644000 && firstSixDigits <= 659999)) {
				myBrand = CardBrand.DISCOVER;
			} else if ((firstSixDigits >= 222100 && firstSixDigits <= 272099)
					|| (firstSixDigits >= 510000 && firstSixDigits <= 559999)) {
				myBrand = CardBrand.MASTERCARD;
			} else {
				myBrand = CardBrand.INVALID;
			}
		}
		return myBrand;
	}

	/**
	 * Needs a complete number: fewer than 15 characters gives INVALID, and each brand demands its
	 * exact length, 15 for AMEX and 16 for the rest. For example, a 15-digit number starting
	 * 371449 fails the first test, which needs 16 digits, and lands in the AMEX range. More than
	 * 16 characters always gives INVALID. The first six characters must be digits, or parseInt
	 * throws.
	 */
	private CardBrand detectBrandFromNumber() {
		CardBrand brand = CardBrand.INVALID;
		if (cardNumber.length() < 15) {
			return brand;
		}
		int firstSixDigits = Integer.parseInt(cardNumber.substring(0, 6));
		// Visa
		if (cardNumber.startsWith(decode(stringTable[5], stringTable[5] | 0x2a, stringTable[40])) && cardNumber.length() == 16) {
			brand = CardBrand.VISA;
		}
		// American Express
		else if (cardNumber.length() == 15
				&& ((firstSixDigits >= 340000 && firstSixDigits <= 349999) || (firstSixDigits >= 370000 && firstSixDigits <= 379999))) {
			brand = CardBrand.AMEX;
		}
		// Discover
		else if (cardNumber.length() == 16
				&& ((firstSixDigits >= 601100 && firstSixDigits <= 601199) || (firstSixDigits >= 644000 && firstSixDigits <= 659999))) {
			brand = CardBrand.DISCOVER;
		}
		// Master Card
		else if (cardNumber.length() == 16
				&& ((firstSixDigits >= 222100 && firstSixDigits <= 272099) || (firstSixDigits >= 510000 && firstSixDigits <= 559999))) {
			brand = CardBrand.MASTERCARD;
		}
		return brand;
	}

	@Override
	public final String getScreenTitle() {
		return CANONICAL_NAME;
	}
	@Override
	public final void onNavigateBack() {
		// Shell accounts, or a pending shell error, ask for exit confirmation with visaState.
		// Otherwise, changed input outside sign-up opens the discard dialog, and every remaining
		// case commits the form through submitPayment, which leaves the screen.
		if (flowMode.equals(decode(stringTable[293], stringTable[350] + 1, 258))) {
			SessionCache.getInstance();
			AnalyticsEvent nextEvent = AnalyticsEvent.EDIT_PAYMENT_NEXT;
		} else {
			SessionCache.getInstance();
			AnalyticsEvent nextEvent = AnalyticsEvent.ADD_PAYMENT_NEXT;
		}

		if (shellAccount || !TextUtils.isEmpty(flowData.getShellAccountError())) {
			VisaActivity.getInstance().confirmExit(visaState);
		} else if (inputChanged && !signUpFlow) {
			VisaActivity.getInstance().showAlertDialog(activity, 9876541, new DiscardDialogClickListener(this), null);
		} else {
			submitPayment();
		}
	}

	/**
	 * Records in flow data what the previous screen needs. Sign-up and shell flows store the built
	 * NewPaymentInstrument, edit mode marks the edited instrument for scrolling, and add mode
	 * clears that request. It then refreshes EventBusHolder.bus and pops one back-stack entry;
	 * nothing is sent to PaymentInstrumentService here.
	 */
	final void submitPayment() {
		// make sure the keyboard is hidden
		VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
		if (signUpFlow || shellAccount) {
			flowData.setNewPaymentInstrument(buildNewInstrument());
		} else if (decode(stringTable[293], stringTable[350] + 1, 258).equals(flowMode)) {
			//we set the edited PI as the selected PI for UI highlight
			flowData.setNeedToScrollToNewlyAddedPI(true, selectedInstrument);
		} else {
			//when adding a new PI, we reset the selectedPI to null.
			flowData.setNeedToScrollToNewlyAddedPI(false, null);
		}
		EventBusHolder.bus.refresh();
		VisaActivity.getInstance().popBackOnce();

	}

	final boolean validateAll() {
		// saveFieldValues runs first so every validator sees current text and brand. All four
		// validators are called before combining the results, so each error string is refreshed
		// even after an earlier failure.
		saveFieldValues();
		boolean isEverythingValid = true;
		boolean cardNumberPassed = validateCardNumber();
		boolean expirationPassed = validateExpiration();
		boolean cvvPassed = validateCvv();
		boolean nicknamePassed = validateNickname();
		if (!cardNumberPassed || !expirationPassed || !cvvPassed || !nicknamePassed) {
			isEverythingValid = false;
		}

		return isEverythingValid;
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		// The done button is enabled exactly when StateListener reports the view as visible;
		// enabled-state changes below are ignored.
		doneButton.setEnabled(visible);
	}

	@Override
	public final void onEnabledChanged(boolean enabled) {
	}

	public void onEvent(AddBAFromPICarouselEvent event) {
		// The form must validate first. On failure, field errors and an alert dialog are shown. On
		// success, add mode stores a NewPaymentInstrument and posts AddBillingAddressEvent, while
		// edit mode stores an edited instrument and posts UpdateBillingAddressEvent.
		if(!validateAll()) {
			showFieldErrors();
			if(VisaActivity.getInstance() != null)
				VisaActivity.getInstance().showAlertDialog(activity, 9876544, null, null);

		} else {
			if (decode(stringTable[125], stringTable[125] | 0x24, 294).equals(flowMode)) {
				flowData.setNewPaymentInstrument(buildNewInstrument());
				EventBusHolder.bus.post(new AddBillingAddressEvent());
			} else {
				flowData.setEditPaymentInstrument(buildEditedInstrument());
				EventBusHolder.bus.post(new UpdateBillingAddressEvent());
			}
		}
	}

 public void onEvent(AddPISignInSuccessEvent addPaymentInstrumentSuccess) {
	 // Acts only while the fragment is attached (isAdded), hiding the loader and scrolling to the
	 // top; the handlers below follow the same pattern.
	 if(isAdded()) {
	     VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
	     // scroll back to the top
			scrollView.scrollTo(0, 0);
	 }
 }

 public void onEvent(AddPIShellAccountSuccessEvent addPIShellAccountSuccessEvent) {
	 if(isAdded()) {
	     VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
	     // scroll back to the top
			scrollView.scrollTo(0, 0);
	 }

}

	public void onEvent(AddPaymentInstrumentFailureEvent event) {
		// Failures also go through showError2, which shows the message and clears and focuses the
		// CVV field.
		if (isAdded()) {
			VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
			// scroll back to the top
			scrollView.scrollTo(0, 0);
			showError2(event.getMessage());
		}
	}

    public void onEvent(UpdatePaymentInstrumentSuccessEvent event) {
		if (isAdded()) {
			VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
			// scroll back to the top
			scrollView.scrollTo(0, 0);
		}
    }

    public void onEvent(UpdatePaymentInstrumentFailureEvent event) {
		if (isAdded()) {

			VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
			// scroll back to the top
			scrollView.scrollTo(0, 0);
			showError2(event.getMessage());
		}
    }

	/**
	 * Returns true only when the intent data's instrument list is non-empty and every entry
	 * reports isThreeDSCheckFailed; an empty list gives false. For example, with two instruments
	 * of which one passed, the loop breaks on that one and the result is false.
	 */
	private boolean hasAllErrors() {
		boolean hasAll = false;
		if (!(flowData.getIntentData() != null && CheckoutUtils.isListEmpty(flowData.getIntentData().getPaymentInstruments()))) {
			hasAll = true;
			for (PaymentInstrument pi : flowData.getIntentData().getPaymentInstruments()) {
				if (!pi.isThreeDSCheckFailed()) {
					hasAll = false;
					break;
				}
			}
		}
		return hasAll;
	}

	/**
	 * Snapshots the form into flow data before launching the scanner, so onResume can restore it
	 * when no scan result arrives. The intent carries boolean options and the flow locale under
	 * keys decoded from the table; getVisaLocale must not be null here. Request code 11120 is the
	 * one onActivityResult checks.
	 */
	public final void openCardScanner() {
		cardNumber = cardNumberWatcher.getValue();
		AuthenticatedUserFlowData.getInstance().setNewPaymentInstrument(buildNewInstrument());

		Intent openScanIntent = new Intent(activity, CardIOActivity.class).
				putExtra(decode(stringTable[457], stringTable[457] | 0x43, 452), true).
				putExtra(decode(stringTable[524], stringTable[524] | 0x46, 336), false).
				putExtra(decode(stringTable[155], stringSeed + 5, stringTable[5]), false).
				putExtra(decode(-stringTable[347], -stringTable[347] | 0x48, stringTable[0]), true).
				putExtra(decode(-stringTable[236], stringSeed + 5, 526), true).
				putExtra(decode(-stringTable[286], -stringTable[286] | 0x42, 159), true).
				putExtra(decode(-stringTable[236], stringSeed + 5, 424), true).
				putExtra(decode(-stringTable[327], -stringTable[327] | 0x40, stringTable[463]),
						AuthenticatedUserFlowData.getInstance().getVisaLocale().toLocale().toString());

		startActivityForResult(openScanIntent, 11120);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11120 with a result under the scanner's extra key is handled; any
		// other result falls through after the superclass call.
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 11120) {
			if (data != null && data.hasExtra(decode(stringTable[524], stringTable[524] | 0x46, 105))) {
				CreditCard scanResult = data.getParcelableExtra(decode(stringTable[524], stringTable[524] | 0x46, 105));
				if (scanResult != null) {
					decode(stringTable[95], -stringTable[7], 357);
					scanResult.getRedactedCardNumber();
					decode(stringTable[5], stringTable[5], stringTable[5] | 0x165);
					if (scanResult.isExpiryValid()) {
						decode(stringTable[127], stringTable[127] | 0x2b, 310);
						decode(stringTable[5], -stringTable[215], stringTable[0]);
						decode(stringTable[5], stringTable[5], stringTable[5] | 0x165);
					} else {
						// An invalid expiry clears both the stored expiration and the field before
						// validation.
						expirationDate = "";
						expirationField.setText("");
					}

					if (scanResult.cvv != null) {
						decode(stringTable[8], stringTable[463], 581);
						decode(stringTable[70], stringTable[315], stringTable[315] | 0x200);
					}
					// Clearing the stored snapshot keeps the next add-mode onResume from
					// overwriting the scanned values with the earlier form contents.
					AuthenticatedUserFlowData.getInstance().setNewPaymentInstrument(null);
					PaymentInstrumentService.getInstance().applyCreditCard(scanResult);
					// After applyCreditCard, the brand is re-derived and only the card number and
					// expiration are validated. Each result goes into fieldValidity. A failure
					// with non-empty text shows the inline error; otherwise the field's
					// pre-populated flag is cleared.
					updateCardBrand();
					boolean cardNumberPassed = validateCardNumber();
					fieldValidity.put(cardNumberField.getId(), cardNumberPassed);
					if (!cardNumberPassed && cardNumberField.getText().length() > 0) {
						CheckoutUtils.setFieldError(cardNumberField, cardNumberError);
					} else {
						cardNumberField.setPrePopulatedFlag(false);
					}
					boolean expirationPassed = validateExpiration();
					fieldValidity.put(expirationField.getId(), expirationPassed);
					if (!expirationPassed && expirationField.getText().toString().trim().length() > 0) {
						CheckoutUtils.setFieldError(expirationField, expirationError);
					} else {
						expirationField.setPrePopulatedFlag(false);
					}
				}
				return;
			}
			decode(stringTable[212], 73, 275);
		}

    }

	@Override
    public void onDestroy() {
        super.onDestroy();
	}

	/**
	 * Bolds the first occurrence of a fixed table string in text, with setSpan flags 0; if the
	 * string does not occur, the text comes back unstyled.
	 */
	private static SpannableString boldSubstring(String text) {
		SpannableString spanString = new SpannableString(text);
		String toSpan = decode(stringTable[183], stringTable[208], stringTable[208] | 0xaa);
		int startIndex = text.indexOf(toSpan);
		if (startIndex >= 0) {
			int endIndex = startIndex + toSpan.length();
			StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
			spanString.setSpan(boldStyle, startIndex, endIndex, 0);
		}
		return  spanString;
	}

	/**
	 * Filter card logos to only show logos whose card brand the merchant accepts
	 */

	private void filterAcceptedBrands() {

		// Leaves acceptedBrands null when constraints are unavailable, so every brand is accepted
		// and all logos stay. Otherwise each merchant payment type maps to a CardBrand through
		// CardBrand.getCardType, and each of the four logos whose brand is absent is hidden. For
		// example, a list of only MASTERCARD and AMEX hides the other two logos, and
		// validateCardNumber rejects those brands as unsupported.
		if (!AuthenticatedUserFlowData.getInstance().isPaymentConstraintsAvailable()) {
			return;
		}

		//set the list of accepted brands and filter out the logos that are not supported by the merchant
		List<PaymentType> paymentTypes =
				flowData.getIntentData().getIntentCreateResponse().getMerchantConfig().getPaymentConstraints()
						.getPaymentTypes().getPaymentType();
		List<CardBrand> acceptedCardBrands = new ArrayList<CardBrand>();
		for (PaymentType paymentType : paymentTypes) {
			acceptedCardBrands.add(CardBrand.getCardType(paymentType.getCardBrand()));
		}
		//acquire a list of supported card brands that cannot be modified or mutated
		acceptedBrands = Collections.unmodifiableList(acceptedCardBrands);

		if (!acceptedBrands.contains(CardBrand.VISA)) {
				visaLogo.setVisibility(View.GONE);
		}

		if (!acceptedBrands.contains(CardBrand.MASTERCARD)) {
			mastercardLogo.setVisibility(View.GONE);
		}

		if (!acceptedBrands.contains(CardBrand.DISCOVER)) {
			discoverLogo.setVisibility(View.GONE);
		}

		if (!acceptedBrands.contains(CardBrand.AMEX)) {
			amexLogo.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the security code card image matching the detected card brand inside the CVV field
	 */
	static void showCvvCardImage(AddPaymentMethodFragment fragment) {
		// Does nothing for an INVALID brand. Otherwise it picks the AMEX or the general
		// security-code image and sets its bounds from dimension resources first, because
		// setCompoundDrawables uses bounds as given. The image goes into the right-hand slot,
		// keeping the other three drawables. The CVV description is extended with a brand-specific
		// suffix before the change is announced.
		if (!fragment.currentBrand.equals(CardBrand.INVALID)) {
			boolean isAmex = fragment.currentBrand.equals(CardBrand.AMEX);
			Drawable cardImage = isAmex
					? fragment.getResources().getDrawable(R.drawable.com_pelvinex_checkout_icon_security_code_amex)
					: fragment.getResources().getDrawable(R.drawable.com_pelvinex_checkout_icon_security_code);
			int imageHeight = fragment.getResources()
					.getDimensionPixelSize(R.dimen.com_pelvinex_checkout_pi_cvv_card_image_height);
			cardImage.setBounds(0, 0,
					fragment.getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_pi_cvv_card_image_width),
					imageHeight);
			Drawable[] compoundDrawables = fragment.cvvField.getCompoundDrawables();
			fragment.cvvField.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], cardImage, compoundDrawables[3]);
			String cardTypeDescription = isAmex
					? fragment.getResources().getString(R.string.com_pelvinex_checkout_acc_cvv_card_type_amex)
					: fragment.getResources().getString(R.string.com_pelvinex_checkout_acc_cvv_card_type_non_amex);
			fragment.cvvField.setContentDescription(fragment.getResources()
					.getString(R.string.com_pelvinex_checkout_pi_et_card_cvv_hint) + cardTypeDescription);
			fragment.cvvField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		}
	}

	/**
	 * AMEX gets its own secondary CVV hint; every other brand, INVALID included, gets the general
	 * one.
	 */
	static int cvvSecondaryHint(CardBrand brand) {
		if (brand.equals(CardBrand.AMEX)) {
			return R.string.com_pelvinex_checkout_pi_et_card_cvv_secondary_hint_amex;
		}
		return R.string.com_pelvinex_checkout_pi_et_card_cvv_secondary_hint;
	}

	/**
	 * Validates the form and adds or updates the payment instrument
	 */
	static void submitForm(AddPaymentMethodFragment fragment) {
		// Validates first and stops with field errors on failure. The NewPaymentInstrument is
		// stored in flow data in both modes. In add mode, a missing selection or billing address
		// posts AddBillingAddressEvent instead of calling the service. Otherwise
		// addPaymentInstrument is sent with the billing address id. Edit mode posts
		// UpdateBillingAddressEvent when the carousel has no selection, else sends
		// updatePaymentInstrument. Results return as the success and failure events above.
		if (!fragment.validateAll()) {
			fragment.showFieldErrors();
			return;
		}
		fragment.flowData.setNewPaymentInstrument(fragment.buildNewInstrument());
		if (decode(stringTable[125], stringTable[125] | 0x24, 294).equals(fragment.flowMode)) {
			// && binds tighter than ||, so this reads as a present carousel with nothing selected,
			// or no billing address at all; with the carousel hidden, a null billingAddress alone
			// decides.
			if (fragment.addressCarousel != null && fragment.addressCarousel.getNoCardSelected() || fragment.billingAddress == null) {
				EventBusHolder.bus.post(new AddBillingAddressEvent());
				return;
			}
			VisaActivity.getInstance().showOrHideKeyboard(fragment.rootView, false);
			VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
			fragment.scrollView.scrollTo(0, 0);
			PaymentInstrumentService.getInstance().addPaymentInstrument(fragment.buildNewInstrument(), fragment.billingAddress.getId());
			return;
		}
		VisaActivity.getInstance().showOrHideKeyboard(fragment.rootView, false);
		VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
		fragment.scrollView.scrollTo(0, 0);
		if (fragment.addressCarousel != null && fragment.addressCarousel.getNoCardSelected()) {
			EventBusHolder.bus.post(new UpdateBillingAddressEvent());
			return;
		}
		PaymentInstrumentService.getInstance().updatePaymentInstrument(fragment.buildEditedInstrument(), fragment.billingAddress.getId());
	}

	/**
	 * Clears brandHighlighted so the next highlightCardBrand call runs again; the return value is
	 * always false.
	 */
	static boolean resetBrandHighlight(AddPaymentMethodFragment fragment) {
		fragment.brandHighlighted = false;
		return false;
	}

	/**
	 * Removes only the right-hand drawable that showCvvCardImage sets, keeping the left, top and
	 * bottom ones.
	 */
	static void clearCvvCardImage(AddPaymentMethodFragment fragment) {
		Drawable[] compoundDrawables = fragment.cvvField.getCompoundDrawables();
		fragment.cvvField.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
	}

	static void noOp() {
	}

	// decodes a string from the string table
	private static String decode(int lastIndex, int value, int offset) {
		// Builds a string of lastIndex + 1 characters. The first character is value + 10, and each
		// following one subtracts the next table byte, reading from index 585 - offset onward. For
		// example, value 60, offset 100 and lastIndex 1 give the codes 70 and 70 minus
		// stringTable[485]. The String(byte[], int) constructor with high byte 0 turns each byte
		// into a char, and the result is interned.
		byte[] table = stringTable;
		int index = 0;
		value += 10;
		int position = 584 - offset;
		lastIndex++;
		byte[] decoded = new byte[lastIndex];
		lastIndex--;
		while (true) {
			decoded[index] = (byte) value;
			if (index == lastIndex) {
				return new String(decoded, 0).intern();
			}
			position++;
			index++;
			value -= table[position];
		}
	}

}
