/*
 * Handles the server's reply to the POST or PUT that AddressManager.saveAddress sends. On success
 * it passes the AddressCreateResponse to the manager, through handleCreateResponse when validation
 * was requested and handleAddressSaved otherwise, then records the flow exit. On failure it reads
 * the status from the error body. It shows the verification screen for 422, an invalid-address
 * message for 400 and a generic message for anything else, then records the flow error. In both
 * paths the flow state comes from the manager's addressType at the time the reply arrives.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressVerificationNoSuggestionFragment;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.walletservices.internal.xo.AddressCreateResponse;
import com.pelvinex.checkout.events.EventConstants;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class AddressSaveCallback extends LoggingCallback {

    /**
     * validate and addressType are read from here when the reply arrives, so the values used are
     * the manager's at that moment, not when the request was sent.
     */
    private AddressManager owner;
    /**
     * Empty for an add and the edited address id for an update; it is handed back to the manager
     * and to the verification screen.
     */
    private String addressId;

    // Encoded string table read by decode()
    private static final byte[] STRING_DATA = {55, 50, -37, -60, -5, -37, -2, 66, -67, -5, -2, -16, 11, -16, -2, 81, -72, 3, -10,
            -5, -11, 1, 11, 67, -84, 11, -16, 1, -1, -1, -7, 12, 67, -28, -39, -10, 19, -13, 1, 3, 66, -67, -5, -2, -16,
            11, -16, -2, 81, -70, -3, -17, 17, -10, -5, -9, 81, -85, 1, 9, 0, -8, 1, -5, 2, -1, 52, -22, -12, 1, -10,
            12, -7, 5, 69, -80, 7, -20, 85, -35, -37, -2, 15, -23, -3, -9, -2, 5, -7, 5, 36, -37, -2, -16, 11, -16, -2,
            43, -29, -10, -5, -11, 1, 11, 30, -51, 15, -11, -8};
    /**
     * Read only in failure, masked with 7.
     */
    private static int stringSeed = 156;

    AddressSaveCallback(AddressManager owner, String addressId) {
        this.owner = owner;
        this.addressId = addressId;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        int seed = stringSeed & 7;
        decode(seed, seed | 0x11, STRING_DATA[64]).intern();
        error.getMessage();
        AddressCreateResponse response = (AddressCreateResponse) error.getBodyAs(AddressCreateResponse.class);
        // Stays 0 when the body cannot be read as a response or has no status, which sends the
        // failure to the generic branch.
        int status = 0;
        if (null != response && null != response.getResponseStatus()) {
            status = response.getResponseStatus().getStatus();
        }

        if (status == 422) {
            // The address could not be verified
            final boolean onboarding = (owner.addressType == AddressFragment.FlowType.BILLING_UPDATE || owner.addressType == AddressFragment.FlowType.BILLING_NEW_CARD);
            AddressVerificationNoSuggestionFragment fragment = AddressVerificationNoSuggestionFragment
                    .newInstance(addressId, onboarding);
            // update UI
            if ( null != VisaActivity.getInstance()) {
                VisaActivity.getInstance().addFragmentToView(fragment, true);
            }
            CheckoutBase.registerFragment(fragment);
        } else if (status == 400) {
            decode(STRING_DATA[17], STRING_DATA[12], STRING_DATA[21]).intern();
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(AddressManager.getAppContext().getResources()
                            .getString(R.string.com_pelvinex_checkout_tv_add_address_invalid_address)));
        } else {
            // Any other failure
            byte valueSeed = STRING_DATA[60];
            decode(valueSeed, valueSeed, valueSeed).intern();
            EventBus.getDefault().post(
                    new AddShippingAddressFailureEvent(AddressManager.getAppContext().getResources()
                            .getString(R.string.com_pelvinex_checkout_tv_error_generic)));
        }

        // A null type skips flow logging. The default case covers BILLING_UPDATE and any type added
        // later.
        if(null != owner.addressType) {
            EventConstants.FlowState flowstate;
            switch(owner.addressType) {
                case SHIPPING_ADD:
                    flowstate = EventConstants.FlowState.ADD_SHIPPING_ADDRESS;
                    break;
                case SHIPPING_EDIT:
                    flowstate = EventConstants.FlowState.EDIT_SHIPPING_ADDRESS;
                    break;
                case BILLING_NEW_CARD:
                    flowstate = EventConstants.FlowState.ADD_BILLING_ADDRESS;
                    break;
                default:
                    flowstate = EventConstants.FlowState.EDIT_BILLING_ADDRESS;
            }

            // Flow enter is recorded right before the error, as in the delete callback, with the
            // status code and message from the parsed body.
            Analytics.trackFlowEnter(flowstate);
            Analytics.trackError(
                    AddressManager.getResponseStatusCode(response),
                    AddressManager.getResponseMessage(response),
                    flowstate.getValue());
        }
    }


    @Override
    public final void success(Object object, Response response) {
        AddressCreateResponse createResponse = (AddressCreateResponse) object;
        super.success(createResponse, response);

        // The flag is read from the manager now, so it reflects the manager's latest saveAddress
        // call.
        if(owner.validate) {
            owner.handleCreateResponse(createResponse, addressId);
        }
        else {
            owner.handleAddressSaved(createResponse, addressId);
        }

        // The exit is recorded after either handler, even when handleAddressSaved has posted a
        // failure event or a suggestion screen is shown.
        if( null != owner.addressType ) {
            EventConstants.FlowState flowstate;
            switch(owner.addressType) {
                case SHIPPING_ADD:
                    flowstate = EventConstants.FlowState.ADD_SHIPPING_ADDRESS;
                    break;
                case SHIPPING_EDIT:
                    flowstate = EventConstants.FlowState.EDIT_SHIPPING_ADDRESS;
                    break;
                case BILLING_NEW_CARD:
                    flowstate = EventConstants.FlowState.ADD_BILLING_ADDRESS;
                    break;
                default:
                    flowstate = EventConstants.FlowState.EDIT_BILLING_ADDRESS;
            }
            Analytics.trackFlowExit(flowstate);
        }
    }

    /**
     * Builds a string from the byte table: its length is 43 minus 3×lengthSeed and its first byte
     * is 84 minus 11×valueSeed. Each further byte subtracts the next table entry plus 2, reading
     * from index 67 minus 3×indexSeed.
     */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        int value = 84 - valueSeed * 11;
        int index = 67 - 3 * indexSeed;
        int length = 43 - 3 * lengthSeed;
        byte[] data = STRING_DATA;
        int pos = 0;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            pos++;
            value = value - data[index] - 2;
            index++;
        }
    }
}
