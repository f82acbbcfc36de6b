package com.pelvinex.checkout.model;

import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.model.api.dd.ChallengeUserInfo;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.BillingRegion;
import com.pelvinex.checkout.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.model.walletservices.external.common.NewPaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.internal.common.MerchantConfig;
import com.pelvinex.checkout.service.CartSummary;
import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.storage.UserPreferences;
import com.pelvinex.checkout.utils.VisaLocale;
import com.pelvinex.checkout.walletservices.external.common.Contact;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;
import com.pelvinex.checkout.walletservices.external.common.Reference;
import com.pelvinex.checkout.walletservices.external.common.Token;
import com.pelvinex.checkout.walletservices.external.common.WalletSession;

import java.util.List;

/**
 * The state of one checkout flow: who signed in and how, the wallet that came back with the
 * intent, and what the shopper is entering or has picked. One instance lives per checkout; clear()
 * and clearData() start a new one. 002 calls the same singleton storage.CheckoutSession.
 */
public final class AuthenticatedUserFlowData {

    /** How the shopper signed in. */
    public enum AuthType {
        ARM_LOGIN,
        OAUTH_LOGIN_WITH_PASSWORD,
        OAUTH_LOGIN_WITH_FP
    }

    /** The screen a checkout starts on (002 reads the same state as its FlowState). */
    public enum SdkLaunchMode {
        ADDPI(FlowState.ADD_PAYMENT_INSTRUMENT),
        RNC(FlowState.SET_INTENT_SUCCESS_SIGN_IN),
        SIGNIN(FlowState.SIGN_IN_OR_UP),
        FORGOT(FlowState.FORGOT_PASSWORD),
        CHALLENGE(FlowState.LOGIN_CHALLENGE),
        TERMS(FlowState.LOGIN_ACCEPT_TERMS),
        SIGNINMODEL(FlowState.SIGN_IN_OR_UP);

        private final FlowState flowState;

        SdkLaunchMode(FlowState flowState) {
            this.flowState = flowState;
        }
    }

    /** 002's name for the launch state. */
    public enum FlowState {
        ADD_PAYMENT_INSTRUMENT,
        SET_INTENT_SUCCESS_SIGN_IN,
        SIGN_IN_OR_UP,
        FORGOT_PASSWORD,
        LOGIN_CHALLENGE,
        LOGIN_ACCEPT_TERMS
    }

    private static AuthenticatedUserFlowData instance;
    private static boolean brandCheckEnabled;

    private SdkLaunchMode sdkLaunchMode = SdkLaunchMode.SIGNIN;
    private AuthType authType;
    private VisaLocale locale;
    private User vmeUser = new User();
    private UserPreferences userPreferences = new UserPreferences();
    private boolean fingerprintAuthSuccess;
    private boolean challengeVerifiedInStepUp;
    private String adId;
    private boolean adTrackingEnabled;
    private String currentOTPUserId;
    private boolean passwordChanged;
    private long startTime;
    private boolean signUpSubmitted;
    private boolean active;
    private boolean failed;
    private String errorMessage;
    private String token;
    private String pendingToken;
    private String message;
    private ChallengeUserInfo challengeInfo;

    // The 001 wallet: the intent and what the shopper enters or picks in it.
    private IntentData intentData;
    private boolean shellAccount;
    private String shellAccountError;
    private NewPaymentInstrument newPaymentInstrument;
    private PaymentInstrument editPaymentInstrument;
    private String intialCardNumber;
    private PaymentInstrument defaultPaymentInstrument;
    private PaymentInstrument currentlySelectedPi;
    private Address currentlySelectedShippingAddress;
    private NewAddress newShippingAddress;
    private NewAddress newBillingAddress;
    private String newBillingAddressId;
    private String newBillingAddressError;

    // The 002 wallet: the intent's cards and addresses and what the shopper enters or picks.
    private AddressMapper addressMapper;
    private Contact contact;
    private ProfileData profileData;
    private ProfileData shippingAddress;
    private ProfileData billingAddress;
    private String addressId;
    private String sessionId;
    private boolean addPaymentPending;
    private boolean cardSelectionPending;
    private OrderDetails pendingCard;
    private boolean addressSelectionSaved;
    private ExtendedProfile savedAddress;
    private OrderDetails currentCard;
    private OrderDetails orderDetails;
    private ExtendedProfile profile;

