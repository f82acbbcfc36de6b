/*
 * Defines the card-lookup call, a request with no JSON body whose URL is rebuilt from the
 * environment config on every getName call. When the bus delivers an instance to onEvent, the
 * handler unregisters that instance. It stops there if no listener is set. Otherwise it passes the
 * request to the shared client along with a builder that carries the session's correlation ID as
 * the merchant parameter.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class CardLookupRequest extends BaseUrlRequest {
    private static final String TAG = CardLookupRequest.class.getSimpleName();
private Context context;
public ErrorCallback listener;
private static final byte[] encodedKey = {112, 34, 99, 84, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82,
        68, 5, -67, 80, 9, -7, 2, 9, 53, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5,
        -80};

    public CardLookupRequest(Context context) {
        this.context = context;
        // Method code 0, the same one StatusRequest sets; every request here that carries a JSON
        // body sets 1 instead.
        method = 0;
    }

    public void onEvent(CardLookupRequest response) {
        decodeString(encodedKey[32],encodedKey[14],encodedKey[14]).intern();
        // Unregisters the object it was handed, not necessarily this instance. The context sent
        // below comes from this instance, while the listener comes from the argument.
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            byte row = encodedKey[14];
            decodeString(row, row, encodedKey[32]).intern();
            return;
        }
        final Context runCtx = context;
        ClientBase.getClient().handleRequest(runCtx, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()));
    }

    @Override
    public final String getName() {
        return EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.CARD_LOOKUP_PATH;
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int ridx, int mul, int add) {
    // Reads table entries from index ridx*23+4. The result holds 23+add chars: the first is
    // 62+3*mul, and each next one is the previous plus the next table byte minus 2. For example,
    // ridx 0 and add 1 give 24 chars read from entries 4 through 26.
    int keyIndex = ridx * 23  + 0x4;
    int bytecount = 24 + (add-1);
    byte[] decoded = new byte[bytecount];
    int value = 62 + (mul * 3);
    int position = 0;
    while (true) {
        decoded[position] = (byte) value;
        if (position == bytecount - 1) {
            break;
        }
        position++;
        byte b = encodedKey[keyIndex ++];
        value += b;
        value -= 0x2;
    }
    return new String(decoded, 0);
}
}
