/*
 * Handles the server reply to a sign-up request. onResult parses the reply into PaymentRequestData
 * and picks an error code from it. It then posts a SignUpFailedEvent carrying a string resource on
 * the default EventBus, with a specific message for known codes. onError records an analytics
 * event with the seconds elapsed since the authenticated flow began, resets the shared
 * AuthenticatedUserFlowData singleton and posts a SignUpSuccessEvent. Both paths use the decode
 * helper for their fixed strings.
 */
package com.pelvinex.checkout.address;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.signup.SignUpFailedEvent;
import com.pelvinex.checkout.event.signup.SignUpSuccessEvent;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.payment.OrderDraft;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpCallback extends ErrorCallback {

    // Encoded string table read by decode()
    private static final byte[] command = {39, -40, -8, -73, -7, -4, -24, 5, 2, 5, -1, 2, -14, 28, -24, 39, 43, 6, -1, -1, 2,
            3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 70, 19, -14, -67, 86, -3, -77, 43, 39, 10, -19, 13, -1, -3,
            -66, 50, 19, 20, 2, 6, -6, 5, -12, -7, -4, -24, 5, 2, 5, -1, 4, -16, 28, -24, 39, 43, 6, -1, -1, 2, 3, -6,
            11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 70, 19, -14, -67, 86, -3, -77, 38, 51, -3, -2, -1, -4, 0, 21, -13,
            -67, 50, 36, -1, -7, 5, 5, -5, -67, 39, 47, 2, -1, 5, -66, -12, 55, 32, -12, 15, -80, 50, 36, -1, -7, 5, 5,
            -5, -67, 67, 13, 8, -11, -2, 5, 23, -87, 71, 21, -13, 12, 3, 1, -67, 27, -1, 5, 3, 10, -7, -76, 39, 47, 2,
            -1, 5, -80, 67, 20, -81, 72, -3, 10, 5, 11, -1, -11, -67, 84, -11, 16, -1, 1, 1, 7, -12, -67, 75, 12, -81,
            80, 9, -7, 2, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 28, -24, 29, 10, 5, 11, -1,
            -11, -67, 50, 19, 19, 3, -8, 7, -5, -69, 56, 27, -1, 2, -5, 22, -49, 29, 10, 5, 11, -1, -11, -19, 19, 19, 3,
            -12, 15, -80, 72, 11, 5, -80, 39, 43, 6, -1, -1, 2, 3, -6, 11, 8, -7, -4, -24, 5, 2, 4, 9, 0, -21, 28, -24,
            50, 36, -1, -7, 5, 5, -5, -67, 80, 3, 7, -82, 72, 11, 8, -5, -8, -52, 41, -7, 2, -74, 40, 29, 10, 5, 11, -1,
            -11, -67, 37, 46, -9, 3, 29, 7, -17, 13, -74, 86, -9, 6, -6, -67, 10, 67, 7, -76, 85, -12, 0, 14, 1, -8, 17,
            -72, -7, 72, 11, 5, -80, 85, 4, -16, 2, 4, 16, 2, -11, 17, -7, -74, 84, -11, 4, 4, 12, 3, 0, -15, 21, -9, 8,
            1, 40, 13, -26, 24, 0, 9, -23, 29, -78, 32, 19, 33, -25, 36, -16, 2, 4, 16, 2, -81, 28, -24, 52, 21, 16, -1,
            1, 1, 7, -12, -41, -24, -7, -4, -24, 5, 2, 5, -1, 2, 27, -1, 5, 3, 10, -7, -76, 40, 29, 10, 5, 11, -1, -11,
            -67, 37, 46, -9, 3, -7, -4, -24, 5, 2, 4, 9, 0, -7, -4, -24, 5, 2, 5, -1, 4, -7, -4, -24, 5, 2, 5, -1, 5,
            -7, -4, -24, 5, 2, 5, -1, 8, -7, -4, -24, 5, 2, 5, -1, 5, -17, 28, -24, 2, 39, 43, 6, -1, -1, 2, 3, -6, 11,
            8, -82, 40, 29, 10, 5, -5, 1, -52, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 53, 36, -16, 2, 4, 16, 2, -11, 17,
            -7, -74, 72, 11, 5, -80, -7, -4, -24, 5, 2, 5, -1, 8, -20, 28, -24, 38, 51, -3, -2, -1, -4, 0, 21, -13, -67,
            39, 42, -10, 10, 5, -74, 39, 47, 2, -1, 5, -66, -12, 39, 42, -10, 10, 5, -41, 37, 2, 16, -11, 16, 2, -81,
            67, 13, 8, -11, -2, 5, 23, -87, 71, 21, -13, 12, 3, 1, -67};
    /**
     * Passed as decode's length argument in onResult, which gives a 30-byte string once decode
     * adds its 9.
     */
    private static int defaultLength = 21;
    private SignUpController owner;
    private OrderDraft request;

    SignUpCallback(SignUpController controller, OrderDraft orderDraft) {
        super();
        this.owner = controller;
        this.request = orderDraft;
    }

    // Decodes a string from the encoded table
    private static String decode(int length, int seed, int offset) {
        byte[] table = SignUpCallback.command;
        // The length argument is raised by nine, so 0 yields 9 bytes and 21 yields 30. A sum of
        // zero fails on the first write, and a negative sum fails when the array is made.
        length += 9;
        int index = 0;
        // Reading starts offset entries below 494, so offset 146 starts at index 348 and offset
        // 196 at 298. Each later byte adds the next entry minus 2 to the previous one, and length
        // - 1 entries are read in all.
        int position = 494 - offset;
        int value = 86 - seed;
        byte[] chars = new byte[length];
        while(true) {
            chars[index++] = ((byte)value);
            if(index == length) {
                // The hibyte String constructor turns each byte into a char with a zero high byte,
                // and interning lets equal results share one instance.
                return new String(chars, 0).intern();
            }

            value = value + table[position] - 2;
            ++position;
        }
    }

    @Override
    public final void onError(JSONObject json) {
        new StringBuilder(SignUpCallback.decode(command[351], command[351], 146)).append(json);
        SignUpCallback.decode(command[318], command[318], -command[360]);
        Map params = new HashMap<>();
        // The long difference is cast to int before dividing, so 4500 ms since getStartTime gives
        // 4; a span above Integer.MAX_VALUE milliseconds wraps before the division.
        int elapsedSeconds = (int) (System.currentTimeMillis() - AuthenticatedUserFlowData.getInstance().getStartTime()) / 1000;
        params.put(SignUpCallback.decode(command[516], command[8], 196), String.valueOf(elapsedSeconds));
        CheckoutSession.getInstance().submitRequestWithParams(AnalyticsEvent.SIGN_UP_COMPLETE, params);
        // Clears the shared flow state for every holder of this singleton: the flag goes inactive
        // and the profile, token, contact and billing profile are dropped.
        AuthenticatedUserFlowData checkoutSession = AuthenticatedUserFlowData.getInstance();
        checkoutSession.setActive(false);
        checkoutSession.setProfile(null);
        checkoutSession.setToken(null);
        checkoutSession.setContact(null);
        checkoutSession.setBillingProfile(null);
        // This posts on EventBusHolder.instance, not the default EventBus that onResult uses.
        // Subscribers must listen on that publisher to see it.
        EventBusHolder.instance.post(new SignUpSuccessEvent());
    }

    @Override
    public final void onResult(JSONObject json) {
        new StringBuilder(SignUpCallback.decode(command[23], command[318], command[318] | 0x124)).append(json);
        try {
            // A null parse result and a JSONException both end in the generic enrollment error.
            PaymentRequestData response = CheckoutJsonParser.parsePaymentRequestData(json);
            if(response == null) {
                SignUpCallback.decode(command[118], command[31], command[31] | 0x15c);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_enroll_generic));
                return;
            }

            // The session id is the default code, and a non-blank error message replaces it. A
            // reply with both a session id and an error message is therefore matched on the
            // message.
            String errorCode = response.getSessionId();
            if(response.getErrorInfo() != null && !CheckoutTextUtils.isBlank(response.getErrorInfo().getMessage())) {
                errorCode = response.getErrorInfo().getMessage();
            }

            // TextUtils.isEmpty treats null and an empty string alike, so a reply with neither a
            // session id nor an error message ends here.
            if(TextUtils.isEmpty(errorCode)) {
                SignUpCallback.decode(command[24], command[24], 212);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_enroll_generic));
                return;
            }

            // The code is compared, ignoring case, against five decoded strings in turn, and the
            // first match decides the message. Two different codes both map to
            // error_password_conflict.
            if(errorCode.equalsIgnoreCase(SignUpCallback.decode(command[98], command[98], command[98] | 0x72))) {
                SignUpCallback.decode(command[16] + 1, command[98], command[98] | 0x1ea);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_invalid_password));
                return;
            }

            if(errorCode.equalsIgnoreCase(SignUpCallback.decode(command[98], command[98], command[98] | 0x4f))) {
                SignUpCallback.decode(-command[160], command[98], command[98] | 0x1b6);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_password_conflict));
                return;
            }

            if(errorCode.equalsIgnoreCase(SignUpCallback.decode(command[98], command[98], command[138]))) {
                SignUpCallback.decode(command[224], command[98], command[117]);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_unable_to_process_request));
                return;
            }

            if(errorCode.equalsIgnoreCase(SignUpCallback.decode(command[98], command[98], command[98] | 0x3f))) {
                SignUpCallback.decode(command[117] - 1, command[98], command[98]);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_password_conflict));
                return;
            }

            // The fifth code maps to the same generic message as a code that matches nothing.
            if(errorCode.equalsIgnoreCase(SignUpCallback.decode(command[98], command[98], -command[137]))) {
                SignUpCallback.decode(SignUpCallback.defaultLength, command[98], command[98] | 0xf1);
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_enroll_generic));
                return;
            }

            // A code that matched none of the five, such as a plain session id, still posts a
            // SignUpFailedEvent with the generic message. Every normal return from onResult
            // therefore posts a failure event.
            SignUpCallback.decode(command[23], command[31], 106);
            EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_enroll_generic));
        }
        catch(JSONException e) {
            SignUpCallback.decode(command[282], command[171], 290);
            CheckoutTextUtils.stackTraceToString(e);
            EventBus.getDefault().post(new SignUpFailedEvent(R.string.error_enroll_generic));
        }
    }
}