    public static synchronized AuthenticatedUserFlowData getInstance() {
        if (instance == null) {
            instance = new AuthenticatedUserFlowData();
        }
        return instance;
    }

    /** Drops the flow state; the next getInstance() starts a new flow. */
    public static synchronized void clear() {
        instance = null;
    }

    public static void clearData() {
        clear();
    }

    public static boolean isBrandCheckEnabled() {
        return brandCheckEnabled;
    }

    public SdkLaunchMode getSdkLaunchMode() {
        return sdkLaunchMode;
    }

    public FlowState getFlowState() {
        return sdkLaunchMode.flowState;
    }

    /** The payment info of the checkout, as the merchant last set it on the library. */
    public VisaPaymentInfo getPaymentInfo() {
        return VisaLibrary.getInstance() == null ? null : (VisaPaymentInfo) VisaLibrary.getInstance().getPaymentInfo();
    }

    public RememberedData getRememberedData() {
        return RememberedData.getInstance();
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public VisaLocale getVisaLocale() {
        return locale;
    }

    public void setVisaLocale(VisaLocale locale) {
        this.locale = locale;
    }

    public VisaLocale getLocale() {
        return locale;
    }

    public void setLocale(VisaLocale locale) {
        this.locale = locale;
    }

    public User getVmeUser() {
        return vmeUser;
    }

    public User getUserProfile() {
        return vmeUser;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public void setFingerprintAuthSuccess(boolean fingerprintAuthSuccess) {
        this.fingerprintAuthSuccess = fingerprintAuthSuccess;
    }

    public boolean isFingerprintAuthSuccess() {
        return fingerprintAuthSuccess;
    }

    public void setChallengeVerifiedInStepUp() {
        challengeVerifiedInStepUp = true;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdTrackingEnabled(boolean adTrackingEnabled) {
        this.adTrackingEnabled = adTrackingEnabled;
    }

    public String getCurrentOTPUserId() {
        return currentOTPUserId;
    }

    public void setCurrentOTPUserId(String currentOTPUserId) {
        this.currentOTPUserId = currentOTPUserId;
    }

    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public void setPasswordChanged(boolean passwordChanged) {
        this.passwordChanged = passwordChanged;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 001's name for the time the sign-up screen loaded. */
    public long getTimeOfSignUpScreenLoad() {
        return startTime;
    }

    public void setSignUpSubmitted(boolean signUpSubmitted) {
        this.signUpSubmitted = signUpSubmitted;
    }

    /** True once the shopper submitted the sign-up form in this flow. */
    public boolean isSignUpFlow() {
        return signUpSubmitted;
    }

    public boolean isSignUp() {
        return signUpSubmitted;
    }

    public void resetSignUpFlowData() {
        signUpSubmitted = false;
        startTime = 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPendingToken() {
        return pendingToken;
    }

    public void setPendingToken(String pendingToken) {
        this.pendingToken = pendingToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The challenge of the current login, which the challenge screen asks. */
    public ChallengeUserInfo getChallengeInfo() {
        return challengeInfo;
    }

    public void setChallengeInfo(ChallengeUserInfo challengeInfo) {
        this.challengeInfo = challengeInfo;
    }

    /** True when the shopper chose to be remembered on this device. */
    public boolean isReturningUser() {
        return userPreferences != null && userPreferences.isEnabled();
    }

    /** 002's names for the sign-up flow: a new shopper is onboarding. */
    public boolean isOnboarding() {
        return signUpSubmitted;
    }

    public boolean isNewUser() {
        return signUpSubmitted;
    }

    public boolean isRememberedUser() {
        return getRememberedData() != null && getRememberedData().hasRememberedUsername();
    }

    public IntentData getIntentData() {
        return intentData;
    }

    /**
     * Stores the intent's wallet and gives 002's screens the same wallet as their cart: its name is
     * the intent id, its items the cards and its errors the addresses.
     */
    public void setIntentData(IntentData intentData) {
        this.intentData = intentData;
        CartSummary cart = new CartSummary();
        cart.setName(intentData.getIntentCreateResponse().getIntentId());
        for (Address address : intentData.getShippingAddresses()) {
            cart.getErrors().add(toProfile(address));
        }
        for (PaymentInstrument instrument : intentData.getPaymentInstruments()) {
            cart.getItems().add(toCard(instrument));
        }
        MerchantConfig config = intentData.getIntentCreateResponse().getMerchantConfig();
        if (config != null && config.getBillingConstraints() != null) {
            // The merchant's accepted billing countries, where 002's address carousel reads them.
            SessionState customer = new SessionState();
            customer.setPaymentInfo(new ItemsContainer());
            for (BillingRegion region : config.getBillingConstraints().getAcceptedRegions().getRegion()) {
                Token country = new Token();
                country.setValue(region.getCountryCode());
                customer.getPaymentInfo().getEntries().getEntries().add(country);
            }
            cart.setCustomer(customer);
        }
        addressMapper = new AddressMapper(cart);
    }

    /** A card of the intent in the fields 002's card carousel reads. */
    private static OrderDetails toCard(PaymentInstrument instrument) {
        OrderDetails card = new OrderDetails();
        card.setOrderId(instrument.getId());
        card.setDescription(instrument.getNickName());
        card.setCurrency(instrument.getLastFourDigits());
        Item brand = new Item();
        brand.setCode(instrument.getPaymentType().getCardBrand());
        card.setProduct(brand);
        Reference expiry = new Reference();
        expiry.setCode(instrument.getExpirationDate().getMonth());
        expiry.setDescription(instrument.getExpirationDate().getYear());
        card.setReference(expiry);
        card.setReady(instrument.isAccepted());
        card.setVerified(Boolean.TRUE.equals(instrument.isExpired()));
        card.setSettings(instrument.getVerificationStatus());
        card.setDefault(Boolean.TRUE.equals(instrument.isDefault()));
        card.setProfile(toProfile(instrument.getBillingAddress()));
        // A card that failed 3-D Secure is marked the way 002's carousel reads it.
        if (instrument.isThreeDSCheckFailed()) {
            card.markFinalized();
        }
        // The card's art: 002's carousel loads the URL of the first detail's wallet id.
        if (instrument.getCardArts() != null && !instrument.getCardArts().getCardArt().isEmpty()) {
            WalletSession art = new WalletSession();
            art.setWalletId(((CardArt) instrument.getCardArts().getCardArt().get(0)).getBaseImageFileName());
            card.setDetails(new OrderDetails.DetailList());
            card.getDetails().getItems().add(art);
        }
        return card;
    }

    /** An address of the intent in the fields 002's address carousel reads; null for none. */
    private static ExtendedProfile toProfile(Address address) {
        if (address == null) {
            return null;
        }
        ExtendedProfile profile = new ExtendedProfile();
        profile.setLogin(address.getId());
        profile.setName(address.getPersonName());
        profile.setLine1(address.getLine1());
        profile.setLine2(address.getLine2());
        profile.setLine3(address.getLine3());
        // The city, state and postal code line reads them from these three.
        profile.setCountry(address.getCity());
        profile.setPhone(address.getStateProvinceCode());
        profile.setOwnerName(address.getPostalCode());
        profile.setNickname(address.getCountryCode());
        profile.setPreferred(Boolean.TRUE.equals(address.isDefault()));
        return profile;
    }

    /** True when the intent's merchant config carries payment constraints. */
    public boolean isPaymentConstraintsAvailable() {
        return intentData != null && intentData.getIntentCreateResponse() != null
                && intentData.getIntentCreateResponse().getMerchantConfig() != null
                && intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints() != null;
    }

    public boolean isShellAccount() {
        return shellAccount;
    }

    public void setShellAccount(boolean shellAccount) {
        this.shellAccount = shellAccount;
    }

    public String getShellAccountError() {
        return shellAccountError;
    }

    public void setShellAccountError(String shellAccountError) {
        this.shellAccountError = shellAccountError;
    }

    public NewPaymentInstrument getNewPaymentInstrument() {
        return newPaymentInstrument;
    }

    public void setNewPaymentInstrument(NewPaymentInstrument newPaymentInstrument) {
        this.newPaymentInstrument = newPaymentInstrument;
    }

    public PaymentInstrument getEditPaymentInstrument() {
        return editPaymentInstrument;
    }

    public void setEditPaymentInstrument(PaymentInstrument editPaymentInstrument) {
        this.editPaymentInstrument = editPaymentInstrument;
    }

    public String getIntialCardNumber() {
        return intialCardNumber;
    }

    public void setIntialCardNumber(String intialCardNumber) {
        this.intialCardNumber = intialCardNumber;
    }

    /** Drops the card the shopper was entering, with its new billing address. */
    public void clearNewPIData() {
        newPaymentInstrument = null;
        editPaymentInstrument = null;
        newBillingAddress = null;
        newBillingAddressId = null;
        newBillingAddressError = null;
    }

    public void clearNewShippingData() {
        newShippingAddress = null;
        // 002's pending shipping form, which the next add form would show.
        shippingAddress = null;
    }

    public PaymentInstrument getDefaultPaymentInstrument() {
        return defaultPaymentInstrument;
    }

    /**
     * The wallet's default card: the first instrument of the intent. 001's card services call this
     * after each change of the intent's cards, so 002's wallet is built again from the intent.
     */
    public void setDefaultPaymentInstrument() {
        List<PaymentInstrument> instruments = intentData == null ? null : intentData.getPaymentInstruments();
        defaultPaymentInstrument = instruments == null || instruments.isEmpty() ? null : instruments.get(0);
        if (intentData != null) {
            setIntentData(intentData);
        }
    }

    public PaymentInstrument getPaymentInstrumentById(String id) {
        if (intentData != null && intentData.getPaymentInstruments() != null && id != null) {
            for (PaymentInstrument instrument : intentData.getPaymentInstruments()) {
                if (id.equals(instrument.getId())) {
                    return instrument;
                }
            }
        }
        return null;
    }

    /** The position of the instrument with the same id in the wallet, or -1. */
    public int getCardPositionFromId(PaymentInstrument paymentInstrument) {
        List<PaymentInstrument> instruments = intentData == null ? null : intentData.getPaymentInstruments();
        if (instruments != null && paymentInstrument != null) {
            for (int i = 0; i < instruments.size(); i++) {
                if (instruments.get(i).getId() != null && instruments.get(i).getId().equals(paymentInstrument.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public PaymentInstrument getCurrentlySelectedPi() {
        return currentlySelectedPi;
    }

    public void setCurrentlySelectedPi(PaymentInstrument currentlySelectedPi) {
        this.currentlySelectedPi = currentlySelectedPi;
    }

    public void setCurrentlySelectedShippingAddress(Address currentlySelectedShippingAddress) {
        this.currentlySelectedShippingAddress = currentlySelectedShippingAddress;
    }

    public Address getCurrentlySelectedShippingAddress() {
        return currentlySelectedShippingAddress;
    }

    public Address getShippingAddressById(String id) {
        if (intentData != null && id != null) {
            for (Address address : intentData.getShippingAddresses()) {
                if (id.equals(address.getId())) {
                    return address;
                }
            }
        }
        return null;
    }

    public NewAddress getNewShippingAddress() {
        return newShippingAddress;
    }

    public void setNewShippingAddress(NewAddress newShippingAddress) {
        this.newShippingAddress = newShippingAddress;
    }

    public NewAddress getNewBillingAddress() {
        return newBillingAddress;
    }

    public void setNewBillingAddress(NewAddress newBillingAddress) {
        this.newBillingAddress = newBillingAddress;
    }

    public String getNewBillingAddressId() {
        return newBillingAddressId;
    }

    public void setNewBillingAddressId(String newBillingAddressId) {
        this.newBillingAddressId = newBillingAddressId;
    }

    public String getNewBillingAddressError() {
        return newBillingAddressError;
    }

    public void setNewBillingAddressError(String newBillingAddressError) {
        this.newBillingAddressError = newBillingAddressError;
    }

    public void setNeedToScrollToNewlyAddedPI(boolean needToScroll, PaymentInstrument paymentInstrument) {
        // 001's mark to scroll to the card is what 002's card carousel opens on.
        selectCard(needToScroll, paymentInstrument == null ? null : toCard(paymentInstrument));
    }

    public void setNeedToScrollToNewlyAddedAddress(boolean needToScroll, Address address) {
        // 001's mark to scroll to the address is what 002's address carousels open on.
        selectAddress(needToScroll, toProfile(address));
    }

    public AddressMapper getAddressMapper() {
        return addressMapper;
    }

    public void setAddressMapper(AddressMapper addressMapper) {
        this.addressMapper = addressMapper;
    }

    /** The intent's cart: its cards and the payment request they belong to. */
    public CartSummary getCart() {
        return addressMapper == null ? null : addressMapper.getProfile();
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
    }

    public ProfileData getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ProfileData shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingProfile(ProfileData shippingProfile) {
        this.shippingAddress = shippingProfile;
    }

    public ProfileData getBillingAddress() {
        return billingAddress;
    }

    public void setBillingProfile(ProfileData billingProfile) {
        this.billingAddress = billingProfile;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /** The id of the address the shopper is editing. */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The intent's wallet has been stored: the flow is active. */
    public void notifyFinished() {
        active = true;
    }

    public void setAddPaymentPending(boolean addPaymentPending) {
        this.addPaymentPending = addPaymentPending;
    }

    /** No card is left in the wallet: the flow continues as a shell account (001's name). */
    public void setCardsEmpty(boolean cardsEmpty) {
        shellAccount = cardsEmpty;
    }

    /** The position of the card in the wallet's cards, or -1. */
    public int getCardIndex(OrderDetails card) {
        List cards = addressMapper == null ? null : addressMapper.getEntries();
        return cards == null ? -1 : cards.indexOf(card);
    }

    /** The card carousel opens on this card next time it shows (false: no card is pending). */
    public void selectCard(boolean selected, OrderDetails card) {
        cardSelectionPending = selected;
        pendingCard = card;
    }

    public void setSelectionPending(boolean pending, OrderDetails card) {
        selectCard(pending, card);
    }

    public boolean isSelectionPending() {
        return cardSelectionPending;
    }

    public int getPendingIndex() {
        return pageOf(addressMapper == null ? null : addressMapper.getEntries(), pendingCard == null ? null : pendingCard.getOrderId());
    }

    /** The address carousel opens on this address next time it shows. */
    public void selectAddress(boolean selected, ExtendedProfile address) {
        addressSelectionSaved = selected;
        savedAddress = address;
    }

    public void saveSelection(boolean pending, ExtendedProfile address) {
        selectAddress(pending, address);
    }

    public boolean hasSavedSelection() {
        return addressSelectionSaved;
    }

    public int getSavedIndex() {
        return pageOf(addressMapper == null ? null : addressMapper.getAddresses(), savedAddress == null ? null : savedAddress.getLogin());
    }

    /**
     * The carousel page of the wallet's card or address with the id, or -1. The wallet is rebuilt
     * after each change, so entries are matched by id; page 0 shows the list's last entry.
     */
    private static int pageOf(List entries, String id) {
        for (int i = 0; entries != null && id != null && i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (id.equals(entry instanceof OrderDetails ? ((OrderDetails) entry).getOrderId() : ((ExtendedProfile) entry).getLogin())) {
                return entries.size() - 1 - i;
            }
        }
        return -1;
    }

    /** Makes the address just saved the order's shipping address. */
    public void commit() {
        if (addressSelectionSaved && savedAddress != null) {
            profile = savedAddress;
        }
    }

    public OrderDetails getCurrentCard() {
        return currentCard;
    }

    public void clearSelectedCard() {
        currentCard = null;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    /** The order the review screen falls back on: the one picked, else the cart's first. */
    public OrderDetails getDefaultOrderDetails() {
        if (orderDetails != null) {
            return orderDetails;
        }
        return addressMapper == null ? null : addressMapper.getCheckoutCard();
    }

    public ExtendedProfile getProfile() {
        return profile;
    }

    public void setProfile(ExtendedProfile profile) {
        this.profile = profile;
    }

    /** Adds a new address to the intent's addresses. */
    public void addAddress(ProfileData address) {
        if (addressMapper != null && addressMapper.getAddresses() != null) {
            ((List) addressMapper.getAddresses()).add(address);
        }
    }

    /** Replaces the intent's address that has the same id. */
    public void updateAddress(ExtendedProfile address) {
        if (addressMapper != null && addressMapper.getAddresses() != null) {
            List entries = addressMapper.getAddresses();
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i) instanceof ExtendedProfile && address.getId() != null
                        && address.getId().equals(((ExtendedProfile) entries.get(i)).getId())) {
                    entries.set(i, address);
                    return;
                }
            }
        }
    }
}
