/*
 * Sends the card request for a session, optionally scoped to a merchant. The target URL is fixed
 * when the object is created, from the base URL and card path. getName then fills in the merchant
 * query and the session id. onEvent unregisters the instance from the bus and, when a listener
 * exists, passes it to the shared client with the session token as state and the order id as
 * reference.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.address.AddressDeleteCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class CardRequest extends ApiCall {
    private String sessionId;
    private static final String TAG = CardRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {101, 52, -122, -11, -21, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82, -72, -11, -5, 54, 24, -48, 1, -12, -3, 13, -11, 7, -15, 80, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2};
    private AddressDeleteCallback listener;
    private Context context;
    /**
     * Computed once per instance from the environment config, so a later config change does not
     * affect an object that already exists.
     */
    private String url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.CARD_PATH;
    private String merchantId;
    private String orderId;

    public CardRequest(Context context, AddressDeleteCallback addressDeleteCallback, String str, String str2, String str3) {
        this.sessionId = str;
        // The constructor sets method to 3 with no JSON body.
        this.method = 3;
        this.listener = addressDeleteCallback;
        this.context = context;
        this.merchantId = str2;
        this.orderId = str3;
    }

    public void onEvent(CardRequest cardRequest) {
        byte b = KEY_BYTES[27];
        decode(b, KEY_BYTES[6], b).intern();
        BusController.getInstance().unregister(cardRequest);
        if (cardRequest.listener == null) {
            byte b2 = KEY_BYTES[6];
            decode(b2, KEY_BYTES[27], b2).intern();
            return;
        }
        ClientBase.getClient().handleRequest(this.context, cardRequest, cardRequest.listener, getBuilder().addParam(RequestKeys.STATE, SessionState.getToken()).addParam(RequestKeys.REFERENCE, this.orderId));
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        String replace = this.url;
        // An empty or null merchantId skips the query part entirely and leaves a URL with only the
        // id filled in.
        if (!TextUtils.isEmpty(this.merchantId)) {
            // String.replace swaps every occurrence of the placeholder, not only the first one.
            replace = replace.concat(CheckoutStrings.QUERY_PARAM).replace(CheckoutStrings.QUERY_PLACEHOLDER, this.merchantId);
        }
        // Runs after the merchant substitution, so ID_PLACEHOLDER text inside merchantId would
        // also be replaced. A null sessionId makes String.replace throw NullPointerException, so
        // it must be set.
        return replace.replace(CheckoutStrings.ID_PLACEHOLDER, this.sessionId);
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // i3 picks the start offset into KEY_BYTES and i sets the first byte. Each following byte
        // subtracts the next table entry plus 2. The array holds 23 + i2 bytes, and the loop stops
        // once all of them are written.
        int i4 = 26 - (i3 * 22);
        byte[] bArr = new byte[23 + i2];
        int i5 = (i * 39) + 62;
        int i6 = 0;
        while (true) {
            int i7 = i6 + 1;
            bArr[i6] = (byte) i5;
            if (i7 == bArr.length) {
                return new String(bArr, 0);
            }
            i5 = ((i5 - KEY_BYTES[i4]) - 2) - 0;
            i4++;
            i6 = i7;
        }
    }
}
