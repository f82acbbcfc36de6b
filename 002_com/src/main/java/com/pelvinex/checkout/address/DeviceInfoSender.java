/*
 * Runs a single sender that, once subscribed to the default EventBus, answers each
 * SendDeviceInfoEvent in three steps. It builds a payload JSON, wraps it with the app's base
 * context in an EnrollmentRequest, and hands that request to BusController with a new
 * DeviceInfoCallback set as its listener.
 */
package com.pelvinex.checkout.address;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.request.EnrollmentRequest;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.utils.PayloadJson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class DeviceInfoSender extends BaseController {

    private static final DeviceInfoSender instance;
    // Encoded string table read by decode()
    private static final byte[] command = {113, -104, -20, -97, 27, 8, 3, -7, -1, -68, 84, -5, -79, 83, -14, 9, -10, -68, 68,
            1, 17, -13, -6, 2, -69, 73, 5, -8, 9, 49, -1, -41, 49, -17, 9, 6, -84, 26, -26, 51, 18, 9, -10, -32, 33, 17,
            -13, -6, 2, -28, 37, -8, 9, -42, 49, -17, 9, 6};

    static {
        // Built during class initialization, so the first getInstance call or other static access
        // is what creates and registers the one subscriber.
        instance = new DeviceInfoSender();
    }

    private DeviceInfoSender() {
        super();
        // Registering here is what makes EventBus deliver each posted SendDeviceInfoEvent to
        // onEvent.
        EventBus.getDefault().register(this);
    }

    // Decodes a string from the encoded table
    private static String decode(int seed, int offset, int length) {
        byte[] table = DeviceInfoSender.command;
        // Offset 1 starts reading at table index 29 and length 1 yields 30 bytes; each later byte
        // adds the next table entry to the previous one, and size - 1 entries are read.
        int position = offset * 25 + 4;
        int size = length * 4 + 26;
        int index = 0;
        int value = seed * 8 + 62;
        byte[] chars = new byte[size];
        int last = size - 1;
        while(true) {
            chars[index] = ((byte)value);
            if(index++ == last) {
                break;
            }

            value += table[position];
            ++position;
        }

        return new String(chars, 0);
    }

    public static DeviceInfoSender getInstance() {
        return DeviceInfoSender.instance;
    }

    public final void onEvent(SendDeviceInfoEvent event) {
        DeviceInfoSender.decode(command[19] - 1, command[19], command[19]).intern();
        try {
            JSONObject payload = PayloadJson.createJson();
            EnrollmentRequest enrollmentRequest = new EnrollmentRequest(VisaActivity.getVmeBaseContext(), payload);
            enrollmentRequest.listener = new DeviceInfoCallback(this);
            BusController.getInstance().startRegister(enrollmentRequest);
        }
        catch(Exception e) {
            DeviceInfoSender.decode(command[19], command[19] - 1, command[19] - 1).intern();
        }
    }
}
