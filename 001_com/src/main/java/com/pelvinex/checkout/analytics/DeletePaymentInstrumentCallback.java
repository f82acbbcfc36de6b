/*
 * Handles the server's reply to a card delete request started by
 * PaymentInstrumentService.deletePaymentInstrument, which passes in the service, the card being
 * deleted and the calling activity. A transport failure, or a reply that still carries a response
 * status, posts DeletePaymentInstrumentFailureEvent and records an analytics error for the
 * DELETE_PI flow. A clean reply removes the card from the shared AuthenticatedUserFlowData list
 * and picks which card the carousel should scroll to. It then clears cached images if the default
 * card went, recomputes the default, and marks the account as a shell account when no cards are
 * left, before posting the success event.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.imagecache.ButtonImageCache;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentResponse;
import com.pelvinex.checkout.events.EventConstants.FlowState;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class DeletePaymentInstrumentCallback extends com.pelvinex.checkout.foundation.core.LoggingCallback {
    private PaymentInstrumentService service;
    /**
     * The card whose delete is in flight; it is carried in every event posted here and is the
     * element removed from the shared list on success.
     */
    private PaymentInstrument instrument;
    private VisaActivity activity;
    private static final byte[] stringData = {24, 112, 20, 5, -29, 49, 18, 25, -11, -7, 10, 7, -83, 42, 38, 6, 2, -1,
            4, -7, -7, 10, 7, -83, -21, 23, 52, 35, -17, 1, 3, 15, 1, -82, 51, 20, 15, -2, 0, 0, 6, -13, -68, -21, 23,
            43, 10, -3, 0, -45, 83, -12, 15, -2, 0, 0, 6, -13, -68, -21, 23, 39, 28, 9, 4, 10, -2, -12, -68, -21, 1};

    DeletePaymentInstrumentCallback(PaymentInstrumentService service, PaymentInstrument instrument, VisaActivity activity) {
        super();
        this.service = service;
        this.instrument = instrument;
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        // The error body is read as a PaymentInstrumentResponse so that its status code and
        // message can be passed to trackError below.
        PaymentInstrumentResponse errorBody = (PaymentInstrumentResponse) retrofitError.getBodyAs(PaymentInstrumentResponse.class);
        byte logByte = stringData[29];
        decode(logByte, logByte, stringData[38]).intern();
        retrofitError.getMessage();
        EventBus.getDefault().post(new DeletePaymentInstrumentFailureEvent(this.instrument));
        // Failure records a flow enter followed by the error for DELETE_PI, while a clean success
        // records only a flow exit.
        Analytics.trackFlowEnter(FlowState.DELETE_PI);
        Analytics.trackError(PaymentInstrumentService.getResponseStatusCode(errorBody), PaymentInstrumentService.getResponseMessage(errorBody), FlowState.DELETE_PI.getEventName());
    }

    @Override
    public final void success(Object result, Response response) {
        // The generic result is cast to the common Response model; a result of any other type
        // would throw ClassCastException here.
        com.pelvinex.checkout.model.walletservices.external.common.Response deleteResponse = (com.pelvinex.checkout.model.walletservices.external.common.Response) result;
        super.success(deleteResponse, response);
        byte logByte = stringData[38];
        decode(logByte, logByte, stringData[29]).intern();
        // A reply that arrives as an HTTP success but still carries a response status is handled
        // exactly like a failure, and the local card list is left untouched.
        if(deleteResponse.getResponseStatus() != null) {
            EventBus.getDefault().post(new DeletePaymentInstrumentFailureEvent(this.instrument));
            Analytics.trackFlowEnter(FlowState.DELETE_PI);
            Analytics.trackError(PaymentInstrumentService.getResponseStatusCode(deleteResponse), PaymentInstrumentService.getResponseMessage(deleteResponse), FlowState.DELETE_PI.getEventName());
            return;
        }

        // Whether the deleted card was the default must be read now, before
        // setDefaultPaymentInstrument below recomputes the default from the shortened list.
        // TextUtils.equals treats two null ids as equal.
        boolean isDefaultCard = false;
        if(AuthenticatedUserFlowData.getInstance().getDefaultPaymentInstrument() != null && TextUtils.equals(this.instrument.getId(), AuthenticatedUserFlowData.getInstance().getDefaultPaymentInstrument().getId())) {
            isDefaultCard = true;
        }

        AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
        // The position is taken before the removal, so afterwards the same index points at the
        // card that followed the deleted one.
        int position = flowData.getCardPositionFromId(this.instrument);
        flowData.getIntentData().getPaymentInstruments().remove(this.instrument);

        List<PaymentInstrument> remaining = flowData.getIntentData().getPaymentInstruments();
        int size = remaining.size();
        PaymentInstrumentService.decodeString(232, 25, 33);
        PaymentInstrumentService.decodeString(-PaymentInstrumentService.obfuscatedBytes[37], -PaymentInstrumentService.obfuscatedBytes[115], PaymentInstrumentService.obfuscatedBytes[162]);
        // Example: with four cards and the card at position 1 deleted, size is 3 and
        // remaining.get(1) is the card that followed it. Deleting the card at position 3 gives
        // position equal to size, so the scroll goes to remaining.get(2), the new last card. A
        // position of 0 or less, or one past size, clears the scroll target.
        if(size > 0) {
            if(position > 0 && position < size) {
                PaymentInstrumentService.decodeString(334, 59, -PaymentInstrumentService.obfuscatedBytes[67]);
                flowData.setNeedToScrollToNewlyAddedPI(true, remaining.get(position));
            } else if(position > 0 && position == size) {
                // set to last element, compensating for the removal
                PaymentInstrumentService.decodeString(257, PaymentInstrumentService.obfuscatedBytes[162], 25);
                flowData.setNeedToScrollToNewlyAddedPI(true, remaining.get(size - 1));
            } else {
                PaymentInstrumentService.decodeString(326, PaymentInstrumentService.obfuscatedBytes[52], PaymentInstrumentService.obfuscatedBytes[12]);
                flowData.setNeedToScrollToNewlyAddedPI(false, null);
            }
        } else {
            // No cards are left, so there is nothing to scroll to.
            PaymentInstrumentService.decodeString(PaymentInstrumentService.obfuscatedBytes[12], -PaymentInstrumentService.obfuscatedBytes[37], PaymentInstrumentService.obfuscatedBytes[113]);
            flowData.setNeedToScrollToNewlyAddedPI(false, null);
        }
        
        // if deleted the default instrument, reset the default instrument cache images
        if (isDefaultCard) {    
            // The activity passed in at construction is the context used to clear both image
            // caches.
            ButtonImageCache.deleteButtonImages(this.activity);
            ButtonImageCache.deleteCardArtImages(this.activity);
        }
        // Recalculated after every delete, which also rebuilds the wallet the card carousel shows.
        AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
        
        // When the list is now empty, the account is flagged as a shell account with the no-cards
        // message. AddPaymentInstrumentEvent then goes out on EventBusHolder's bus before the
        // success event goes out on the default bus.
        if (CheckoutUtils.isListEmpty(AuthenticatedUserFlowData.getInstance().getIntentData().getPaymentInstruments()) ) {
            AuthenticatedUserFlowData.getInstance().setShellAccount(true);
            AuthenticatedUserFlowData.getInstance().setShellAccountError(VisaActivity.getInstance().getString(R.string.com_pelvinex_checkout_error_no_cards_on_file));

            // no cards left, so ask for a card to be added
            AddPaymentInstrumentEvent event = new AddPaymentInstrumentEvent();
            EventBusHolder.instance.post(event);
        }
        
        // The success event is posted only after the list, the scroll target and the default have
        // all been updated.
        EventBus.getDefault().post(new DeletePaymentInstrumentSuccessEvent(this.instrument));    // log it to event bus
        Analytics.trackFlowExit(FlowState.DELETE_PI);
    }

    // Decodes one of the obfuscated strings held in stringData
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // Builds the string one byte at a time. The length, the starting value and the start index
        // in stringData each come from one key by a linear formula, and each next byte is the
        // previous value plus the next stringData byte minus one. Example with lengthKey 2 and
        // offsetKey 1: the result holds 41 - 26 = 15 bytes, and deltas are read from index 4
        // onward. new String(result, 0) is the high-byte constructor, so each byte becomes one
        // char from 0 to 255.
        int length = 41 - lengthKey * 13;
        byte[] data = stringData;
        int value = 62 - valueKey * 52;
        int index = 43 - offsetKey * 40;
        int position = 0;
        byte[] result = new byte[length];
        while (true) {
            index++;
            result[position] = (byte) value;
            if (++position == length) {
                return new String(result, 0);
            }
            value = value + data[index] - 1;
        }
    }
}
