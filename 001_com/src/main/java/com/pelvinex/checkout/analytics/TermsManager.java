/*
 * Handles terms-and-conditions acceptance in two steps. acceptTerms turns the entries of an
 * AcceptTermsEvent into a request holding their GUIDs and shows it in an UpdateTcFragment.
 * sendTermsUpdate sends a request to the server and turns the reply into EventBus events. Whether
 * the flow came from VERIFY_TOKEN is stored on the shared singleton by acceptTerms and read later
 * by the success callback, so both calls must use the same instance. The endpoint depends on the
 * authentication type, and each call passes the DeviceProfiler session ID and the correlation ID.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.TermsEventHandler;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.createNewPassword.CreatePasswordEvent;
import com.pelvinex.checkout.event.login.AcceptTermsEvent;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.updateTermsConditions.UpdateTermsAndConditionFailureEvent;
import com.pelvinex.checkout.fragment.UpdateTcFragment;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.LoginOutcome;
import com.pelvinex.checkout.model.UpdateTermsAndConditionRequest;
import com.pelvinex.checkout.model.UpdateTermsAndConditionResponse;
import com.pelvinex.checkout.model.api.dd.TCEntry;
import com.pelvinex.checkout.model.api.dd.TermsGUID;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class TermsManager extends CheckoutBase {

    static final String TAG = TermsManager.class.getSimpleName();

    // singleton implementation
    private static TermsManager instance = null;
    /**
     * Written by acceptTerms and read in the success callback to send the flow to password
     * creation. It stays false if acceptTerms never ran on this instance.
     */
    boolean verifyTokenSource;

    public static TermsManager getInstance() {
        if (instance == null) {
            instance = new TermsManager();
        }
        return instance;
    }

    /**
     * Only the GUID of each entry is copied into the request. An empty entry list gives a request
     * with no GUIDs, and a null list throws in the loop.
     */
    public final void acceptTerms(final AcceptTermsEvent event) {


        // Model Request
        UpdateTermsAndConditionRequest updateTnCReq;
        List<TCEntry> tcEntryList;


        UpdateTcFragment termsPopUp;
        updateTnCReq = new UpdateTermsAndConditionRequest();

        // Model Request Sub Data
        updateTnCReq.setServiceName(StringTable.serviceName);
        verifyTokenSource = ChallengeEvent.ChallengeSource.VERIFY_TOKEN.equals(event.getTermsSource());

        if (instance == null) {
            instance = new TermsManager();
        }

        tcEntryList = event.getTcEntryInfo();
        List<TermsGUID> tcGUID1 = new ArrayList<TermsGUID>();
        for (TCEntry entry : tcEntryList) {
            TermsGUID gu1;
            gu1 = new TermsGUID();
            gu1.setGuid(entry.getGuid());
            tcGUID1.add(gu1);
        }
        updateTnCReq.setTermsGUIDs(tcGUID1);

        // Initiate T&C Pop-up
        termsPopUp = UpdateTcFragment.newInstance(updateTnCReq);
        VisaActivity.getInstance().addFragmentToView(termsPopUp, true);
        // Hands the shown fragment to TermsEventHandler so that it can reach the pop-up
        // afterwards.
        TermsEventHandler.getInstance().setTermsFragment(termsPopUp);
    }




    // obfuscated string data
    private static final byte[] encodedStrings = {
            83, 38, -105, -115, 30, -9, 0, 22, -12, -14, 20, 16, -2, 9, -47, 48, -7, -30, 47, 2, -7, 8, 14,
            -8, 9, 2, -25, 22, 15, 7, -13, 17, 4, -81, 76, 13, -80, 81, 10, -6, 3, 41, 14, -23, 30, -9, 0,
            22, -12, -14, 20, 16, -2, 9, -47, 48, -7, -30, 47, 2, -7, 8, 14, -8, 9, 2, -49, -23, 38, -1, 20,
            -10, 16, -79
    };

    private static int codeOffset = 214;

    // decodes an obfuscated string from encodedStrings
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Produces lengthSeed + 7 bytes, starting at value 85 - valueSeed. Each further byte adds
        // the next entry minus 3, reading from index 68 - indexSeed. For example, indexSeed 27
        // starts reading at index 41.
        int c3 = 68 - indexSeed;
        final byte[] encodedText = encodedStrings;
        int op = 85 - valueSeed;
        int length = lengthSeed + 7;
        int i = 0;
        byte[] decoded = new byte[length];
        while (true) {
            decoded[i] = (byte) (op);
            if (i == length - 1) {
                return new String(decoded, 0);
            }
            i++;
            byte delta = encodedText[c3];
            c3++;
            op = op + delta - 3;
        }
    }

    public final void sendTermsUpdate(final UpdateTermsAndConditionRequest tnCRequest) {
        decodeString(27, encodedStrings[7] - 1, -encodedStrings[43]).intern();
        // A null request posts the generic failure message and makes no network call.
        if (tnCRequest == null) {
            decodeString(codeOffset & 0x160, encodedStrings[4] + 1, encodedStrings[6]).intern();
            EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
            return;
        }
        LoggingCallback<UpdateTermsAndConditionResponse> callback = new LoggingCallback<UpdateTermsAndConditionResponse>() {
            @Override
            public final void success(UpdateTermsAndConditionResponse response, retrofit.client.Response response2) {
                super.success(response, response2);
                // A null status or any value other than LoginOutcome.SUCCESS goes to the failure
                // branch, and that branch posts the generic error.
                if (response.getStatus() != null && response.getStatus().equals(LoginOutcome.SUCCESS)) {
                    decodeMessage(encodedMessages[40], encodedMessages[40], encodedMessages[40]).intern();
                    // Tokens are replaced only when the response carries an access token. The
                    // refresh token is stored with the application context.
                    if (response.access_token != null) {
                        TokenCache.setSessionToken(response.access_token);
                        RememberedData.getInstance().storeRefreshToken(response.refresh_token, TermsManager.getAppContext());
                    }

                    // A VERIFY_TOKEN flow moves on to password creation and skips the
                    // TERMS_ACCEPTED state update and the intent event.
                    if (verifyTokenSource) {
                        EventBusHolder.instance.postEvent(new CreatePasswordEvent());
                        return;
                    }
                    CustomizationManager.getInstance().updateState(CustomizationManager.State.TERMS_ACCEPTED, "");
                    EventBus.getDefault().post(new SetIntentCallEvent());
                } else {
                    decodeMessage(encodedMessages[102], encodedMessages[102], encodedMessages[102]).intern();
                    EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
                }
            }

            @Override
            public final void failure(RetrofitError error) {
                super.failure(error);
                // When the error carries no body or no status, status stays null and the generic
                // error is posted.
                Response response = (Response) error.getBodyAs(Response.class);
                ResponseStatus status = null;
                if (response != null) {
                    status = response.getResponseStatus();
                }
                // Status 408, 404 or above 500 counts as a network problem. For example, 503 gives
                // the network message, while 500 itself fails the strict > 500 test and gives the
                // generic one.
                if (status != null && (status.getStatus() == 408 || status.getStatus() == 404 || status.getStatus() > 500)) {
                    // network error
                    EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.com_pelvinex_checkout_error_network_problem));
                } else {
                    EventBus.getDefault().post(new UpdateTermsAndConditionFailureEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
                }
            }

            // obfuscated string data
            private final byte[] encodedMessages = {
                    26, -105, 50, 117, 33, -79, 53, 27, -12, -3, 19, -15, -17, 17, 13, -5, 6, -50, 45, -10, -33, 44, -1, -10, 5, 11,
                    -11, 6, -1, -78, 82, -13, 14, -3, -1, -1, 5, -14, -69, 83, 1, -19, 19, 1, -2, -83, 82, -13, -2, 2, 4, 13, -17, -1,
                    -68, 70, 12, -3, -2, -77, 66, -1, 2, 8, -75, 69, 9, -10, -68, 83, -14, 13, 4, -13, -6, 2, 27, -12, -3, 19, -15, -17,
                    17, 13, -5, 6, -50, 45, -10, -33, 44, -1, -10, 5, 11, -11, 6, -1, -78, 51, 34, -18, 0, 2, 14, 0, -13, 15, -9
            };

            // decodes an obfuscated string from encodedMessages
            private String decodeMessage(int lengthSeed, int indexSeed, int valueSeed) {

                // Produces 73 - 39 * lengthSeed bytes, starting at value 7 * valueSeed + 78 and
                // adding entries from index 72 * indexSeed + 4. For example, a seed of 1 gives 34
                // bytes, starting at 85 and reading from index 76.
                int op = valueSeed * 7 + 78;
                int length = 73 - lengthSeed * 39;
                int i = -1;
                int c2 = indexSeed * 72 + 4;
                byte[] decoded = new byte[length];
                do {
                    i++;
                    decoded[i] = (byte) (op);
                    if (i == length - 1) {
                        break;
                    }
                    op += encodedMessages[c2];
                    c2++;
                } while (true);
                return new String(decoded, 0);
            }

        };
        // ARM_LOGIN users post with the cached access token. Every other auth type uses the OAuth
        // endpoint with the device ID and a value made of a decodeString prefix followed by the
        // session token.
        if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.ARM_LOGIN) {
            // In case of arm_login fire this request
            ApiClient.instance.getEndpoints().postTermsAndConditions(DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), TokenCache.getAccessToken(), tnCRequest, callback);
        } else {
            ApiClient.instance.getEndpoints().postOAuthTermsAndConditions(DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), RememberedData.getInstance().getDeviceId(),
                    new StringBuilder().append(decodeString(encodedStrings[6],
                            encodedStrings[6], encodedStrings[6] | 0x13).intern()).append(TokenCache.getSessionToken()).toString(), tnCRequest, callback);
        }
    }
}
