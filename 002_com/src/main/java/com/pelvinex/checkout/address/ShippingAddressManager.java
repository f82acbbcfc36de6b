/*
 * Drives the address add, edit and delete flows against the shared AuthenticatedUserFlowData.
 * startFlow records the flow type and calls submitAddress, which builds a JSON update from the
 * billing or shipping profile and sends a ProfileRequest2 through BusController with an anonymous
 * ErrorCallback. That callback's onError goes to handleResponse, which may open
 * AddressSuggestionFragment, or straight to saveAddress. saveAddress replaces or appends the
 * address in the flow data's list, then posts success events or continues to a card add or update.
 * The first getInstance call registers the singleton on EventBus, so onEvent can turn an
 * AddressTrayDeleteEvent into a CardRequest answered by AddressDeleteCallback. isEditMode and
 * flowType carry state from the send to the reply, and reset clears them.
 */
package com.pelvinex.checkout.address;

import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.HashUtil;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.storage.StringArrayHolder;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressOnboardingSuccessEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.fragment.AddressVerificationFragment;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressFragment.FlowType;
import com.pelvinex.checkout.fragment.AddressSuggestionFragment;
import com.pelvinex.checkout.fragment.FragmentContainer;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.json.AddressJsonMapper;
import com.pelvinex.checkout.json.WalletJsonParser;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.service.RequestAuth;
import com.pelvinex.checkout.service.Receipt;
import com.pelvinex.checkout.request.CardRequest;
import com.pelvinex.checkout.request.ProfileRequest2;
import com.pelvinex.checkout.request.ServiceCallback;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;
import com.pelvinex.checkout.walletservices.external.common.AddressStatus;
import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager class to add a new shipping address.
 * 
 */
public final class ShippingAddressManager extends BaseController {

    /**
     * Copied from the isNew argument of submitAddress, but only once the request JSON has been
     * built without error. The callback reads it to choose between handleResponse and a direct
     * saveAddress, and handleResponse does nothing unless it is true.
     */
    private Boolean isEditMode = false;

    /**
     * Created and registered on EventBus by the first getInstance call. reset writes through it,
     * so reset needs getInstance to have run first.
     */
    private static ShippingAddressManager instance;

    /**
     * Filled by parseAddressData from a nested object of the reply, and handed to
     * AddressSuggestionFragment.
     */
    private StringArrayHolder addressInfo = null;

    /**
     * The address parsed from the whole reply by parseAddressData, shown next to addressInfo in
     * the suggestion screen.
     */
    private ExtendedProfile shippingAddress = null;

    /**
     * Set by startFlow. It chooses the billing or shipping profile in submitAddress and the
     * billing or shipping branches in the callback and in saveAddress.
     */
    private FlowType flowType = null;

