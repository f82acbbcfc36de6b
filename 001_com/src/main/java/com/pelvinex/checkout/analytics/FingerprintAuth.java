/*
 * Picks a fingerprint back end, starts scans and turns scan results into bus events and a sign-in.
 * initialize() tries the platform authenticator on API 23 and later, then the Samsung one on
 * Samsung devices, and keeps the first that initializes. startListening() initializes on demand
 * before scanning. The authenticator reports back through onSuccess and onFailure on this object.
 * A success signs in the remembered user name with an empty string as the third argument.
 */
package com.pelvinex.checkout.analytics;

import android.os.Build;

import com.samsung.android.sdk.SsdkVendorCheck;
import com.pelvinex.checkout.event.fingerprint.FingerPrintScanFailureEvent;
import com.pelvinex.checkout.event.fingerprint.FingerPrintScanSuccessEvent;
import com.pelvinex.checkout.fingerprint.AuthMethod;
import com.pelvinex.checkout.fingerprint.FingerprintAuthenticator;
import com.pelvinex.checkout.fingerprint.FingerprintCallback;
import com.pelvinex.checkout.fingerprint.SamsungFingerprintAuthenticator;
import com.pelvinex.checkout.model.RememberedData;

import de.greenrobot.event.EventBus;

public final class FingerprintAuth extends CheckoutBase implements FingerprintCallback {
    /**
     * Created lazily on the first getInstance(). reset() clears it, so the next call builds a
     * fresh object.
     */
    private static FingerprintAuth instance;
    /**
     * Result of the last initialize(); it is forced to false when the kept authenticator reports
     * it is not ready.
     */
    private boolean available = false;
    private AuthMethod authenticator;
    private int retryCount;

    public static FingerprintAuth getInstance() {
        if (instance == null) {
            instance = new FingerprintAuth();
        }
        return instance;
    }

    public final boolean initialize() {
        // Platform fingerprint API first, Samsung SDK as fallback
        if (authenticator == null && Build.VERSION.SDK_INT >= 23) {
            authenticator = new FingerprintAuthenticator();
            available = authenticator.initialize(getAppContext(), this);
            if (!available) {
                // A failed authenticator is released and cleared so the Samsung branch below still
                // gets a chance.
                authenticator.release();
                authenticator = null;
            }
        }
        if (authenticator == null && !available && SsdkVendorCheck.isSamsungDevice()) {
            authenticator = new SamsungFingerprintAuthenticator();
            available = authenticator.initialize(getAppContext(), this);
            if (!available) {
                authenticator.release();
                authenticator = null;
            }
        }
        // An authenticator that initialized but is not ready is kept but reported unavailable, so
        // startListening() still calls startScan() on it.
        if (authenticator != null && !authenticator.isReady()) {
            available = false;
        }
        return available;
    }

    @Override
    public final void reset() {
        if (authenticator != null) {
            authenticator.release();
        }
        authenticator = null;
        // Clearing the static makes the next getInstance() build a new object.
        instance = null;
    }

    public final void startListening() {
        retryCount = 0;
        if (authenticator == null) {
            initialize();
        }
        if (authenticator != null) {
            authenticator.startScan();
        }
    }

    public final int getAuthenticatorType() {
        // -1 means no authenticator is held.
        return authenticator != null ? authenticator.getType() : -1;
    }

    @Override
    public final void onSuccess() {
        // A success is ignored unless fingerprint sign-in is enabled in the remembered data.
        if (!RememberedData.getInstance().isFingerPrintEnabled()) {
            return;
        }
        EventBus.getDefault().post(new FingerPrintScanSuccessEvent());
        SignInService.getInstance().signIn(getAppContext(), RememberedData.getInstance().getRememberedUsername(), "");
    }

    @Override
    public final void onFailure(final FingerPrintScanFailureEvent event) {
        // Only failure type 1 is forwarded on the bus; every other failure type is dropped.
        if (event.failureType == 1) {
            EventBus.getDefault().post(event);
        }
    }
}
