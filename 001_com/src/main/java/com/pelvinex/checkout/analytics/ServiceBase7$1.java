/*
 * Receives the terms-and-conditions reply during sign-up. The controller, enroll request, context
 * and string come from the constructor and are read only when the reply arrives. A failure reports
 * one generic sign-up error on the default EventBus and records the sign-up flow in analytics. A
 * success fills the request and continues enrollment through the controller with the same request
 * and string.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.event.signup.SignUpFailedEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.api.EnrollUserRequest;
import com.pelvinex.checkout.model.api.GetTermsAndConditionsResponse;
import com.pelvinex.checkout.model.api.dd.TCEntry;
import com.pelvinex.checkout.model.api.dd.TermsGUID;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.events.EventConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Sign-up callback for the terms-and-conditions request. On success it copies every TC guid into
 * the enroll request, then hands over to SignUpController.access$1100.
 */
public final class ServiceBase7$1 extends LoggingCallback {
    private SignUpController serviceBase;
    /**
     * Handed unchanged to SignUpController.access$1100 on success.
     */
    private String value;
    private EnrollUserRequest request;
    private Context context;

    public ServiceBase7$1(SignUpController serviceBase, EnrollUserRequest enrollUserRequest, Context context, String str) {
        super();
        this.serviceBase = serviceBase;
        this.request = enrollUserRequest;
        this.context = context;
        this.value = str;
    }

    @Override
    public final void failure(RetrofitError error) {
        // The base class handles the error first; the body parsed below may be null and goes as it
        // is to getErrorCode and getErrorMessage.
        super.failure(error);
        Response body = (Response) error.getBodyAs(Response.class);
        // The shopper sees the same generic message whatever the server's error code; the code
        // only reaches analytics.
        EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        Analytics.trackFlowEnter(EventConstants.FlowState.SIGN_UP);
        Analytics.trackError(SignUpController.getErrorCode(body), SignUpController.getErrorMessage(body), EventConstants.FlowState.SIGN_UP.getValue());
    }

    @Override
    public final void success(Object result, retrofit.client.Response response) {
        // The result must be a GetTermsAndConditionsResponse, or this cast throws.
        GetTermsAndConditionsResponse termsResponse = (GetTermsAndConditionsResponse) result;
        super.success(termsResponse, response);
        List<TermsGUID> termsGuids = new ArrayList<>();
        // A raw iterator: each element is cast to TCEntry, and only its guid is copied into a new
        // TermsGUID, in list order.
        Iterator iterator = termsResponse.getTC().iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            TermsGUID termsGuid = new TermsGUID();
            termsGuid.setGuid(((TCEntry)entry).getGuid());
            termsGuids.add(termsGuid);
        }

        // With a null request the collected guids are dropped, but the controller is still called
        // below with that null request.
        if(this.request != null) {
            // Appends to the list getTermsGUIDs returns, so guids already in it stay.
            this.request.getTermsGUIDs().addAll(termsGuids);
        }

        SignUpController.access$1100(this.serviceBase, this.request, this.value);
    }
}