    // Encoded string table read by decodeString.
    static final byte[] ENCODED_STRINGS = {94, -31, 62, -8, -8, 5, 2, 47, -68, -18, 22, -1, -10, -3, 12, -5, 2, 79, -65, -2, 0, -8,
            -2, 14, 70, -66, -14, 14, 5, -18, 12, -4, 8, 72, -83, 13, 4, 70, -81, 14, -11, -3, 17, -13, 0, 85, -26, -7,
            -2, 8, 2, 69, -83, 6, 80, -66, -11, 2, -7, 18, -12, -1, 85, -44, 10, 16, 22, -39, -24, -17, 12, 22, -10, 4,
            6, 4, -18, 16, -4, -5, 16, -8, -5, 44, -26, -8, 5, 2, 47, -68, -18, 22, -1, -10, -3, 12, -5, 2, 79, -78, 2,
            79, -81, 14, -13, 0, 85, -66, 3, -10, 1, 77, -82, -1, 19, 1, -1, -13, 1, 84, -13, -20, -19, 8, 12, -4, 40,
            -34, 1, 36, -34, 1, -13, 14, -13, 1, -2, -34, 1, -13, 14, -13, 1, 84, -64, -2, 1, 69, -82, -1, 19, 1, -1,
            -13, 1, 14, -14, 10, 65, 13, -82, 12, 0, -6, 1, 8, -4, 8, 72, -64, -2, 1, -13, 14, -13, 1, 72, 13, -68, -18,
            16, -9, 0, 12, -4, 8, 72, -84, 3, 15, -12, -34, 1, -13, 14, -13, 1, 84, -81, 14, -11, -3, 17, -13, 0, 59,
            27, -1, 15, 1, 3, -13, 0, 12, -5, 2, -4, -2, 1, -13, 14, -13, 1, 14, -13, 4, 2, 2, -4, 15, 19, -32, 20, -18,
            0, 3, -5, -32, -6, 8, -14, 16, 70, -64, -2, 1, -13, 14, -13, 1, 84, -81, 14, -13, 4, 2, 2, -4, 15, 70, -12,
            14, -8, 5, 2, 47, -68, -18, 22, -1, -10, -3, 12, -5, 2, 79, -86, 16, 4, -8, 79, -66, -4, 4, 3, -7, 3, -4, 8,
            72, -64, -2, 1, -13, 14, -13, 1, 84, -82, -1, 15, 1, 3, -13, 0, 12, -5, 2, -4, 84, -2, 1, -13, 14, -13, 1,
            30, -14, -12, 10, 4, -2, 7, 3, -18, 12, -5, 2, 28, -32, 20, -18, 0, 3, 37, -38, 18, -12, 1, 10, 6, 0};

    static int decodeSeed = 89;

    private ShippingAddressManager() {

    }

