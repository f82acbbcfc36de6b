/*
 * Runs the password-reset flow as one eagerly built instance that listens on the default EventBus.
 * showSendInstructions records the user id and pushes the request screen. The click events from
 * that screen call requestPasswordReset, which wraps the user id and a session id into a JSON
 * payload and hands it to BusController with a callback. The callback posts either a link-sent
 * event or a server-error event, and the matching onEvent handlers push the confirmation screen or
 * show a message on the screens they hold. userId and the two fragment fields are the shared
 * state, so errors reach the request screen only after showSendInstructions has run.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordLinkSuccessfullySentEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordReSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordServerErrorEvent;
import com.pelvinex.checkout.fragment.ForgotPasswordFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordLinkSentFragment;
import com.pelvinex.checkout.fragment.FragmentContainer;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.RequestJsonBuilder;
import com.pelvinex.checkout.model.AuthMethod;
import com.pelvinex.checkout.model.CheckoutRequest;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.payment.Coupon;
import com.pelvinex.checkout.request.PaymentRequest;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the business logic for the forgot password screen.
 */

public final class ForgotPasswordController extends BaseController {
    /**
     * The screen where the user requests the reset password instructions.
     */
    private ForgotPasswordFragment sendInstructionsFragment;
    /**
     * The screen when the re-send request has been successfully made.
     */
    private ForgotPasswordLinkSentFragment resendConfirmationFragment;
    /**
     * User ID of the customer to change the password.
     */
    private volatile String userId;
    /**
     * Created during class initialization, so the bus registration in the constructor happens the
     * first time the class is used, before any caller gets the instance.
     */
    private static final ForgotPasswordController instance = new ForgotPasswordController();
    /**
     * Encoded table from which the strings of this class are decoded.
     */
    private static final byte[] ENCODED = {126, 124, -87, -117, -64, -14, 26, -64, 2, -24, -21, 69, -41, 11, -53, -56, -18,
            -4, -23, -20, 21, -32, -33, -15, -19, -7, -18, -1, 2, -49, 3, -15, -17, -29, -15, 31, -64, 2, -24, -21, -68,
            -1, -24, -5, 15, -56, -18, -4, -23, -20, 21, -32, -33, -15, -19, -7, -18, -1, 27, 11, -4, -22, -23, 22, -34,
            -29, -1, -24, -5, 18, -59, -14, -7, -18, -24, -10, -3, -34, -4, -21, -14, -13, -1, -28, 26, -42, -64, -14,
            26, -64, 2, -24, -21, 69, -41, 11, -53, -56, -18, -4, -23, -20, 21, -32, -33, -15, -19, -7, -18, -1, 2, -33,
            -28, -19, 2, -28, 30, -60, -15, -12, -18, 30, -64, 2, -24, -21};

    private ForgotPasswordController() {
        // This EventBus library subscribes each public onEvent method below by its parameter type,
        // so registering here lets the posted click, link-sent and error events reach this object.
        EventBus.getDefault().register(this);
    }

    public static ForgotPasswordController getInstance() {
        return instance;
    }

    public final void showSendInstructions(String userId, boolean editable) {
        // The field is also written by the link-sent handler, which runs on the thread that posted
        // the event.
        this.userId = userId;
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle bundle = new Bundle();
        // The key comes from decode with the same arguments as in the link-sent handler, so both
        // screens read the id under one key. When editable is true the screen gets an empty string
        // instead of the id, though the field above still keeps the id.
        bundle.putString(decode(76, 55, ENCODED[27] + 1), editable ? "" : userId);
        fragment.setArguments(bundle);
        // Kept so that later server-error events can show their message on this screen.
        this.sendInstructionsFragment = fragment;
        ((FragmentContainer) AppRegistry.ActivityHolder.getCurrent()).addFragmentToView(fragment, true);
    }

    public final void onEvent(ForgotPasswordSendInstructionsClickedEvent sendInstructionsClickedEvent) {
        // The two click handlers differ only in the resend flag. That flag travels through the
        // request callback into the link-sent event and finally into the confirmation screen's
        // arguments.
        requestPasswordReset(getContext(), sendInstructionsClickedEvent.getUserId(), false);
    }

    public final void onEvent(ForgotPasswordReSendInstructionsClickedEvent reSendInstructionsClickedEvent) {
        requestPasswordReset(getContext(), reSendInstructionsClickedEvent.getUserId(), true);
    }

