/*
 * Sends add, update and delete requests for the signed-in user's cards through ApiClient, and
 * keeps the shared AuthenticatedUserFlowData card list in step with each reply. Add and update
 * build a request from the flow data's intent id and a billing address id. They then pass a
 * LoggingCallback whose success path edits the list, sets the scroll target, recomputes the
 * default and posts events, and whose failure path maps the status to a message on a failure event
 * and records an analytics error. Deletes are answered by DeletePaymentInstrumentCallback.
 * applyCreditCard fills the pending new instrument that addPaymentInstrument later sends.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIOnboardingSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.model.walletservices.external.common.MutablePaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.NewPaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentUpdateRequest;
import com.pelvinex.checkout.events.EventConstants.FlowState;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;

import io.card.payment.CreditCard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Used to interact with the payment instruments API 
 */
public class PaymentInstrumentService extends CheckoutBase {
    
    static final String TAG = PaymentInstrumentService.class.getSimpleName();
    
    private static PaymentInstrumentService instance;
    
    /**
     * Created on the first call and reused on every later call.
     */
    public static PaymentInstrumentService getInstance() {
        if (instance == null) {
            instance = new PaymentInstrumentService();
        }
        return instance;
    }
    
    /**
     * POST
     * Add a new payment instrument to the current user's account.
     * 
     * @param pi The payment instrument to add.
     * @param addressId The billing address id used to populate the body of the request.
     */
    public final void addPaymentInstrument(NewPaymentInstrument pi, String addressId) {
        // buildCreateRequest may URL-encode the nickname in place on pi before attaching it to the
        // request.
        PaymentInstrumentCreateRequest request = buildCreateRequest(pi,addressId);

        // Anonymous callback with its own stringData table and decode method, separate from the
        // class-level ones.
        LoggingCallback callback = new LoggingCallback() {
            private final byte[] stringData = {47, 66, -23, -83, -29, 49, 18, 25, -11, -7, 10, 7, -83, 42, 38, 6, 2,
                    -1, 4, -7, -7, 10, 7, -83, -21, 23, 52, 35, -17, 1, 3, 15, 1, -82, 51, 20, 15, -2, 0, 0, 6, -13,
                    -68, -21, 45, 1, -3, -79, 51, 20, 15, -2, 0, 0, 6, -13, -68, 36, 45, -10, 2, -68, 27, -25, 23, 43,
                    10, -3, 0, -45, 83, -12, 15, -2, 0, 0, 6, -13, -68, -21, 61, 28, 9, 4, 10, -2, -12, -68, -21, 1};
            
            @Override
            public void success(Object result, Response response) {
                PaymentInstrumentResponse paymentInstrumentResponse = (PaymentInstrumentResponse) result;
                super.success(paymentInstrumentResponse, response);
                
                // The initial card number is cleared first on both success and failure, whatever
                // the reply contains.
                AuthenticatedUserFlowData.getInstance().setIntialCardNumber(null);  // clear the initial card number.
                
                AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
                decode(stringData[30], stringData[62] - 1, stringData[38]).intern();

                // add the new payment instrument locally
                PaymentInstrument newPI = paymentInstrumentResponse.getPaymentInstrument();
                // A reply that holds an instrument counts as success even if it also carries a
                // status; only a null instrument takes the failure branch.
                if (newPI != null) {
                    // When the intent data or its list is missing, the new card is not stored
                    // locally, but the scroll target, the default recomputation and the events
                    // below still run.
                    if ((flowData.getIntentData() != null) && (flowData.getIntentData().getPaymentInstruments() != null)) {
                        
                        List<PaymentInstrument> paInstList = flowData.getIntentData().getPaymentInstruments();
                        
                        // isDefault() returns a Boolean that may be null; null counts as false,
                        // and the null check avoids unboxing a null.
                        boolean isNewDefaultCard = (newPI.isDefault() != null) && (newPI.isDefault() == true);
                        
                        // set other PIs to be not default.
                        if (isNewDefaultCard) {
                            for (int i=0; i<paInstList.size(); i++) {
                                paInstList.get(i).setDefault(false);
                            }

                        }
                        flowData.getIntentData().getPaymentInstruments().add(newPI);
                    }
                    
                    flowData.setNeedToScrollToNewlyAddedPI(true, newPI);

                    // clean up the new PI data
                    AuthenticatedUserFlowData.getInstance().clearNewPIData();
                    // The default is recomputed after the new card is appended and the pending
                    // data is cleared, so it can now resolve to the new card.
                    AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
                    
                    // Shell account takes priority over the sign-up flow, and plain sign-in is the
                    // fallback. Example: a shell account that is also in the sign-up flow gets
                    // AddPIShellAccountSuccessEvent.
                    VmeEvent signinEvent = new AddPISignInSuccessEvent();
                    if (flowData.isShellAccount()) {
                        signinEvent = new AddPIShellAccountSuccessEvent();
                    } else if (flowData.isSignUpFlow()) {
                        signinEvent = new AddPIOnboardingSuccessEvent();
                    }
                    // The same event object goes to both EventBusHolder's bus and the default
                    // EventBus, so subscribers on either bus receive it.
                    EventBusHolder.instance.post(signinEvent);          
                    EventBus.getDefault().post(signinEvent);   // post it to the event bus
                    
                    // Log the add payment instrument
                    CheckoutRequestBuilder.Builder addPaymentLog = new CheckoutRequestBuilder.Builder().
                            category(CheckoutRequestBuilder.Category.PAYMENT_INSTRUMENTS).
                            label(CheckoutRequestBuilder.Label.ADD_CARD).
                            action(CheckoutRequestBuilder.Action.ADD).
                            fragment(ButtonFragmentConstants.ADD_PAYMENT_INSTRUMENT);
                    // Reports the add to LogReporter with the payment-instruments category,
                    // add-card label, add action and add-instrument fragment.
                    LogReporter.getInstance().postLog(CheckoutRequestBuilder.build(addPaymentLog));
                    
                    // Applies the ADD_PI customization slot, keyed by the new card's id, with an
                    // empty string as the last argument.
                    CustomizationManager.getInstance().apply(CustomizationManager.Slot.ADD_PI, newPI.getId(), "");
                    
                    Analytics.trackFlowExit(FlowState.ADD_PI);
                } else {
                    // A reply without an instrument posts a failure event only if it carries a
                    // status, but analytics records the error in either case.
                    ResponseStatus responseStatus = paymentInstrumentResponse.getResponseStatus();
                    if (responseStatus != null) {
                        AddPaymentInstrumentFailureEvent event = new AddPaymentInstrumentFailureEvent();
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources()
                                .getString(R.string.com_pelvinex_checkout_error_add_pi_failed));
                        EventBus.getDefault().post(event);   // log it to event bus
                    }
                    
                    Analytics.trackFlowEnter(FlowState.ADD_PI);
                    Analytics.trackError(getResponseStatusCode(paymentInstrumentResponse), getResponseMessage(paymentInstrumentResponse), FlowState.ADD_PI.getEventName());
                }
                
            }
    
            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);

