/*
 * Sends the checkout update-intent request and routes its outcome to a 3DS start, a completed
 * purchase or a failure. requestUpdateIntent builds the JSON body and hands a ProfileRequest with
 * an inline callback to BusController. That callback either posts ThreeDSFlowStartEvent, after
 * storing the order and profile in AuthenticatedUserFlowData, or posts UpdateIntentSuccess and
 * reports the result to VisaActivity. When the 3DS flow finishes, onEvent reads those stored
 * values back to resend the intent, or fails it. Every failure path goes through
 * handleUpdateIntentError, which hands 403 expired or declined codes to onThreeDSFlowFailed and
 * shows a generic alert for any other code.
 */
package com.pelvinex.checkout.address;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.analytics.AppConfig;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowFinishedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowStartEvent;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentFailure;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentSuccess;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.WalletJson;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.ProfileRequest;
import com.pelvinex.checkout.service.ValidationResult;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.strings.ImageCache;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.walletservices.external.common.Credentials;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends update intent requests and handles their 3DS, success and failure results.
 */
public final class UpdateIntentController extends BaseController {
    /**
     * Registers with the default EventBus so that onEvent(ThreeDSFlowFinishedEvent) is delivered.
     * Because the single instance is created eagerly, this runs once, when the class is first
     * loaded.
     */
    private UpdateIntentController() {
        EventBus.getDefault().register(this);
    }

    private static final UpdateIntentController instance = new UpdateIntentController();

    public static UpdateIntentController getInstance() {
        return instance;
    }