    /**
     * Method used for getting singleton instance of ShippingAddressManager
     * class.
     * 
     * @return instance of ShippingAddressManager
     */
    public static ShippingAddressManager getInstance() {
        // EventBus registration happens only here, on creation, so the onEvent handler is live
        // from the first call onward.
        if (instance == null) {
            instance = new ShippingAddressManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Method called to initiate the add new shipping address flow
     */
    public final void startFlow(FlowType flow, String sessionId) {
        // Stored before submitAddress runs, because both submitAddress and its callback read
        // flowType.
        flowType = flow;
        // Only SHIPPING_EDIT forwards the caller's sessionId. Every other flow sends an empty one,
        // so TextUtils.isEmpty in saveAddress later sends the reply to addAddress instead of
        // replaceAddress.
        if (flow == FlowType.SHIPPING_EDIT) {
            submitAddress(true, sessionId);
            return;
        }

        submitAddress(true, "");
    }

    /**
     * Method sets the edit mode flag back to false and flowType to null
     */
    public static void reset() {
        instance.isEditMode = false;
        instance.flowType = null;
    }

    /**
     * Used only after a BILLING_UPDATE save. It builds a RequestAuth from the profile login, the
     * pending card and its secret, and hands it to CardManager.addCard.
     */
    private void updateProfile() {
        AuthenticatedUserFlowData currentSession = AuthenticatedUserFlowData.getInstance();
        RequestAuth purchaseInfo = WalletJsonParser.buildRequestAuth(
                        currentSession.getProfile().getLogin(),
                        currentSession.getContact(),
                currentSession.getPendingToken());

        CardManager.getInstance().addCard(getContext(), purchaseInfo);

    }

    /**
     * Builds the profile update JSON and sends it. sessionId goes into the request and is also
     * captured by the callback, where it later decides between replacing and adding.
     */
    public final void submitAddress(Boolean isNew, String sessionId) {
        ProfileData profile;
        // The two billing flows send the billing address. Every other value, including a null
        // flowType, sends the shipping address.
        if (flowType == FlowType.BILLING_NEW_CARD || flowType == FlowType.BILLING_UPDATE) {
            profile = AuthenticatedUserFlowData.getInstance().getBillingAddress();
        } else {
            profile = AuthenticatedUserFlowData.getInstance().getShippingAddress();
        }

        JSONObject profileUpdates = new JSONObject();
        AuthenticatedUserFlowData wallet = AuthenticatedUserFlowData.getInstance();

        try {
            JSONObject addressData = AddressJsonMapper.toJson(profile);

            // Only when isNew is false does the address JSON get an extra key set to
            // AddressStatus.INACTIVE.
            if (!isNew) {
                addressData.put(decodeString(ENCODED_STRINGS[20], -ENCODED_STRINGS[231], -ENCODED_STRINGS[335]),
                        AddressStatus.INACTIVE.toString());
            }

            profileUpdates.put(decodeString(decodeSeed + 4, ENCODED_STRINGS[53], -ENCODED_STRINGS[335]), addressData);
            profileUpdates.put(decodeString(232, ENCODED_STRINGS[322], ENCODED_STRINGS[7] - 1), wallet
                    .getProfile().getLogin());
            profileUpdates.put(decodeString(239, ENCODED_STRINGS[322], ENCODED_STRINGS[205]), isNew);
            // Set only after every put succeeds. startFlow always passes true, so replies in its
            // flows go through handleResponse.
            isEditMode = isNew;
        } catch (JSONException e) {
            decodeString(306, 42, ENCODED_STRINGS[189]);
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(
                            getContext().getString(
                                    R.string.tv_error_generic)));
        }

        new StringBuilder()
                .append(decodeString(119, ENCODED_STRINGS[65], ENCODED_STRINGS[53])).append(profileUpdates);

        // The anonymous callback reads isEditMode and flowType from the manager when the reply
        // arrives, not when the request is sent. It captures sessionId from this call.
        ErrorCallback callback = new ErrorCallback() {

            // Encoded string table read by decodeResponseString.
            private final byte[] responseStrings = {60, -93, -74, -32, 5, 37, 2, -66, 67, 5, 2, 16, -11, 16, 2, -81, 72, -3,
                    10, 5, 11, -1, -11, -67, 84, -11, 16, -1, 1, 1, 7, -12, -67, 28, 39, 10, -19, 13, -1, -3, -66, 67,
                    5, 2, 16, -11, 16, 2, -81, 70, 3, 17, -17, 10, 5, 9, -81, 85, -1, -9, 0, 8, -1, 5, -2, 1, -52, 11,
                    -2, 1, -44, 71, 21, -19, 4, 13, 6, -9, 8, 1, -76, 81, 1, -76, 72, -3, 10, 5, 11, -1, -11, -67, 22,
                    12, -1, 10, -12, 7, -5, -69, 80, -7, 20, -85, 35, 37, 2, -15, 23, 3, 9, 2, -5, 7, -5, -36, 37, 2,
                    16, -11, 16, 2, -43, 29, 10, 5, 11, -1, -11, -30, 51, -15, 11, 8};

            private int responseSeed = 89;

            // With isEditMode true, the reply is checked for a suggestion first. Otherwise it is
            // saved directly.
            @Override
            public final void onError(JSONObject error) {
                if (isEditMode) {
                    handleResponse(error, sessionId);
                } else {
                    saveAddress(error, sessionId);
                }
            }

            // A result reply is read as a validation error. Its header status code picks one of
            // three outcomes: the verification screen for 422, the invalid-address message for
            // 400, or the generic message for anything else.
            @Override
            public final void onResult(JSONObject result) {

                byte first = responseStrings[92];
                decodeResponseString(first, first << 2, responseStrings[93]).intern();
                try {
                    CheckoutRequest headerInfo = CheckoutJsonParser
                            .parsePaymentRequestData(result).getErrorInfo();
                    // Stays 0 when the parsed data has no header info, and 0 leads to the generic
                    // message branch.
                    int statusCode = 0;

                    if (headerInfo != null) {
                        statusCode = headerInfo.getVersion();
                    }
                    // A 422 opens AddressVerificationFragment; isEdit is true only for the two
                    // billing flows, which show the billing address. A 400 posts the
                    // invalid-address message.
                    if (statusCode == 422) {

                        boolean isEdit = (flowType == FlowType.BILLING_NEW_CARD
                                || flowType == FlowType.BILLING_UPDATE);
                        // The fragment gets the negation of isEdit, so it receives true for
                        // shipping flows and false for the two billing flows.
                        AddressVerificationFragment fragment = AddressVerificationFragment.newInstance(sessionId, !isEdit);

                        FragmentContainer fHost = (FragmentContainer) AppRegistry.fragmentHost
                                .getInstance();
                        fHost.addFragmentToView(fragment, true);
                    } else if (statusCode == 400) {
                        decodeResponseString(responseStrings[20], 58, responseStrings[55]).intern();
                        EventBus.getDefault().post(
                                new AddShippingAddressFailureEvent(
                                        getContext()
                                                .getString(
                                                        R.string.tv_add_address_invalid_address)));
                    } else {
                        byte code = responseStrings[60];
                        decodeResponseString(code, code, code).intern();
                        EventBus.getDefault().post(
                                new AddShippingAddressFailureEvent(
                                        getContext()
                                                .getString(
                                                        R.string.tv_error_generic)));
                    }
                } catch (JSONException e) {
                    decodeResponseString(responseStrings[18], responseSeed & 0x3f, responseStrings[51])
                            .intern();
                    EventBus.getDefault().post(
                            new AddShippingAddressFailureEvent(
                                    getContext().getString(
                                            R.string.tv_error_generic)));
                }
            }

            // Fills an array of 43 - trim bytes. The first byte is 84 - first, and each later byte
            // adds the next table byte and subtracts 2. The String(byte[], int) constructor with
            // high byte 0 then maps each byte to a char from 0 to 255.
            private String decodeResponseString(int first, int start, int trim) {
                byte[] source = responseStrings;
                int value = 84 - first;
                int position = 91 - start;
                int count = 0;
                int last;
                byte[] result = new byte[last = 43 - trim];
                last--;
                while (true) {
                    // position is incremented before the first read, so the first table byte used
                    // is the one at 92 - start.
                    position++;
                    result[count] = (byte) value;
                    if (count++ == last) {
                        return new String(result, 0);
                    }
                    value = value + source[position] - 2;
                }
            }

        };

        // Joins a hex digest of the city, a decoded separator and the email. If anything throws,
        // errorCode stays null, a failure event is posted and the request below is still built.
        String errorCode = null;
        try {
            StringBuilder builder = new StringBuilder().append(HashUtil.digestHex(profile.getCity()));
            byte separator = ENCODED_STRINGS[20];
            errorCode = builder.append(decodeString(74, separator, separator)).append(profile.getEmail())
                    .toString();
        } catch (Exception e) {
            decodeString(264, decodeSeed & 0x3f, -ENCODED_STRINGS[40]);
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(
                            getContext().getString(R.string.tv_error_generic)));
        }
        // Carries the profile JSON, the callback, the merchant API key, the caller's sessionId,
        // errorCode and the FraudProfiler session id. BusController.startRegister dispatches it,
        // and the reply arrives at the callback above.
        ProfileRequest2 request = new ProfileRequest2(
                        getContext(), profileUpdates, callback,
                VisaLibrary.getInstance().getMerchantApiKey(), sessionId,
                errorCode, FraudProfiler.getInstance().getSessionId());
        BusController.getInstance().startRegister(request);
    }

