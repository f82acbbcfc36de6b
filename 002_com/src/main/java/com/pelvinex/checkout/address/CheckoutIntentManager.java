/*
 * Builds a checkout "set intent" request from the shared payment and merchant settings, sends it,
 * and turns the reply into checkout events. The one instance is made when the class loads and is
 * registered with the default EventBus, so a posted SetIntentCallEvent reaches onEvent, which runs
 * buildAndSendSetIntent. That method fills a PaymentRequest and a CheckoutContext, converts them
 * to JSON and hands a ConfirmRequest to BusController. The request's callbacks read and write the
 * AuthenticatedUserFlowData singleton and post results on EventBus, and sign-in outcomes also go
 * to EventBusHolder. cancelIntent sends a separate ServiceUrlRequest whose callbacks post cancel
 * events.
 */
package com.pelvinex.checkout.address;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.analytics.DynamicButtonManager;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.event.SetIntentSuccessSignUpNoShippingEvent;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentFailureEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentSuccessEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignInEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignUpEvent;
import com.pelvinex.checkout.event.signinsignup.SetIntentFailureSignInEvent;
import com.pelvinex.checkout.event.signinsignup.SetIntentFailureSignUpEvent;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.PaymentRequestJson;
import com.pelvinex.checkout.json.PaymentResponseJson;
import com.pelvinex.checkout.service.CartSummary;
import com.pelvinex.checkout.service.PaymentRequest;
import com.pelvinex.checkout.request.ConfirmRequest;
import com.pelvinex.checkout.request.ServiceUrlRequest;
import com.pelvinex.checkout.request.SessionState;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.BillingInfo;
import com.pelvinex.checkout.walletservices.external.common.CheckoutContext;
import com.pelvinex.checkout.walletservices.external.common.DefaultCustomData;
import com.pelvinex.checkout.walletservices.external.common.EntryList;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.ItemCollection;
import com.pelvinex.checkout.walletservices.external.common.ItemList;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.ResponseCallback;
import com.pelvinex.checkout.walletservices.external.common.ResultList;
import com.pelvinex.checkout.walletservices.external.common.Token;
import com.pelvinex.checkout.walletservices.external.common.WalletState;
import com.pelvinex.checkout.walletservices.external.common.WalletToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and the only instance is made in the static block, so
 * callers reach it through getInstance.
 */
public final class CheckoutIntentManager extends BaseController {
    /**
     * Assigned once in the static block and never reassigned.
     */
    private static CheckoutIntentManager sCheckoutIntentManager;
    /**
     * Byte table read only by the loop in onEvent.
     */
    private static final byte[] DATA = {106, 115, 110, 51, -52, -2, 38, -52, 14, -12, -9, 55, 23, -54, -21, -18, 40, -40,
            -9, 12, -12, -9, 46, -33, -14, -3, 36, -52, 14, -12, -9};

    static {
        // The instance must exist before registration, because register needs the subscriber
        // object. Since this runs during class initialization, a SetIntentCallEvent posted before
        // the class is first used is not delivered here.
        CheckoutIntentManager.sCheckoutIntentManager = new CheckoutIntentManager();
        EventBus.getDefault().register(CheckoutIntentManager.sCheckoutIntentManager);
    }

    private CheckoutIntentManager() {
    }

    /**
     * The static block has already run by the time this returns, so the result is never null.
     */
    public static CheckoutIntentManager getInstance() {
        return CheckoutIntentManager.sCheckoutIntentManager;
    }