    /**
     * This method will call the backend service to send a request to change the password.
     */
    private void requestPasswordReset(Context context, String userId, final boolean resend) {
        decode(35, ENCODED[27] + 1, ENCODED[44]);
        final String userName = userId;

        // The Coupon model carries the reset payload: its name holds the user id and its code
        // holds the profiler's session id.
        Coupon coupon = new Coupon();
        coupon.setName(userName);
        coupon.setCode(FraudProfiler.getInstance().getSessionId());


        VisaPaymentInfo visaPaymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        CheckoutRequest checkoutRequest;
        // The merchant API key is passed only when both the payment info and its merchant info
        // exist; otherwise buildRequest receives null.
        if (visaPaymentInfo != null && visaPaymentInfo.getVisaMerchantInfo() != null) {
            checkoutRequest = buildRequest(FlowType.FORGOT_PASSWORD, visaPaymentInfo.getVisaMerchantInfo().getMerchantApiKey());
        } else {
            checkoutRequest = buildRequest(FlowType.FORGOT_PASSWORD, null);
        }
        checkoutRequest.setMethod(AuthMethod.PASSWORD);
        // The method must be set and the request attached before toJson runs, because
        // serialization reads the coupon as it stands at that moment.
        coupon.setTerms(checkoutRequest);
        JSONObject couponJson = RequestJsonBuilder.toJson(coupon);

        // The session id is read again here and given to the request alongside the serialized
        // payload.
        PaymentRequest registerUserRequest = new PaymentRequest(context, couponJson,
                FraudProfiler.getInstance().getSessionId());
        // The listener has to be in place before startRegister below sends the request, or the
        // response would have no handler.
        registerUserRequest.listener = new ErrorCallback() {
            /**
             * Encoded table from which the strings of this callback are decoded.
             */
            private static final byte[] CALLBACK_ENCODED = {65, -122, -53, 120, -27, -8, -3, -9, 3, 13, 69, -48, -17, -17, -1, 10, -5,
                    7, 71, -54, -25, 3, 0, 7, -20, 51, -27, -8, -3, -9, 3, 13, 21, -17, -17, -1, 14, -13, 82, -83, 14,
                    -9, 10, 30, -41, -3, 11, -8, -5, 36, -17, -18, 0, -4, 8, -3, 14, 68, -70, 5, -8, -3, -9, 3, 13, 69,
                    -82, 13, -14, 3, 1, 1, -5, 14, 43, 26, -83, 14, -9, 10, 30, -41, -3, 11, -8, -5, 36, -17, -18, 0,
                    -4, 8, -3, 14, 68, -70, 5, -8, -3, -9, 3, 13, 69, -82, 13, -14, 3, 1, 1, -5, 14, 69, -67, -12, 11,
                    -1, 69, -73, -10, 83, -26, 26, 9, 6, 26, -3, 0, -2, -7, 2, -83, 14, -9, 10, 30, -41, -3, 11, -8, -5,
                    36, -17, -18, 0, -4, 8, -3, 14, 68, -51, -34, 18, 0, -2, -14, 0, 83, -42, -9, 4, 1, 46, -82, 13,
                    -14, 3, 1, 1, -5, 14, 43, 26};

            @Override
            public final void onError(JSONObject response) {
                new StringBuilder().append(decodeCallbackString(125, -CALLBACK_ENCODED[150], CALLBACK_ENCODED[22]))
                        .append(response);
                // Posts the link-sent event with this call's user id and resend flag. The userId
                // here is the method parameter, which shadows the field, and the controller's own
                // handler then shows the confirmation screen.
                EventBus.getDefault().post(new ForgotPasswordLinkSuccessfullySentEvent(userId, resend));
            }

            @Override
            public final void onResult(JSONObject response) {
                StringBuilder builder = new StringBuilder();
                int offset = -CALLBACK_ENCODED[150];
                builder.append(decodeCallbackString(offset, offset - 5, CALLBACK_ENCODED[22])).append(response);
                try {
                    // If the parse result is null or has no error info, the next check treats it
                    // as a generic failure.
                    PaymentRequestData paymentRequestData = CheckoutJsonParser.parsePaymentRequestData(response);
                    if (paymentRequestData == null || paymentRequestData.getErrorInfo() == null) {
                        EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(
                                R.string.error_something_went_wrong));
                        return;
                    }
                    decodeCallbackString(CALLBACK_ENCODED[18], 38, CALLBACK_ENCODED[22]);
                    // Because && binds tighter than ||, this reads as code 404, or a non-empty
                    // message equal to the decoded text. Either case maps to the not-found
                    // message.
                    if (paymentRequestData.getErrorInfo().getCode() == 404 ||
                            !TextUtils.isEmpty(paymentRequestData.getErrorInfo().getMessage()) &&
                                    paymentRequestData.getErrorInfo().getMessage().equals(
                                            decodeCallbackString(117, CALLBACK_ENCODED[22], -CALLBACK_ENCODED[4]))) {
                        EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(
                                R.string.tv_forgotPassword_error_not_found));
                        return;
                    }
                    // Any other error code or message falls through to the generic error.
                    EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(
                            R.string.error_something_went_wrong));
                } catch (JSONException e) {
                    byte index = CALLBACK_ENCODED[14];
                    int seed = -CALLBACK_ENCODED[4];
                    decodeCallbackString(index, seed, seed & 0x77);
                    CheckoutTextUtils.stackTraceToString(e);
                    // A response that cannot be parsed posts a third resource id. The error
                    // handler below shows it as the generic message, since only the not-found id
                    // gets its own text.
                    EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(R.string.tv_forgotPassword_error));
                }
            }

            /**
             * Decodes a string from {@link #CALLBACK_ENCODED}.
             */
            private static String decodeCallbackString(int index, int length, int seed) {
                // Works like decode but with its own shifts: the output is length + 9 bytes and
                // the first byte is 2 * seed + 32, truncated to a byte. Each later byte subtracts
                // the next table entry, starting at index + 5. For example, a call with length 0
                // and seed 0 yields nine bytes, the first of which is 32.
                length += 9;
                int value = 2 * seed;
                value += 32;
                byte[] table = CALLBACK_ENCODED;
                index += 4;
                int position = 0;
                byte[] out = new byte[length];
                while (true) {
                    int current = position;
                    position++;
                    out[current] = (byte) value;
                    index++;
                    if (position == length) {
                        // The hibyte constructor turns each byte into one char from 0 to 255
                        // without a charset. intern then returns one shared instance for equal
                        // text.
                        return new String(out, 0).intern();
                    }
                    value -= table[index];
                }
            }
        };
        BusController.getInstance().startRegister(registerUserRequest);
    }

    /**
     * Handles the {@link ForgotPasswordLinkSuccessfullySentEvent }
     */
    public final void onEvent(ForgotPasswordLinkSuccessfullySentEvent forgotPasswordLinkSentEvent) {
        byte index = ENCODED[27];
        decode(index, index + 1, ENCODED[35]);
        String userId = forgotPasswordLinkSentEvent.getUserId();
        boolean resend = forgotPasswordLinkSentEvent.isShowResendConfirmationContainer();
        // Overwrites the stored id with the one carried by the event, so the field follows the
        // latest confirmed request.
        this.userId = userId;
        ForgotPasswordLinkSentFragment fragment = new ForgotPasswordLinkSentFragment();
        Bundle bundle = new Bundle();
        // Uses the same key as showSendInstructions, so the confirmation screen receives the id
        // the same way.
        bundle.putString(decode(76, 55, ENCODED[27] + 1), this.userId);
        int value = -ENCODED[14];
        // The resend flag goes under a second decoded key.
        bundle.putBoolean(decode(55, value, value & 0x58), resend);
        fragment.setArguments(bundle);
        // Held so that later server errors also appear on the confirmation screen.
        this.resendConfirmationFragment = fragment;
        ((FragmentContainer) AppRegistry.ActivityHolder.getCurrent()).addFragmentToView(fragment, true);
    }

    /**
     * Handles the {@link ForgotPasswordServerErrorEvent }
     */
    public final void onEvent(ForgotPasswordServerErrorEvent forgotPasswordServerErrorEvent) {
        int value = ENCODED[27] + 1;
        decode(81, value, value | 0x23);
        // Each screen is checked on its own, and neither field is cleared here. Once both have
        // been set, every error is shown on both screens.
        if (sendInstructionsFragment != null) {
            // Only the not-found id is shown as an alert with its own text. Every other id,
            // including the parse-failure one, becomes the generic error.
            if (forgotPasswordServerErrorEvent.getResourceId() == R.string.tv_forgotPassword_error_not_found) {
                sendInstructionsFragment.showAlert(getContext().getResources().getString(
                        forgotPasswordServerErrorEvent.getResourceId()));
            } else {
                sendInstructionsFragment.showError(getContext().getResources().getString(R.string
                        .error_something_went_wrong));
            }
        }
        if (resendConfirmationFragment != null) {
            resendConfirmationFragment.showError(getContext().getResources().getString(R.string
                    .error_something_went_wrong));
        }
    }

    /**
     * Decodes a string from {@link #ENCODED}.
     */
    private static String decode(int index, int value, int length) {
        // Reading starts at table entry index + 5 and the output has length + 6 bytes. The first
        // byte is value + 62, truncated to a byte. For example, a call with length 0 and value 0
        // gives six bytes, the first being 62.
        index += 4;
        length += 6;
        value += 62;
        byte[] table = ENCODED;
        int position = 0;
        byte[] out = new byte[length];
        while (true) {
            int current = position;
            index++;
            position++;
            out[current] = (byte) value;
            if (position == length) {
                return new String(out, 0).intern();
            }
            // Each following byte is the previous value minus the current table entry minus 15, so
            // a table entry of -15 repeats the previous byte.
            value = value - table[index] - 15;
        }
    }
}
