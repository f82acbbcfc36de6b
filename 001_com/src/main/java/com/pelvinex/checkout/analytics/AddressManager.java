/*
 * Runs the add, edit and delete flows for wallet addresses from one instance registered on the
 * event bus. submitAddress records the flow type and calls saveAddress, which builds a request
 * from the billing or shipping draft and POSTs or PUTs it with an AddressSaveCallback. That
 * callback returns to handleCreateResponse, which may show a suggested address, or to
 * handleAddressSaved, which updates the shipping list in AuthenticatedUserFlowData and hands
 * billing address ids to PaymentInstrumentService. validate and addressType are written when a
 * save starts and read when its response arrives, so a second save before then changes how the
 * first reply is handled.
 */
package com.pelvinex.checkout.analytics;

import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvinex.checkout.HashUtil;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressOnboardingSuccessEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressSuggestionFragment;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.SuggestedAddress;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.AddressVerificationStatusOverride;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.model.walletservices.internal.xo.AddressCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.AddressCreateResponse;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.AddressMapper;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddressManager extends CheckoutBase {
    static final String TAG = AddressManager.class.getSimpleName();
    /**
     * Current singleton. reset sets it to null, and getInstance replaces it when it is null or no
     * longer registered on the default bus.
     */
    private static AddressManager instance = null;

    /**
     * Set by every saveAddress call and read by AddressSaveCallback and handleCreateResponse. true
     * sends the reply through the suggestion check; false saves it directly.
     */
    Boolean validate = false;
    private SuggestedAddress suggestedAddress = null;
    private Address address = null;
    /**
     * Set only by submitAddress in this class, so a direct saveAddress call reuses the previous
     * type. It picks the billing or shipping draft, the branch taken after a save, and the
     * analytics flow state in AddressSaveCallback.
     */
    AddressFragment.FlowType addressType = null;

    // Encoded string table read by decode()
    private static final byte[] STRING_DATA = {57, 88, -56, -113, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 12, -1, 8, -17, 13, 2,
            -84, 45, -9, -15, -21, 40, 25, 18, -11, 14, 21, 20, -7, -11, 5, -39, 35, 0, -35, 35, 0, 14, -13, 14, 0, 3,
            35, 0, 14, -13, 14, 0, -83, 65, 3, 0, -68, 83, 2, -18, 0, 2, 14, 0, -13, 15, -9, -64, -12, 83, -11, 1, 7, 0,
            -7, 5, -7, -71, 65, 3, 0, 14, -13, 14, 0, -71, -12, 69, 19, -15, 10, 1, -11, 5, -7, -71, 85, -2, -14, 13,
            35, 0, 14, -13, 14, 0, -83, 82, -13, 12, 4, -16, 14, 1, -58, -26};
    /**
     * Read only in buildAddressKey's catch block, masked with 0x1f0.
     */
    private static int stringSeed = 124;

    /**
     * Registration on the default bus is what lets onEvent receive AddressTrayDeleteEvent. A
     * replaced instance's validate, addressType and address values do not carry over to the new
     * one.
     */
    public static AddressManager getInstance() {
        // A new instance is created when the previous one is no longer registered on the bus
        if( null == instance || !EventBus.getDefault().isRegistered(instance)) {
            instance = new AddressManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Clears the fields through the static reference and then drops it, so the next getInstance
     * call builds and registers a fresh instance.
     */
    @Override
    public final void reset() {
        instance.validate = false;
        instance.addressType = null;
        instance.address = null;
        instance.addressType = null;
        instance = null;
    }



    /**
     * Opens the address form. A non-null address is edited in place. Otherwise BILLING_UPDATE starts
     * from an empty form. Other types are prefilled from the user info the merchant supplied, then
     * from the draft kept in AuthenticatedUserFlowData.
     */
    public static void showAddressFragment(AddressFragment.FlowType addressType, Address address) {
        decode(STRING_DATA[1] - 1, -STRING_DATA[35], STRING_DATA[5]);

        AddressFragment fragment;

        if (null == address) {
            NewAddress incompleteNewAddress = null;
            if (addressType != AddressFragment.FlowType.BILLING_UPDATE) {
                VisaUserInfo visaUserInfo = AuthenticatedUserFlowData.getInstance().getPaymentInfo().getVisaUserInfo();
                if (null != visaUserInfo) {
                    // Merchant user info is used only when its address matches the flow: billing
                    // for BILLING_NEW_CARD, shipping for SHIPPING_ADD.
                    if (null != visaUserInfo.getBillingAddress() && addressType == AddressFragment.FlowType.BILLING_NEW_CARD) {
                        incompleteNewAddress = AddressMapper.toNewAddress(visaUserInfo.getBillingAddress());
                    } else if (null != visaUserInfo.getShippingAddress() && addressType == AddressFragment.FlowType.SHIPPING_ADD) {
                        incompleteNewAddress = AddressMapper.toNewAddress(visaUserInfo.getShippingAddress());
                    }
                }
                // Any type other than SHIPPING_ADD falls back to the billing draft here.
                if (null == incompleteNewAddress) {
                    incompleteNewAddress = (addressType == AddressFragment.FlowType.SHIPPING_ADD)?
                            AuthenticatedUserFlowData.getInstance().getNewShippingAddress() : AuthenticatedUserFlowData.getInstance().getNewBillingAddress();
                }

            }
            fragment = AddressFragment.forNewAddress(incompleteNewAddress, addressType);
        } else {
            fragment = AddressFragment.forExistingAddress(address, addressType, null);
        }

        // The fragment is added to the view only when a VisaActivity instance exists, but it is
        // registered in either case.
        if ( null != VisaActivity.getInstance()) {
            VisaActivity.getInstance().addFragmentToView(fragment, true);
        }
        registerFragment(fragment);
    }

    // Saves the entered address with validation; only the edit-shipping type updates an existing address id.
    public final void submitAddress(AddressFragment.FlowType type, String addressId) {
        // The type must be stored before saveAddress runs, since that method reads it to choose
        // the draft and the save callback reads it later. The empty id passed below sends a POST.
        addressType = type;
        if(type == AddressFragment.FlowType.SHIPPING_EDIT) {
            saveAddress(true, addressId);
        }
        else {
            saveAddress(true, "");
        }
    }

    public final void saveAddress(Boolean validate, String addressId)
    {
        this.validate = validate;
        NewAddress address;
        // Both billing types read the billing draft; every other type, and a null addressType,
        // read the shipping draft.
        if (AddressFragment.FlowType.BILLING_UPDATE.equals(addressType) || AddressFragment.FlowType.BILLING_NEW_CARD.equals(addressType)) {
            address = AuthenticatedUserFlowData.getInstance().getNewBillingAddress();
        }
        else {
            address = AuthenticatedUserFlowData.getInstance().getNewShippingAddress();
        }

        // With validate false, this marks the draft itself with CONSUMER_OVERRIDE before the
        // request is built.
        AddressCreateRequest request = buildCreateRequest(address, this.validate);

        new StringBuilder().append(decode(-STRING_DATA[111], -STRING_DATA[35], STRING_DATA[34])).append(request);

        AddressSaveCallback callback = new AddressSaveCallback(this, addressId);
        // A null key means building it threw. A failure event has already been posted, so no
        // request is sent and no callback fires.
        String addressKey = buildAddressKey(address);
        if (null == addressKey) {
            return;
        }

        // POST a new address when no addressId is passed, otherwise PUT to update it
        if(TextUtils.isEmpty(addressId)) {
            ApiClient.INSTANCE.getService().postAddress(VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), TokenCache.getAccessToken(), addressKey, request, callback);
        }
        else {
            ApiClient.INSTANCE.getService().putAddress(addressId, VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), TokenCache.getAccessToken(), addressKey, request, callback);
        }
    }

    /**
     * Packs the address, the validate flag and the current intent id into a request. When validate
     * is false, the override is set on the passed NewAddress object itself, so it stays set on
     * that object.
     */
    private static AddressCreateRequest buildCreateRequest(NewAddress address, boolean validate) {
        AddressCreateRequest request = new AddressCreateRequest();
        if (!validate) {
            address.setAddressVerificationStatusOverride(AddressVerificationStatusOverride.CONSUMER_OVERRIDE);
        }
        request.setAddress(address);
        request.setValidate(validate);
        request.setIntentId(AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId());
        if (!validate) {
            address.setAddressVerificationStatusOverride(AddressVerificationStatusOverride.CONSUMER_OVERRIDE);
        }
        request.setAddress(address);
        request.setValidate(validate);
        request.setIntentId(AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId());
        return request;
    }

    private static String buildAddressKey(NewAddress address) {
        String key = null;
        try {
            StringBuilder builder = new StringBuilder().append(HashUtil.digestHex(address.getLine1()));
            byte seed = STRING_DATA[37];
            key = builder.append(decode(seed, seed | 0x37, -STRING_DATA[28])).append(address.getPostalCode()).toString();
        } catch (Exception e) {
            decode(stringSeed & 0x1f0, 30, STRING_DATA[37]);
            EventBus.getDefault().post(new AddShippingAddressFailureEvent(getAppContext().getResources()
                    .getString(R.string.com_pelvinex_checkout_tv_error_generic)));
        }
        return key;
    }

    /**
     * AddressSaveCallback calls this when validate is true. If validate is false, the response is
     * null or the activity resources are null, it returns without showing anything or posting any
     * event.
     */
    public final void handleCreateResponse(AddressCreateResponse createResponse, String addressId) {
        Resources resources = VisaActivity.getVisaActivityContext().getResources();

        // if we get a suggested address, start that flow.  Otherwise, handle the address as if
        // the call originated with validate = false (the only other option).
        if(validate && null != createResponse && null != resources) {
            // A null suggestions object, or one with no addresses, falls through to
            // handleAddressSaved with the address as the server returned it.
            if ( null != createResponse.getSuggestions()) {
                boolean suggestionExists;

                {
                    suggestionExists = false;
                    if ( null != createResponse) {
                        // The returned address is kept in the field even when no suggestion
                        // follows.
                        this.address = createResponse.getAddress();
                        if ( null != createResponse.getSuggestions() &&
                                null != createResponse.getSuggestions().getAddresses() &&
                                createResponse.getSuggestions().getAddresses().size() > 0) {
                            // Only the first suggestion is shown, and it is marked default when
                            // the returned address is default.
                            this.suggestedAddress = (SuggestedAddress) createResponse.getSuggestions().getAddresses().get(0);
                            if (Boolean.TRUE.equals(this.address.isDefault())) {
                                this.suggestedAddress.setDefault(true);
                            }
                            suggestionExists = true;
                        }
                    }
                }
                if (suggestionExists) {
                    // Both billing types count as onboarding for the suggestion screen.
                    boolean onboarding = (addressType == AddressFragment.FlowType.BILLING_UPDATE || addressType == AddressFragment.FlowType.BILLING_NEW_CARD);
                    AddressSuggestionFragment addressSuggestionFragment = AddressSuggestionFragment.newInstance(suggestedAddress, address, addressId, onboarding);
                    //Update UI
                    if ( null != VisaActivity.getInstance()) {
                        VisaActivity.getInstance().addFragmentToView(addressSuggestionFragment, true);
                    }

                    registerFragment(addressSuggestionFragment);
                    // Returning here leaves the shipping list and drafts unchanged while the
                    // suggestion is on screen.
                    return;
                }
            }
            handleAddressSaved(createResponse, addressId);
        }
    }

    /**
     * A non-empty addressId means an edit, and the matching entry is replaced. An empty id means
     * an add: the address is appended, and for the billing types its id goes on to
     * PaymentInstrumentService. A null response or address posts a generic failure event instead.
     */
    public final void handleAddressSaved(AddressCreateResponse response, String addressId) {
        if (null != response && null != response.getAddress()) {
            Address address = response.getAddress();
            AuthenticatedUserFlowData authenticatedUserFlowData = AuthenticatedUserFlowData.getInstance();
            VmeEvent editShippingAddressSuccessEvent;
            // Clear new shipping address and update/add address to addresses list
            if (!TextUtils.isEmpty(addressId)) {
                authenticatedUserFlowData = replaceAddress(addressId, address, AuthenticatedUserFlowData.getInstance());
                authenticatedUserFlowData.setNeedToScrollToNewlyAddedAddress(true, address);
                editShippingAddressSuccessEvent = new EditShippingAddressSuccessEvent();
                // In sign-up or shell-account flows, the onboarding event replaces the edit event
                // and the new shipping draft is kept; otherwise the draft is cleared.
                if (authenticatedUserFlowData.isSignUpFlow() || authenticatedUserFlowData.isShellAccount()) {
                    editShippingAddressSuccessEvent = new AddShippingAddressOnboardingSuccessEvent();
                } else {
                    AuthenticatedUserFlowData.getInstance().clearNewShippingData();
                }
                // Notify views via event that the new shipping address has been added successfully
                EventBus.getDefault().post(editShippingAddressSuccessEvent);
                EventBusHolder.INSTANCE.post(editShippingAddressSuccessEvent);
            } else {
                // This runs for every add, billing types included. So a new billing address also
                // joins the shipping list and, when it is default, clears the default flag of the
                // other entries.
                addShippingAddress(address);
                authenticatedUserFlowData.setNeedToScrollToNewlyAddedAddress(true, address);

                // The billing id must be stored before the instrument is saved, which reads it back
                // through getNewBillingAddressId().
                if (addressType == AddressFragment.FlowType.BILLING_NEW_CARD || addressType == AddressFragment.FlowType.BILLING_UPDATE) {
                    // For billing types, both drafts are cleared before the new id is stored.
                    AuthenticatedUserFlowData.getInstance().clearNewShippingData();
                    AuthenticatedUserFlowData.getInstance().setNewBillingAddress(null);
                    AuthenticatedUserFlowData.getInstance().setNewBillingAddressId(address.getId());
                    // BILLING_NEW_CARD adds the new instrument; BILLING_UPDATE updates the
                    // instrument being edited. Both pass the billing address id stored just above.
                    if (addressType == AddressFragment.FlowType.BILLING_NEW_CARD) {
                        // The card name is overwritten only when the address carries a non-empty
                        // person name.
                        if (!TextUtils.isEmpty(address.getPersonName())) {
                            AuthenticatedUserFlowData.getInstance().getNewPaymentInstrument().setNameOnCard(address.getPersonName());
                        }
                        authenticatedUserFlowData = AuthenticatedUserFlowData.getInstance();
                        PaymentInstrumentService.getInstance().addPaymentInstrument(authenticatedUserFlowData.getNewPaymentInstrument(), authenticatedUserFlowData.getNewBillingAddressId());
                    } else {
                        authenticatedUserFlowData = AuthenticatedUserFlowData.getInstance();
                        PaymentInstrumentService.getInstance().updatePaymentInstrument(authenticatedUserFlowData.getEditPaymentInstrument(), authenticatedUserFlowData.getNewBillingAddressId());
                    }
                } else {
                    decode(-STRING_DATA[77], STRING_DATA[37], STRING_DATA[5]);
                    LogReporter.getInstance();
                    LogReporter.postLog(CheckoutRequestBuilder.create(new CheckoutRequestBuilder.Builder()
                            .category(CheckoutRequestBuilder.Category.ADDRESS).label(CheckoutRequestBuilder.Label.SHIPPING_ADDRESS)
                            .action(CheckoutRequestBuilder.Action.ADDED).button(ButtonFragmentConstants.SHIPPING_ADDRESS)));
                    // A shipping add posts the sign-in success event, unless the flow is sign-up
                    // or a shell account; those get the onboarding event and keep the shipping
                    // draft.
                    editShippingAddressSuccessEvent = new AddShippingAddressSuccessSignInEvent();
                    if (authenticatedUserFlowData.isSignUpFlow() || authenticatedUserFlowData.isShellAccount()) {
                        editShippingAddressSuccessEvent = new AddShippingAddressOnboardingSuccessEvent();
                    } else {
                        AuthenticatedUserFlowData.getInstance().clearNewShippingData();
                    }
                    EventBus.getDefault().post(editShippingAddressSuccessEvent);
                    EventBusHolder.INSTANCE.post(editShippingAddressSuccessEvent);
                }
            }
        } else {
            EventBus.getDefault().post(new AddShippingAddressFailureEvent(getAppContext().getResources()
                    .getString(R.string.com_pelvinex_checkout_tv_error_generic))
            );
        }
    }

    /**
     * Walks the intent's shipping list. When the new address is default, every entry's default
     * flag is cleared, and each entry whose id equals addrId is replaced at the same index.
     * Example: [A default, B] edited to B' with default true gives [A not default, B' default]. A
     * null or empty list is left alone, and the default payment instrument is not rebuilt.
     */
    private static AuthenticatedUserFlowData replaceAddress(String addrId, Address address, AuthenticatedUserFlowData authenticatedUserFlowData) {
        List<Address> addressList = authenticatedUserFlowData.getIntentData().getShippingAddresses();

        if (null != addressList && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                if (null != address.isDefault() && address.isDefault()) {
                    addressList.get(i).setDefault(false);
                }
                if (null != addressList.get(i) && null != addressList.get(i).getId() && addressList.get(i).getId().equals(addrId)) {
                    authenticatedUserFlowData.getIntentData().getShippingAddresses().set(i, address);
                }

            }
            // 002's wallet is built again from the intent, so the address carousel shows the change.
            authenticatedUserFlowData.setDefaultPaymentInstrument();
        }
        return authenticatedUserFlowData;
    }

    /**
     * When the new address is default, clears every existing default flag first. Then appends the
     * address to the end of the intent's shipping list and rebuilds the default payment
     * instrument.
     */
    private static void addShippingAddress(Address address) {
        List<Address> addressList = AuthenticatedUserFlowData.getInstance().getIntentData().getShippingAddresses();
        if (null != address.isDefault() && address.isDefault()) {
            for (int i = 0; i < addressList.size(); i++) {
                addressList.get(i).setDefault(false);
            }
        }
        AuthenticatedUserFlowData.getInstance().getIntentData().getShippingAddresses().add(address);
        AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
    }

    /**
     * The selected profile goes to the callback so that its entry can be removed from the shipping
     * list once the server reply shows no status.
     */
    public void onEvent(AddressTrayDeleteEvent event) {

        ExtendedProfile selectedAddress = event.getSelectedAddress();
        AddressDeleteCallback callback = new AddressDeleteCallback(this, selectedAddress);
        ApiClient.INSTANCE.getService().deleteAddress(selectedAddress.getId(),
                VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(), TokenCache.getAccessToken(), callback);
    }

    /**
     * Builds an interned string from the byte table: its length is 56 minus lengthSeed and its
     * first byte is 70 minus valueSeed. Each further byte adds the next table entry, starting at
     * index 116 minus indexSeed.
     */
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        int pos = 0;
        int value = 70 - valueSeed;
        int index = 116 - indexSeed;
        int length = 56 - lengthSeed;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            byte step = data[index];
            pos++;
            value += step;
            index++;
        }
    }
}