    /**
     * A method to parse the validate address response
     */
    public final void handleResponse(JSONObject responseData, String sessionId) {
        Resources res = VisaActivity.getVmeBaseContext().getResources();
        // Nothing happens and no event is posted if edit mode is off, responseData is null or
        // there are no resources.
        if (isEditMode && responseData != null && res != null) {
            // The suggestion screen opens only if the checked member is present and
            // parseAddressData succeeds. Otherwise the reply is saved as it is.
            if (!responseData.isNull(decodeString(103, ENCODED_STRINGS[64], 56))
                    && parseAddressData(responseData)) {
                final boolean isEdit = (flowType == FlowType.BILLING_NEW_CARD
                        || flowType == FlowType.BILLING_UPDATE);
                AddressSuggestionFragment addressSuggestion = AddressSuggestionFragment.newInstance(addressInfo,
                        shippingAddress, sessionId, isEdit);
                FragmentContainer fHost = (FragmentContainer) AppRegistry.fragmentHost.getInstance();
                fHost.addFragmentToView(addressSuggestion, true);
            } else {
                saveAddress(responseData, sessionId);
            }
        }
    }

    /**
     * Sets shippingAddress from the whole reply and addressInfo from one nested object, returning
     * true only when both are parsed. On JSONException it posts the generic failure and returns
     * false, so handleResponse then calls saveAddress as well.
     */
    private boolean parseAddressData(JSONObject responseData) {
        Boolean status = false;
        try {
            if (responseData != null) {
                shippingAddress = AddressJsonMapper.parse(responseData);
                JSONObject usedAddressObj = responseData
                        .getJSONObject(decodeString(103, ENCODED_STRINGS[64], 56));
                if (usedAddressObj != null) {
                    addressInfo = AddressJsonMapper.parseAddressArray(usedAddressObj);
                    // A preferred parsed address also marks the suggestion holder as preferred.
                    if (shippingAddress.isPreferred()) {
                        addressInfo.setPreferred(true);
                    }
                    status = true;
                }
            }
        } catch (JSONException e) {
            int index = ENCODED_STRINGS[7] + 1;
            decodeString(index, index, ENCODED_STRINGS[189]);
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(
                            getContext().getString(R.string.tv_error_generic)));
        }

