/*
 * Requests a token for a card payment. The URL pattern is fixed at construction, and getName fills
 * it with seven transaction values. onEvent unregisters the instance and sends it with a fresh
 * parameter set holding the card id and a mode value built by decode, passing no listener. The
 * result goes to the Bitmap listener kept in imageListener.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.CachePolicy;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class TokenRequest extends ApiCall {
    private String amount;
    private Context context;
    private String currency;
    private String payerId;
    private String reference;
    private String shippingId;
    private String transactionId;
    private static final String TAG = TokenRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {54, -111, 109, -18, 21, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -54, -24, 6, -10, 8, 0, -52, -3};
    private String cardId;
    private String billingId;
    /**
     * Read once from the environment config when the object is created. The resulting pattern must
     * hold seven format slots in the order getName uses.
     */
    private String url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.TOKEN_PATH;

    /**
     * The argument order differs from the URL order: str is cardId, str2 transactionId, str3
     * amount, str4 payerId, str5 billingId, str6 reference, str7 shippingId and str8 currency.
     */
    public TokenRequest(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Response.Listener<Bitmap> tokenCallback) {
        this.context = context;
        this.cardId = str;
        this.priority = CachePolicy.DEFAULT;
        this.amount = str3;
        this.currency = str8;
        this.payerId = str4;
        this.transactionId = str2;
        this.billingId = str5;
        this.imageListener = tokenCallback;
        this.shippingId = str7;
        this.reference = str6;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        // Slots are filled as transactionId, amount, payerId, billingId, reference, shippingId,
        // currency. A null value is formatted as the text "null".
        return String.format(this.url, this.transactionId, this.amount, this.payerId, this.billingId, this.reference, this.shippingId, this.currency);
    }

    public void onEvent(TokenRequest tokenRequest) {
        byte b = KEY_BYTES[8];
        decode(b, b, b).intern();
        BusController.getInstance().unregister(tokenRequest);
        // A new RequestParams is used rather than getBuilder(), so only the two entries added here
        // are sent.
        RequestParams requestParams = new RequestParams();
        // cardId travels as a parameter, not in the URL.
        requestParams.addParam(RequestKeys.CARD, this.cardId);
        byte b2 = KEY_BYTES[6];
        requestParams.addParam(RequestKeys.MODE, decode(b2, b2, b2).intern());
        ClientBase.getClient().handleRequest(this.context, tokenRequest, null, requestParams);
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The length is 16·i2 + 7 and the first byte is 105 - 4·i. The table offset starts at 25 -
        // 22·i3 and is raised before each read.
        int i4 = 105 - (i * 4);
        byte[] bArr = new byte[(i2 << 4) + 7];
        int i5 = 25 - (i3 * 22);
        int i6 = 0;
        while (true) {
            bArr[i6] = (byte) i4;
            if (i6 == bArr.length - 1) {
                return new String(bArr, 0);
            }
            i5++;
            i4 = (i4 + KEY_BYTES[i5]) - 2;
            i6++;
        }
    }
}