    /**
     * Nothing is sent when the body cannot be built. Otherwise the response reaches the callback
     * below, which treats it as a 3DS challenge or a final result.
     */
    public final void requestUpdateIntent(final VisaActivity activity, String paymentRequestSessionId,
                                          OrderDetails orderDetails, ExtendedProfile extendedProfile, String payload) {

        JSONObject requestJson = null;
        try {
            requestJson = WalletJson.buildRequestJson(orderDetails, extendedProfile, payload);
        } catch (JSONException e) {
            // Code 0 matches neither 403 branch, so a body that cannot be built ends in the
            // generic alert dialog and the request is never sent.
            handleUpdateIntentError(0, "");
            return;
        }
        ErrorCallback profileCallback = new ErrorCallback() {
            @Override
            public final void onError(JSONObject updateIntentResponse) {

                decodeString(encodedResponseBytes[20],
                        encodedResponseBytes[20] - 5, encodedResponseBytes[44]).intern();
                try {
                    ValidationResult validationResult;
                    validationResult = WalletJson.parseValidationResult(updateIntentResponse);
                    // A valid result means a 3DS challenge is needed: the credentials' password
                    // becomes the payload and the username becomes the ACS URL.
                    if (validationResult.isValid()) {
                        Credentials credentials = validationResult.getError();
                        ThreeDSFlowStartEvent threeDSFlowStartEvent = new ThreeDSFlowStartEvent();
                        threeDSFlowStartEvent.payloadTo3ds = credentials.getPassword();
                        threeDSFlowStartEvent.acsUrl = credentials.getUsername();
                        // The order and profile are stored here because onEvent and
                        // onThreeDSFlowFailed read them back from AuthenticatedUserFlowData after
                        // 3DS ends.
                        AuthenticatedUserFlowData.getInstance().setOrderDetails(orderDetails);
                        AuthenticatedUserFlowData.getInstance().setProfile(extendedProfile);
                        // cardBrand stays null when the order has no product.
                        threeDSFlowStartEvent.cardBrand = orderDetails.getProduct() != null ? orderDetails.getProduct().getName() : null;
                        EventBus.getDefault().post(threeDSFlowStartEvent);
                    } else {
                        UpdateIntentSuccess updateIntentSuccess = new UpdateIntentSuccess(validationResult);
                        EventBus.getDefault().post(updateIntentSuccess);
                        // Cached card art is cleared before any reload, so stale art is not shown
                        // when the reload conditions below are not met.
                        ImageCache.clearCardArt(activity);
                        if (orderDetails != null) {
                            boolean productMatches = false;
                            // True only when a product with a non-empty name exists and that name
                            // equals, ignoring case, a string decoded from encodedMessageBytes.
                            if (!(orderDetails.getProduct() == null || TextUtils.isEmpty(orderDetails.getProduct().getName())) &&
                                    orderDetails.getProduct().getName().equalsIgnoreCase(UpdateIntentController.decodeString(52,
                                            encodedMessageBytes[8], encodedMessageBytes[8] | 0x99))) {
                                productMatches = true;
                            }
                            boolean walletIdExists = false;
                            // Only the first item is checked. getItems() is assumed non-null
                            // whenever details are present.
                            if (orderDetails.getDetails() != null && !orderDetails.getDetails().getItems().isEmpty()) {
                                if (!(orderDetails.getDetails().getItems().get(0) == null || TextUtils.isEmpty(orderDetails.getDetails().getItems().get(0).getWalletId()))) {
                                    walletIdExists = true;
                                }
                            }
                            // Card art for the first item's wallet id is loaded only when both
                            // checks pass.
                            if (productMatches && walletIdExists) {
                                UpdateIntentController.decodeString(encodedMessageBytes[64] - 1,
                                        encodedMessageBytes[72] - 1, sessionOffset + 1);
                                CardArtManager.getInstance().loadArt(activity.getApplicationContext(), orderDetails.getDetails().getItems().get(0).getWalletId());
                            }
                        }
                        if (validationResult != null) {
                            // Completion analytics are submitted independently of the message
                            // checks below, so one result can report both complete and declined or
                            // cancelled.
                            if (validationResult.isComplete()) {
                                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PURCHASE_COMPLETE);
                            }
                            if (!TextUtils.isEmpty(validationResult.getMessage())) {
                                // The message is compared, ignoring case, with two decoded strings
                                // to choose the declined or cancelled analytics event. Any other
                                // message submits neither.
                                if (validationResult.getMessage().equalsIgnoreCase(UpdateIntentController.decodeString(encodedMessageBytes[56] + 1,
                                        -encodedMessageBytes[128], sessionOffset - 3))) {
                                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PURCHASE_DECLINED);
                                } else if (validationResult.getMessage().equalsIgnoreCase(UpdateIntentController.decodeString(encodedMessageBytes[00] + 1,
                                        encodedMessageBytes[72] - 1, 144))) {
                                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PURCHASE_CANCELLED);
                                }
                            }
                            // The activity receives the result after all analytics for it have
                            // been submitted.
                            VisaActivity.getInstance().purchaseCompleted(validationResult);
                        } else {
                            VisaActivity.getInstance().purchaseCompleted((ValidationResult) null);
                        }
                    }
                } catch (JSONException e) {
                    decodeString(45, 8, encodedResponseBytes[44]).intern();
                    handleUpdateIntentError(0, "");
                }
            }

            @Override
            public final void onResult(JSONObject updateIntentResponse) {
                try {
                    // The parsed status is passed on as the error code and the session id as the
                    // response text. For example, status 403 with a session id equal to
                    // UPDATE_INTENT_EXPIRED_ERROR takes the expired branch.
                    PaymentRequestData paymentRequestData = CheckoutJsonParser.parsePaymentRequestData(updateIntentResponse);
                    decodeString(encodedResponseBytes[44], encodedResponseBytes[16], decodeOffset & 0x38).intern();
                    handleUpdateIntentError(paymentRequestData.getStatus(), paymentRequestData.getSessionId());
                } catch (JSONException e) {
                    decodeString(encodedResponseBytes[53] + 1, encodedResponseBytes[44], encodedResponseBytes[57]).intern();
                    handleUpdateIntentError(0, "");
                }
            }

            private static final byte[] encodedResponseBytes = new byte[]{
                    112, 31, 96, -42, -43, 2, 5, -1, 84, -85, 17, 1, -1, 9,
                    71, -83, 7, 14, 5, -17, 13, -3, 9, 73, -71, -3, -4, 17, -7, -4,
                    7, 14, 5, -17, 17, 39, -39, -3, -4, 17, -7, -4, 54, -49, 0, 20,
                    2, 0, -12, 2, 53, -11, 15, 24, -7, 6, 3, 11, -49, 23,
                    0, -9, -2, 13, -4, 3, 80, -80, 15, -12, 0, 11, -6, 17,
                    3, 70, -85, 17, 1, -1, 9, 71, -78, 17, -15, 1, 12, -3,
                    9, 73, -40, -39, 6, 3, 7, 14, 5, -17, 17, 39, -39, -3,
                    -4, 17, -7, -4, 54, -36, 7, -6, -1, -7, 5, 15, 39, -11,
                    15, 24
            };

            private static int decodeOffset = 212;

            // Builds 41 - 2 * lengthDelta bytes, an odd count, so never zero. The first byte is 85
            // - seed, and each later byte is the previous one minus encodedResponseBytes[position]
            // plus 2, with position starting at start * 2 + 4. For example, lengthDelta 18 gives
            // five bytes using table indices start * 2 + 4 through start * 2 + 7. A lengthDelta
            // above 20 makes the size negative and throws. The hibyte-0 String constructor maps
            // each byte to a char from 0 to 255.
            private static String decodeString(int start, int lengthDelta, int seed) {
                int position = start * 2 + 4;
                int value = 85 - seed;
                byte[] decoded = new byte[41 - 2 * lengthDelta];
                int last = decoded.length - 1;
                int index = 0;
                while (true) {
                    decoded[index] = (byte) value;
                    if (index == last) {
                        return new String(decoded, 0);
                    }
                    index++;
                    value = value - encodedResponseBytes[position] + 2;
                    position++;
                }
            }


        };

        // The request carries the merchant API key, the payment session id, the body, the callback
        // and the fraud profiler's session id.
        ProfileRequest request = new ProfileRequest(activity,
                VisaLibrary.getInstance().getMerchantApiKey(),
                paymentRequestSessionId,
                requestJson,
                profileCallback,
                FraudProfiler.getInstance().getSessionId());
        BusController.getInstance().startRegister(request);

    }

    private static void onThreeDSFlowFailed() {
        decodeString(encodedMessageBytes[84], encodedMessageBytes[12], encodedMessageBytes[12] | 0x30);
        AuthenticatedUserFlowData.getInstance().getOrderDetails().markFinalized();
        VisaActivity.getInstance().popBackOnce();
        boolean itemFinalizedOrPaymentReady = false;
        // Stops at the first cart item that is not finalized and is ready. Finding one offers a
        // retry dialog. Otherwise the flow fails and returns to adding a payment instrument.
        for (OrderDetails orderDetails : AuthenticatedUserFlowData.getInstance().getCart().getItems()) {
            if (!orderDetails.isFinalized() && orderDetails.getReady()) {
                itemFinalizedOrPaymentReady = true;
                break;
            }
        }
        if (itemFinalizedOrPaymentReady) {
            VisaActivity.getInstance().showAlertDialog(
                    VisaActivity.getInstance(), 9876545, null, null);
            CheckoutSession.getInstance().fetchItems(
                    AnalyticsEvent.THREE_DS_ABORTED);

            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_RETRY);
        } else {
            // Sets the failed flag and the 3DS failure message before the event is published, so
            // whatever handles AddPaymentInstrumentEvent can already read them.
            AuthenticatedUserFlowData.getInstance().setFailed(true);
            AuthenticatedUserFlowData.getInstance().setErrorMessage(VisaActivity.getVmeBaseContext().getResources().getString(R.string.threeDS_fail_page_message));
            EventBusHolder.instance.publish(new AddPaymentInstrumentEvent());
            CheckoutSession.getInstance().fetchItems(
                    AnalyticsEvent.THREE_DS_FAILED);
            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_CLOSED);
        }
    }

    /**
     * Posts UpdateIntentFailure and hides the loader before branching, so this happens for every
     * code. Only code 403 with an expired or declined response, matched ignoring case, submits its
     * analytics event and runs onThreeDSFlowFailed. Any other pair, such as (0, "") or (403,
     * "other"), shows alert 987653.
     */
    public static void handleUpdateIntentError(int errorCode, String cedpResponse) {
        UpdateIntentFailure updateIntentFailure = new UpdateIntentFailure(errorCode, cedpResponse);
        EventBus.getDefault().post(updateIntentFailure);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (errorCode == 403 && ApiConstants.UPDATE_INTENT_EXPIRED_ERROR.equalsIgnoreCase(cedpResponse)) {
            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.UPDATE_INTENT_EXPIRED);
            onThreeDSFlowFailed();
        } else if (errorCode == 403 && ApiConstants.UPDATE_INTENT_DECLINED_ERROR.equalsIgnoreCase(cedpResponse)) {
            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.UPDATE_INTENT_DECLINED);
            onThreeDSFlowFailed();
        } else {
            VisaActivity.getInstance().showAlertDialog(
                    VisaActivity.getInstance(), 987653, null, null);
        }
    }

    private static final byte[] encodedMessageBytes = new byte[]{
            45, 12, 25, 21, 18, 16, -50, 81, 00, 6, -14, 10,
            7, -10, -7, 12, 01, 14, -88, 71, -04, 9, 4, -6,
            00, -67, 88, -13, 12, -11, 8, 7, 00, -83, 83, -12,
            16, 02, -02, -03, -04, 6, -6, -70, 81, -14, 25, -12,
            04, -13, 04, -29, 45, -02, -01, -57, 50, 16, -82, 00,
            -58, 18, 16, -12, 28, 9, 4, -6, 00, -59, 02, -8,
            36, 31, 16, 05, 02, -02, -12, 00, 12, 01, 04, 9,
            34, -4, 4, -8, 6, -6, -70, 85, -11, -2, -68, 37,
            54, -10, -12, 13, -3, -5, -66, 36, 31, 18, -13, -67,
            34, 50, 3, -83, 18, 16, -50, 71, 7, 4, 9, -86,
            71, 4, 6, -4, 11, -10, -02, 00, -53, -13, 84, 3,
            -17, 1, 3, 15, 1, -82, 30, -28, 81, -14, 25, -12,
            04, -13, 04, -67, 3, -17, 1, 3, 15, 1, -31,
            18, 16, -12, 11, -17
    };

    /**
     * Added to or subtracted from to form table positions passed to decodeString.
     */
    private static int sessionOffset = 79;

    /**
     * Builds 56 - lengthDelta bytes. The first byte is 118 - valueDelta, and each later byte adds
     * encodedMessageBytes[position] minus 1, starting at position + 4. A lengthDelta of 56 makes
     * an empty array, and the first write throws. The result is interned, so equal decodes share
     * one instance.
     */
    private static String decodeString(int lengthDelta, int valueDelta, int position) {
        byte[] decoded = new byte[56 - lengthDelta];
        int value = 118 - valueDelta;
        position += 4;
        int last = decoded.length - 1;
        int index = 0;
        while (true) {
            decoded[index] = (byte) value;
            if (index == last) {
                return new String(decoded, 0).intern();
            }
            index++;
            value = value + encodedMessageBytes[position] - 1;
            position++;
        }
    }

    @SuppressWarnings("unused")
    public final void onEvent(ThreeDSFlowFinishedEvent event) {
        decodeString(encodedMessageBytes[64] - 1, -encodedMessageBytes[25], 108);
        decodeString(47, -encodedMessageBytes[119], 136);
        if (event.is3dsSuccess && !TextUtils.isEmpty(event.payloadFrom3ds)) {
            // The loader is shown here. handleUpdateIntentError hides it again if the resent
            // request fails.
            VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
            // Resends the update intent with the session id, order and profile stored before 3DS
            // started, plus the returned payload.
            // The pay step went through 001's AppConfig, which kept the card and address picked.
            AppConfig.getInstance().updateIntent(VisaActivity.getInstance(),
                    AuthenticatedUserFlowData.getInstance().getCart().getName(),
                    AuthenticatedUserFlowData.getInstance().getCurrentlySelectedPi(),
                    AuthenticatedUserFlowData.getInstance().getCurrentlySelectedShippingAddress(), event.payloadFrom3ds);
        } else {
            decodeString(encodedMessageBytes[8], -encodedMessageBytes[25], encodedMessageBytes[8]);
            // Any 3DS failure or empty payload is reported as an expired intent, so it submits
            // UPDATE_INTENT_EXPIRED and then runs onThreeDSFlowFailed.
            handleUpdateIntentError(403, ApiConstants.UPDATE_INTENT_EXPIRED_ERROR);
        }
    }

    /**
     * Publishes through EventBusHolder rather than the default EventBus, the same channel
     * onThreeDSFlowFailed uses.
     */
    public static void postAddPaymentInstrumentEvent() {
        EventBusHolder.instance.publish(new AddPaymentInstrumentEvent());
    }
}
