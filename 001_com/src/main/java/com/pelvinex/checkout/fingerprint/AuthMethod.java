/*
 * Common contract for authenticators: initialize with a context and listener, check readiness,
 * start a scan, release resources and report a numeric type.
 */
package com.pelvinex.checkout.fingerprint;

import android.content.Context;

import com.pelvinex.checkout.analytics.FingerprintAuth;

public abstract class AuthMethod {

    public abstract boolean initialize(final Context context, final FingerprintAuth listener);

    public abstract boolean isReady();

    public abstract void startScan();

    public abstract void release();

    public abstract int getType();
}
