/*
 * Handles the service reply to the address delete request that ShippingAddressManager.onEvent
 * sends. The onError path asks ShippingAddressManager.isDeleteSuccessful about the reply. On
 * success it removes the selected address from the flow data's address list and posts
 * AddressDeleteSuccessEvent. Otherwise, or when a JSONException is thrown, it posts
 * AddressDeleteFailureEvent with the flow data and the selected address. onResult also ends by
 * posting that failure event, and cancel handling comes from ErrorCallback.
 */
package com.pelvinex.checkout.address;

import com.pelvinex.checkout.event.AddressDeleteFailureEvent;
import com.pelvinex.checkout.event.AddressDeleteSuccessEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressDeleteCallback extends ErrorCallback {

    /**
     * The delete request being answered. It supplies both the flow data whose address list is
     * edited and the address to remove.
     */
    private AddressTrayDeleteEvent event;

    private ShippingAddressManager manager;

    // Encoded string table read by onResult.
    private static final byte[] FAILURE_STRINGS = {63, -72, -121, 61, 6, 33, 7, -7, 15, -15, -69, 65, 3, 0, 14, -13,
            14, 0, -83, 82, -13, 14, -3, -1, -1, 5, -14, -69, 13, -13};

    AddressDeleteCallback(ShippingAddressManager manager,
            AddressTrayDeleteEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public final void onError(JSONObject data) {

        try {

            // isDeleteSuccessful may throw JSONException, and the catch below treats that the same
            // as a failed delete.
            if (ShippingAddressManager.isDeleteSuccessful(data)) {

                // List.remove(Object) matches by equals, so the entry only disappears if the list
                // holds this address object or one equal to it.
                event.getFlowData()
                        .getAddressMapper().getAddresses()
                        .remove(event.getSelectedAddress());

                // Posted after the removal, so subscribers that read the flow data already see the
                // shortened list.
                EventBus.getDefault().post(
                        new AddressDeleteSuccessEvent(event.getFlowData()));

            } else {
                EventBus.getDefault().post(
                        new AddressDeleteFailureEvent(event.getFlowData(),
                                event.getSelectedAddress()));
            }

        } catch (JSONException e) {
            EventBus.getDefault().post(
                    new AddressDeleteFailureEvent(event.getFlowData(),
                            event.getSelectedAddress()));
        }

    }

    /**
     * A result reply counts as a failed delete. After filling a byte array from the table, it
     * posts the same AddressDeleteFailureEvent payload as the failure path of onError.
     */
    @Override
    public final void onResult(JSONObject data) {

        byte seed = FAILURE_STRINGS[13];
        int count = 0;
        byte[] source = FAILURE_STRINGS;
        int length = 27 - 2 * seed;
        int position = 4 - 4 * seed;
        int value = 4 * seed;
        value += 62;
        byte[] result = new byte[length];
        while (true) {
            int current = count;
            count++;
            result[current] = (byte) value;
            if (count == length) {
                new String(result, 0).intern();

                EventBus.getDefault().post(
                        new AddressDeleteFailureEvent(event.getFlowData(),
                                event.getSelectedAddress()));
                return;
            }
            byte step = source[position];
            position++;
            value += step;
        }
    }

}
