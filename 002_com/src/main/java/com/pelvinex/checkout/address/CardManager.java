/*
 * Manages the saved payment cards of the signed-in session. deleteCard, addCard and updateCard
 * each build a network request, attach an ErrorCallback and start it through BusController. That
 * callback then edits the card list held by AuthenticatedUserFlowData and posts result events on
 * EventBus, and for some outcomes on EventBusHolder as well. In each callback, onError parses the
 * response and takes the success path when it yields a card, or for delete when isDeleteSuccessful
 * holds; onResult turns error info into a failure event with a localized message. fillWalletCard
 * copies a scanned CreditCard into the session Contact, and the session singleton is the state all
 * of these share.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIOnboardingSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.DeletePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.WalletJsonParser;
import com.pelvinex.checkout.json.WalletJsonParser3;
import com.pelvinex.checkout.json.WalletJsonWriter;
import com.pelvinex.checkout.service.Receipt;
import com.pelvinex.checkout.service.RequestAuth;
import com.pelvinex.checkout.service.ServiceResult;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.ActivityRequest;
import com.pelvinex.checkout.request.JsonRequest2;
import com.pelvinex.checkout.request.ServiceRequest;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.strings.ImageCache;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;
import com.pelvinex.checkout.walletservices.external.common.Contact;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.Reference;

import de.greenrobot.event.EventBus;

import io.card.payment.CreditCard;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardManager extends BaseController {

	/**
	 * Created when the class loads, so getInstance always returns this same object and needs no
	 * locking.
	 */
	private static final CardManager instance = new CardManager();

	// Encoded string table read by decodeString
	private static final byte[] DATA = {70, 13, -39, -72, 44, -68, 88, 13, 14, -2, -58, 78, 9, 28, -3, 26, -72, 90, 14,
			-71, 90, 10, 9, 24, -78, 90, 10, 2, -58, 78, 9, 28, -3, -57, 84, 16, -67, 87, 8, 21, 12, -73, 95, -1, 8, 20,
			-67, 95, -1, 8, -58, 94, 1, 16, 4, 16, 4, -58, 78, 9, 28, -3, -57, 90, 14, -71, 22, 33, 46, 11, -57, 84, 21,
			-72, 94, -3, 18, 4, 9, 28, -4, 10, 12, 18, 4, 26, -4, -26, 78, 9, 28, -3, -57, -11, 33, 87, 8, 21, 12, -73,
			94, 1, 28, -10, -58, 24, -2, 36, 12, 25, -73, 88, 13, 15, 12, -73, 78, 9, 28, -3, -57, 84, 21, -72, 79, 12,
			18, 4, 26, -4, 10, -57, 76, 24, 1, -57, 78, 9, 28, -3, -57, 90, 10, -67, 93, 2, 9, 12, 23, -73, 90, 2, -59,
			84, 22, -73, 84, 21, -72, 89, 2, 29, -76, 94, -3, 18, 4, 9, 28, -4, 10, -57, 78, 9, 28, -3, 56, 11, 8, 14,
			-71, 46, 55, 10, 19, -6, 24, 13, 0, 16, 4, -60, 59, 28, 35, -1, 3, 20, 17, -32, 48, 16, 12, 9, 14, 3, 3, 20,
			17, -38, 58, -2, 7, 30, -4, -8, 30, 23, 15, -5, 25, 12, -73, 95, 6, -68, 53, 20, 7, 10, -35, 58, 30, 19, 6,
			9, 28, -95, 33, -11, 33, 91, 10, 15, 1, 22, 0, 17, 10, -67, 90, 2, -59, 79, 12, 18, 4, 26, -4, 10, -57, 78,
			9, 28, -3, -57, 24, -2, 18, 18, -3, -58, 91, -4, 28, 13, 39, 6, 11, 19, 4, -58, 78, 9, 28, -3, -57, 79, 12,
			18, 4, 26, -4, 10, -45, -1, 78, 9, 28, -3, -57, 90, 10, -67, 87, 4, 12, 25, -73, 90, 2, -59, 84, 22, -73,
			84, 21, -72, 89, 2, 29, -76, 94, -3, 18, 4, 9, 28, -4, 10, -57, 78, 9, 28, -3, 44, 18, 4, 26, 0, 16, 4, -60,
			91, -4, 35, -1, 3, 20, 17, -73, 84, 16, 16, 12, 9, 14, 3, 3, 20, 17, -73, 80, 20, 1, 16, 16, 4, -60, 84, 16,
			-67, -2, 25, 8, 10, 10, 16, -3, -7, 44, -8, 30, 12, 9, 56, 11, 8, 14, -59, -1, 52, 48, 19, -10, 22, 8, 6,
			-57, 78, 9, 28, -3, -57, 95, 16, 2, 0, -58, 94, -5, 9, 24, 11, 2, 10, -57, 81, 23, 8, 9, -66, 78, 9, 23, 3,
			24, -6, -53, 56, 11, 8, 14, -71, 46, 55, 10, 19, -6, 24, 13, 0, 16, 4, -60, 59, 28, 35, -1, 3, 20, 17, -32,
			48, 16, 12, 9, 14, 3, 3, 20, 17, -20, 38, -1, 8, 30, -4, -8, 30, 23, 15, -5, 25, 12, -73, 95, 6, -68, 53,
			20, 7, 10, -35, 58, 30, 19, 6, 9, 28, -95, 33};

	private CardManager() {
	}

	public static CardManager getInstance() {
		return instance;
	}
	
	/**
	 * Sends a delete request for the card, keyed by its order id with the merchant API key and
	 * fraud session id. The session card list is only changed once the callback sees a successful
	 * response.
	 */
	public final void deleteCard(final VisaActivity activity, final OrderDetails card) {
		decodeString(DATA[68], DATA[161], 331);
		final AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
		ActivityRequest request = new ActivityRequest(activity, card.getOrderId(), VisaLibrary.getInstance()
				.getMerchantApiKey(), FraudProfiler.getInstance().getSessionId());
		// Built once and shared by every failure path below, so each failure event carries the
		// card that was asked to be deleted.
		final DeletePaymentInstrumentFailureEvent event = new DeletePaymentInstrumentFailureEvent(card);
		request.responseData = new ErrorCallback() {

			// Encoded string table read by decodeString
			private static final byte[] DATA = {85, -83, -76, 121, -29, 49, 18, 25, -11, -7, 10, 7, -83, 42, 38, 6, 2, -1,
					4, -7, -7, 10, 7, -83, -21, 23, 52, 35, -17, 1, 3, 15, 1, -82, 51, 20, 15, -2, 0, 0, 6, -13, -68,
					-21, 23, 43, 10, -3, 0, -45, 83, -12, 15, -2, 0, 0, 6, -13, -68, -21, 23, 39, 28, 9, 4, 10, -2, -12,
					-68, -21, 1, -12, 15, -2, 0, 0, 6, -13, -17, 34, -18, 20, 2, -1};

			@Override
			public final void onError(final JSONObject result) {
				byte by = DATA[29];
				byte by2 = DATA[38];
				decodeString(by, by2, by2 | 0x43).intern();
				// Success is decided only by isDeleteSuccessful, which checks whether one key in
				// the response is JSON null.
				if (isDeleteSuccessful(result)) {
					// delete was successful
					boolean wasCurrentCard = (AuthenticatedUserFlowData.getInstance().getCurrentCard() != null && TextUtils.equals(
							card.getOrderId(), AuthenticatedUserFlowData.getInstance().getCurrentCard().getOrderId())) ? true : false;
					// The index is read before the remove so it gives the card's slot in the list
					// as it stood; selectCardAfterDelete relies on that old slot.
					int position = session.getCardIndex(card);
					session.getAddressMapper().getEntries().remove(card);
					selectCardAfterDelete(position);
					if (wasCurrentCard) {
						// Cached images and the selected card are cleared only when the deleted
						// card was the current one.
						ImageCache.clearCache(activity);
						ImageCache.clearCardArt(activity);
						AuthenticatedUserFlowData.getInstance().clearSelectedCard();
					}
					// Once the last card is gone, the session is flagged empty with a no-cards
					// message, and an AddPaymentInstrumentEvent is published on EventBusHolder
					// before the delete success event.
					if (CheckoutTextUtils.isNullOrEmpty((List) session.getAddressMapper().getEntries())) {
						session.setCardsEmpty(true);
						session.setErrorMessage(VisaActivity.getInstance().getString(R.string.error_no_cards_on_file));
						AddPaymentInstrumentEvent addEvent = new AddPaymentInstrumentEvent();
						EventBusHolder.instance.publish(addEvent);
					}
					EventBus.getDefault().post(new DeletePaymentInstrumentSuccessEvent(card));
					return;
				}
				// Non-success path: the nested object under a decoded key is parsed, then the
				// shared failure event is posted. A JSONException posts that same event, so
				// failure is reported either way.
				try {
					byte by3 = DATA[38];
					// Inside this anonymous class, DATA and decodeString refer to its own table
					// and method, not the outer ones.
					WalletJsonParser3.parseWalletResponse(result.getJSONObject(decodeString(by3, by3 | 0x1b, DATA[38]).intern()));
					EventBus.getDefault().post(event);
					return;
				} catch (JSONException e) {
					EventBus.getDefault().post(event);
					return;
				}
			}

			@Override
			public final void onResult(final JSONObject result) {
				decodeString(DATA[16], -DATA[41], DATA[62] - 1).intern();
				EventBus.getDefault().post(event);
			}

			// Builds a string of 41 - size bytes, so size must be below 41 or the array write
			// fails. The first byte is 114 - skipNum * 52, and each later byte is the previous one
			// plus DATA[add] - 1, with add starting at 71 - nextOffset.
			private static String decodeString(final int skipNum, final int size, final int nextOffset) {
				int length = 41 - size;
				byte[] buffer = DATA;
				int value = 114 - skipNum * 52;
				int bufferOffset = 0;
				int add = 71 - nextOffset;
				byte[] charBuf = new byte[length];
				length--;
				while (true) {
					charBuf[bufferOffset] = (byte) value;
					if (bufferOffset == length) {
						// The String(byte[], int) constructor with high byte 0 maps each byte to a
						// char with the upper 8 bits clear.
						return new String(charBuf, 0);
					}
					bufferOffset++;
					byte by = buffer[add];
					add++;
					value = value + by - 1;
				}
			}
		};
		// The callback is assigned before the request starts, so it is in place for whichever
		// response arrives.
		BusController.getInstance().startRegister(request);
	}

	/**
	 * Serializes the RequestAuth and posts it with the fraud session id, merchant key and the
	 * connection label taken from auth.
	 */
	public final void addCard(final Context activity, final RequestAuth auth) {
		JSONObject postParams = null;

		try {
			postParams = WalletJsonWriter.toJsonAux(auth);
		} catch (JSONException jsonE) {
			// On JSONException, postParams stays null and the request below is still built and
			// started with it.
			new StringBuilder().append(decodeString(-DATA[294], DATA[182], 172)).append(jsonE);
		}
		JsonRequest2 addCardRequest = new JsonRequest2(activity, postParams, FraudProfiler.getInstance()
				.getSessionId(), VisaLibrary.getInstance().getMerchantApiKey(), auth.getConnection().getLabel());
		addCardRequest.responseData = new ErrorCallback() {

			// Encoded string table read by decodeString
			private static final byte[] DATA = {25, 108, 38, -126, 45, 1, -3, -79, 51, 20, 15, -2, 0, 0, 6, -13, -68, 36,
					45, -10, 2, -68, 27, -25, -29, 49, 18, 25, -11, -7, 10, 7, -83, 42, 38, 6, 2, -1, 4, -7, -7, 10, 7,
					-83, -21, 23, 52, 35, -17, 1, 3, 15, 1, -82, 51, 20, 15, -2, 0, 0, 6, -13, -68, -21, 23, 43, 10, -3,
					0, -45, 83, -12, 15, -2, 0, 0, 6, -13, -68, -21, 61, 28, 9, 4, 10, -2, -12, -68, -21, 1, 10, -3, 0,
					-45, 70, 20, -20, 3, 12, 5, -10, 7, 0, -77, 80, 0, -77, 71, -4, 9, 4, 10, -2, -12, -68};
			// Only read, in bit-or expressions that form decode arguments; no shown code assigns
			// it.
			private static int seed = 8;

			@Override
			public final void onError(final JSONObject result) {
				// The response is parsed as a ServiceResult; a non-null payload card is treated as
				// a successful add.
				AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
				byte by = DATA[12];
				decodeString(by, by | 0x21, seed | 0x12).intern();
				try {
					ServiceResult serviceResult = WalletJsonParser.parseServiceResult(result);
					OrderDetails card = serviceResult.getPayload();
					// The new card is appended and selected, and then profile data, pending token,
					// contact and selected-card state are reset in that order.
					if (card != null) {
						addCardToSession(card, session);
						session.selectCard(true, card);
						AuthenticatedUserFlowData.getInstance().setProfileData(null);
						AuthenticatedUserFlowData.getInstance().setPendingToken(null);
						AuthenticatedUserFlowData.getInstance().setContact(null);
						AuthenticatedUserFlowData.getInstance().clearSelectedCard();
						// A shell account takes precedence over onboarding. Otherwise the sign-in
						// event is used. The event is sent on both EventBusHolder and EventBus.
						VmeEvent event = new AddPISignInSuccessEvent();
						if (session.isShellAccount()) {
							event = new AddPIShellAccountSuccessEvent();
						} else if (session.isOnboarding()) {
							event = new AddPIOnboardingSuccessEvent();
						}
						EventBusHolder.instance.publish(event);
						EventBus.getDefault().post(event);
						return;
					}
					// With no payload, a failure event carrying error_add_pi_failed is posted only
					// when the result has a request object.
					if (serviceResult.getRequest() != null) {
						AddPaymentInstrumentFailureEvent event = new AddPaymentInstrumentFailureEvent();
						Resources res = VisaActivity.getVmeBaseContext().getResources();
						int resId = R.string.error_add_pi_failed;
						String msg = res.getString(resId);
						event.setMessage(msg);
						EventBus.getDefault().post(event);
					}
					// When both payload and request are null, this returns without posting any
					// event.
					return;
				} catch (JSONException e) {
					decodeString(seed | 6, -DATA[15], DATA[12]).intern();
					AddPaymentInstrumentFailureEvent event = new AddPaymentInstrumentFailureEvent();
					String string2 = VisaActivity.getVmeBaseContext().getResources().getString(R.string.error_add_pi_failed);
					event.setMessage(string2);
					EventBus.getDefault().post(event);
					return;
				}
			}

			@Override
			public final void onResult(final JSONObject errorResponse) {
				// Maps the numeric value from getErrorInfo().getVersion() to a localized message,
				// then posts one AddPaymentInstrumentFailureEvent at the end.
				decodeString(seed | 6, -DATA[15], DATA[12]).intern();
				AddPaymentInstrumentFailureEvent event = new AddPaymentInstrumentFailureEvent();
				try {
					PaymentRequestData errorPayment = CheckoutJsonParser.parsePaymentRequestData(errorResponse);
					if (errorPayment != null && errorPayment.getErrorInfo() != null) {
						// 400 and 412 share the incorrect-details message; 403 and 409 each get
						// their own message.
						if (errorPayment.getErrorInfo().getVersion() == 400 || errorPayment.getErrorInfo().getVersion() == 412) {
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.pi_error_incorrect_details;
							String msg = res.getString(resId);
							event.setMessage(msg);
						} else if (errorPayment.getErrorInfo().getVersion() == 403) {
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.pi_error_unable_to_add;
							String msg = res.getString(resId);
							event.setMessage(msg);
						} else if (errorPayment.getErrorInfo().getVersion() == 409) {
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.pi_error_card_already_added;
							String msg = res.getString(resId);
							event.setMessage(msg);
						} else if (errorPayment.getErrorInfo().getVersion() == 423) {
							// Account Locked!
							String msg = VisaActivity.getInstance().getString(R.string.pi_error_account_locked); // localized
							// 423 expires the session with the account-locked message and returns
							// before the failure event is posted.
							SessionManager.getInstance().expireSession(msg);
							return;
						} else {
							decodeString(DATA[9], DATA[65], seed | 0x17).intern();
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.error_something_went_wrong;
							String msg = res.getString(resId);
							event.setMessage(msg);
						}
					} else {
						Resources res = VisaActivity.getVmeBaseContext().getResources();
						int resId = R.string.error_something_went_wrong;
						String msg = res.getString(resId);
						event.setMessage(msg);
					}
				} catch (JSONException e) {
					byte by = DATA[10];
					byte by2 = DATA[12];
					decodeString(by, by2, by2 | 0x20).intern();
					Resources res = VisaActivity.getVmeBaseContext().getResources();
					int resId = R.string.error_something_went_wrong;
					String msg = res.getString(resId);
					event.setMessage(msg);
				}
				EventBus.getDefault().post(event);
			}

			// Returns 41 - length bytes, so length must be below 41. The first byte is 2 * clicks
			// + 10. bufferOffset is incremented before each read, so the first byte read is
			// DATA[90 - 2 * degree], and each byte adds that value minus 1.
			private static String decodeString(int length, int degree, final int clicks) {
				byte[] buffer = DATA;
				int offset = -1;
				int charBufLength = 41 - length;
				int value = 2 * clicks;
				value += 10;
				int bufferOffset = 89 - 2 * degree;
				byte[] charBuf = new byte[charBufLength];
				charBufLength--;
				while (true) {
					offset++;
					charBuf[offset] = (byte) value;
					if (offset == charBufLength) {
						return new String(charBuf, 0);
					}
					bufferOffset++;
					value = value + buffer[bufferOffset] - 1;
				}
			}
		};
		// Like deleteCard, the callback is set on the request before BusController starts it.
		BusController.getInstance().startRegister(addCardRequest);
	}

	/**
	 * Serializes the Receipt and sends it in a ServiceRequest for the given orderId; a
	 * JSONException leaves payload null and the request is still sent.
	 */
	public final void updateCard(final Context activity, final Receipt auth, final String orderId) {
		JSONObject payload = null;
		try {
			payload = WalletJsonWriter.toJson(auth);
		} catch (JSONException jsonE) {
			new StringBuilder().append(decodeString(-DATA[294], DATA[182], 425)).append(jsonE);
		}
		ServiceRequest updateCardRequest = new ServiceRequest(activity, payload, orderId, VisaLibrary.getInstance()
				.getMerchantApiKey(), FraudProfiler.getInstance().getSessionId());
		ErrorCallback statusMessageHandler = new ErrorCallback() {

			// Encoded string table read by decodeString
			private static final byte[] DATA = {125, 113, 106, -64, 44, 0, -4, -80, 50, 19, 14, -3, -1, -1, 5, -14, -69,
					35, 44, -11, 1, -69, 26, -26, 19, 14, -3, -1, -1, 5, -14, -69, 83, 1, -19, 19, 1, -2, -83, 77, 6,
					-12, -71, 13, -13, -30, 48, 17, 24, -12, -8, 9, 6, -84, 41, 37, 5, 1, -2, 3, -8, -8, 9, 6, -84, -22,
					22, 51, 34, -18, 0, 2, 14, 0, -83, 50, 19, 14, -3, -1, -1, 5, -14, -69, -22, 22, 42, 9, -4, -1, -46,
					82, -13, 14, -3, -1, -1, 5, -14, -69, -22, 60, 27, 8, 3, 9, -3, -13, -69, -22, 0, 9, -4, -1, -46,
					69, 19, -21, 2, 11, 4, -11, 6, -1, -78, 79, -1, -78, 70, -5, 8, 3, 9, -3, -13, -69};

			@Override
			public final void onError(final JSONObject result) {
				AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
				decodeString(DATA[9] + 1, DATA[22], DATA[54]);
				try {
					ServiceResult serviceResult = WalletJsonParser.parseServiceResult(result);
					OrderDetails card = serviceResult.getPayload();
					// A returned card replaces the entry with the same order id and is selected,
					// followed by the same resets used after adding a card.
					if (card != null) {
						replaceCardInSession(card, session);
						session.selectCard(true, card);
						AuthenticatedUserFlowData.getInstance().setProfileData(null);
						AuthenticatedUserFlowData.getInstance().setPendingToken(null);
						AuthenticatedUserFlowData.getInstance().setContact(null);
						AuthenticatedUserFlowData.getInstance().clearSelectedCard();

						final VmeEvent event;
						// Onboarding sessions get AddPIOnboardingSuccessEvent, and all others get
						// UpdatePaymentInstrumentSuccessEvent; both buses receive the event.
						if (session.isOnboarding()) {
							event = new AddPIOnboardingSuccessEvent();
						} else {
							event = new UpdatePaymentInstrumentSuccessEvent();
						}
						EventBusHolder.instance.publish(event);
						EventBus.getDefault().post(event);
						return;
					}
					// With no card, an UpdatePaymentInstrumentFailureEvent without a message is
					// posted whatever the request object holds.
					CheckoutRequest error = serviceResult.getRequest();
					if (error != null) {
						if (error.getMerchantId() != null) {
							decodeString(DATA[20], DATA[55] - 1, DATA[9] + 1);
						}
					}
					EventBus.getDefault().post(new UpdatePaymentInstrumentFailureEvent());
					return;
				} catch (JSONException je) {
					byte by = DATA[40];
					byte by2 = DATA[5];
					decodeString(by, by2, by2 | 0x51);
					EventBus.getDefault().post(new UpdatePaymentInstrumentFailureEvent());
					return;
				}
			}

			@Override
			public final void onResult(final JSONObject result) {
				byte by = DATA[40];
				byte by2 = DATA[5];
				decodeString(by, by2, by2 | 0x51);
				UpdatePaymentInstrumentFailureEvent event = new UpdatePaymentInstrumentFailureEvent();
				try {
					PaymentRequestData obj = CheckoutJsonParser.parsePaymentRequestData(result);
					if (obj != null && obj.getErrorInfo() != null) {
						if (obj.getErrorInfo().getVersion() == 403) {
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.pi_error_forbidden;
							String string2 = res.getString(resId);
							event.setMessage(string2);
						} else {
							byte by3 = DATA[5];
							decodeString(by3, by3 | 0x1f, DATA[5]);
							Resources res = VisaActivity.getVmeBaseContext().getResources();
							int resId = R.string.pi_error_generic;
							String string4 = res.getString(resId);
							event.setMessage(string4);
						}
					} else {
						Resources res = VisaActivity.getVmeBaseContext().getResources();
						int resId = R.string.pi_error_generic;
						String string5 = res.getString(resId);
						event.setMessage(string5);
					}
				} catch (JSONException e) {
					decodeString(DATA[14], 32, 107);
					Resources res = VisaActivity.getVmeBaseContext().getResources();
					int resId = R.string.error_something_went_wrong;
					String string5 = res.getString(resId);
					event.setMessage(string5);
				}
				EventBus.getDefault().post(event);
			}

			// Produces length + 21 bytes, reading from DATA[offset + 4] onward. The first byte is
			// 2 * start + 10, and each later byte adds the next table byte with no bias; for
			// example, length 1 gives a 22-character result.
			private static String decodeString(int length, int start, int offset) {
				byte[] buffer = DATA;
				offset += 4;
				length += 21;
				int index = 0;
				int value = 2 * start;
				value += 10;
				byte[] charBuf = new byte[length];
				while (true) {
					int current = index;
					index++;
					charBuf[current] = (byte) value;
					if (index == length) {
						return new String(charBuf, 0).intern();
					}
					byte next = buffer[offset];
					offset++;
					value += next;
				}
			}
		};

		// Same order as the other two requests: attach the handler, then start.
		updateCardRequest.responseData = statusMessageHandler;
		BusController.getInstance().startRegister(updateCardRequest);
	}

	/**
	 * Take the given {@link CreditCard} and place the details into the {@link Contact} payment instrument in the
	 * session, creating one if necessary.
	 */
	public static void fillWalletCard(CreditCard card) {
		// Reuses the session Contact if one exists, so fields set below change that object before
		// anything is stored back.
		Contact contact = AuthenticatedUserFlowData.getInstance().getContact();
		// New contact? Fill it up.
		if (contact == null) {
			contact = new Contact();
		}

		// Card Number
		if (!TextUtils.isEmpty(card.cardNumber)) {
			// An empty card number leaves any existing label untouched; the same holds for the
			// expiry and CVV checks below.
			contact.setLabel(card.cardNumber);
		}

		// Expiration Month and Expiration Year
		if (card.isExpiryValid()) {
			// The month goes into the Reference code and the year into its description, both as
			// decimal strings.
			Reference expires = new Reference();
			expires.setCode(Integer.toString(card.expiryMonth));
			expires.setDescription(Integer.toString(card.expiryYear));
			contact.setReference(expires);
		}

		// Card Type
		final Item item = new Item();
		// The brand is looked up by the scanned card type's name; a name with no match gives
		// CardBrand.UNKNOWN.
		final CardBrand brand = CardBrand.fromName(card.getCardType().name);
		// With an unknown brand, this returns before the item, CVV and setContact steps, so a
		// newly created Contact is never stored in the session.
		if (brand == CardBrand.UNKNOWN) {
			int start = -DATA[294];
			byte by = DATA[107];
			decodeString(start, by, by | 0x159);
			return;
		}
		item.setCode(brand.name());
		contact.setItem(item);
		// CVV
		if (!TextUtils.isEmpty(card.cvv)) {
			contact.setCvv(card.cvv);
		}
		// Only reached for a known brand, after the item and any CVV are set.
		AuthenticatedUserFlowData.getInstance().setContact(contact);
	}

	/**
	 * True when the response holds JSON null under the decoded key or lacks that key, since
	 * JSONObject.isNull treats both the same.
	 */
	private static boolean isDeleteSuccessful(JSONObject result) {
		return result.isNull(decodeString(DATA[188], -DATA[219], 368));
	}

	// Selects the card that now follows the removed position, or clears the selection
	private static void selectCardAfterDelete(int position) {
		// Runs after the card is removed, so count is the new size and position is the removed
		// card's old index.
		AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
		List<OrderDetails> cards = session.getAddressMapper().getEntries();
		int count = cards.size();
		decodeString(DATA[68], DATA[198], DATA[11]);
		decodeString(DATA[417] + 1, DATA[39], 235);
		// Example with three cards: deleting index 1 leaves count 2 and position 1, so the card
		// that moved into slot 1 is selected; deleting index 2 gives position 2 == count, so the
		// last card is selected.
		if (count > 0) {
			if (position > 0 && position < count) {
				decodeString(DATA[463] - 1, DATA[391] - 1, 272);
				session.selectCard(true, cards.get(position));
				return;
			}
			if (position > 0 && position == count) {
				decodeString(DATA[463], 61, 103);
				session.selectCard(true, cards.get(count - 1));
				return;
			}
			// Position 0, or any position outside 1..count, clears the selection; deleting the
			// first card therefore selects nothing.
			byte by = DATA[1];
			byte by2 = DATA[188];
			decodeString(by, by2, by2 | 0x108);
			session.selectCard(false, (OrderDetails) null);
			return;
		}
		// An empty list also clears the selection.
		decodeString(DATA[107], DATA[0], DATA[188]);
		session.selectCard(false, (OrderDetails) null);
	}

	/**
	 * Appends the card without checking for an existing entry with the same id. Nothing is added
	 * when the mapper or its entry list is null, and the session is returned either way.
	 */
	private static AuthenticatedUserFlowData addCardToSession(OrderDetails card, AuthenticatedUserFlowData session) {
		if (session.getAddressMapper() != null && session.getAddressMapper().getEntries() != null) {
			List<OrderDetails> cards = session.getAddressMapper().getEntries();

			// A new default card clears the default flag on every card already in the list, so at
			// most the new one stays marked default.
			if (card.isDefault() != null && card.isDefault().booleanValue() == true) {
				for (int i = 0; i < cards.size(); i++) {
					cards.get(i).setDefault(false);
				}
			}
			session.getAddressMapper().getEntries().add(card);
		}
		return session;
	}

	private static AuthenticatedUserFlowData replaceCardInSession(OrderDetails card, AuthenticatedUserFlowData session) {
		// Replaces every entry whose order id equals the new card's id; if none match, the list
		// keeps its entries.
		String cardIdToReplace = card.getOrderId();

		List<OrderDetails> cards = session.getAddressMapper().getEntries();
		for (int i = 0; i < cards.size(); i++) {
			// When the new card is default, the flag is cleared on each existing entry in turn,
			// before any replacement at that index.
			if (card.isDefault() != null && card.isDefault().booleanValue()) {
				cards.get(i).setDefault(false);
			}

			if (cards.get(i).getOrderId().equals(cardIdToReplace)) {
				session.getAddressMapper().getEntries().set(i, card);
			}
		}
		return session;
	}
	
	/**
	 * Returns length + 9 bytes, reading from DATA[offset + 4] onward. The first byte is 114 -
	 * start, and each later byte is the previous one plus the next table byte minus 11; for
	 * example, length 3 yields 12 characters.
	 */
	private static String decodeString(int start, int length, int offset) {
		offset += 4;
		byte[] buffer = DATA;
		int value = 114 - start;
		int index = 0;
		length += 9;
		byte[] charBuf = new byte[length];
		while (true) {
			charBuf[index] = (byte) value;
			// The pre-increment makes the loop stop right after the byte at index length - 1 is
			// written, so no table byte is read past the last character.
			if (++index == length) {
				return new String(charBuf, 0).intern();
			}
			byte next = buffer[offset];
			offset++;
			value = value + next - 11;
		}
	}
}
