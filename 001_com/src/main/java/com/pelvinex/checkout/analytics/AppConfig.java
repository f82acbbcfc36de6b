/*
 * Runs the checkout intent lifecycle against the wallet service. It creates an intent when a
 * SetIntentCallEvent arrives, updates the intent with the chosen payment instrument, shipping
 * address or 3DS result, and cancels it. Each call goes through ApiClient with the merchant API
 * key, the device session id, and the correlation id and access token from TokenCache. Each reply
 * becomes bus events that move the UI on. AuthenticatedUserFlowData holds the shared state:
 * creation stores the IntentData there, the 3DS branch of an update stores the selected instrument
 * and address, and the 3DS failure path reads them back.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SetIntentSuccessSignUpNoShippingEvent;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentFailureEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentSuccessEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignInEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignUpEvent;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowFinishedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowStartEvent;
import com.pelvinex.checkout.event.reviewandcontinue.UpdateIntentSuccess;
import com.pelvinex.checkout.event.signinsignup.SetIntentFailureSignInEvent;
import com.pelvinex.checkout.event.signinsignup.SetIntentFailureSignUpEvent;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.external.common.AcceptedPaymentTypes;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.BillingConstraints;
import com.pelvinex.checkout.model.walletservices.external.common.BillingRegion;
import com.pelvinex.checkout.model.walletservices.external.common.BillingRegions;
import com.pelvinex.checkout.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.walletservices.external.common.DataLevel;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.walletservices.external.common.MerchantIntentConfig;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentConstraints;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.model.walletservices.external.common.ShippingConstraints;
import com.pelvinex.checkout.model.walletservices.external.common.ShippingRegion;
import com.pelvinex.checkout.model.walletservices.external.common.ShippingRegions;
import com.pelvinex.checkout.model.walletservices.external.common.ThreeDSData;
import com.pelvinex.checkout.model.walletservices.internal.common.TokenizationSetup;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentCreateResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateResponse;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.storage.CheckoutPreferences;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton that receives SetIntentCallEvent through the default EventBus and also exposes static
 * helpers for intent errors, 3DS failure, the review screen and purchase completion.
 */
public class AppConfig extends CheckoutBase {

	/**
	 * The current registered instance; it is replaced whenever it is no longer registered on the
	 * default EventBus.
	 */
	private static AppConfig instance;
	static {
		// Fills the static TAG field declared further down; static initializers run in textual
		// order, but all of them finish before any method here can run.
		TAG = AppConfig.class.getSimpleName();
	}

	/**
	 * A new instance is made not only on first use but also whenever the old one has been
	 * unregistered from the default bus, so callers always get an instance that can receive
	 * onEvent. Each replacement registers itself at once.
	 */
	public static AppConfig getInstance() {
		if (instance == null || (!EventBus.getDefault().isRegistered(instance))) {
			instance = new AppConfig();
			EventBus.getDefault().register(instance);
		}
		return instance;
	}

	/**
	 * Sends a PUT for the intent and routes the outcome. On failure, the status and code come from
	 * the error body and go to handleIntentError. On success, the method either starts the 3DS
	 * flow or finishes the purchase.
	 */
	public final void updateIntent(final VisaActivity activity, final String intentId, final PaymentInstrument paymentInstrument, final Address shippingAddress, String paRes3dsPayload) {
		IntentUpdateRequest intentUpdateRequest = new IntentUpdateRequest();
		// Each optional field is copied only when it has a non-empty id, so a null instrument or
		// address leaves that part of the intent unchanged in the request.
		if (paymentInstrument != null && !TextUtils.isEmpty(paymentInstrument.getId())) {
			intentUpdateRequest.setPaymentInstrumentId(paymentInstrument.getId());
		}
		if (shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getId())) {
			intentUpdateRequest.setShippingAddressId(shippingAddress.getId());
		}
		// A non-empty PaRes payload marks this update as the answer to an earlier 3DS challenge,
		// so the flag and the payload are always sent together.
		if (!TextUtils.isEmpty(paRes3dsPayload)) {
			intentUpdateRequest.setThreeDSVerificationResponse(true);
			intentUpdateRequest.setPaResPayload(paRes3dsPayload);
		}
		LoggingCallback<IntentUpdateResponse> callback = new LoggingCallback<IntentUpdateResponse>() {
			private final byte[] messageBytes = {96, 34, -37, -61, 43, -2, -5, 1, -84, 85, -17, -1, 1, -9, -71, 83, -7, -14, -5,
					17, -13, 3, -9, -73, 71, 3, 4, -17, 7, 4};

			@Override
			public final void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				// Decodes the failure message in place
				int seed = messageBytes[7] - 1;
				int index = 0;
				int offset = 4 - 2 * seed;
				byte[] data = messageBytes;
				int value = 69 - 2 * seed;
				int length = 2 * seed;
				length += 27;
				byte[] decoded = new byte[length];
				length--;
				while (true) {
					decoded[index] = (byte) value;
					if (index++ == length) {
						break;
					}
					byte step = data[offset];
					offset++;
					value = value + step + 2;
				}
				new String(decoded, 0).intern();
				retrofitError.getMessage();
				// Retrofit parses the error body as an IntentUpdateResponse; the HTTP status and
				// service code inside its ResponseStatus decide which error path runs.
				IntentUpdateResponse response = (IntentUpdateResponse) retrofitError.getBodyAs(IntentUpdateResponse.class);
				if ((response != null) && (response.getResponseStatus() != null)) {
					handleIntentError(response.getResponseStatus().getStatus(), response.getResponseStatus().getCode());
					return;
				}
				// When there is no parsable body, status 0 with an empty code matches neither 403
				// branch in handleIntentError, so the user sees the generic alert.
				handleIntentError(0, "");
			}

