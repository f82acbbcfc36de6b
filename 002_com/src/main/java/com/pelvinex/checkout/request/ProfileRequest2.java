/*
 * Creates or updates a profile, depending on whether a profile id is given. The constructor picks
 * method 1 and the plain profile path when the id is empty, and method 2 and the id path
 * otherwise. getName then adds the session query when a session id is present. onEvent unregisters
 * from the bus and, if a listener exists, passes the request to the shared client with the token,
 * the profiling session id and the merchant id as parameters.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class ProfileRequest2 extends ApiCall {
    private Context context;
    private ErrorCallback listener;
    private String profilingSessionId;
    private String merchantId;
    private String profileId;
    private String sessionId;
    private static final String TAG = ProfileRequest2.class.getSimpleName();
    private static final byte[] KEY_BYTES = {18, 60, -37, 86, 21, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -54, -24, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2};

    public ProfileRequest2(Context context, JSONObject jSONObject, ErrorCallback profileCallback, String str, String str2, String str3, String profilingSessionId) {
        // Example: with str2 null or "", method is 1 and profileId becomes "". With "abc", method
        // is 2 and profileId is "abc".
        this.method = TextUtils.isEmpty(str2) ? 1 : 2;
        this.jsonBody = jSONObject;
        this.listener = profileCallback;
        this.context = context;
        this.sessionId = str;
        // A null id is stored as "", so getName never passes null to String.replace.
        this.profileId = TextUtils.isEmpty(str2) ? "" : str2;
        this.merchantId = str3;
        this.profilingSessionId = profilingSessionId;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        String concat;
        String servicesBaseUrl = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl();
        // This check must agree with the constructor's choice of method: an empty id gives the
        // path without a placeholder.
        if (TextUtils.isEmpty(this.profileId)) {
            concat = servicesBaseUrl + CheckoutStrings.PROFILE_PATH;
        } else {
            concat = (servicesBaseUrl + CheckoutStrings.PROFILE_ID_PATH).replace(CheckoutStrings.ID_PLACEHOLDER, this.profileId);
        }
        // A null or empty sessionId leaves the URL without a query string.
        if (!TextUtils.isEmpty(this.sessionId)) {
            concat = concat.concat(CheckoutStrings.QUERY_PARAM).replace(CheckoutStrings.QUERY_PLACEHOLDER, this.sessionId);
        }
        return concat;
    }

    public void onEvent(ProfileRequest2 profileRequest2) {
        byte b = KEY_BYTES[8];
        decode(b, b, KEY_BYTES[6]).intern();
        BusController.getInstance().unregister(profileRequest2);
        if (profileRequest2.listener == null) {
            byte b2 = KEY_BYTES[6];
            decode(b2, b2, KEY_BYTES[8]).intern();
            return;
        }
        // merchantId goes out under the CALLBACK key and profilingSessionId under REFERENCE.
        ClientBase.getClient().handleRequest(this.context, profileRequest2, profileRequest2.listener, getBuilder().addParam(RequestKeys.STATE, SessionState.getToken()).addParam(RequestKeys.REFERENCE, this.profilingSessionId).addParam(RequestKeys.CALLBACK, this.merchantId));
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The length is 24 - i. The first byte is 39·i2 + 62, and i3 sets the offset of 22·i3 + 4
        // into KEY_BYTES. A length of 0 would fail on the first write, because the loop writes
        // before it tests for the end.
        int i4 = 24 - i;
        byte[] bArr = new byte[i4];
        int i5 = (i2 * 39) + 62;
        int i6 = (i3 * 22) + 4;
        int i7 = 0;
        while (true) {
            bArr[i7] = (byte) i5;
            i7++;
            if (i7 == i4) {
                return new String(bArr, 0);
            }
            i5 = ((i5 + KEY_BYTES[i6]) - 2) - 0;
            i6++;
        }
    }
}
