/*
 * Handles the server's reply to a shipping-address delete that AddressManager sends when it
 * receives an AddressTrayDeleteEvent. A transport or HTTP failure posts an
 * AddressDeleteFailureEvent naming the address and records a delete-address flow error. So does a
 * reply that is null or carries a response status. A reply with no status removes the address from
 * the shipping list in AuthenticatedUserFlowData's intent data, rebuilds the default payment
 * instrument, posts AddressDeleteSuccessEvent and records the flow exit.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.event.AddressDeleteFailureEvent;
import com.pelvinex.checkout.event.AddressDeleteSuccessEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AddressDeleteCallback extends LoggingCallback {

    private AddressManager owner;
    /**
     * Profile chosen for deletion; its id selects the list entry to remove. When it is null the
     * list is left untouched, but success is still posted.
     */
    private ExtendedProfile deletedAddress;

    // Encoded string table read by decode()
    private static final byte[] STRING_DATA = {29, 52, 53, -39, -6, -33, -7, 7, -15, 15, 69, -65, -3, 0, -14, 13, -14, 0, 83,
            -82, 13, -14, 3, 1, 1, -5, 14, 69, -13, 13};

    AddressDeleteCallback(AddressManager owner, ExtendedProfile address) {
        super();
        this.owner = owner;
        this.deletedAddress = address;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        decode(STRING_DATA[13]).intern();
        error.getMessage();
        // The error body is read as a Response so its status code and message can go into the
        // analytics error record.
        Response response = (Response) error.getBodyAs(Response.class);
        EventBus.getDefault().post(new AddressDeleteFailureEvent(AuthenticatedUserFlowData.getInstance(), deletedAddress));
        Analytics.trackFlowEnter(EventConstants.FlowState.DELETE_ADDRESS);
        Analytics.trackError(AddressManager.getResponseStatusCode(response),
                AddressManager.getResponseMessage(response),
                EventConstants.FlowState.DELETE_ADDRESS.getValue());
    }

    @Override
    public final void success(Object object, retrofit.client.Response response) {
        Response res = (Response) object;
        super.success(res, response);

        // Only a body whose response status is null counts as a successful delete. A null body, or
        // any status object whatever it holds, takes the failure path.
        if (null == res || null != res.getResponseStatus()) {
            EventBus.getDefault().post(new AddressDeleteFailureEvent(AuthenticatedUserFlowData.getInstance(), deletedAddress));
            Analytics.trackFlowEnter(EventConstants.FlowState.DELETE_ADDRESS);
            Analytics.trackError(AddressManager.getResponseStatusCode(res),
                    AddressManager.getResponseMessage(res),
                    EventConstants.FlowState.DELETE_ADDRESS.getValue());
        }
        else {
                if (null != this.deletedAddress) {
                    List<Address> addressList = AuthenticatedUserFlowData.getInstance().getIntentData().getShippingAddresses();
                    //Filter out any duplicates in the set of addresses
                    Map<String, Address> addresses = new HashMap<>();
                    // The first address seen for each id is kept. Example: ids A, B, A give a map
                    // holding the first A and B, so the list shrinks from three entries to two.
                    for (int i = 0; i < addressList.size(); i++) {
                        if(!addresses.containsKey(addressList.get(i).getId())) {
                            addresses.put(addressList.get(i).getId(), addressList.get(i));
                        }
                    }
                    // The list returned by getShippingAddresses is cleared and refilled in place,
                    // in HashMap iteration order, which need not match its earlier order.
                    addressList.clear();
                    addressList.addAll(addresses.values());

                    // The entry with the deleted address's id is removed.
                    Address deletedEntry = addresses.get(deletedAddress.getId());
                    // The object taken from the map is the same instance now in the list, so
                    // remove finds it through equals even when Address does not override equals.
                    if (!addressList.isEmpty() && deletedEntry != null) {
                        addressList.remove(deletedEntry);
                        // When the deleted address was preferred and others remain, the first
                        // entry of the refilled list becomes default; which address that is
                        // follows HashMap order.
                        if (Boolean.TRUE.equals(deletedAddress.isPreferred()) && addressList.size() > 0) {
                            addressList.get(0).setDefault(true);
                        }
                    }
                    // 002's wallet is built again from the intent, so the address carousel follows.
                    AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
                }
                EventBus.getDefault().post(new AddressDeleteSuccessEvent(AuthenticatedUserFlowData.getInstance()));

                Analytics.trackFlowExit(EventConstants.FlowState.DELETE_ADDRESS);
        }
    }

    /**
     * Builds a string from the byte table for seed s: its length is 2s+27 and its first byte is
     * 2s+62. Each further byte is the previous one minus the next table entry, read from index
     * 4-4s on. new String(out, 0) turns each byte into a char with a zero high byte.
     */
    private static String decode(int seed) {
        int value = 2 * seed + 62;
        int length = 2 * seed + 27;
        int index = 3 - 4 * seed;
        int pos = 0;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == length) {
                return new String(out, 0);
            }
            index++;
            value -= data[index];
        }
    }
}