    /**
     * Reads the VisaLibrary payment info, its merchant info and the session singleton, then sends
     * one ConfirmRequest whose listener decides which event follows. Payment info, merchant info
     * and merchantInfo.getDataLevel() must be non-null, or a NullPointerException is thrown before
     * anything is sent.
     */
    private void buildAndSendSetIntent() {
        final AuthenticatedUserFlowData checkoutSession = AuthenticatedUserFlowData.getInstance();
        final PaymentRequest paymentRequest = new PaymentRequest();
        final VisaPaymentInfo sharedInstance = VisaLibrary.getInstance().getPaymentInfo();
        final CheckoutContext walletContext = new CheckoutContext();
        final VisaMerchantInfo merchantInfo = sharedInstance.getVisaMerchantInfo();
        // The cast needs the getter to return an ArrayList; any other List type throws
        // ClassCastException here.
        final ArrayList<VisaMerchantInfo.AcceptedCardBrands> cardBrands = (ArrayList<VisaMerchantInfo.AcceptedCardBrands>) merchantInfo.getAcceptedCardBrands();
        final ArrayList<VisaMerchantInfo.AcceptedShippingRegions> acceptedShippingRegions = (ArrayList<VisaMerchantInfo.AcceptedShippingRegions>) merchantInfo.getAcceptedShippingRegions();
        final ArrayList<VisaMerchantInfo.AcceptedBillingRegions> acceptedBillingRegions = (ArrayList<VisaMerchantInfo.AcceptedBillingRegions>) merchantInfo.getAcceptedBillingRegions();
        // Removes duplicates by copying through a HashSet and refilling the same list. Example:
        // [A, B, A] becomes two entries, in HashSet iteration order rather than the original
        // order. This changes the list object returned by the getter.
        final Set<VisaMerchantInfo.AcceptedShippingRegions> mShippingSet = new HashSet<VisaMerchantInfo.AcceptedShippingRegions>();
        if (acceptedShippingRegions != null) {
            mShippingSet.addAll(acceptedShippingRegions);
            acceptedShippingRegions.clear();
            acceptedShippingRegions.addAll(mShippingSet);
        }
        // Same de-duplication for billing regions, with the same loss of order.
        final Set<VisaMerchantInfo.AcceptedBillingRegions> mBillingSet = new HashSet<VisaMerchantInfo.AcceptedBillingRegions>();
        if (acceptedBillingRegions != null) {
            mBillingSet.addAll(acceptedBillingRegions);
            acceptedBillingRegions.clear();
            acceptedBillingRegions.addAll(mBillingSet);
        }
//PaymentRequest
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getCurrency())){
            paymentRequest.setAmount((String)sharedInstance.getCurrency());
        }
        if(sharedInstance.getSubtotal()!=null){
            // The StringBuilder append turns the value into its string form, so a number such as
            // 12.5 is stored as "12.5".
            paymentRequest.setLocale(new StringBuilder().append(sharedInstance.getSubtotal()).toString());
        }
        if(sharedInstance.getTotal()!=null){
            paymentRequest.setDeviceId(new StringBuilder().append(sharedInstance.getTotal()).toString());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getDescription())){
            paymentRequest.setClientId(sharedInstance.getDescription());
        }
        if(sharedInstance.getShippingHandling()!=null){
            paymentRequest.setReturnUrl(new StringBuilder().append(sharedInstance.getShippingHandling()).toString());
        }
        if(sharedInstance.getTax()!=null){
            paymentRequest.setCancelUrl(new StringBuilder().append(sharedInstance.getTax()).toString());
        }
        if(sharedInstance.getDiscount()!=null){
            paymentRequest.setCallId(new StringBuilder().append(sharedInstance.getDiscount()).toString());
        }
        if(sharedInstance.getGiftWrap()!=null){
            paymentRequest.setTransactionId(new StringBuilder().append(sharedInstance.getGiftWrap()).toString());
        }
        if(sharedInstance.getMisc()!=null){
            paymentRequest.setSessionId(new StringBuilder().append(sharedInstance.getMisc()).toString());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getOrderId())){
            paymentRequest.setTokenValue(sharedInstance.getOrderId());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getReferenceCallId())){
            paymentRequest.setStatus(sharedInstance.getReferenceCallId());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getExternalClientId())){
            paymentRequest.setMerchantId(sharedInstance.getExternalClientId());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getMerchantRequestId())){
            paymentRequest.setCurrency(sharedInstance.getMerchantRequestId());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getSourceId())){
            paymentRequest.setReferrer(sharedInstance.getSourceId());
        }
        if(!TextUtils.isEmpty((CharSequence)sharedInstance.getPromoCode())){
            paymentRequest.setNonce(sharedInstance.getPromoCode());
        }
        // These two defaults are set every time, whatever the payment info holds.
        paymentRequest.setShipping(DefaultCustomData.DEFAULT);
        paymentRequest.setBilling(ResponseCallback.DEFAULT);
        if(sharedInstance.getCustomData()!=null){
            paymentRequest.setParams(sharedInstance.getCustomData());
        }
        if(sharedInstance.getUserReviewAction()!=null){
            paymentRequest.setNotes(sharedInstance.getUserReviewAction().getName());
        }
 //WalletContext
        walletContext.setSessionToken(merchantInfo.getExternalProfileId());
        if(sharedInstance.getThreeDSSetup() != null) {
            walletContext.setThreeDSSetup(sharedInstance.getThreeDSSetup());
        }
        if(!TextUtils.isEmpty((CharSequence)merchantInfo.getDisplayName())){
            walletContext.setLocale(merchantInfo.getDisplayName());
        }
        // The toString call throws NullPointerException if the data level is null.
        walletContext.setBilling(BillingInfo.create(merchantInfo.getDataLevel().toString()));
        walletContext.setTimeout(merchantInfo.getLogoResourceId());

        // Stays null unless there is at least one accepted card brand, and in that case
        // setShipping below is never called.
        ItemCollection mItemCollection = null;
        if (!CheckoutTextUtils.isNullOrEmpty(cardBrands)) {
            mItemCollection = new ItemCollection();
            // Uses the same currency string that was copied into the payment request above, even
            // when that value is empty.
            mItemCollection.setType((String)sharedInstance.getCurrency());
            mItemCollection.setRequired(merchantInfo.shouldAcceptCanadianVisaDebit());

            final ItemList mItemList = new ItemList();
            final List<Item> mList = new ArrayList<>();
            Item mItem;
            VisaMerchantInfo.AcceptedCardBrands mAcceptedCardBrands;
            // Each brand's toString becomes one Item code, in list order. Example: two brands give
            // two Items.
            final Iterator iterator = cardBrands.iterator();
            while (iterator.hasNext()) {
                mItem = new Item();
                mAcceptedCardBrands = (VisaMerchantInfo.AcceptedCardBrands)iterator.next();
                mItem.setCode(mAcceptedCardBrands.toString());
                mList.add(mItem);
            }
            // getItems() must return a non-null, mutable list, because the items are added to it
            // in place.
            mItemList.getItems().addAll(mList);
            mItemCollection.setItems(mItemList);
        }
        if(mItemCollection != null){
            walletContext.setShipping(mItemCollection);
        }

        WalletState mState = null;
        // Built only when at least one shipping region remains after de-duplication. The enabled
        // flag comes from isUsingShippingAddress.
        if (!CheckoutTextUtils.isNullOrEmpty(acceptedShippingRegions)) {
            mState = new WalletState();
            mState.setEnabled(sharedInstance.isUsingShippingAddress());

            final ResultList mResultList = new ResultList();
            WalletToken mWalletToken;
            VisaMerchantInfo.AcceptedShippingRegions mAcceptedShippingAddresses;
            // Each region's toString becomes one WalletToken, added in the post-HashSet order.
            final Iterator iterator2 = acceptedShippingRegions.iterator();
            while (iterator2.hasNext()) {
                mWalletToken = new WalletToken();
                mAcceptedShippingAddresses = (VisaMerchantInfo.AcceptedShippingRegions)iterator2.next();
                mWalletToken.setToken(mAcceptedShippingAddresses.toString());
                mResultList.getItems().add(mWalletToken);
            }
            mState.setConfig(mResultList);
        }
        if(mState != null){
            walletContext.setProfile(mState);
        }

        ItemsContainer mItemsContainer = null;
        // Billing regions become Token values in an EntryList, in the post-HashSet order.
        if (!CheckoutTextUtils.isNullOrEmpty(acceptedBillingRegions)) {
            final EntryList mEntryList = new EntryList();
            Token mToken;
            VisaMerchantInfo.AcceptedBillingRegions mAcceptedBillingRegions;
            final Iterator iterator3 = acceptedBillingRegions.iterator();
            while (iterator3.hasNext()) {
                mToken = new Token();
                mAcceptedBillingRegions = (VisaMerchantInfo.AcceptedBillingRegions)iterator3.next();
                mToken.setValue(mAcceptedBillingRegions.toString());
                mEntryList.getEntries().add(mToken);
            }
            // The container is created and attached only when the entry list ends up non-empty.
            if(!CheckoutTextUtils.isNullOrEmpty(mEntryList.getEntries())) {
                mItemsContainer = new ItemsContainer();
                mItemsContainer.setEntries(mEntryList);
            }
        }
        if (mItemsContainer != null) {
            walletContext.setPaymentInfo(mItemsContainer);
        }
        // Attached last, after the three optional sections have been set or left out.
        paymentRequest.setWallet(walletContext);

        // If conversion throws JSONException, the exception is dropped and json stays null, and
        // the ConfirmRequest below is still built with that null.
        JSONObject json = null;
        try {
            json = PaymentRequestJson.toJson(paymentRequest);
        } catch (JSONException e) {

        }
        // Carries the merchant API key and the FraudProfiler session id along with the JSON body.
        final ConfirmRequest mConfirmRequest = new ConfirmRequest(getContext(), VisaLibrary.getInstance().getMerchantApiKey(), json, FraudProfiler.getInstance().getSessionId());
        // Both callbacks post their outcome on the default EventBus. Sign-in outcomes are also
        // published to EventBusHolder.instance, and only some sign-up outcomes are.
        mConfirmRequest.listener = new ErrorCallback() {
            // Byte table read only by this listener's decode method and by the index lookups in
            // onError and onResult.
            private static final byte[] DATA = {55, 50, -37, -60, -33, 12, 15, 9, 94, -75, 27, 11, 9, 19, 81, -68, 27, -5,
                    11, 22, 7, 19, 83, -30, -29, 16, 13, -10, -30, 3, 16, 13, 58, -70, 25, -2, 15, 13, 13, 7, 26, 81,
                    34, -61, -22, 30, 12, 10, -2, 12, 95, 34, 12, -10, -30, 3, 16, 13, 58, -60, 15, 16, 9, 11, -1, 94,
                    34, -96, 14, 17, 16, 18, 3, 90, 34, 12, -10, -30, 3, 16, 13, 58, -70, 25, -2, 15, 13, 13, 7, 26, 81,
                    34, -48, -15, 4, 9, 3, 15, 25, 81, 34, 12};

            @Override
            public void onError(JSONObject response) {
                // Arguments for decode are read from fixed positions in DATA. The interned results
                // are not stored.
                byte offset = DATA[19];
                int count = -DATA[64];
                decode(offset, count, count).intern();
                decode(-DATA[92], DATA[64] + 1, -DATA[64]).intern();
                SessionState.getToken();
                try {
                    // Branches on the parsed summary. A non-null getRequest() leads to the failure
                    // events, and a null one leads to the address-mapping path.
                    final CartSummary responseSuccess = PaymentResponseJson.parseSummary(response);
                    if (responseSuccess.getRequest() != null) {
                        // Sign-up failures go only to the EventBus. Sign-in failures also go to
                        // EventBusHolder and carry the generic sign-in error text.
                        if (AuthenticatedUserFlowData.getInstance().isSignUp()) {
                            EventBus.getDefault().post(new SetIntentFailureSignUpEvent());
                        }
                        else {
                            final SetIntentFailureSignInEvent event2 = new SetIntentFailureSignInEvent(CheckoutIntentManager.this.getContext().getString(R.string.error_sign_in_genric));
                            EventBus.getDefault().post(event2);
                            EventBusHolder.instance.publish(event2);
                        }
                    }
                    else {
                        // The mapper is stored and notifyFinished is called before any event is
                        // posted, so subscribers that read the session on the event already see
                        // the new mapper.
                        final AddressMapper mAddressMapper = new AddressMapper(responseSuccess);
                        checkoutSession.setAddressMapper(mAddressMapper);
                        checkoutSession.notifyFinished();
                        VmeEvent event = null;
                        // Chooses the event. Sign-up gives the shipping or no-shipping variant,
                        // depending on isUsingShippingAddress. Sign-in with no mapper entries
                        // gives AddPaymentInstrumentEvent. Sign-in with entries gives
                        // SetIntentSuccessSignInEvent. Example: a sign-in with zero entries ends
                        // up as AddPaymentInstrumentEvent with addPaymentPending set.
                        if (AuthenticatedUserFlowData.getInstance().isSignUp()) {
                            if (VisaLibrary.getInstance().getPaymentInfo().isUsingShippingAddress()) {
                                event = new SetIntentSuccessSignUpEvent();
                            } else {
                                event = new SetIntentSuccessSignUpNoShippingEvent();
                            }
                        }
                        else if (CheckoutTextUtils.isNullOrEmpty(mAddressMapper.getEntries())) {
                            // Set before the event is posted, so handlers of
                            // AddPaymentInstrumentEvent see the pending flag.
                            checkoutSession.setAddPaymentPending(true);
                            event = new AddPaymentInstrumentEvent();
                        }
                        else {
                            // The remembered-user button image is requested before the sign-in
                            // success event is posted.
                            DynamicButtonManager.getInstance().showButton(CheckoutIntentManager.this.getContext());
                            event = new SetIntentSuccessSignInEvent();
                        }
                        // Every branch above assigns event, so a non-null event reaches both
                        // buses.
                        EventBus.getDefault().post(event);
                        EventBusHolder.instance.publish(event);
                    }
                }
                catch (JSONException e) {
                    int errorCount = -DATA[64];
                    decode(71, errorCount, errorCount).intern();
                    if (AuthenticatedUserFlowData.getInstance().isSignUp()) {
                        EventBus.getDefault().post(new SetIntentFailureSignUpEvent());
                    }
                    else {
                        final SetIntentFailureSignInEvent event3 = new SetIntentFailureSignInEvent(CheckoutIntentManager.this.getContext().getString(R.string.error_sign_in_genric));
                        EventBus.getDefault().post(event3);
                        EventBusHolder.instance.publish(event3);
                    }
                }
            }

            @Override
            public void onResult(JSONObject response) {
                int count = -DATA[64];
                decode(71, count, count).intern();
                try {
                    CheckoutJsonParser.parsePaymentRequestData(response);
                    if (AuthenticatedUserFlowData.getInstance().isSignUp()) {
                        EventBus.getDefault().post(new SetIntentFailureSignUpEvent());
                    }
                    else {
                        final SetIntentFailureSignInEvent event2 = new SetIntentFailureSignInEvent(CheckoutIntentManager.this.getContext().getString(R.string.error_sign_in_genric));
                        EventBus.getDefault().post(event2);
                        EventBusHolder.instance.publish(event2);
                    }
                }
                catch (JSONException e) {
                    byte offset = DATA[64];
                    int length = offset + 1;
                    decode(offset, length, length).intern();
                    if (AuthenticatedUserFlowData.getInstance().isSignUp()) {
                        EventBus.getDefault().post(new SetIntentFailureSignUpEvent());
                    }
                    else {
                        final SetIntentFailureSignInEvent event3 = new SetIntentFailureSignInEvent(CheckoutIntentManager.this.getContext().getString(R.string.error_sign_in_genric));
                        EventBus.getDefault().post(event3);
                        EventBusHolder.instance.publish(event3);
                    }
                }
            }

            // Decodes an obfuscated string stored in DATA.
            private static String decode(int offset, int count, int seed) {
                int pos = -1;
                byte[] data = DATA;
                int value = 69 - seed * 59;
                int length = 3 * count;
                length += 24;
                // After this +4, offset is incremented once more before the first read, so the
                // first index read is the caller's offset plus 5.
                offset += 4;
                byte[] out = new byte[length];
                // The last index. The loop returns after writing it, so no read past that point is
                // done.
                length--;
                while (true) {
                    pos++;
                    offset++;
                    out[pos] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value = value - data[offset] + 12;
                }
            }
        };

        BusController.getInstance().startRegister(mConfirmRequest);
    }

    /**
     * Sends a request to actionUrl. Per the callback bodies, onError posts
     * CancelIntentSuccessEvent and onResult posts CancelIntentFailureEvent. Neither callback
     * publishes to EventBusHolder.
     */
    public final void cancelIntent(final String actionUrl) {
        final ErrorCallback mServiceCallback = new ErrorCallback() {
            // Byte table read only by this callback's decode method and the DATA[20] lookups.
            private static final byte[] DATA = {83, 38, -105, -115, -2, 13, -11, 2, 7, -44, 41, 5, 6, -15, 9, 6, -52, 51,
                    2, -18, 0, 2, 14, 0, -51, 13, -13, -22, -2, 13, -11, 2, 7, -44, 41, 5, 6, -15, 9, 6, -52, 38, -5, 8,
                    3, 9, -3, -13, -11, -26};

            @Override
            public void onError(JSONObject response) {
                byte base = DATA[20];
                // The count and seed arguments for decode are derived from the same DATA[20]
                // value. The interned result is not stored.
                decode(base, base, base - 1).intern();
                final CancelIntentSuccessEvent mCancelIntentSuccess = new CancelIntentSuccessEvent();
                EventBus.getDefault().post(mCancelIntentSuccess);
            }

            @Override
            public void onResult(JSONObject response) {
                byte base = DATA[20];
                int count = base + 1;
                // count | 0x16 sets bits 1, 2 and 4 of count before it is used as decode's offset.
                decode(base, count, count | 0x16).intern();
                final CancelIntentFailureEvent mCancelIntentFailure = new CancelIntentFailureEvent();
                EventBus.getDefault().post(mCancelIntentFailure);
            }

            // Decodes an obfuscated string stored in DATA.
            private static String decode(int base, int count, int offset) {
                byte[] data = DATA;
                int pos = 0;
                int value = 2 * base;
                value += 67;
                // Example: count 3 gives 19 bytes and 18 reads from DATA.
                int length = 25 - 2 * count;
                offset += 4;
                byte[] out = new byte[length];
                length--;
                while (true) {
                    out[pos] = (byte) value;
                    int current = pos;
                    offset++;
                    pos++;
                    // current holds pos from before the increment, so the byte just written at
                    // index length is the last one.
                    if (current == length) {
                        return new String(out, 0);
                    }
                    value += data[offset];
                }
            }
        };
        // The request bundles the callback, the merchant API key and the FraudProfiler session id.
        // BusController starts it.
        BusController.getInstance().startRegister(new ServiceUrlRequest(getContext(), VisaLibrary.getInstance().getMerchantApiKey(), actionUrl, mServiceCallback, FraudProfiler.getInstance().getSessionId()));
    }

    /**
     * Reached through the EventBus registration in the static block. Under greenrobot EventBus's
     * onEvent naming it runs on the posting thread. It fills a fixed 28-byte buffer from DATA and
     * then calls buildAndSendSetIntent exactly once per event.
     */
    public final void onEvent(final SetIntentCallEvent mSetIntentCall) {
        // Decodes an obfuscated string stored in DATA before sending the intent.
        int offset = -1;
        int pos = 0;
        // Starting byte value. Each later byte is the previous value minus data[offset] minus 3.
        int value = 62;
        // With the increment at the top of the loop, the first index read is 4.
        offset += 4;
        byte[] data = DATA;
        byte[] out = new byte[28];
        while (true) {
            offset++;
            out[pos] = (byte) value;
            // The comparison uses pos before it is incremented, so index 27 is written last, 28
            // bytes in all, and only 27 reads from DATA are made.
            if (pos++ == 27) {
                new String(out, 0).intern();
                // Runs only after the buffer is finished, and the method returns right after it.
                this.buildAndSendSetIntent();
                return;
            }
            value = value - data[offset] - 3;
        }
    }
}
