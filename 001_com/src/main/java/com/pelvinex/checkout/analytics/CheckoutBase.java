/*
 * Shared static state and helpers for the checkout service singletons that extend this class.
 * Service singletons and fragments are kept in SparseArrays under keys counted up from zero, so
 * looking up a key by loop index matches its position. reset acts only for a SessionResetHandler
 * instance: it resets and unregisters every EventBus-registered service, unregisters registered
 * fragments, then nulls the context and both arrays. The register methods recreate an array when
 * they find it null. Failure handling ends by passing the fragment to showError, which shows one
 * generic error string only on an attached fragment.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.fragment.AbstractCheckoutFragment;
import com.pelvinex.checkout.model.FailureResponse;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.api.dd.RequestContext;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.model.walletservices.external.common.Response;

import de.greenrobot.event.EventBus;

/**
 * Base for the analytics services. It keeps static registries of services and fragments that
 * reset tears down.
 */
public abstract class CheckoutBase {
    /**
     * Cached context. setAppContext writes it, getAppContext and showError overwrite it from
     * VisaActivity, and clearAppContext and reset set it to null.
     */
    private static Context appContext;
    /**
     * Less one, this becomes the start argument of one decodeString call in handleFailure.
     */
    private static int keyOffset = 0x63;
    /**
     * Next key for registerFragment. It goes back to 0 when the array is recreated or cleared, and
     * reset skips the fragment loop while it is 0.
     */
    private static volatile int fragmentCount = 0;
    /**
     * Next key for registerServices, kept in step with services the same way fragmentCount is kept
     * with fragments.
     */
    private static volatile int serviceCount = 0;
    /**
     * Null from reset until the next registerServices call. reset reads it with get(i), which
     * works because the keys run 0, 1, 2 with no gaps.
     */
    private static volatile SparseArray<CheckoutBase> services = new SparseArray<CheckoutBase>();
    private static volatile SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * Entries written as 0xffffffXX are negative int constants within byte range, so each is
     * stored as a signed byte; decodeString reads them as running deltas.
     */
    private static final byte[] payloadBytes = {0x46, 0xffffffb2, 0xffffffdc, 0xffffffc5, 0x2b, 0xffffffee, 0x5, 0x5, 0xfffffff7, 0x8, 0x5, 0xffffffab, 0x4d, 0x0, 0x4, 0xffffffab, 0x55, 0xfffffff2, 0x9, 0xfffffff5, 0xfffffff8, 0x9, 0xfffffff8, 0xffffffc6, 0xfffffff3, 0x51, 0xfffffff2, 0x0, 0xe, 0xfffffffd, 0xfffffff5, 0x4, 0xfffffff8, 0xffffffb8, 0x53, 0xfffffffa, 0xffffffb0, 0x52, 0xfffffff1, 0xe, 0xffffffab, 0x44, 0xc, 0xffffffff, 0xfffffffc, 0x2, 0xffffffad, 0x4c, 0xfffffff7, 0xd, 0xffffffff, 0xffffffed, 0x5, 0xfffffffd, 0x18, 0xfffffff9, 0xfffffff8, 0xc, 0xfffffff5, 0x7, 0xfffffff8, 0xfffffffe, 0xffffffbb, 0x32, 0x20, 0xffffffec, 0x12, 0x0, 0xfffffffd, 0xffffffac, 0x22, 0x2b, 0xfffffff4, 0x0, 0xffffffba, 0x21, 0xfffffff2, 0xffffffba, 0x22, 0x2b, 0xfffffffe, 0xfffffff5, 0x4, 0xa, 0xfffffff4, 0x5, 0xfffffffe, 0x4, 0xffffffac, 0x4d, 0x0, 0x4, 0xffffffab, 0x52, 0xffffffed, 0x12, 0xfffffff4, 0x9, 0xfffffff2, 0x2, 0xfffffffb, 0xfffffffe, 0x2b, 0xffffffff, 0xfffffffb, 0xffffffaf, 0x24, 0x2c, 0xffffffff, 0xfffffffc, 0x2, 0xffffffad, 0x23, 0x20, 0xe, 0xfffffff0, 0xfffffffd, 0x10, 0xfffffff0, 0xfffffffe, 0xffffffbb, 0x56, 0xfffffff1, 0xa, 0xfffffff3, 0xffffffb7, 0x22, 0x2b, 0xfffffff4, 0x0, 0xffffffba, 0x19, 0xffffffe5};

