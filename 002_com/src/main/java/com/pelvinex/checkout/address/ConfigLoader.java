/*
 * Keeps one shared instance whose initialize builds a StatusRequest for the given context,
 * attaches an anonymous callback and hands the request to the BusController singleton. Results
 * come back only through that callback. onError parses the payload into a string list and replaces
 * what SessionState holds. onResult only reads a status from its payload. The callback carries its
 * own byte table and decoder, separate from the private one in BaseController.
 */
package com.pelvinex.checkout.address;

import android.content.Context;

import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.StringListParser;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.SessionState;
import com.pelvinex.checkout.request.StatusRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a status request that stores the supported SDK versions taken from its response.
 */
public final class ConfigLoader extends BaseController {

    private static final byte[] ENCODED_KEYS = {107,66,25,-12,-44,-17,22,-23,-13,15,-21,-19,-7,4,-12,-5,-11,26,-40,-1,-6,-5,-9,-8,9,-5,27,-36,-17,-6,44,20};
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    private ConfigLoader() {

    }

    public final void initialize(final Context context) {
        // Decodes a message that is not used afterwards
        int index = ENCODED_KEYS[19];
        int value = 62 - 4 * (index + 1);
        // Size and start value both derive from ENCODED_KEYS[19]. With k as that entry plus one,
        // the loop writes 2k + 29 bytes starting at 62 - 4k. For each further byte it subtracts
        // ENCODED_KEYS[i] + 6, with i reading from index k + 4 onward.
        final int size = 2 * (index + 1) + 29;
        index += 4;
        final byte[] buffer = new byte[size];
        int i = 0;
        while (true) {
            index++;
            buffer[i] = (byte) value;
            if (++i == size) {
                break;
            }
            value = value - ENCODED_KEYS[index] - 6;
        }
        new String(buffer, 0).intern();

        final StatusRequest memoryChecker = new StatusRequest(context);
        // Only onError writes state: it stores the versions parsed from its payload, while onResult
        // just reads the status.
        memoryChecker.callback = new ErrorCallback() {
            // Read only by the callback's own decodeString, and several entries also serve as its
            // arguments, so editing a value or its position changes both the arguments and the
            // produced bytes.
            private static final byte[] encodedBytes = {12,-98,-45,80,-33,-5,-11,-9,-16,1,70,-45,-53,-8,-5,-11,-19,20,-25,-15,13,-23,-21,-9,2,-14,-7,-13,24,-42,-3,-8,-7,-11,-10,7,-7,25,-38,-19,-8,68,-46,-35,-16,-11,-1,-7,60,-34,18,-53,-8,-5,-11,74,-56,-25,-25,-9,2,-13,-1,63,-59,-25,-15,13,-23,-21,-9,2,-14,-7,70,-46,-35,-16,-11,-17,-5,5,61,-58,-27,-22,-5,-7,-7,-13,6,-53,-8,-5,-11,74,-56,-25,-25,-9,2,-13,-1,63,-59,-25,-15,13,-23,-21,-9,2,-14,-7,20,-27,-22,-5,-7,-7,-13,6,-57,-7,19,-42,10,-8,-10,-22,-8,49,18,-76,-19,20,-25,-15,13,-23,-21,-9,2,-14,-7,-13,24,-42,-3,-8,-7,-11,-10,7,-7,25,-38,-19,-8,-4,-16,16,-43,-49,-5,-4,-17,-14,76,-60,-29,-12,0,61,-55,-46,-7};
            @Override
            public final void onError(final JSONObject result) {
                try {
                    decodeString(117, encodedBytes[126], -encodedBytes[30]);
                    // If parsing throws JSONException the previous versions stay in SessionState.
                    SessionState.setCards(StringListParser.parse(result).getItemList().getItems());
                } catch (JSONException ec) {
                    decodeString(86, -encodedBytes[79], -encodedBytes[7]);
                }
            }

            @Override
            public final void onResult(final JSONObject result) {
                new StringBuilder().append(decodeString(-encodedBytes[6], encodedBytes[131] -1, encodedBytes[81])).append(result);
                try {
                    // A JSONException from parsing is caught below, so a malformed payload never
                    // leaves onResult; status 408 and any other status only pick different strings
                    // to decode.
                    int status = CheckoutJsonParser.parsePaymentRequestData(result).getStatus();
                    if (status == 408) {
                        decodeString(154, encodedBytes[172], -encodedBytes[85]);
                    } else {
                        decodeString(encodedBytes[46], -encodedBytes[4], -encodedBytes[4] - 5);
                    }
                } catch (JSONException ec) {
                    decodeString(-encodedBytes[42], -encodedBytes[79], encodedBytes[172]);
                }
            }

            // Writes 41 - length bytes, so length must be below 41: at 41 the empty buffer fails
            // on its first write, and above 41 the array size is negative. Byte 0 is start + 52,
            // byte n is byte n - 1 minus encodedBytes[end + 4 + n] minus 8, and the result is
            // interned.
            private static String decodeString(int end, int start, int length) {
                final int count = (41 - length);
                final byte[] buffer = new byte[count];
                int i = 0;
                start += 52;
                end += 4;
                while(true)
                {
                    buffer[i] = (byte) start;
                    if (i == count - 1) {
                        break;
                    }
                    start = (start - encodedBytes[++end] - 8);
                    i++;
                }
                return new String(buffer, 0).intern();
            }
        };

        // The callback is attached before this call, so it is already in place once the request
        // reaches the bus.
        BusController.getInstance().startRegister(memoryChecker);

    }
}
