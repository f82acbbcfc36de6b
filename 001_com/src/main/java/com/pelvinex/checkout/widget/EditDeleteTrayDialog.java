/*
 * Shows a list dialog for one saved payment card or one shipping address, offering edit, delete
 * and cancel, and turns the tapped choice into an event. The constructor used fixes which kind of
 * tray it is, and onCreateDialog builds the labels from the stored context's resources. On a tap,
 * the chosen label's text is matched back against resource strings to pick the action. Edits post
 * an event at once, while deletes first post a tap log and show a confirmation alert whose
 * listener posts the delete. When the flow's auth type is OAUTH_LOGIN_WITH_FP, each edit or delete
 * is instead posted as a sign-in modal event carrying the selected item.
 */
package com.pelvinex.checkout.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.SignInService;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.address.AddressTrayDeleteEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressEvent;
import com.pelvinex.checkout.event.paymentinstrument.EditPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.InitiateDeletePaymentInstrumentEvent;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.DialogHolder;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class EditDeleteTrayDialog extends DialogFragment {

	private final String intentId;
	/**
	 * Only the address constructor clears this flag, so the no-argument form counts as a payment
	 * tray with no instrument and lists just Cancel.
	 */
	private boolean isPaymentTray = true;
	final OrderDetails paymentInstrument;
	final ExtendedProfile address;
	/**
	 * Set by the two item constructors only; it stays null in the no-argument form, and onCreate
	 * treats that null as the sign to close.
	 */
	Context context;
	private AuthenticatedUserFlowData userFlowData;
	private IntentData intentData;

	private final static String TAG = EditDeleteTrayDialog.class.getSimpleName();

	// Encoded string table read by decode()
	private static final byte[] STRING_DATA = {109, 34, 113, -80, -1, 50, 17, 6, -8, -3, 16, -16, -2, -69, 64, 2, -1, 13, -14,
			13, -1, -84, 72, 9, -58, -27, 20, 19, -8, -12, 4, -4, -2, -69, 86, -15, 10, -13, -73, 64, 2, -1, 13, -14,
			13, -1, -58, -27, 20, 19, -8, -12, 4, -4, -2, -69, 86, -15, 10, -13, -73, 79, -16, 23, -13, -9, 8, 5, -85,
			72, 4, 4, 0, -3, 2, -9, -9, 8, 5, -85, 72, -6, -43, -27};

	/**
	 * Payment-card form: the intent id is read through the AuthenticatedUserFlowData singleton, so
	 * its intent data and create response must already exist or this chain throws.
	 * paymentInstrument must be non-null, since getId() is called on it below.
	 */
	public EditDeleteTrayDialog(OrderDetails paymentInstrument, Context context) {
		super();
		userFlowData = AuthenticatedUserFlowData.getInstance();
		intentData = userFlowData.getIntentData();
		intentId = intentData.getIntentCreateResponse().getIntentId();
		this.paymentInstrument = paymentInstrument;
		this.context = context;
		this.address = null;

		byte seed = STRING_DATA[72];
		decode(seed, seed, seed).intern();
		this.paymentInstrument.getId();
	}

	/**
	 * Address form: the flow data is passed in and kept, because confirming an address delete puts
	 * this same object into AddressTrayDeleteEvent. A null address is allowed and leaves only
	 * Cancel in the list.
	 */
	public EditDeleteTrayDialog(AuthenticatedUserFlowData userFlowData, ExtendedProfile address, VisaActivity visaActivity) {
		super();
		this.userFlowData = userFlowData;
		intentData = this.userFlowData.getIntentData();
		intentId = intentData.getIntentCreateResponse().getIntentId();
		isPaymentTray = false;
		this.address = address;
		this.paymentInstrument = null;
		this.context = visaActivity;

		final StringBuilder logMsg = new StringBuilder();
		logMsg.append(decode(-STRING_DATA[4], STRING_DATA[72], -STRING_DATA[4]).intern());
		logMsg.append(this.address);
		if (this.address != null) {
			byte seed = STRING_DATA[15];
			int lengthSeed = -STRING_DATA[4];
			decode(seed, lengthSeed, lengthSeed).intern();
			this.address.getId();
		}
	}

	/**
	 * The form the framework uses when it restores the dialog, after a rotation or a process
	 * restore. Such a tray knows no item, so it closes at once (see onCreate).
	 */
	public EditDeleteTrayDialog() {
		intentId = null;
		paymentInstrument = null;
		address = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing showsDialog before dismiss stops the framework from calling onCreateDialog,
		// which would read resources through the null context.
		if (context == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Labels go in as edit, delete, then cancel, and the index of a tap refers to this order;
		// a payment tray with a null instrument, or an address tray with a null address, gets only
		// Cancel.
		List<String> items = new ArrayList<String>();

		if (isPaymentTray) {
			if (paymentInstrument != null) {
				items.add(context.getResources().getString(R.string.com_pelvinex_checkout_payment_tray_edit_card));
				items.add(context.getResources().getString(R.string.com_pelvinex_checkout_payment_tray_delete_card));
			}
		} else if (address != null) {
			items.add(context.getResources().getString(R.string.com_pelvinex_checkout_address_tray_edit_card));
			items.add(context.getResources().getString(R.string.com_pelvinex_checkout_address_tray_delete_card));
		}
		// Cancel is added in every case, so the list is never empty.
		items.add(context.getResources().getString(R.string.com_pelvinex_checkout_dialog_cancel));

		builder.setItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
			// Encoded string table read at the start of onClick
			private final byte[] messageData = {22, 61, 120, 47, 2, 53, 20, 9, -5, 0, 19, -13, 1, -66, 67, 4, 19, -9, 8,
					1, -76, 75, 12, -55, -24};

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// setItems shows the list in the same order, so the tapped index picks the label
				// that was shown.
				String selectedOption = items.get(item);

				int index = -messageData[12] + 4;
				int value = 32 - 4 * messageData[9];
				int length = 22 - 4 * messageData[9];
				byte[] chars = new byte[length];
				int count = 0;
				while (true) {
					chars[count++] = (byte) value;
					index++;
					if (count == length) {
						break;
					}
					value = value + messageData[index] - 2;
				}
				new String(chars, 0).intern();

				// Matching ignores case and compares against freshly fetched resource strings.
				// This check stands apart from the chain below, so after an edit-card tap the
				// chain still runs, matches none of its labels and reaches the final dismiss.
				// Without a non-null instrument id nothing is posted.
				if (selectedOption.equalsIgnoreCase(context.getResources().getString(R.string.com_pelvinex_checkout_payment_tray_edit_card))
						&& paymentInstrument != null && paymentInstrument.getId() != null) {
					SessionCache.getInstance();
					AnalyticsEvent analyticsEvent = AnalyticsEvent.EDIT_PAYMENT_INSTRUMENT;
					if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
						// This auth type hands the action over to the sign-in modal
						SignInModalEvent signInModalEvent = new SignInModalEvent(1);
						signInModalEvent.setSelectedPaymentInstrument(paymentInstrument);
						SignInService.getInstance().post(signInModalEvent);
					} else {
						EventBusHolder.instance.post(new EditPaymentInstrumentEvent(paymentInstrument.getId()));
					}
				}
				// This label is only listed when paymentInstrument is non-null, which the
				// getDisplayName() call below relies on.
				if (selectedOption.equalsIgnoreCase(context.getResources().getString(R.string.com_pelvinex_checkout_payment_tray_delete_card))) {
					SessionCache.getInstance();
					AnalyticsEvent analyticsEvent = AnalyticsEvent.DELETE_PAYMENT_INSTRUMENT;

					// The hand-off or delete event is posted only when this listener fires from
					// the confirmation alert, not at the tray tap itself.
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
								// This auth type hands the action over to the sign-in modal
								SignInModalEvent signInModalEvent = new SignInModalEvent(3);
								signInModalEvent.setSelectedPaymentInstrument(paymentInstrument);
								SignInService.getInstance().post(signInModalEvent);
							} else {
								EventBus.getDefault().post(new InitiateDeletePaymentInstrumentEvent(paymentInstrument));
							}

						}
					};

					// The tap record is built from WALLET, TRAY, TAP and the delete-payment config
					// and posted before the confirmation shows, so it is logged whether or not the
					// user confirms.
					ButtonFragmentConstants config = ButtonFragmentConstants.DELETE_PAYMENT_CONFIG;
					CheckoutRequestBuilder.Builder builder = new CheckoutRequestBuilder.Builder();
					builder = builder.setCategory(CheckoutRequestBuilder.Category.WALLET).setLabel(CheckoutRequestBuilder.Label.TRAY)
							.setAction(CheckoutRequestBuilder.Action.TAP).setConfig(config);
					LogReporter.getInstance();
					LogReporter.postLog(CheckoutRequestBuilder.build(builder));

					// The confirmation text is the confirm-delete string formatted with the card's
					// display name.
					VisaActivity.getInstance().showAlertDialog(context, 98766141,
							dialogClickListener, null,
							context.getResources().getString(R.string.com_pelvinex_checkout_pi_confirm_delete, paymentInstrument.getDisplayName()));
				} else if (selectedOption.equalsIgnoreCase(context.getResources().getString(R.string.com_pelvinex_checkout_address_tray_delete_card))) {
					SessionCache.getInstance();
					AnalyticsEvent analyticsEvent = AnalyticsEvent.DELETE_ADDRESS;

					DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					};

					DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
								// This auth type hands the action over to the sign-in modal
								SignInModalEvent signInModalEvent = new SignInModalEvent(6);
								signInModalEvent.setSelectedAddress(address);

								SignInService.getInstance().post(signInModalEvent);
							} else {
								// The progress loader is switched on before the delete event is
								// posted; nothing in this class switches it off again.
								VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
								EventBus.getDefault().post(new AddressTrayDeleteEvent(userFlowData, address, context));
							}
						}
					};

					// Same tap log as the card delete, but with the delete-address config.
					ButtonFragmentConstants config = ButtonFragmentConstants.DELETE_ADDRESS_CONFIG;
					CheckoutRequestBuilder.Builder builder = new CheckoutRequestBuilder.Builder();
					builder = builder.setCategory(CheckoutRequestBuilder.Category.WALLET).setLabel(CheckoutRequestBuilder.Label.TRAY)
							.setAction(CheckoutRequestBuilder.Action.TAP).setConfig(config);
					LogReporter.getInstance();
					LogReporter.postLog(CheckoutRequestBuilder.build(builder));
					// Unlike the card delete, no message text is passed for the address
					// confirmation.
					VisaActivity.getInstance().showAlertDialog(context, 987661, positiveClickListener,
							negativeClickListener);
				} else if (selectedOption.equalsIgnoreCase(context.getResources().getString(R.string.com_pelvinex_checkout_address_tray_edit_card))) {
					// Edit is only acted on when the address has an id; otherwise the tap does
					// nothing further.
					if (address != null && address.getId() != null) {

						SessionCache.getInstance();
						AnalyticsEvent analyticsEvent = AnalyticsEvent.EDIT_ADDRESS;
						if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
							// This auth type hands the action over to the sign-in modal
							SignInModalEvent signInModalEvent = new SignInModalEvent(4);
							signInModalEvent.setSelectedAddress(address);
							SignInService.getInstance().post(signInModalEvent);
						} else {
							EventBusHolder.instance.post(new EditShippingAddressEvent(address));
						}
					}
				} else {
					// Reached by Cancel and by any label none of the branches above match,
					// including the edit-card tap after its own branch has run.
					dialog.dismiss();

				}

			}
		});

		AlertDialog dialog = builder.create();
		// No title row is requested, so the list of labels is the whole dialog body.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the list cancels the dialog without running the item listener.
		dialog.setCanceledOnTouchOutside(true);
		// The dialog shown is whatever DialogHolder.setDialog returns for the one built here.
		return DialogHolder.setDialog(dialog);
	}

	// Rebuilds a string from the encoded table
	private static String decode(int offsetSeed, int valueSeed, int lengthSeed) {
		int count = 0;
		int last = 37 - lengthSeed * 14;
		byte[] data = STRING_DATA;
		int index = 47 - offsetSeed * 22;
		int value = 76 - valueSeed * 44;
		byte[] chars = new byte[last];
		last--;
		while (true) {
			chars[count] = (byte) value;
			index++;
			if (count == last) {
				return new String(chars, 0);
			}
			byte step = data[index];
			count++;
			value = value + step + 1;
		}
	}

}
