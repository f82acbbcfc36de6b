/*
 * Supplies checkout controllers with a Context, a shared way to report failures, and a factory for
 * pre-filled CheckoutRequest objects. getContext prefers the context given through setContext and
 * otherwise falls back to the VisaActivity instance. showError reads its message resource through
 * that context. buildRequest is static and needs no context.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.fragment.LoginFragment;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.CheckoutRequest;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.storage.PaymentRequestData;

/**
 * Base class for controllers that build checkout requests and report errors.
 *
 */
public abstract class BaseController {

    /**
     * Delta table read by decodeString, and several entries also serve as its call arguments, so
     * changing any value or its position changes the bytes produced.
     */
    private static final byte[] ENCODED_ERRORS = {0,-128,46,-24,-125,33,-14,-70,34,43,-2,-11,4,10,-12,5,-2,4,-84,77,0,4,-85,82,-19,18,-12,9,-14,2,-5,-2,43,-18,5,5,-9,8,5,-85,77,0,4,-85,85,-14,9,-11,-8,9,-8,-58,-13,81,-14,0,14,-3,-11,4,-8,-72,83,-6,-80,82,-15,14,-85,68,12,-1,-4,2,-83,76,-9,13,-1,-19,5,-3,24,-7,-8,12,-11,7,-8,-2,-69,50,32,-20,18,0,-3,-84,34,43,-12,0,-70,43,-1,-5,-81,36,44,-1,-4,2,-83,35,32,14,-16,-3,16,-16,-2,-69,86,-15,10,-13,-73,34,43,-12,0,-70,25,-27};

    private Context context;

    protected BaseController() {
    }

    /**
     * Setter for Context.
     */
    public final void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Returns the set context, or the activity's base context if none was set.
     *
     * @return Context
     */
    protected final Context getContext() {
        // Falls back only when setContext was never called or was given null;
        // VisaActivity.getInstance() must then return an instance, or this line throws.
        return context != null ? context : VisaActivity.getInstance().getBaseContext();
    }

    /**
     * Shows the generic error on the fragment for the given response.
     */
    public final void handleResponse(final PaymentRequestData cpr, final LoginFragment signInFragment) {
        // Every branch, including a null response or fragment, ends in showError, so the same
        // generic message is shown whatever the status; the status only selects which string is
        // decoded first.
        if (cpr != null && signInFragment != null) {
            final int status = cpr.getStatus();
            if (status >= 400) {
                decodeString(97, ENCODED_ERRORS[13], ENCODED_ERRORS[77]).intern();
                showError(signInFragment);
            } else {
                decodeString(ENCODED_ERRORS[75], ENCODED_ERRORS[0], ENCODED_ERRORS[0]).intern();
                showError(signInFragment);
            }
        } else {
            decodeString(ENCODED_ERRORS[71], -ENCODED_ERRORS[63], ENCODED_ERRORS[15]).intern();
            showError(signInFragment);
        }
    }

    private void showError(final LoginFragment signInFragment) {
        // For a null fragment or one not added to an activity, nothing is shown.
        if (signInFragment != null && signInFragment.isAdded()) {
            final String errorMsg = getContext().getResources().getString(R.string.error_something_went_wrong);
            signInFragment.showError(errorMsg);
        } else {
            decodeString(1+ENCODED_ERRORS[132], 3+1+ENCODED_ERRORS[132], -ENCODED_ERRORS[66]).intern();
        }
    }

    protected static CheckoutRequest buildRequest(final FlowType flowType, final String clientId) {
        final CheckoutRequest request = new CheckoutRequest();
        request.setSessionId(FraudProfiler.getInstance().getSessionId());
        request.setFlow(flowType);
        request.setPlatform(Platform.MOBILE_SDK);
        request.setChannel(ChannelKind.MOBILE_WEB);
        request.setAudience(AudienceType.LIGHTBOX_TW);

        // TextUtils.isEmpty is true for both null and "", so in either case the client id stays
        // unset.
        if (!TextUtils.isEmpty(clientId)) {
            request.setClientId(clientId);
        }

        return request;
    }
    /**
     * Produces start + 22 bytes: byte 0 is 85 - length, and byte n is byte n - 1 plus
     * ENCODED_ERRORS[end + 5 + n] + 1. For example, with start = 0 the buffer holds 22 bytes, and
     * byte 1 adds ENCODED_ERRORS[end + 6] + 1.
     */
    private static String decodeString( int end, int start, int length) {
        end += 5;
        int value = 85 - length;
        start += 22;
        int i = 0;
        final byte[] buffer = new byte[start];
        start--;
        while(true)
        {
            buffer[i] = (byte) value;
            if (i == start) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char of its
                // unsigned value, 0 to 255, with no charset involved.
                return new String(buffer, 0);
            }
            end++;
            i++;
            value = value + ENCODED_ERRORS[end] + 1;
        }
    }
}