    /**
     * Recreates the array after reset nulled it. Registering the same fragment twice gives it
     * two keys.
     */
    public static void registerFragment(final Fragment v) {
        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
            fragmentCount = 0;
        }

        // Keys only grow, which keeps SparseArray.append on its cheap end-of-array path.
        fragments.append(fragmentCount++, v);
    }

    /**
     * Appends fourteen singletons in a fixed order. On a fresh array they get keys 0 to 13 and
     * serviceCount ends at 14; a second call without reset appends all fourteen again as keys 14
     * to 27.
     */
    protected static void registerServices() {
        if (services == null) {
            services = new SparseArray<CheckoutBase>();
            serviceCount = 0;
        }

        services.append(serviceCount++, SdkInitializer.getInstance());
        services.append(serviceCount++, DeviceInfoLogger.getInstance());
        services.append(serviceCount++, AppConfig.getInstance());
        services.append(serviceCount++, SignInService.getInstance());
        services.append(serviceCount++, SignUpController.getInstance());
        services.append(serviceCount++, TermsManager.getInstance());
        services.append(serviceCount++, AddressManager.getInstance());
        services.append(serviceCount++, DeviceProfiler.getInstance());
        services.append(serviceCount++, ForgotPasswordFlow.getInstance());
        services.append(serviceCount++, ChallengeManager.getInstance());
        services.append(serviceCount++, DynamicButtonManager.getInstance());
        services.append(serviceCount++, PasswordResetManager.getInstance());
        services.append(serviceCount++, SessionManager.getInstance());
        services.append(serviceCount++, FingerprintAuth.getInstance());
    }

    public static void setAppContext(final Context appContext) {
        CheckoutBase.appContext = appContext;
    }

    /**
     * Only drops the stored context. getAppContext restores it from VisaActivity when one exists.
     */
    public static void clearAppContext() {
        appContext = null;
    }

    /**
     * Prefers VisaActivity's application context and caches it in appContext. With no VisaActivity
     * it returns whatever was last stored, which is null after clearAppContext or reset.
     */
    public static Context getAppContext() {
        if (VisaActivity.getInstance() != null) {
            appContext = VisaActivity.getInstance().getApplicationContext();
        }

        return appContext;
    }

    /**
     * All three branches end in showError(fragment) and differ only in the string they build. A
     * null argument takes the first, a status of 400 or more (say 404) the second, and anything
     * lower (say 200) the third.
     */
    public static void handleFailure(final FailureResponse failureResponse, final AbstractCheckoutFragment fragment) {
        if (failureResponse == null || fragment == null) {
            decodeString((payloadBytes[0x0] + 1), -payloadBytes[0x23], payloadBytes[0x6]).intern();
            showError(fragment);
            return;
        } else if (failureResponse.getStatus() >= 400) {
            final String intern = decodeString((keyOffset - 1), payloadBytes['S'], payloadBytes['1']).intern();
            final int status = failureResponse.getStatus();
            showError(fragment);
            return;
        } else {
            final String intern2 = decodeString(payloadBytes['?'], payloadBytes[0xd], payloadBytes[0xd]).intern();
            final int status2 = failureResponse.getStatus();
            showError(fragment);
            return;
        }
    }

    private static void showError(final AbstractCheckoutFragment abstractCheckoutFragment) {
        // isAdded keeps the error from being shown on a fragment that is not attached to its
        // activity.
        if (abstractCheckoutFragment != null && abstractCheckoutFragment.isAdded()) {
            // Refreshes the cached context first, so the resource lookup uses the live activity's
            // application context when there is one.
            if (VisaActivity.getInstance() != null) {
                appContext = VisaActivity.getInstance().getApplicationContext();
            }

            abstractCheckoutFragment.showError(appContext.getResources().getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            return;
        } else {
            // For a detached or null fragment, only a string is built and nothing is shown.
            decodeString(payloadBytes[0xd], (payloadBytes[0xd] | 0x1d), -payloadBytes[0x26]).intern();
            return;
        }
    }

    /**
     * Each request carries the current DeviceProfiler session id plus fixed mobile channel,
     * sub-context and event source values. The merchant key is set only when non-empty, so null or
     * "" leaves the field at its default.
     */
    protected static RequestContext createRequestContext(final FlowType context, final String merchantApiKey) {
        final RequestContext requestContext = new RequestContext();
        requestContext.setDfpSessionId(DeviceProfiler.getInstance().getSessionId());
        requestContext.setContext(context);
        requestContext.setChannel(ChannelKind.MOBILE_SDK);
        requestContext.setSubContext(Platform.MOBILE_SDK);
        requestContext.setEventSource(AudienceType.LIGHTBOX_TW);
        if (!TextUtils.isEmpty(merchantApiKey)) {
            requestContext.setMerchantApiKey(merchantApiKey);
        }

        return requestContext;
    }

    /**
     * Returns -1 when the response or its status object is null, and the status value otherwise.
     */
    protected static int getResponseStatusCode(final Response response) {
        int status = -1;
        if (response != null && response.getResponseStatus() != null) {
            status = response.getResponseStatus().getStatus();
        }

        return status;
    }

    /**
     * Falls back to an empty string in the same null cases as getResponseStatusCode.
     */
    protected static String getResponseMessage(final Response response) {
        String message = "";
        if (response != null && response.getResponseStatus() != null) {
            message = response.getResponseStatus().getMessage();
        }

        return message;
    }

    public void reset() {
        // Only an instance that is also a SessionResetHandler tears down the shared registries; on
        // any other subclass this reset does nothing.
        if (this instanceof SessionResetHandler) {
            if (serviceCount > 0) {
                // get takes a key, not an index. This works because keys were appended from 0
                // upward with no gaps.
                for (int i = 0; i < services.size(); ++i) {
                    // Only services registered on the default EventBus get reset called and
                    // are unregistered.
                    if (EventBus.getDefault().isRegistered(services.get(i))) {
                        services.get(i).reset();
                        // Services that are not registered on the bus skip this step but are still
                        // dropped by clear below.
                        EventBus.getDefault().unregister(services.get(i));
                    }
                }
                serviceCount = 0;
                services.clear();
            }

            if (fragmentCount > 0) {
                for (int j = 0; j < fragments.size(); ++j) {
                    if (EventBus.getDefault().isRegistered(fragments.get(j))) {
                        EventBus.getDefault().unregister(fragments.get(j));
                    }
                }

                fragmentCount = 0;
                fragments.clear();
            }

            // Nulling the arrays here is why registerFragment and registerServices check for null
            // before appending.
            CheckoutBase.appContext = null;
            services = null;
            fragments = null;
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(final int start, final int lengthSeed, int seed) {
        // Starts at 85 minus seed, reads the table from start + 4 and produces lengthSeed + 22
        // bytes. For start 0 and lengthSeed 6 that is 28 bytes, built from entries 4 through 30.
        int value = 85 - seed;
        final int offset = start + 4;
        final int length = lengthSeed + 22;
        final byte[] payloadBytes = CheckoutBase.payloadBytes;
        final byte[] array = new byte[length];
        int pos = 0;
        while (true) {
            final int next = pos + 1;
            // The cast keeps only the low 8 bits, so the running sum may move outside the byte
            // range freely.
            array[pos] = (byte) value;
            if (next == length) {
                // The two-argument String(byte[], int) constructor uses 0 as the high byte, so
                // each byte becomes the char of its unsigned value.
                return new String(array, 0);
            }

            // Each later byte is the previous value plus the next table entry plus 1, so length -
            // 1 entries are read in all.
            value += payloadBytes[offset + pos] + 1;
            pos = next;
        }
    }

}
