/*
 * Authenticates through the Samsung Pass SDK on devices that support it. initialize keeps an
 * application context and initializes Spass. Either unsupported-SDK exception returns false, and
 * the SpassFingerprint object is created only when feature 0 is enabled. isReady then depends on a
 * registered finger. startScan opens the SDK's identify dialog and maps its status to the shared
 * AuthenticatedUserFlowData flag and to listener success or failure. release cancels any running
 * identify and clears every reference, which also stops a late onFinished from reporting.
 */
package com.pelvinex.checkout.fingerprint;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.event.fingerprint.FingerPrintScanFailureEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

public class SamsungFingerprintAuthenticator extends AuthMethod {

    private static final String TAG = SamsungFingerprintAuthenticator.class.getSimpleName();

    private Context context;

    private Spass spass;

    private SpassFingerprint fingerprint;

    private FingerprintAuth listener;

    private boolean featureEnabled;

    /**
     * Difference table read by decodeString; entry 33 also serves as its seed.
     */
    private static final byte[] STRING_DATA = {33, 6, -45, -25, 35, 5, -7, -2, 13, -2, 2, -9, 5, 6, -84, 51, 18, 13, 4,
            -13, -6, 2, -69, 73, 10, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -68, 73, 5, -78, 84, -12, -3,
            -69, 68, 1, 17, -13, -6, 2, -55};

    @Override
    public boolean initialize(final Context context, final FingerprintAuth listener) {
        this.listener = listener;
        // The application context is kept rather than the caller's, and it is the one later passed
        // to startIdentifyWithDialog.
        this.context = context.getApplicationContext();
        this.spass = new Spass();
        boolean ready = true;
        // Either caught exception means the SDK cannot run here; returning false leaves
        // fingerprint null, so isReady is false and startScan does nothing.
        try {
            spass.initialize(this.context.getApplicationContext());
        } catch (SsdkUnsupportedException se) {
            return false;
        } catch (UnsupportedOperationException usoe) {
            return false;
        }

        // Feature 0 is the only one checked; when it is off, no SpassFingerprint is created.
        featureEnabled = spass.isFeatureEnabled(0);

        if (!featureEnabled) {
            decodeString(STRING_DATA[33]);
            return false;
        }

        fingerprint = new SpassFingerprint(this.context);

        // ready is never changed from true, so reaching here always returns true.
        return ready;
    }

    @Override
    public boolean isReady() {
        // The SDK is asked on each call, so a finger registered after initialize counts; before a
        // successful initialize, or after release, this stays false.
        boolean ready = false;
        if (this.fingerprint != null) {
            ready = fingerprint.hasRegisteredFinger();
        }
        return ready;
    }

    @Override
    public void startScan() {
        // Without a successful initialize, or after release, there is nothing to scan with.
        if (this.fingerprint == null) return;

        SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
            // Table for decodeStatusString; one of its own entries also supplies the seed.
            private final byte[] statusData = {112, 31, 96, -42, -1, 38, -37, -7, 3, -12, 9, 1, -1, 37};

            @Override
            public void onFinished(int status) {
                decodeStatusString(statusData[11] - 1);

                // After release there is no listener left to report to.
                if (listener == null) return;

                // Statuses 0 and 100 both count as success; 4 and 8 give failure code 1, and any
                // other status gives failure code 2. Each branch records the outcome in
                // AuthenticatedUserFlowData before notifying the listener.
                if (status == 0) {
                    AuthenticatedUserFlowData.getInstance().setFingerprintAuthSuccess(true);
                    listener.onSuccess();
                } else if (status == 100) {
                    AuthenticatedUserFlowData.getInstance().setFingerprintAuthSuccess(true);
                    listener.onSuccess();
                } else if (status == 4 || status == 8) {
                    AuthenticatedUserFlowData.getInstance().setFingerprintAuthSuccess(false);
                    listener.onFailure(new FingerPrintScanFailureEvent(1));
                } else {
                    AuthenticatedUserFlowData.getInstance().setFingerprintAuthSuccess(false);
                    listener.onFailure(new FingerPrintScanFailureEvent(2));
                }
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onStarted() {

            }

            // Rebuilds an encoded string from statusData.
            private String decodeStatusString(int seed) {
                // The start position, first value and length all derive from seed. Each next byte
                // is the previous value minus the next statusData byte minus 2. Because index is
                // incremented before the end test, exactly length bytes are written.
                int position = 4 - 4 * seed;
                int value = 111 - 3 * seed;
                int index = 0;
                int length = 11 - 2 * seed;
                byte[] result = new byte[length];
                while (true) {
                    result[index++] = (byte) value;
                    if (index == length) {
                        return new String(result, 0).intern();
                    }
                    byte delta = statusData[position];
                    position++;
                    value = value - delta - 2;
                }
            }
        };

        // Results arrive later in onFinished; the false flag is passed straight through to the
        // SDK.
        fingerprint.startIdentifyWithDialog(context, identifyListener, false);
    }

    @Override
    public void release() {
        // An identify in progress is cancelled before the references are dropped; the null check
        // covers release without a successful initialize.
        if (this.fingerprint != null) {
            try {
                this.fingerprint.cancelIdentify();
            } catch (IllegalStateException e) {
                // No identify was in progress.
            }
        }
        // Clearing listener makes any later onFinished return early; clearing fingerprint makes
        // isReady false and startScan a no-op.
        this.context = null;
        this.spass = null;
        this.fingerprint = null;
        this.listener = null;
    }

    @Override
    public int getType() {
        // Type 1 marks the Samsung authenticator, versus 2 for FingerprintAuthenticator.
        return 1;
    }

    // Rebuilds an encoded string from STRING_DATA.
    private static String decodeString(int seed) {
        // The first byte is 3*seed + 70 and the length is 4*seed + 51. Unlike the other decoders,
        // each next byte adds the data byte directly with no offset, so a previous 100 and a data
        // byte of 5 give 105.
        int value = 3 * seed + 70;
        int last = 4 * seed + 51;
        int index = 0;
        int position = 3 - 4 * seed;
        byte[] result = new byte[last];
        last--;
        while (true) {
            result[index] = (byte) value;
            // position moves before the end test, so reading begins at STRING_DATA[4 - 4*seed].
            position++;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            value += STRING_DATA[position];
        }
    }
}
