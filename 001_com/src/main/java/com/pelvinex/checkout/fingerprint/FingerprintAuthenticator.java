/*
 * Authenticates through the platform FingerprintManager on API level M and later. initialize
 * stores the listener and keeps the manager only when a granted permission, a secure keyguard,
 * PermissionChecker, detected hardware and enrolled fingerprints all pass. startScan wraps the
 * manager and listener in a FingerprintDialogFragment and posts it on the EventBus for another
 * component to show. release drops both references, after which startScan does nothing. The system
 * service and permission names are rebuilt at run time from STRING_DATA by decodeString.
 */
package com.pelvinex.checkout.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.event.fingerprint.FingerprintShowDialogEvent;
import com.pelvinex.checkout.utils.PermissionChecker;
import com.pelvinex.checkout.widget.FingerprintDialogFragment;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintAuthenticator extends AuthMethod {

    /**
     * Only initialize sets this, and only when every check passes.
     */
    private boolean ready = false;

    private FingerprintManager fingerprintManager;

    private FingerprintAuth listener;

    /**
     * Difference table read by decodeString; some entries are also passed back into decodeString
     * as seeds.
     */
    private static final byte[] STRING_DATA = {113, -70, -78, 4, -5, -7, 5, 0, -15, 0, -4, 7, -7, -8, 4, -22, 16, -16,
            18, -19, 12, -15, 8, -16, 1, 4, 3, 52, -68, 9, -15, 3, 2, -12, -2, 8, -8, -1, 62, -41, 0, 12, -28, 23, -5,
            -7, 5, 0, -15, 0, -4, 7, -7, -8, 9, -9, -10, 47, -37, -7, 5, 0, -15, 32, -36, 7, -7, -8, 46, -39, 6, -13,
            -5, 6, 69, -15, 11, -39, -43, 8, 9, -9, -10, 47, -37, -7, 5, 0, -15, 32, -36, 7, -7, -8, 46, -39, 6, -13,
            -5, 6};

    @Override
    public boolean initialize(final Context context, final FingerprintAuth listener) {
        this.listener = listener;
        this.fingerprintManager = (FingerprintManager) context.getSystemService(decodeString(-STRING_DATA[71], 76, STRING_DATA[43]));
        KeyguardManager km = (KeyguardManager) context.getSystemService(decodeString(STRING_DATA[22], 66, 26));
        boolean isSecure = km.isKeyguardSecure();

        // The outer test needs a manager and a granted permission whose name is rebuilt from
        // STRING_DATA; the inner test repeats the null check and adds the device conditions.
        if (fingerprintManager != null && context.checkSelfPermission(decodeString(STRING_DATA[18], STRING_DATA[18] | 0x29, STRING_DATA[7])) == PackageManager.PERMISSION_GRANTED) {
            if (fingerprintManager != null &&
                    isSecure &&
                    new PermissionChecker(context).hasOtherPermission() &&
                    fingerprintManager.isHardwareDetected() &&
                    fingerprintManager.hasEnrolledFingerprints()) {

                this.ready = true;
                return true;
            }
        }
        // Any failed check clears the manager so startScan later does nothing, while the listener
        // stays set until release.
        fingerprintManager = null;
        return false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startScan() {
        decodeString(STRING_DATA[7], STRING_DATA[7], -STRING_DATA[71]);
        if (fingerprintManager != null) {
            FingerprintDialogFragment dialogFragment = FingerprintDialogFragment.newInstance(fingerprintManager, listener);
            // The dialog is not shown here; it is posted on the default EventBus for a
            // FingerprintShowDialogEvent subscriber to display.
            EventBus.getDefault().post(new FingerprintShowDialogEvent(dialogFragment));
            decodeString(STRING_DATA[7], STRING_DATA[7] | 0x1a, STRING_DATA[11]);
        }
    }

    @Override
    public void release() {
        this.fingerprintManager = null;
        this.listener = null;
    }

    @Override
    public int getType() {
        // Type 2 marks this authenticator; SamsungFingerprintAuthenticator returns 1.
        return 2;
    }

    // Rebuilds an encoded string from STRING_DATA.
    private static String decodeString(int valueSeed, int positionSeed, int lengthSeed) {
        byte[] data = STRING_DATA;
        int index = 0;
        // Reading starts at STRING_DATA[80 - positionSeed], the first byte is 115 - valueSeed and
        // the length is 34 - lengthSeed. Each next byte is the previous one minus the next data
        // byte minus 2, so a previous 100 and a data byte of -5 give 100 + 5 - 2 = 103.
        int position = 80 - positionSeed;
        int value = 115 - valueSeed;
        int last = 34 - lengthSeed;
        byte[] result = new byte[last];
        // last becomes the final index, so exactly 34 - lengthSeed bytes are written, using one
        // data byte for each one after the first.
        last--;
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // String(byte[], 0) gives each char a high byte of 0 and the byte's low 8 bits, so
                // negative bytes become chars 128 to 255.
                return new String(result, 0).intern();
            }
            index++;
            byte delta = data[position];
            position++;
            value = value - delta - 2;
        }
    }
}
