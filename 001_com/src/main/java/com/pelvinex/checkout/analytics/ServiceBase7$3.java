/*
 * Handles the reply to a username lookup made during sign-up. Every failure posts one
 * something-went-wrong event. A success turns the lookup status text into a UsernameLookupStatus
 * and posts a result for it. NOT_FOUND stores the name in SessionManager and posts
 * SendDeviceInfoEvent, then SetIntentCallEvent. FOUND posts a presence event with a localized
 * message. An ERROR or unparsable status gives the generic enroll error, and an empty status gives
 * the something-went-wrong error.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.signup.UserNameLookUpFailedEvent;
import com.pelvinex.checkout.event.signup.UserNameLookUpPresentEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.UserNameLookUpResponse;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public final class ServiceBase7$3 extends LoggingCallback {
    private SignUpController serviceBase;
    /**
     * The name that was looked up: it is stored in the session for NOT_FOUND and carried in the
     * event for FOUND.
     */
    private String userName;
    private static final byte[] encodedData = {12, -98, -45, 80, -35, 0, 4, 75, -53, -27, 80, -48, -2, 13, -14, 14, -9, -6, -33, 79, -53, -30, 14, -13, 36, -19, -12, 8, 25, -35, 0, 4, 22, -27, 30, -19, -14, -1, 49, -30, -11, 0, 76, -82, 13, -14, 3, 1, 1, -5, 14, 69, -83, -1, 19, -19, -1, 2, 83, -82, 13, 2, -2, -4, -13, 17, 1, 68, -70, -12, 3, 2, 77, -66, 1, -2, -8, 75, -69, -9, 10, 68, -83, 14, -13, -4, 13, 6, -2, -30, 14, -13, 82, -78, 13, -12, 8, 69, -76, -3, 0, 4, -10, 5, 80, -82, 13, -14, 3, 1, 1, -5, 14, 69, -73, -5, -8, 21, -11, 3, 5, 56, 12, -68, -1, -1, 5, -20, 9, -8, 11, -5, 7, 71, -84, 5, 79, -78, -1, -5, 84, -65, -11, 0, -3, -8, 18, 1, 68, -29, 29, -35, 0, 4, 75, -53, -27, 80, -46, -1, -5, 52, -48, -2, 13, -14, 14, -9, -6, -25, 3, -3, -1, -8, 9, 78, -38, -27, -8, -3, -9, 3, 13, 69, -50, -19, -14, 3, 1, 1, -5, 14, -35, 0, 4, 75, -53, -27, 80, -53, 2, 14, -13, 50, -46, -1, -5, 52, -33, -11, 0, -3, -8, 18, 1};


    public ServiceBase7$3(SignUpController serviceBase, String s) {
        super();
        this.serviceBase = serviceBase;
        this.userName = s;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        Response body = (Response)error.getBodyAs(Response.class);
        ResponseStatus status = null;
        if(body != null) {
            status = body.getResponseStatus();
        }

        // Both branches post the same message; they differ only in calls whose results are
        // discarded.
        if(status == null) {
            decodeString(encodedData[5],encodedData[5] | 0x17,-encodedData[11]).intern();
            EventBus.getDefault().post(new UserNameLookUpFailedEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        }
        else {
            error.getMessage();
            EventBus.getDefault().post(new UserNameLookUpFailedEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        }
    }

    @Override
    public final void success(Object result, retrofit.client.Response response) {
        UserNameLookUpResponse lookUpResponse = (UserNameLookUpResponse) result;
        super.success(lookUpResponse, response);
        SignUpController.UsernameLookupStatus lookupStatus = null;
        // A null or empty lookup status skips parsing and goes to the else branch below.
        if(!TextUtils.isEmpty(lookUpResponse.getLookupStatus())) {
            try {
                // valueOf needs the exact constant name, case included, so a value such as "found"
                // in lower case throws and becomes ERROR.
                lookupStatus = SignUpController.UsernameLookupStatus.valueOf(lookUpResponse.getLookupStatus());
            }
            catch(IllegalArgumentException e) {
                decodeString(encodedData[5],encodedData[5] | 0x67,encodedData[128]).intern();
                lookUpResponse.getLookupStatus();
                lookupStatus = SignUpController.UsernameLookupStatus.ERROR;
            }

            // lookupStatus cannot be null here: either valueOf returned a constant or the catch
            // set ERROR.
            switch(lookupStatus) {
                case NOT_FOUND: {
                    decodeString(encodedData[128],encodedData[128] | 0x20,-encodedData[8]).intern();
                    // The name is stored before the two events are posted.
                    SessionManager.getInstance().setUserName(this.userName);
                    EventBus.getDefault().post(new SendDeviceInfoEvent());
                    EventBus.getDefault().post(new SetIntentCallEvent());
                    break;
                }
                case FOUND: {
                    decodeString(encodedData[128],188,encodedData[121] + 1).intern();
                    UserNameLookUpPresentEvent presentEvent = new UserNameLookUpPresentEvent(this.userName);
                    // SignUpController.getAppContext() must be non-null to resolve the message. The
                    // event goes through EventBusHolder.INSTANCE, unlike the failure events.
                    presentEvent.setMessage(SignUpController.getAppContext().getResources().getString(R.string.com_pelvinex_checkout_error_username_already_present));
                    // The shopper signs in instead: what follows is no longer a sign-up.
                    AuthenticatedUserFlowData.getInstance().resetSignUpFlowData();
                    EventBusHolder.INSTANCE.post(presentEvent);
                    break;
                }
                // Reached both when the server reports ERROR and when its text matched no
                // constant.
                case ERROR: {
                    decodeString(encodedData[128],encodedData[5],-encodedData[11]).intern();
                    EventBus.getDefault().post(new UserNameLookUpFailedEvent(R.string.com_pelvinex_checkout_error_enroll_generic));
                    break;
                }
                // Any constant other than these three posts nothing, so no success or failure
                // event reaches listeners.
                default: {
                    break;
                }
            }
        }
        else {
            decodeString(encodedData[132],174,encodedData[5]).intern();
            EventBus.getDefault().post(new UserNameLookUpFailedEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        }
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int key, int offset, int len) {
        // Builds a string of 72 - len characters. The first is 85 - key, and each later one is the
        // previous value minus the next table entry, reading from encodedData[192 - offset]
        // onward. For example, a len of 0 gives 72 characters.
        int val = 85 - key;
        int idx = 191 - offset;
        byte data[] = encodedData;
        int pos = 0;
        byte out[] = new byte[72 - len];
        int max = out.length - 1;
        do {
            out[pos] = (byte) val;
            if (pos == max) return new String(out, 0);
            val -= data[++idx];
            ++pos;
        } while (true);
    }

}