			@Override
			public final void success(IntentUpdateResponse intentUpdateResponse, Response response) {
				super.success(intentUpdateResponse, response);
				// This path needs the response to carry ThreeDSData and the instrument to have a
				// payment type whenever 3DS is required, because both are dereferenced without
				// checks.
				if (null != intentUpdateResponse && intentUpdateResponse.isThreeDSRequired()) {
					ThreeDSData threeDSData = intentUpdateResponse.getThreeDSData();
					ThreeDSFlowStartEvent event = new ThreeDSFlowStartEvent();
					event.payloadTo3ds = threeDSData.getPayload();
					event.acsUrl = threeDSData.getAcsURL();
					// The instrument and address are stored here so that the 3DS flow and
					// handleThreeDSFailure can read them back after the challenge;
					// handleThreeDSFailure marks this stored instrument as failed.
					AuthenticatedUserFlowData.getInstance().setCurrentlySelectedPi(paymentInstrument);
					AuthenticatedUserFlowData.getInstance().setCurrentlySelectedShippingAddress(shippingAddress);
					event.cardBrand = paymentInstrument.getPaymentType().getCardBrand();
					EventBusHolder.INSTANCE.post(event);
				} else {
					// Without 3DS, the update is final: the update is reported with the intent id,
					// and purchaseComplete posts the success events and hands the result to the
					// activity.
					CustomizationManager.getInstance().reportWithIntent(CustomizationManager.EventType.INTENT_UPDATED, "", intentId);
					purchaseComplete(intentUpdateResponse, paymentInstrument, activity);
				}
			}
		};
		// The intent id goes in the path, and the merchant key, session id, correlation id and
		// access token go with the request. The callback runs when Retrofit delivers the result.
		ApiClient.INSTANCE.getService().putIntent(intentId, VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(), TokenCache.getAccessToken(), intentUpdateRequest, callback);
	}

	/**
	 * Sends a DELETE for the intent and reports only success or failure, as
	 * CancelIntentSuccessEvent or CancelIntentFailureEvent on the default EventBus rather than on
	 * EventBusHolder.
	 */
	public final void cancelIntent(String intentId) {
		LoggingCallback<com.pelvinex.checkout.model.walletservices.external.common.Response> callback = new LoggingCallback<com.pelvinex.checkout.model.walletservices.external.common.Response>() {
			private final byte[] messageBytes = {77, 12, 100, -112, -2, 13, -11, 2, 7, -44, 41, 5, 6, -15, 9, 6, -52, 38,
					-5, 8, 3, 9, -3, -13, -11, -26, -2, 13, -11, 2, 7, -44, 41, 5, 6, -15, 9, 6, -52, 51, 2, -18, 0, 2,
					14, 0, -51, 13, -13};

			@Override
			public final void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				int seed = messageBytes[7] - 1;
				decodeMessage(seed, seed, messageBytes[42]).intern();
				retrofitError.getMessage();
				CancelIntentFailureEvent event = new CancelIntentFailureEvent();
				EventBus.getDefault().post(event);
			}

			@Override
			public final void success(com.pelvinex.checkout.model.walletservices.external.common.Response basicResponse, Response response) {
				super.success(basicResponse, response);
				byte seed = messageBytes[42];
				decodeMessage(seed, seed, seed).intern();
				response.getStatus();
				CancelIntentSuccessEvent event = new CancelIntentSuccessEvent();
				EventBus.getDefault().post(event);

			}

			private String decodeMessage(int start, int lengthSeed, int valueSeed) {
				int value = 3 * valueSeed;
				value += 67;
				int length = 24 - lengthSeed;
				int offset = 25 - start * 22;
				int index = 0;
				byte[] data = messageBytes;
				byte[] decoded = new byte[length];
				length--;
				while (true) {
					decoded[index] = (byte) value;
					offset++;
					if (index == length) {
						return new String(decoded, 0);
					}
					index++;
					value += data[offset];
				}
			}
		};
		ApiClient.INSTANCE.getService().deleteIntent(intentId, VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(), TokenCache.getAccessToken(), callback);
	}

	static { decodeMask = 251; }

	/**
	 * Builds the create request from the merchant's VisaPaymentInfo. Optional order fields are
	 * copied only when non-null or non-empty, and the event source and channel are fixed.
	 * MerchantIntentConfig receives tokenization, 3DS setup, display name, data level, logo and
	 * the payment, shipping and billing constraints.
	 */
	private static IntentCreateRequest buildIntentCreateRequest() {
		IntentCreateRequest intentCreateRequest = new IntentCreateRequest();
        VisaPaymentInfo paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        MerchantIntentConfig merchantIntentConfig = new MerchantIntentConfig();
        VisaMerchantInfo visaMerchantInfo = paymentInfo.getVisaMerchantInfo();
        // These casts need the getters to return ArrayList instances or null; the lists are then
        // changed in place below.
        ArrayList<VisaMerchantInfo.AcceptedCardBrands> acceptedCardBrands = (ArrayList<VisaMerchantInfo.AcceptedCardBrands>) visaMerchantInfo.getAcceptedCardBrands();
        ArrayList<VisaMerchantInfo.AcceptedShippingRegions> acceptedShippingRegions = (ArrayList<VisaMerchantInfo.AcceptedShippingRegions>) visaMerchantInfo.getAcceptedShippingRegions();
        ArrayList<VisaMerchantInfo.AcceptedBillingRegions> acceptedBillingRegions = (ArrayList<VisaMerchantInfo.AcceptedBillingRegions>) visaMerchantInfo.getAcceptedBillingRegions();
        TokenizationSetup setup = new TokenizationSetup();
        setup.setEnableTokenization(visaMerchantInfo.isEnableTokenization());
        merchantIntentConfig.setTokenizationSetup(setup);

        // Removes duplicate regions by passing the list through a HashSet and writing it back into
        // the same list. For example, [US, CA, US] becomes two entries in set iteration order.
        // Because the list is the merchant info's own, the deduplication and reordering persist
        // there.
        if (acceptedShippingRegions != null) {
        Set<VisaMerchantInfo.AcceptedShippingRegions> shippingRegionsSet = new HashSet<VisaMerchantInfo.AcceptedShippingRegions>();
        shippingRegionsSet.addAll(acceptedShippingRegions);
        acceptedShippingRegions.clear();
        acceptedShippingRegions.addAll(shippingRegionsSet);
        }

        if (acceptedBillingRegions != null) {
        Set<VisaMerchantInfo.AcceptedBillingRegions> billingRegionsSet = new HashSet<VisaMerchantInfo.AcceptedBillingRegions>();
        billingRegionsSet.addAll(acceptedBillingRegions);
        acceptedBillingRegions.clear();
        acceptedBillingRegions.addAll(billingRegionsSet);
        }

        if (!TextUtils.isEmpty(paymentInfo.getCurrency())) {
            intentCreateRequest.setCurrencyCode(paymentInfo.getCurrency());
        }

        if (paymentInfo.getSubtotal() != null) {
            // The amount is sent as its string form by concatenation, which gives the same text as
            // String.valueOf on the boxed value.
            intentCreateRequest.setSubtotal(paymentInfo.getSubtotal() + "");
        }

        if (paymentInfo.getTotal() != null) {
            intentCreateRequest.setTotal(paymentInfo.getTotal() + "");
        }

        if (!TextUtils.isEmpty(paymentInfo.getDescription())) {
            intentCreateRequest.setDescription(paymentInfo.getDescription());
        }

        if (paymentInfo.getShippingHandling() != null) {
            intentCreateRequest.setShippingHandling(paymentInfo.getShippingHandling().toString());
        }

        if (paymentInfo.getTax() != null) {
            intentCreateRequest.setTax(paymentInfo.getTax().toString());
        }

        if (paymentInfo.getDiscount() != null) {
            intentCreateRequest.setDiscount(paymentInfo.getDiscount().toString());
        }

        if (paymentInfo.getGiftWrap()!= null) {
            intentCreateRequest.setGiftWrap(paymentInfo.getGiftWrap().toString());
        }

        if (paymentInfo.getMisc() != null) {
            intentCreateRequest.setMisc(paymentInfo.getMisc().toString());
        }

        if (!TextUtils.isEmpty(paymentInfo.getOrderId())) {
        	intentCreateRequest.setOrderId(paymentInfo.getOrderId());
        }

        if (!TextUtils.isEmpty(paymentInfo.getReferenceCallId())) {
        	intentCreateRequest.setReferenceCallId(paymentInfo.getReferenceCallId());
        }

        if (!TextUtils.isEmpty(paymentInfo.getExternalClientId())) {
            intentCreateRequest.setExternalClientId(paymentInfo.getExternalClientId());
        }

        if (!TextUtils.isEmpty(paymentInfo.getMerchantRequestId())) {
        	intentCreateRequest.setMerchantRequestId(paymentInfo.getMerchantRequestId());
        }

        if (!TextUtils.isEmpty(paymentInfo.getSourceId())) {
        	intentCreateRequest.setSourceId(paymentInfo.getSourceId());
        }

        if (!TextUtils.isEmpty(paymentInfo.getPromoCode())) {
        	intentCreateRequest.setPromoCode(paymentInfo.getPromoCode());
        }

        intentCreateRequest.setEventSource(AudienceType.LIGHTBOX_TW);
        intentCreateRequest.setChannel(ChannelKind.MOBILE_SDK);

        if (paymentInfo.getCustomData() != null) {
        	intentCreateRequest.setCustomData(paymentInfo.getCustomData());
        }

        // Only the action's name is sent, as the button action.
        if (paymentInfo.getUserReviewAction() != null) {
            intentCreateRequest.setButtonAction(paymentInfo.getUserReviewAction().getName());
        }

        merchantIntentConfig.setExternalProfileId(visaMerchantInfo.getExternalProfileId());

        if (paymentInfo.getThreeDSSetup() != null) {
            merchantIntentConfig.setThreeDSSetup(paymentInfo.getThreeDSSetup());
        }

        if (!TextUtils.isEmpty(visaMerchantInfo.getDisplayName())) {
            try {
                // The display name is URL-encoded with the charset named by decode, and then one
                // decoded substring is replaced by another before it is stored. The three decode
                // calls read fixed positions in ENCODED_STRINGS, so changing that table changes
                // these strings.
                String externalDisplayName = URLEncoder.encode(visaMerchantInfo.getDisplayName(), decode(ENCODED_STRINGS[68], 92, -ENCODED_STRINGS[125])).replace(decode(decodeMask & 0x14f, decodeMask & 0x160, -ENCODED_STRINGS[115]), decode(86, decodeMask & 0x160, -ENCODED_STRINGS[115]));
                merchantIntentConfig.setDisplayName(externalDisplayName);
            } catch (UnsupportedEncodingException e) {
                decode(decodeMask & 0x34, 21, ENCODED_STRINGS[67]);
                visaMerchantInfo.getDisplayName();
            }
        }

        // The data level passes through its string form so that DataLevel.fromValue can map it
        // into the service's enum; getDataLevel must not be null here.
        DataLevel dataLevel = DataLevel.fromValue(visaMerchantInfo.getDataLevel().toString());

        merchantIntentConfig.setDatalevel(dataLevel);
        merchantIntentConfig.setLogoResourceId(visaMerchantInfo.getLogoResourceId());

        PaymentConstraints paymentConstraints = null;
        // Payment constraints are attached only when the merchant lists at least one card brand;
        // each brand's toString becomes one PaymentType, in list order.
        if (!CheckoutUtils.isListEmpty(acceptedCardBrands)) {
            paymentConstraints = new PaymentConstraints();
            paymentConstraints.setPaymentCurrency(paymentInfo.getCurrency());
            paymentConstraints.setAcceptCanadianVISADebit(visaMerchantInfo.shouldAcceptCanadianVisaDebit());
            AcceptedPaymentTypes acceptedPaymentTypes = new AcceptedPaymentTypes();
            List<PaymentType> paymentTypes = new ArrayList<PaymentType>();
            for (VisaMerchantInfo.AcceptedCardBrands acceptedCardBrand : acceptedCardBrands) {
                PaymentType paymentType = new PaymentType();
                paymentType.setCardBrand(acceptedCardBrand.toString());
                paymentTypes.add(paymentType);
            }
            acceptedPaymentTypes.getPaymentType().addAll(paymentTypes);
            paymentConstraints.setPaymentTypes(acceptedPaymentTypes);
        }

        if (paymentConstraints != null) {
            merchantIntentConfig.setPaymentConstraints(paymentConstraints);
        }

        ShippingConstraints shippingConstraints = null;
        // Shipping constraints exist only for a non-empty region list. Whether shipping is
        // collected at all comes from the payment info, so a list with regions can still send
        // collectShipping false.
        if (!CheckoutUtils.isListEmpty(acceptedShippingRegions)) {
            shippingConstraints = new ShippingConstraints();
            shippingConstraints.setCollectShipping(paymentInfo.isUsingShippingAddress());
            ShippingRegions shippingRegions = new ShippingRegions();
            for (VisaMerchantInfo.AcceptedShippingRegions acceptedShippingRegion : acceptedShippingRegions) {
                ShippingRegion shippingRegion = new ShippingRegion();
                shippingRegion.setCountryCode(acceptedShippingRegion.toString());
                shippingRegions.getRegion().add(shippingRegion);
            }
            shippingConstraints.setAcceptedRegions(shippingRegions);
        }

        if (shippingConstraints != null) {
            merchantIntentConfig.setShippingConstraints(shippingConstraints);
        }

        BillingConstraints billingConstraints = null;
        // Billing constraints follow the shipping pattern but have no collect flag. They are
        // attached only when at least one region ends up in the list.
        if (!CheckoutUtils.isListEmpty(acceptedBillingRegions)){
            BillingRegions billingRegions = new BillingRegions();
            for (VisaMerchantInfo.AcceptedBillingRegions acceptedBillingRegion : acceptedBillingRegions) {
                BillingRegion billingRegion = new BillingRegion();
                billingRegion.setCountryCode(acceptedBillingRegion.toString());
                billingRegions.getRegion().add(billingRegion);
            }
            if (!CheckoutUtils.isListEmpty(billingRegions.getRegion())) {
                billingConstraints = new BillingConstraints();
                billingConstraints.setAcceptedRegions(billingRegions);
            }
        }

        if (null != billingConstraints) {
            merchantIntentConfig.setBillingConstraints(billingConstraints);
        }
		intentCreateRequest.setMerchantConfig(merchantIntentConfig);
		return intentCreateRequest;
	}

    // Builds a string from a start value and the running deltas stored in ENCODED_STRINGS
    static String decode(int start, int offset, int lengthSeed) {
        int index = 0;
        byte[] data = ENCODED_STRINGS;
        offset += 4;
        int length = 44 - lengthSeed;
        int value = 118 - start;
        byte[] decoded = new byte[length];
        length--;
        while (true) {
            decoded[index] = (byte) value;
            if (index == length) {
                return new String(decoded, 0).intern();
            }
            byte step = data[offset];
            index++;
            value += step;
            offset++;
        }
    }

    static final byte[] ENCODED_STRINGS = {122, -41, 64, -123, -1, -59, 17, 15, -13, 27, 8, 3, -7, -1, -60, 1, -9, 35, 30, 15, 4, 1,
            -3, -13, -1, 27, 8, 3, -7, -1, -68, 84, -5, -79, 53, -3, -6, -44, 69, 9, -11, 12, -11, 1, -69, 68, 5, 10,
            -3, -4, -11, 24, -11, -13, 12, -8, -57, -12, 73, -2, 7, 1, 3, -9, 5, -7, -57, 0, 33, -5, 3, -9, 5, -7, -71,
            84, -12, -3, -69, 36, 53, -11, -13, 12, -4, -6, -67, 35, 30, 17, -14, -68, 33, 49, 2, -84, -1, -14, -25, 11,
            -13, 10, -18, 49, -1, -41, 49, -17, 9, 6, -58, -26, 51, 18, 15, -43, 37, 6, -15, 9, 6, -49, 30, 11, 0, -39,
            49, -17, 9, 6, 11, 0, 3, 8, 2, -18, 0, 2, 14, 0, -32, 17, 15};
    /**
     * Set to 251 in a static block earlier in the class and ANDed with constants to form decode
     * arguments.
     */
    static int decodeMask;
	static String TAG;

	/**
	 * Called by greenrobot EventBus, by the onEvent naming convention, on the registered
	 * singleton. Builds the create request and POSTs it. A reply counts as a success only when it
	 * has no ResponseStatus; any other reply, and any transport failure, ends in
	 * notifySetIntentFailure.
	 */
	public void onEvent(SetIntentCallEvent setIntentCallEvent) {
		decode(decodeMask & 0x3c, decodeMask & 0x167, decodeMask & 0x14);
		// Captured before the call so that the callback stores the new IntentData in the same
		// flow-data instance.
		final AuthenticatedUserFlowData authData = AuthenticatedUserFlowData.getInstance();
		IntentCreateRequest intentCreateRequest = buildIntentCreateRequest();

		LoggingCallback<IntentCreateResponse> callback = new LoggingCallback<IntentCreateResponse>() {
			private final byte[] messageBytes = {70, 13, -39, -72, -21, -40, -36, -5, 16, -8, -5, 85, -66, -14, 14, 5, -18, 16, 70,
					-37, -26, -7, -2, -8, 4, 14, 70, 23, 1, -36, -5, 16, -8, -5, 85, -66, -14, 14, 5, -18, 16, 70, -81, 14, -13,
					4, 2, 2, -4, 15, 70, -77, 0, -4, 85, -85, 22, -10, 4, 6};

			@Override
			public final void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				byte first = messageBytes[52];
				byte second = messageBytes[28];
				decodeMessage(first, second, second).intern();
				retrofitError.getMessage();
				notifySetIntentFailure();
			}

			@Override
			public final void success(IntentCreateResponse intentResponse, Response response) {
				super.success(intentResponse, response);
				if (null != intentResponse && null == intentResponse.getResponseStatus()) {
					// IntentData is stored before the next event is picked, because the sign-in
					// branches read its payment instruments and the later screens read it from
					// authData.
					IntentData data = new IntentData(intentResponse);
					authData.setIntentData(data);
					VmeEvent event = null;
					// Sign-up always continues to the sign-up screens, with or without the
					// shipping step, whatever the wallet contains.
					if (AuthenticatedUserFlowData.getInstance().isSignUpFlow()) {
						if (VisaLibrary.getInstance().getPaymentInfo().isUsingShippingAddress()) {
							event = new SetIntentSuccessSignUpEvent();
						} else {
							event = new SetIntentSuccessSignUpNoShippingEvent();
						}
					} else if (CheckoutUtils.isListEmpty(data.getPaymentInstruments())) {
						authData.setShellAccount(true);
						if (VisaActivity.getInstance() != null) {
							VisaActivity.getInstance().clearBackStack();
						}

						if (AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP == authData.getAuthType()) {
							event = new SignInModalEvent(2);
						} else {
							event = new AddPaymentInstrumentEvent();
						}
					} else {
						// A wallet with instruments goes to review; the dynamic button is shown
						// first, with the application context.
						DynamicButtonManager.getInstance().showButton(AppConfig.getAppContext());
						event = new SetIntentSuccessSignInEvent();
					}
					// The chosen event is posted on both the default EventBus and EventBusHolder,
					// so subscribers on either bus see it.
					EventBus.getDefault().post(event);
					EventBusHolder.INSTANCE.post(event);
					CustomizationManager.getInstance().report(CustomizationManager.EventType.INTENT_CREATED, intentResponse.getIntentId());
				} else {
					byte first = messageBytes[28];
					byte second = messageBytes[52];
					decodeMessage(first, second, second).intern();
					notifySetIntentFailure();
				}
			}

			private String decodeMessage(int lengthSeed, int valueSeed, int offsetSeed) {
				int index = 0;
				byte[] data = messageBytes;
				int offset = 29 - offsetSeed * 25;
				int length = lengthSeed * 6;
				length += 26;
				int value = 73 - valueSeed * 63;
				byte[] decoded = new byte[length];
				while (true) {
					decoded[index] = (byte) value;
					if (++index == length) {
						return new String(decoded, 0);
					}
					byte step = data[offset];
					offset++;
					value = value - step + 1;
				}
			}
		};
		ApiClient.INSTANCE.getService().postIntent(VisaLibrary.getInstance().getMerchantApiKey(), DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(), TokenCache.getAccessToken(), intentCreateRequest, callback);
	}

    /**
     * Routes a failed intent call. It does nothing when no VisaActivity exists and otherwise
     * always hides the loader. Only status 403 with a 3DS failure or rejection code, matched
     * ignoring case, takes the 3DS path. For example, (403, any other code) or (500, anything)
     * shows alert 987653.
     */
    public static void handleIntentError(final int status, final String code) {
        if (VisaActivity.getInstance() == null) {
            return;
        }
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (status == 403 && StringTable.THREE_DS_FAILURE_CODE.equalsIgnoreCase(code)) {
            SessionCache.getInstance();
            AnalyticsEvent analyticsEvent = AnalyticsEvent.THREE_DS_FAILURE_403;
            handleThreeDSFailure();
        } else if (status == 403 && StringTable.THREE_DS_REJECTION_CODE.equalsIgnoreCase(code)){
            SessionCache.getInstance();
            AnalyticsEvent analyticsEvent = AnalyticsEvent.THREE_DS_REJECTION_403;
            handleThreeDSFailure();
        } else {
            VisaActivity.getInstance().showAlertDialog(VisaActivity.getInstance(), 987653, null, null);
        }
    }

    /**
     * Ends a failed 3DS check. The instrument selected in updateIntent is marked as failed before
     * the wallet is searched, so hasValidPaymentInstrument cannot pick the same card again. This
     * needs getCurrentlySelectedPi to be non-null, and the first branch needs a live VisaActivity.
     */
    public static void handleThreeDSFailure() {
        byte start = ENCODED_STRINGS[60];
        byte offset = ENCODED_STRINGS[67];
        decode(start, offset, offset | 0x16);
        // Listeners learn that the 3DS flow is over before the UI changes below.
        EventBusHolder.INSTANCE.post(new ThreeDSFlowFinishedEvent());
        AuthenticatedUserFlowData.getInstance().getCurrentlySelectedPi().setThreeDSCheckFailed(true);

        // If the user's wallet still holds an accepted payment instrument that has not failed the 3DS check
        if (hasValidPaymentInstrument()) {
            // 002's wallet is rebuilt with the card marked, and review shows it again.
            AuthenticatedUserFlowData.getInstance().setDefaultPaymentInstrument();
            VisaActivity.getInstance().onFragmentsLayoutChanged();
            VisaActivity.getInstance().showAlertDialog(VisaActivity.getInstance(), 9876545, null, null);
            SessionCache.getInstance();
            AnalyticsEvent failureEvent = AnalyticsEvent.THREE_DS_FAILED_WITH_PI;
            SessionCache.getInstance();
            AnalyticsEvent failureView = AnalyticsEvent.THREE_DS_FAILED_WITH_PI_VIEW;
        } else {
            // With no usable card left, the user becomes a shell account with the translated 3DS
            // failure text as its error and is sent to add a payment instrument.
            AuthenticatedUserFlowData.getInstance().setShellAccount(true);
            // update the shell account error description with the translated message
            String threeDSErrorMessage = VisaActivity.getVisaActivityContext().getResources().getString(R.string.com_pelvinex_checkout_threeDS_fail_page_message);
            AuthenticatedUserFlowData.getInstance().setShellAccountError(threeDSErrorMessage);
            VmeEvent event = new AddPaymentInstrumentEvent();
            EventBusHolder.INSTANCE.post(event);
            SessionCache.getInstance();
            AnalyticsEvent failureEvent = AnalyticsEvent.THREE_DS_FAILED_NO_PI;
            SessionCache.getInstance();
            AnalyticsEvent failureView = AnalyticsEvent.THREE_DS_FAILED_NO_PI_VIEW;
        }
    }

    /**
     * Returns true if the user's wallet holds an accepted payment instrument that has not failed the 3DS check.
     */
    private static boolean hasValidPaymentInstrument() {
        // Returns on the first instrument that is accepted and not marked failed; an empty list
        // gives false. The intent data must already be stored, which the create success path does.
        IntentData intentData = AuthenticatedUserFlowData.getInstance().getIntentData();
        for (PaymentInstrument paymentInstr : intentData.getPaymentInstruments()) {
            if (!paymentInstr.isThreeDSCheckFailed() && paymentInstr.isAccepted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the shell-account state before building the review fragment. The fragment is added to
     * the view only when an activity exists, but registerFragment runs in either case.
     */
    public static void showReviewFragment(boolean shouldDisplayDynamicButton){
        AuthenticatedUserFlowData.getInstance().setShellAccount(false);

        ReviewAndContinueFragment fragment = ReviewAndContinueFragment.newInstance(shouldDisplayDynamicButton);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(fragment, true);
        }
		registerFragment(fragment);
    }

    /**
     * Picks the failure event by flow: sign-up gets a plain event, and sign-in gets one with the
     * generic sign-in error text from the app context.
     */
    private static void notifySetIntentFailure() {
        VmeEvent event;
        if (AuthenticatedUserFlowData.getInstance().isSignUpFlow()) {
            event = new SetIntentFailureSignUpEvent();
        } else {
            event = new SetIntentFailureSignInEvent(getAppContext().getString(R.string.com_pelvinex_checkout_error_sign_in_genric));
        }
        EventBusHolder.INSTANCE.post(event);
        // With no activity alive, the event is also posted on the default EventBus so that its
        // subscribers still receive it.
        if (VisaActivity.getInstance() == null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Finishes a successful update. It posts UpdateIntentSuccess, sets the stored preference flag,
     * handles the card art for the instrument, and finally gives the response to the activity when
     * one exists. A null instrument skips the card-art step entirely.
     */
    private static void purchaseComplete(IntentUpdateResponse intentUpdateResponse, PaymentInstrument paymentInstrument, Context context) {
        UpdateIntentSuccess success = new UpdateIntentSuccess(intentUpdateResponse);
        EventBus.getDefault().post(success);
        CheckoutPreferences.setFlagEnabled();
        if (paymentInstrument != null) {
            boolean brandMatches;
            if (paymentInstrument.getPaymentType() != null && !TextUtils.isEmpty(paymentInstrument.getPaymentType().getCardBrand())) {
                String cardBrand = paymentInstrument.getPaymentType().getCardBrand();
                byte seed = ENCODED_STRINGS[67];
                // The card brand is compared, ignoring case, with a string rebuilt from
                // ENCODED_STRINGS; only a match allows the art download.
                brandMatches = cardBrand.equalsIgnoreCase(decode(seed, seed | 0x60, decodeMask & 0x2c));
            } else {
                brandMatches = false;
            }
            // Art counts as available only when the list is non-empty, its first entry is non-null
            // and that entry has a base image file name; only that first entry is used.
            boolean hasCardArt = paymentInstrument.getCardArts() != null && !paymentInstrument.getCardArts().getCardArt().isEmpty()
                    && paymentInstrument.getCardArts().getCardArt().get(0) != null
                    && !TextUtils.isEmpty(((CardArt) paymentInstrument.getCardArts().getCardArt().get(0)).getBaseImageFileName());
            // Card art is downloaded only when the brand matches and art is available. In every
            // other case, including an instrument without a payment type, the cached art is cleared
            // instead.
            if (brandMatches && hasCardArt) {
                decode(ENCODED_STRINGS[17], ENCODED_STRINGS[2], ENCODED_STRINGS[7]);
                // The image is fetched with the application context, so the load does not hold the
                // activity.
                CardImageLoader.getInstance().fetchImage(context.getApplicationContext(),
                        ((CardArt) paymentInstrument.getCardArts().getCardArt().get(0)).getBaseImageFileName(),
                        paymentInstrument.getPaymentType().getCardBrand());
            } else {
                CardImageLoader.getInstance();
                CardImageLoader.initialize(context.getApplicationContext());
            }
        }
        if (intentUpdateResponse != null) {
            if (intentUpdateResponse.isThreeDSApplied()) {
                SessionCache.getInstance();
                AnalyticsEvent analyticsEvent = AnalyticsEvent.THREE_DS_APPLIED;
            }
            if (!TextUtils.isEmpty(intentUpdateResponse.getRiskDecision())) {
                if (intentUpdateResponse.getRiskDecision().equalsIgnoreCase(decode(ENCODED_STRINGS[34], 126, -ENCODED_STRINGS[125]))) {
                    SessionCache.getInstance();
                    AnalyticsEvent analyticsEvent = AnalyticsEvent.RISK_DECISION_PRIMARY;
                } else if (intentUpdateResponse.getRiskDecision().equalsIgnoreCase(decode(ENCODED_STRINGS[17], decodeMask & 0x386, decodeMask & 0x26))) {
                    SessionCache.getInstance();
                    AnalyticsEvent analyticsEvent = AnalyticsEvent.RISK_DECISION_SECONDARY;
                }
            }
        }
        // The activity is told last, after the events and the card-art work have started.
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().purchaseCompleted(intentUpdateResponse);
        }
    }
}
