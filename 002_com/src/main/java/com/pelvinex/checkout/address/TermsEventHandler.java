/*
 * Shows the terms-and-conditions screen and submits the user's acceptance. A single instance is
 * created when the class loads and registers itself on the default EventBus. The login and
 * challenge events each build an UpdateTcFragment and keep it in termsFragment. submitTerms sends
 * the request as JSON through BusController, and its listener answers with events:
 * SetIntentCallEvent for one matching error value, otherwise UpdateTermsAndConditionFailureEvent.
 * The failure handler writes into termsFragment, so a terms event or setTermsFragment must run
 * before any failure event arrives.
 */
package com.pelvinex.checkout.address;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.event.login.LoginAcceptTermsEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAcceptTermsEvent;
import com.pelvinex.checkout.event.updateTermsConditions.UpdateTermsAndConditionFailureEvent;
import com.pelvinex.checkout.fragment.UpdateTcFragment;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.ListJsonCodec;
import com.pelvinex.checkout.request.ActivityServiceRequest;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.storage.ValueListHolder;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class TermsEventHandler extends BaseController {
    /**
     * Built once in the static block. The constructor does not read the byte table, so declaring
     * the table after this field does not matter.
     */
    private static final TermsEventHandler instance;
    /**
     * Shared by the two terms events, setTermsFragment and the failure handler; each new screen
     * replaces the previous reference.
     */
    private UpdateTcFragment termsFragment;
    private static final byte[] encodedStrings = {
            63, -72, -121, 61, 39, 12, -25, 28, -11, -2, 20, -14, -16, 18, 14, -4, 7, -49, 46, -9, -32, 45, 0, -9, 6, 12, -10, 7, 0, -51, -25, 50, 0, -40, 50, -16, 10, 7,
            -83, 83, -12, -1, 3, 5, 14, -16, 0, -67, 27, -25,
            45, 36, -7, 3, 6, -44, 35, 1, 3, 12, 5, -31, 18, 14, -4, 7, -45, 50, -16, 10, 7, 50, 0, -40, 50, -16, 10, 7, -83, 83, -12, -1, 3, 5, 14, -16, 0, -67, 27, -25, 36, 38,
            -6, 12, 1, -6, 10, -6, -1, -35, 35, 1, 3, 12, 5, -31, 18, 14, -4, 7, -45, 50, -16, 10, 7, 28, -11, -2, 20, -14, -16, 18, 14, -4, 7, -49, 46, -9, -32, 45, 0, -9, 6, 12, -10, 7, 0, -27, 20, 13, 5, -15, 15, 2, -83, 74,
            11, -82, 79, 8, -8, 1, 28, -11, -2, 20, -14, -16, 18, 14, -4, 7, -49, 46, -9, -32, 45, 0, -9, 6, 12, -10, 7, 0, -39, 28, 9, 4, 10, -2, -12, -31, 50, -16, 10, 7, -83, 69, 2, 16, -14, -1, 18, -14, 0
    };

    public static TermsEventHandler getInstance() {
        return instance;
    }

    static {
        instance = new TermsEventHandler();
    }

    private TermsEventHandler() {
        // Registering here is what lets EventBus call the onEvent methods below, by their names
        // and parameter types, as soon as getInstance has loaded the class.
        EventBus.getDefault().register(this);
    }

    public void onEvent(LoginAcceptTermsEvent loginAcceptTermsEvent) {
        decodeString(encodedStrings[139], encodedStrings[57], -encodedStrings[2]).intern();
        // The login response carried by the event is used when it is not null; otherwise
        // LoginManager's stored response is used. Either one is converted into the request holder
        // for the screen.
        ValueListHolder updateTermsAndConditionRequest = ListJsonCodec.fromWrapper(loginAcceptTermsEvent.getLoginResponse() != null ? loginAcceptTermsEvent.getLoginResponse() : LoginManager.getInstance().getResponse());
        termsFragment = UpdateTcFragment.newInstance(updateTermsAndConditionRequest);
        VisaActivity.getInstance().addFragmentToView(termsFragment, true);
    }

    public void onEvent(ChallengeAcceptTermsEvent challengeAcceptTermsEvent) {
        decodeString(encodedStrings[13] - 1, encodedStrings[57], encodedStrings[57] | 0x50);
        // The challenge event already carries a ready request, so no conversion is needed here.
        ValueListHolder updateTermsAndConditionRequest = challengeAcceptTermsEvent.getUpdateTermsAndConditionRequest();
        termsFragment = UpdateTcFragment.newInstance(updateTermsAndConditionRequest);
        VisaActivity.getInstance().addFragmentToView(termsFragment, true);
    }

    /**
     * The terms screen that the 001 TermsManager shows; the failures it reports are shown there.
     */
    public void setTermsFragment(UpdateTcFragment termsFragment) {
        this.termsFragment = termsFragment;
    }

    public void submitTerms(VisaActivity activity, ValueListHolder updateTermsAndConditionRequest) {
        decodeString(encodedStrings[22], encodedStrings[57], 148).intern();
        // A null request is not sent. A generic failure event is posted at once, and the onEvent
        // handler below displays it.
        if (updateTermsAndConditionRequest == null) {
            decodeString(encodedStrings[36], encodedStrings[22], encodedStrings[22] | 37).intern();
            EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.error_something_went_wrong));
            return;
        }
        try {
            // If toJson or the request constructor throws JSONException, the catch below returns
            // without sending anything and without posting an event.
            JSONObject json = ListJsonCodec.toJson(updateTermsAndConditionRequest);
            ActivityServiceRequest activityServiceRequest = new ActivityServiceRequest(activity,
                    json, FraudProfiler.getInstance().getSessionId());
            // Every path through this listener ends by posting an event, so the outcome reaches
            // the screen through EventBus and not through a return value.
            activityServiceRequest.listener = new ErrorCallback() {
                // Fixed at 124, so seed & 0x1F gives 28 and seed - 3 gives 121 as arguments to the
                // local decodeString.
                private static int seed = 124;
                private static final byte[] encodedStrings = {
                        106, 115, 110, 51, -27, -8, -3, -9, 3, 13, 69, -82, 13, -14, 3, 1, 1, -5, 14, 69, -78, -7, 9, 0, -33, 79, -53, -27, 12, 3, -19, 15, 17, -17, -13, 5, -6, 50, -45, 10, 33, -44, 1, 10, -5, -11, 11, -6, 1, 78, -82, 13, -14, 3, 1, 1, -5, 14, 69, -83, -1, 19, -19, -1, 2, 83, -82, 13, 2, -2, -4, -13, 17, 1, 68, -70, -12, 3, 2, 77, -66, 1, -2, -8, 75, -69, -9, 10, 68, -83, 14, -13, -4, 13, 6, -2, -2,
                        18, 0, -2, -14, 0, -1, 19, -19, -1, 2, -27, -8, -3, -9, 3, 13, 69, -82, 13, -14, 3, 1, 1, -5, 14, 69, -13, 0, 13, -9, 4, 1, 46, -69, -19, 21, -2, -11, -4, 11, -6, 1, 78, -70, -9, -3, 82, -80, 15, -17, -1, 10, -5, 7, 71, -69, -13, 0, 3, -3, 82, -68, -17, 3, 9, -5, 7, 71, -53, -27, 12, 3, -19, 15, 17, -17, -13, 5, -6, 50, -45, 10, 33, -44, 1, 10, -5, -11, 11, -6, 1, 78, -27, 12, 3, -19, 15, 17, -17, -13,
                        5, -6, 50, -45, 10, 33, -44, 1, 10, -5, -11, 11, -6, 1, 78, -51, -34, 18, 0, -2, -14, 0, 13, -15, 9, -34, 18, 0, -2, -14, 0, 83, -82, 13, -14, 3, 1, 1, -5, 14, 69, -13, 0, 13
                };

                @Override
                public void onError(JSONObject json) {
                    if (json != null) {
                        decodeString(encodedStrings[9], encodedStrings[18], 217);
                        // Reads one string field from the error body; the field name comes from
                        // the local decodeString.
                        String jsonStringOrEmpty = CheckoutTextUtils.getJsonStringOrEmpty(json, decodeString(-encodedStrings[38], encodedStrings[23], encodedStrings[23] | 0x61).intern());
                        // Only a non-empty value that matches a second decoded value, ignoring
                        // case, posts SetIntentCallEvent. Any other error, including a null body,
                        // falls through to the generic failure.
                        if (!TextUtils.isEmpty(jsonStringOrEmpty) && jsonStringOrEmpty.equalsIgnoreCase(decodeString(encodedStrings[9], encodedStrings[15], encodedStrings[15] | 0x5A).intern())) {
                            decodeString(encodedStrings[31], seed & 0x1F, 184).intern();
                            EventBus.getDefault().post(new SetIntentCallEvent());
                            return;
                        }
                    }
                    decodeString(-encodedStrings[5], encodedStrings[74] - 1, encodedStrings[61]).intern();
                    EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.error_something_went_wrong));
                }

                @Override
                public void onResult(JSONObject json) {
                    try {
                        decodeString(encodedStrings[23], encodedStrings[18], 102).intern();
                        PaymentRequestData paymentRequestData = CheckoutJsonParser.parsePaymentRequestData(json);
                        // 408, 404 and anything above 500 count as network problems. For example,
                        // 503 gets the network message, while 500 and 400 get the generic one.
                        if (paymentRequestData.getStatus() == 408 || paymentRequestData.getStatus() == 404 || paymentRequestData.getStatus() > 500) {
                            EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.error_network_problem));
                        } else {
                            EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.error_something_went_wrong));
                        }
                    } catch (JSONException e) {
                        // A result that cannot be parsed is reported with the generic message, the
                        // same as an unmatched error.
                        decodeString(encodedStrings[127], 58, seed - 3).intern();
                        EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.error_something_went_wrong));
                    }
                }

                // Rebuilds an obfuscated string from the byte table.
                private static String decodeString(int i, int i2, int i3) {
                    byte[] bArr = encodedStrings;
                    // The output is i2 + 6 characters long. Each character comes from the running
                    // value i, cut to a byte.
                    byte[] bArr2 = new byte[(i2 + 6)];
                    byte b = -1;
                    i += 70;
                    // Reading starts at index i3 + 5 because i4 is incremented before each use.
                    // For example, i3 = 217 reads index 221 first. The table must hold i2 + 5
                    // entries from that point.
                    int i4 = i3 + 4;
                    int i5 = (i2 + 6) - 1;
                    while (true) {
                        b++;
                        bArr2[b] = (byte) i;
                        if (b == i5) {
                            // The two-argument String constructor with a high byte of 0 maps each
                            // byte to a char holding its low 8 bits.
                            return new String(bArr2, 0).intern();
                        }
                        i4++;
                        i -= bArr[i4];
                    }
                }
            };
            BusController.getInstance().startRegister(activityServiceRequest);
        } catch (JSONException e) {
            return;
        }
    }

    public void onEvent(UpdateTermsAndConditionFailureEvent updateTermsAndConditionFailureEvent) {
        decodeString(encodedStrings[189], encodedStrings[22], encodedStrings[22]).intern();
        // The loader is hidden first, so it stops spinning even when the message comes from a null
        // request that never went to the network.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        // The event holds only a resource id, which is resolved to text through the context's
        // resources before the fragment shows it.
        termsFragment.showError(getContext().getResources().getString(updateTermsAndConditionFailureEvent.getErrorResourceId()));
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = encodedStrings;
        // The result is i + 28 characters. The first is 85 - i2 * 23, cut to a byte, and each
        // later one adds the table entry minus 1 to the previous one.
        byte[] bArr2 = new byte[(i + 28)];
        byte b = (byte) (85 - (i2 * 23));
        int i4 = -1;
        // Reading starts at index 152 - i3. For example, i3 = 148 starts at index 4, and i + 27
        // entries are read from there.
        int i5 = 152 - i3;
        int i6 = (i + 28) - 1;
        while (true) {
            i4++;
            bArr2[i4] = b;
            if (i4 == i6) {
                return new String(bArr2, 0).intern();
            }
            b = (byte) ((bArr[i5] + b) - 1);
            i5++;
        }
    }
}
