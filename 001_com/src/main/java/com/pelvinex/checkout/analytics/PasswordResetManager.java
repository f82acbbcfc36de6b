/*
 * Starts the password-reset flow. showOtpScreen puts the current OTP user id into a Bundle and
 * shows a CreatePasswordFragment, and resetPassword sends the new password to the reset endpoint
 * with a PasswordResetCallback that handles the result. The singleton is created lazily without
 * locking.
 */
package com.pelvinex.checkout.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.fragment.CreatePasswordFragment;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CreateNewPasswordRequest;
import com.pelvinex.checkout.session.TokenCache;

public class PasswordResetManager extends CheckoutBase {

    static final String TAG = PasswordResetManager.class.getSimpleName();

    private static PasswordResetManager instance;
    /**
     * decodeKey reads five of these nine bytes, starting at offset + 5.
     */
    private static final byte[] KEY_DATA = {84, -45, -55, 58, -5, 7, -20, 34, -34};

    public static PasswordResetManager getInstance() {
        if (instance == null) {
            instance = new PasswordResetManager();
        }
        return instance;
    }

    /**
     * Show the CreatePasswordFragment
     */
    public static void showOtpScreen() {
        String username = AuthenticatedUserFlowData.getInstance().getCurrentOTPUserId();

        //Launch create password fragment with username
        CreatePasswordFragment fragment = new CreatePasswordFragment();
        Bundle bundle = new Bundle();
        // decodeKey(-1) reads entries 4 through 8, the last five of KEY_DATA; any larger offset
        // would read past the end.
        bundle.putString(decodeKey(-1).intern(), username);
        fragment.setArguments(bundle);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(fragment, true);
        }
        // The fragment is registered even when no activity exists to show it.
        registerFragment(fragment);
    }

    /**
     * Reset the user password
     *
     * @param activity the FragmentView Activity
     * @param username the user requesting the password reset
     * @param password the new password to set for the user
     */
    public final void resetPassword(FragmentActivity activity, String username, String password) {
        final CreateNewPasswordRequest createNewPasswordRequest = new CreateNewPasswordRequest();
        // Only the new password goes into the request body; the username and password are passed
        // to the callback so it can save them once the reset succeeds.
        createNewPasswordRequest.setNewPassword(password);
        PasswordResetCallback callback = new PasswordResetCallback(this, username,
                activity, password);
        // The session id comes from DeviceProfiler, and the correlation id and access token come
        // from TokenCache.
        ApiClient.INSTANCE.getService().postResetPassword(DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(),
                TokenCache.getAccessToken(),
                createNewPasswordRequest, callback);
    }

    /**
     * Always builds six bytes, starting at 117; each next byte subtracts KEY_DATA[offset + 5 + i]
     * and then 7.
     */
    private static String decodeKey(int offset) {
        int value = 117;
        offset += 4;
        byte[] data = KEY_DATA;
        int index = 0;
        byte[] out = new byte[6];
        while (true) {
            out[index] = (byte) value;
            if (index == 5) {
                return new String(out, 0);
            }
            offset++;
            byte step = data[offset];
            index++;
            value = value - step - 7;
        }
    }
}