                AuthenticatedUserFlowData.getInstance().setIntialCardNumber(null);  // clear the initial card number.

                // The error body is read as a PaymentInstrumentResponse; when it or its status is
                // null, the else branch below falls back to the generic message.
                PaymentInstrumentResponse paymentInstrumentResponse = (PaymentInstrumentResponse) retrofitError.getBodyAs(PaymentInstrumentResponse.class);
                byte logByte = stringData[38];
                decode(logByte, logByte, stringData[11]).intern();
                AddPaymentInstrumentFailureEvent event = new AddPaymentInstrumentFailureEvent();
                // Status mapping: 400 gives incorrect details, and 412 picks a message by
                // comparing the response code case-insensitively with the StringTable codes. 403
                // gives unable to add, 409 gives card already added, 423 expires the session, and
                // any other status gives something went wrong.
                if (paymentInstrumentResponse != null && paymentInstrumentResponse.getResponseStatus() != null) {
                    if (paymentInstrumentResponse.getResponseStatus().getStatus() == 400){
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_incorrect_details));
                    } else if (paymentInstrumentResponse.getResponseStatus().getStatus() == 412) {
                        // A 412 reply must carry a code, since getCode() is called here without a
                        // null check.
                        if ( paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_ADDRESS) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_address));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_ONE_OR_MORE_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_one_or_more_different_card));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_CARD_AND_ADDRESS) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_card_and_different_address));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_card));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_CANNOT_ACCEPT_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_cannot_accept_different_card));
                        } else {     // default
                        	event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_incorrect_details));
                        }
                    } else if (paymentInstrumentResponse.getResponseStatus().getStatus() == 403) {
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_unable_to_add));
                    } else if (paymentInstrumentResponse.getResponseStatus().getStatus() == 409) {
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_card_already_added));
                    } else if (paymentInstrumentResponse.getResponseStatus().getStatus() == 423) {
                        // A locked account ends the session with the account-locked message and
                        // returns early, so no failure event is posted and no analytics error is
                        // recorded.
                        SessionManager.getInstance().expireSession(VisaActivity.getInstance().getString(R.string.com_pelvinex_checkout_pi_error_account_locked));
                        return;
                    } else {
                        byte statusByte = stringData[29];
                        decode(statusByte, statusByte | 0x1e, stringData[10]).intern();
                        paymentInstrumentResponse.getResponseStatus().getStatus();
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
                    }
                } else {
                    event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
                }
                EventBus.getDefault().post(event);   // log it to event bus
                Analytics.trackFlowEnter(FlowState.ADD_PI);
                Analytics.trackError(getResponseStatusCode(paymentInstrumentResponse), getResponseMessage(paymentInstrumentResponse), FlowState.ADD_PI.getEventName());
            }

            // Decodes one of the obfuscated strings held in stringData
            private String decode(int offsetKey, int valueKey, int lengthKey) {
                int position = 0;
                // The length is 41 - 2 * lengthKey, the first byte is 2 * valueKey + 10 and
                // reading starts at 64 - 20 * offsetKey. Each next byte adds the next table byte
                // minus one. Example with lengthKey 15, valueKey 3 and offsetKey 2: eleven bytes,
                // a first value of 16, and deltas read from index 24 onward.
                int index = 64 - offsetKey * 20;
                int value = 2 * valueKey;
                value += 10;
                byte[] data = stringData;
                int last;
                byte[] result = new byte[last = 41 - 2 * lengthKey];
                last--;
                while (true) {
                    result[position] = (byte) value;
                    if (position == last) {
                        return new String(result, 0);
                    }
                    position++;
                    byte delta = data[index];
                    index++;
                    value = value + delta - 1;
                }
            }
        };
    
        // Sends the create request with the merchant key, device session id, correlation id,
        // access token and the card's account number as separate arguments; the callback runs when
        // the reply or error arrives.
        ApiClient.instance.getService().postPaymentInstrument(
                                          VisaLibrary.getInstance().getMerchantApiKey(),
                                          DeviceProfiler.getInstance().getSessionId(), 
                                          TokenCache.getCorrelationId(), 
                                          TokenCache.getAccessToken(), 
                                          request.getPaymentInstrument().getAccountNumber(),
                                          request, 
                                          callback);
    }
    
    /*
     * PUT
     * Update the payment instrument. 
     * 
     * @param pi The payment instrument with populated fields
     * @param addressId The billing address id used to populate the body of the request.
     */
    public final void updatePaymentInstrument(PaymentInstrument pi, String addressId) {
        
        // A null instrument fails at once: the failure event carries no message, no request is
        // sent and no analytics is recorded.
        if (pi == null) {
            UpdatePaymentInstrumentFailureEvent event = new UpdatePaymentInstrumentFailureEvent();  
            EventBus.getDefault().post(event);
            return;
        }
        
        // Only CVV, expiry, the default flag, name on card and nickname are copied into the
        // mutable instrument, so these are the only card fields the update sends.
        MutablePaymentInstrument mpi = new MutablePaymentInstrument();
        mpi.setCvv(pi.getCvv());
        mpi.setExpirationDate(pi.getExpirationDate());
        mpi.setDefault(pi.isDefault());
        mpi.setNameOnCard(pi.getNameOnCard());
        mpi.setNickName(pi.getNickName());
        
        PaymentInstrumentUpdateRequest request = new PaymentInstrumentUpdateRequest();
        // Requires the flow data to already hold intent data with a create response, because the
        // intent id is read from there.
        request.setIntentId(AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId());
        request.setPaymentInstrument(mpi);
        request.setBillingAddressId(addressId);
        request.setNewBillingAddress(null);   // the billing details are not updated here

        LoggingCallback callback = new LoggingCallback() {
            private final byte[] stringData = {77, 12, 100, -112, 19, 14, -3, -1, -1, 5, -14, -69, 83, 1, -19, 19, 1,
                    -2, -83, 77, 6, -12, -71, 13, -13, -30, 48, 17, 24, -12, -8, 9, 6, -84, 41, 37, 5, 1, -2, 3, -8, -8,
                    9, 6, -84, -22, 22, 51, 34, -18, 0, 2, 14, 0, -83, 50, 19, 14, -3, -1, -1, 5, -14, -69, -22, 44, 0,
                    -4, -80, 50, 19, 14, -3, -1, -1, 5, -14, -69, 35, 44, -11, 1, -69, 26, -26, 22, 42, 9, -4, -1, -46,
                    82, -13, 14, -3, -1, -1, 5, -14, -69, -22, 60, 27, 8, 3, 9, -3, -13, -69, -22, 0};
            // Read only in failure, where decodeBase - 3 is passed as decode's first key.
            private int decodeBase = 39;

            @Override
            public void success(Object result, Response response) {
                PaymentInstrumentResponse paymentInstrumentsResponse = (PaymentInstrumentResponse) result;
                super.success(paymentInstrumentsResponse, response);
                AuthenticatedUserFlowData.getInstance().setIntialCardNumber(null);  // clear the initial card number.
                AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
                decode(stringData[31] + 1, stringData[50], stringData[101]).intern();

                PaymentInstrument updatePI = paymentInstrumentsResponse.getPaymentInstrument();
                // As with add, a returned instrument means success even if a status is also
                // present.
                if (updatePI != null) {
                    String updatedId = updatePI.getId();
                    List<PaymentInstrument> paInstList = flowData.getIntentData().getPaymentInstruments();

                    // set other PIs to be not default and replace the updated one.
                    for (int i=0; i<paInstList.size(); i++) {
                        // The default check runs for each element. Example: with cards A, B and C
                        // and an updated default B, all three stored flags are cleared and slot 1
                        // is replaced by the returned B, which keeps its own flag. Each stored
                        // card needs a non-null id for the equals call.
                        if ((updatePI.isDefault() != null) && (updatePI.isDefault() == true)) {
                            paInstList.get(i).setDefault(false);
                        }
                        if (paInstList.get(i).getId().equals(updatedId)) {
                            flowData.getIntentData().getPaymentInstruments().set(i, updatePI);
                        }
                    }
                    
                    flowData.setNeedToScrollToNewlyAddedPI(true, updatePI);

                    // clean up the new PI data
                    AuthenticatedUserFlowData.getInstance().clearNewPIData();
                    AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
                    
                    VmeEvent updatePIEvent;
                    // During sign-up, an update is reported as an onboarding add success;
                    // otherwise UpdatePaymentInstrumentSuccessEvent is used.
                    if (flowData.isSignUpFlow()) {
                        updatePIEvent = new AddPIOnboardingSuccessEvent();
                    } else {
                        updatePIEvent = new UpdatePaymentInstrumentSuccessEvent();
                    }
                    EventBusHolder.instance.post(updatePIEvent);
                    EventBus.getDefault().post(updatePIEvent);   // log it to event bus
                    // Only success completes the UPDATE_PI flow, as for ADD_PI.
                    Analytics.trackFlowExit(FlowState.UPDATE_PI);
                    // The return skips the shared failure tail below, which runs for every reply
                    // without an instrument.
                    return;
                } else {
                    ResponseStatus responseStatus = paymentInstrumentsResponse.getResponseStatus();
                    if (responseStatus != null) {
                    	if (responseStatus.getMessage() != null) {
                    		decode(stringData[50], stringData[4], stringData[91] - 1).intern();
                    		responseStatus.getMessage();
                    	}
                    }
                }
                // Reached for any reply whose instrument is null, whether or not it carries a
                // status; this event has no message.
                UpdatePaymentInstrumentFailureEvent event = new UpdatePaymentInstrumentFailureEvent();  
                EventBus.getDefault().post(event);   // log it to event bus
                Analytics.trackFlowEnter(FlowState.UPDATE_PI);
                Analytics.trackError(getResponseStatusCode(paymentInstrumentsResponse), getResponseMessage(paymentInstrumentsResponse), FlowState.UPDATE_PI.getEventName());
            }
            
            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                AuthenticatedUserFlowData.getInstance().setIntialCardNumber(null);  // clear the initial card number.
                PaymentInstrumentResponse paymentInstrumentResponse = (PaymentInstrumentResponse) retrofitError.getBodyAs(PaymentInstrumentResponse.class);
                decode(decodeBase - 3, stringData[5], stringData[50]).intern();
                UpdatePaymentInstrumentFailureEvent event = new UpdatePaymentInstrumentFailureEvent();
                // Status mapping for update: 403 gives forbidden, 412 picks a message by response
                // code, and any other status or a missing body gives the generic update error.
                // Unlike add, there is no 423 session handling here.
                if (paymentInstrumentResponse != null && paymentInstrumentResponse.getResponseStatus() != null) {
                    if(paymentInstrumentResponse.getResponseStatus().getStatus() == 403){
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_forbidden));
                    }else if(paymentInstrumentResponse.getResponseStatus().getStatus() == 412){
                    	// Only the 412 branch stores the raw response code on the event.
                    	event.setErrorCode(paymentInstrumentResponse.getResponseStatus().getCode());
                        if ( paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_ADDRESS) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_address));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_ONE_OR_MORE_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_one_or_more_different_card));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_CARD_AND_ADDRESS) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_card_and_different_address));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_different_card));
                        } else if (paymentInstrumentResponse.getResponseStatus().getCode().equalsIgnoreCase(StringTable.CODE_CANNOT_ACCEPT_DIFFERENT_CARD) ) {
                            event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_cannot_accept_different_card));
                        } else {     // default
                        	event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_incorrect_details));
                        }
                    }else{
                        byte statusByte = stringData[9];
                        int shifted = statusByte << 2;
                        decode(statusByte, shifted, shifted).intern();
                        paymentInstrumentResponse.getResponseStatus().getStatus();
                        event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_generic));
                    }
                } else {
                    event.setMessage(VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_pi_error_generic));
                }
                EventBus.getDefault().post(event);   // log it to event bus
                Analytics.trackFlowEnter(FlowState.UPDATE_PI);
                Analytics.trackError(getResponseStatusCode(paymentInstrumentResponse), getResponseMessage(paymentInstrumentResponse), FlowState.UPDATE_PI.getEventName());
            }

            // Decodes one of the obfuscated strings held in stringData
            private String decode(int valueKey, int lengthKey, int offsetKey) {
                // The length is 41 - lengthKey, the first byte is 82 - 2 * valueKey and reading
                // starts at 85 - offsetKey. Each next byte adds the table byte with no minus one.
                // Example with lengthKey 30: eleven bytes, reading ten deltas.
                byte[] data = stringData;
                int index = 85 - offsetKey;
                int value = 82 - 2 * valueKey;
                int last = 41 - lengthKey;
                int position = 0;
                byte[] result = new byte[last];
                last--;
                while (true) {
                    result[position] = (byte) value;
                    if (position++ == last) {
                        return new String(result, 0);
                    }
                    byte delta = data[index];
                    index++;
                    value += delta;
                }
            }
        };
        
        
        // The instrument id is the first argument, followed by the same session values as add and
        // then the update request and callback.
        ApiClient.instance.getService().putPaymentInstrument(pi.getId(), VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(), TokenCache.getAccessToken(), request, callback);
        
    }  
    
    /**
    * Populates the add payment request.
    * 
    * @param newPaymentInstrument the payment instrument to add
    * @param addressId the billing address id
    * @return the create request
    */
    private static PaymentInstrumentCreateRequest buildCreateRequest(NewPaymentInstrument newPaymentInstrument, String addressId){
        PaymentInstrumentCreateRequest request = new PaymentInstrumentCreateRequest();
        // Only a non-null instrument with a non-empty nickname is encoded, and the result replaces
        // the nickname on the passed object itself, so the caller's instrument changes too.
        if (newPaymentInstrument != null && !android.text.TextUtils.isEmpty(newPaymentInstrument.getNickName())) {
            try {
                String str = URLEncoder.encode(newPaymentInstrument.getNickName(), decodeString(107, obfuscatedBytes[126], -obfuscatedBytes[263])); 
                byte byte13 = obfuscatedBytes[12];
                newPaymentInstrument.setNickName(str.replace(decodeString(111, byte13, byte13 | 58), decodeString(111, obfuscatedBytes[12], obfuscatedBytes[162]))); 
            } catch (UnsupportedEncodingException e) {
                decodeString(111, 40, 31); 
                newPaymentInstrument.getNickName();
            }
        }
        
        request.setPaymentInstrument(newPaymentInstrument);
        // As with update, the flow data must already hold intent data with a create response.
        request.setIntentId(AuthenticatedUserFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId());
        request.setBillingAddressId(addressId);
        return request;
    }
    
    /**
     * DELETE
     * Delete the specified payment instrument.  This will also remove it from the
     * AuthenticatedUserFlowData.  
     * 
     */
    public final void deletePaymentInstrument(final VisaActivity activity, final PaymentInstrument pi) {
        // pi must be non-null, since it is dereferenced before the request is built.
        decodeString(151, -obfuscatedBytes[68], -obfuscatedBytes[68] - 4);
        pi.getLastFourDigits();
        
        // The reply is handled by DeletePaymentInstrumentCallback, which receives this service,
        // the card and the activity.
        LoggingCallback callback = new DeletePaymentInstrumentCallback(this, pi, activity); 
        ApiClient.instance.getService().deletePaymentInstrument(pi.getId(), 
                VisaLibrary.getInstance().getMerchantApiKey(), 
                DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(),
                TokenCache.getAccessToken(),
                callback);
    }
    
    public static void applyCreditCard(CreditCard scannedCard) {
        // Reuses the pending new instrument when one exists, so fields set earlier remain unless
        // the scan overwrites them; otherwise it starts a fresh one.
        NewPaymentInstrument newPI = AuthenticatedUserFlowData.getInstance().getNewPaymentInstrument();
        if (newPI == null) {
            newPI = new NewPaymentInstrument();
        }

        // The number and CVV are copied only when non-empty, so a scan without them leaves earlier
        // values in place.
        if (!TextUtils.isEmpty(scannedCard.cardNumber)) {
            newPI.setAccountNumber(scannedCard.cardNumber);
        }
        
        if (scannedCard.isExpiryValid()) {
            ExpirationDate expDate = new ExpirationDate();
            // A month below 10 gets a decodeString prefix before its digits; months 10 to 12 are
            // written as they are.
            if (scannedCard.expiryMonth < 10) {
                expDate.setMonth(decodeString(seed - 5, obfuscatedBytes[12], obfuscatedBytes[2]) + Integer.toString(scannedCard.expiryMonth));
            } else {
                expDate.setMonth(Integer.toString(scannedCard.expiryMonth));
            }
            expDate.setYear(Integer.toString(scannedCard.expiryYear));
            newPI.setExpirationDate(expDate);
        }

        PaymentType pType = new PaymentType();    
        String cardTypeString = scannedCard.getCardType().name;
        CardBrand cardType = CardBrand.getCardType(cardTypeString);
        // An unrecognised brand returns before the payment type is set and before
        // setNewPaymentInstrument is called.
        if (cardType == CardBrand.INVALID) {
            int i = seed - 5;
            int read = seed - 5 & 0x6F;
            decodeString(i, read, read & 0xF0);
            return;
        }
        
        pType.setCardBrand(cardType.name());
        newPI.setPaymentType(pType);
        if (!TextUtils.isEmpty(scannedCard.cvv)) {
            newPI.setCvv(scannedCard.cvv);
        }
        // Storing the instrument back is what makes a freshly created instrument visible to the
        // flow data.
        AuthenticatedUserFlowData.getInstance().setNewPaymentInstrument(newPI);
        
    }  
        
    /**
     * Shared byte table read by decodeString, which both this class and
     * DeletePaymentInstrumentCallback call.
     */
    static final byte[] obfuscatedBytes;
    static {
    	obfuscatedBytes = new byte[]{64, -54, 53, -99, -35, 77, -79, -4, -5, 11, 67, -69, 0, -19, 12, -17, 81, -81, -5, 80,
            -81, -1, 0, -15, 87, -81, -1, 7, 67, -69, 0, -19, 12, 66, -75, -7, 76, -78, 1, -12, -3, 82, -86, 10, 1, -11,
            76, -86, 10, 1, 67, -85, 8, -7, 5, -7, 5, 67, -69, 0, -19, 12, 66, -81, -5, 80, -13, -24, -37, -2, 66, -75,
            -12, 81, -85, 12, -9, 5, 0, -19, 13, -1, 20, -24, -82, -1, -6, 8, -13, 9, -8, -1, 76, -81, 7, 68, -70, -3,
            -9, 5, -17, 13, -1, 66, -69, 0, -19, 12, 66, -15, 11, -1, 12, 23, -13, -29, -10, -5, 5, -1, 66, -86, 3, 77,
            -55, 1, 4, 42, -71, -11, 9, -14, 9, -3, 67, -80, 3, 4, -10, -5, 11, -14, 6, 55, 10, -75, 0, -9, -3, -5, 7,
            -7, 5, 55, -2, -35, -9, 5, -17, 9, -7, 5, 69, -82, 13, -26, 10, 6, -11, -8, 82, -75, -7, -7, -3, 0, -5, 6,
            6, -11, -8, 82, -71, -11, 8, -7, -7, 5, 69, -75, -7, 76, -47, -2, 1, -5, 68, 10, -43, -39, -10, 19, -13, 1,
            3, 66, -69, 0, -19, 12, 66, -86, -7, 7, 9, 67, -85, 14, 0, -15, -2, 7, -1, 66, -72, -14, 1, 0, 75, -69, 0,
            -14, 6, -15, 15, 62, -3, -9, 5, -17, 13, 35, -69, 0, -19, 12, 66, 20, -24, -78, 1, -12, -3, 82, -85, 8, -19,
            19, 67, -15, 11, -27, -3, -16, 82, -79, -4, -6, -3, 82, -69, 0, -19, 12, 66, -75, -12, 81, -70, -3, -9, 5,
            -17, 13, -1, 66, -67, -15, 8, 66, -69, 0, -19, 12, 66, -81, -1, 76, -84, 7, 0, -3, -14, 82, -81, 7, 68, -75,
            -13, 82, -75, -12, 81, -80, 7, -20, 85, -85, 12, -9, 5, 0, -19, 13, -1, 66, -69, 0, -19, 12, -9, -9, 12, 67,
            -82, 13, -19, -4, -30, 3, -2, -10, 5, 67, -69, 0, -19, 12, 66, -70, -3, -9, 5, -17, 13, -1, 54, 10, -69, 0,
            -19, 12, 66, -81, -1, 76, -78, 5, -3, -16, 82, -81, 7, 68, -75, -13, 82, -75, -12, 81, -80, 7, -20, 85, -85,
            12, -9, 5, 0, -19, 13, -1, 66, -69, 0, -19, 12};
    }
    /**
     * applyCreditCard uses it as seed - 5, which is 188, for decodeString's first argument.
     */
    private static int seed = 193; // 0xc1
    
    // Decodes one of the obfuscated strings held in obfuscatedBytes
    static String decodeString(int offset, int count, int base) {
        // The result length is count + 1, reading starts at offset + 4 and the first byte is 101 -
        // base. Each next byte subtracts the table byte and 2 more. Example with offset 10, count
        // 3 and base 1: four bytes, a first value of 100, and deltas read from indices 14, 15 and
        // 16. The result is interned, so equal strings share one instance.
        int value = 101 - base;
        count++;
        byte[] data = obfuscatedBytes;
        offset += 4;
        int position = 0;
        byte[] resultBytes = new byte[count];
        count--;
        while (true) {
            resultBytes[position] = (byte) value;
            if (position == count) {
                return new String(resultBytes, 0).intern();
            }
            position++;
            byte delta = data[offset];
            offset++;
            value = value + -delta - 2;
        }
    }
    
    
}