        return status;
    }

    /**
     * Parses the reply into an address, replaces or appends it in the shared flow data, selects it
     * and reports the outcome. A JSONException from parsing posts the generic failure message.
     */
    public final void saveAddress(JSONObject responseData, String sessionId) {
        try {
            final ExtendedProfile address = AddressJsonMapper.parse(responseData);
            boolean isEdit = (flowType == FlowType.BILLING_UPDATE || flowType == FlowType.BILLING_NEW_CARD);
            AuthenticatedUserFlowData wallet = AuthenticatedUserFlowData.getInstance();

            final String addressName = sessionId;
            if (!TextUtils.isEmpty(addressName)) {
                // user is editing an existing address
                AuthenticatedUserFlowData returnedProfile = replaceAddress(sessionId,
                        address, AuthenticatedUserFlowData.getInstance());
                returnedProfile.selectAddress(true, address);
                // Only the replace branch commits the flow data.
                AuthenticatedUserFlowData.getInstance().commit();
                VmeEvent event = new EditShippingAddressSuccessEvent();
                // New or onboarding users get the onboarding success event. Other users keep the
                // edit event and have their pending shipping profile cleared.
                if (returnedProfile.isNewUser() || returnedProfile.isOnboarding()) {
                     event = new AddShippingAddressOnboardingSuccessEvent();
                } else {
                    AuthenticatedUserFlowData.getInstance().setShippingProfile(
                            (ProfileData) null);
                }
                // The event goes both to EventBus subscribers and to EventBusHolder.
                EventBus.getDefault().post(event); 
                EventBusHolder.instance.publish(event);
            } else {

                // addAddress edits the list held by the singleton, so wallet still refers to that
                // same instance afterwards.
                wallet = addAddress(address, wallet);
                wallet.selectAddress(true, address);
                // isEdit already means the two billing flows, so this branch covers exactly those.
                // Both pending profiles are cleared and the new address id is stored before the
                // card step.
                if (isEdit && (flowType == FlowType.BILLING_NEW_CARD || flowType == FlowType.BILLING_UPDATE)) {
                    AuthenticatedUserFlowData.getInstance().setShippingProfile(
                            (ProfileData) null);
                    AuthenticatedUserFlowData.getInstance().setBillingProfile(
                            (ProfileData) null);
                    AuthenticatedUserFlowData.getInstance().setAddressId(address.getId());
                    // BILLING_UPDATE copies a non-empty reference onto the contact and then adds
                    // the card through updateProfile. BILLING_NEW_CARD updates the current card
                    // through showAddressScreen.
                    if (flowType == FlowType.BILLING_UPDATE) {
                        if(!TextUtils.isEmpty(address.getReference()))
                            AuthenticatedUserFlowData.getInstance().getContact().setAddressReference(address.getReference());
                        updateProfile();

                    } else {
                        showAddressScreen();
                    }

                } else {
                    VmeEvent event;
                    decodeString(174, 55, ENCODED_STRINGS[108]);
                    event = new AddShippingAddressSuccessSignInEvent();
                    // Same choice as in the replace branch, but a non-onboarding user gets the
                    // sign-in success event instead.
                    if (wallet.isNewUser() || wallet.isOnboarding()) {
                        event = new AddShippingAddressOnboardingSuccessEvent();
                    } else {
                        AuthenticatedUserFlowData.getInstance().setShippingProfile(
                                (ProfileData) null);
                    }
                    EventBus.getDefault().post(event);
                    EventBusHolder.instance.publish(event);
                }

            }
        } catch (JSONException e) {
            decodeString(225, ENCODED_STRINGS[129] - 1, ENCODED_STRINGS[189]);
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(
                            getContext().getString(R.string.tv_error_generic)));
        }
    }

    /**
     * Edits the wallet's list in place and returns the same wallet, leaving it unchanged if the
     * list is null or empty. When the new address is preferred, each entry is cleared before the
     * id test. Every entry whose id equals sessionId is overwritten. Example: [A(id x), B(id y)]
     * with sessionId y and a preferred C gives A and B unpreferred, then index 1 becomes C, which
     * keeps its flag.
     */
    private static AuthenticatedUserFlowData replaceAddress(
            String sessionId, ExtendedProfile address, AuthenticatedUserFlowData wallet) {
        List<ExtendedProfile> addressList = null;
        if ((addressList = wallet.getAddressMapper().getAddresses()) != null
                && addressList.size() > 0) {

            for (int i = 0; i < addressList.size(); i++) {
                if (address.isPreferred() != null && address.isPreferred()) {
                    addressList.get(i).setPreferred(false);

                }
                if (addressList.get(i) != null
                        && addressList.get(i).getId() != null
                        && (addressList.get(i).getId().equals(sessionId))) {
                    wallet.getAddressMapper().getAddresses()
                            .set(i, address);
                }
            }
        }
        return wallet;
    }

    /**
     * Expects getAddresses to return a non-null list. If the new address is preferred, every
     * existing entry loses preferred. The address is then appended without any duplicate check, so
     * adding the same id twice gives two entries.
     */
    private static AuthenticatedUserFlowData addAddress(ExtendedProfile address,
            AuthenticatedUserFlowData wallet) {
        List<ExtendedProfile> addressList = wallet
                .getAddressMapper().getAddresses();

        for (int i = 0; i < addressList.size(); i++) {

            if (address.isPreferred() != null
                    && address.isPreferred()) {
                addressList.get(i).setPreferred(false);
            }
        }

        wallet.getAddressMapper().getAddresses().add(address);
        return wallet;
    }

    /**
     * Opens AddressFragment. A given address uses the three-argument newInstance. Without one,
     * BILLING_NEW_CARD starts from null. Other types prefill from VisaUserInfo's billing address
     * for BILLING_UPDATE or its shipping address for SHIPPING_ADD. If that leaves nothing, they
     * fall back to the flow data's shipping address for SHIPPING_ADD, or its billing address for
     * any other type.
     */
    public static void showAddressPicker(FlowType type,
            ExtendedProfile address) {
        decodeString(190, ENCODED_STRINGS[65], ENCODED_STRINGS[108]);
        ProfileData addressInfo = null;

        AddressFragment fragment = null;
        if (address == null) {
            if (type != FlowType.BILLING_NEW_CARD) {
                AuthenticatedUserFlowData.getInstance();
                VisaUserInfo visaUserInfo = VisaLibrary
                        .getInstance().getPaymentInfo()
                        .getVisaUserInfo();

                if (visaUserInfo != null) {

                    if (visaUserInfo.getBillingAddress() != null
                            && type == FlowType.BILLING_UPDATE) {
                        addressInfo = AddressMapper
                                .toWalletAddress(
                                        visaUserInfo.getBillingAddress());

                    } else if (visaUserInfo.getShippingAddress() != null
                            && type == FlowType.SHIPPING_ADD) {
                        addressInfo = AddressMapper
                                .toWalletAddress(
                                        visaUserInfo.getShippingAddress());
                    }
                }
                if (addressInfo == null) {
                    addressInfo = type == FlowType.SHIPPING_ADD
                            ? AuthenticatedUserFlowData.getInstance().getShippingAddress()
                            : AuthenticatedUserFlowData.getInstance().getBillingAddress();
                }
            }
            fragment = AddressFragment.newInstance(addressInfo, type);
        } else {
            fragment = AddressFragment.newInstance(address, type,
                    null);
        }
        FragmentContainer fHost = (FragmentContainer) AppRegistry.fragmentHost
                .getInstance();
        fHost.addFragmentToView(fragment, true);
    }

    /**
     * EventBus calls this, through the registration in getInstance, for each
     * AddressTrayDeleteEvent. It sends a CardRequest with the selected address id, and
     * AddressDeleteCallback handles the reply.
     */
    public final void onEvent(AddressTrayDeleteEvent event) {

        ExtendedProfile address = event.getSelectedAddress();

        AddressDeleteCallback callback = new AddressDeleteCallback(this, event);

        CardRequest request = new CardRequest(
                        event.context, callback, address.getId(),
                VisaLibrary.getInstance().getMerchantApiKey(),
                FraudProfiler.getInstance().getSessionId());
        BusController.getInstance().startRegister(request);

    }

    /**
     * wallet.getCurrentCard() must be non-null, since its card id is read for updateCard.
     */
    private void showAddressScreen() {
        AuthenticatedUserFlowData wallet = AuthenticatedUserFlowData.getInstance();
        // The Receipt carries the current card as payload, the login as receipt id and the pending
        // token as description.
        Receipt card = new Receipt();
        card.setPayload(wallet.getCurrentCard());
        card.setReceiptId(wallet
                .getProfile().getLogin());
        card.setDescription(wallet.getPendingToken());
        CardManager.getInstance().updateCard(getContext(), card,
                wallet.getCurrentCard().getCardId());

    }

    /**
     * Reports success when the checked member of the reply is missing or JSON null, since isNull
     * is true in both cases.
     */
    static boolean isDeleteSuccessful(JSONObject object) throws JSONException {
        decodeString(74, -ENCODED_STRINGS[46], ENCODED_STRINGS[108]);
        return object.isNull(decodeString(decodeSeed - 2, ENCODED_STRINGS[35], 55));
    }

    /**
     * Decodes an interned string from the encoded string table.
     */
    private static String decodeString(int index, int length, int value) {
        // The result has length + 1 bytes. The first is value + 59, and each later byte subtracts
        // the next table byte and adds 1, reading forward from 310 - index. For index 309, length
        // 1 and value 0, the bytes are 59 and then 60 minus table[1].
        length++;
        int position = 309 - index;
        value += 59;
        int count = 0;
        byte[] source = ENCODED_STRINGS;
        byte[] result = new byte[length];
        while (true) {
            position++;
            int current = count;
            count++;
            result[current] = (byte) value;
            if (count == length) {
                // With high byte 0, each byte becomes a char from 0 to 255, with negative bytes
                // mapping to 128 to 255. intern returns the pooled instance.
                return new String(result, 0).intern();
            }
            value = value - source[position] + 1;
        }
    }

}
