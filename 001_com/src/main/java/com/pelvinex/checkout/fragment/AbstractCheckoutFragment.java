/*
 * Base fragment for checkout screens that shares server error and alert display, form validity
 * checks, floating hint labels, focus tracking and legal-link navigation with its subclasses. A
 * subclass binds its error and alert views with bindErrorViews and bindAlertViews; until then
 * showError and showAlert only hide the activity's progress loader, and showError records the
 * message. Each field's validity lives as a flag in validityFlags, which isFormValid checks.
 * Listeners built on FocusChangeListener record the focused view, and scrollListener drops focus
 * from it once it is no longer visible. onResume reports a navigation event and a screen-view log
 * for the current visaState.
 */
package com.pelvinex.checkout.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.FlowNavigator;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.analytics.SessionManager;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.LegalUrlProvider;
import com.pelvinex.checkout.widget.ClearableEditText;

public abstract class AbstractCheckoutFragment extends Fragment {

	private static final String className = AbstractCheckoutFragment.class.getName();
	/**
	 * Flow state sent with every navigation, screen and log event from this class; it stays NONE
	 * unless a subclass assigns it.
	 */
	protected ButtonFragmentConstants visaState = ButtonFragmentConstants.NONE;
	/**
	 * Keys are chosen by subclasses and only the values are read, so a field blocks validation
	 * only once a false entry exists for it; an empty array passes.
	 */
	protected final SparseBooleanArray validityFlags = new SparseBooleanArray();
	/**
	 * Last view that gained focus through rememberFocus; losing focus never resets it, so it can
	 * point at a view that no longer has focus.
	 */
	protected View focusedView;
	/**
	 * Holds the inverse of the argument to setSuppressed; FocusChangeListener ignores every
	 * callback while it is true.
	 */
	private boolean suppressed;
	private TextView serverErrorMessageView;
	private ImageView serverErrorIconView;
	private TextView serverAlertMessageView;
	private ImageView serverAlertIconView;
	/**
	 * Boxed so that null means no snapshot has been taken; only saveInputState assigns it, just
	 * before a legal link is opened.
	 */
	protected Boolean savedInputChanged;
	/**
	 * Set to true by readInputText when a field's text differs from its previous value; nothing in
	 * this class sets it back to false.
	 */
	protected boolean inputChanged;
	private String lastErrorMessage;

	/**
	 * Once registered on a ViewTreeObserver, it runs on every scroll and clears focus from the
	 * remembered view when that view is no longer visible.
	 */
	protected ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			View rootView = AbstractCheckoutFragment.this.getView();
			// isOverlapping returns false for a null view, so the left test alone would pass for a
			// null focusedView; the right test is what prevents the null call.
			if (!isOverlapping(rootView, focusedView) && focusedView != null) {
				focusedView.clearFocus();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Navigation tracking happens before the log post, and both use the state the subclass set
		// before resuming.
		Analytics.trackNavigation(visaState);
		String logValue = null;
		// A log value is built only for returning or remembered users; the username is appended
		// when present, and every other state posts a null value. In these two states getVmeUser()
		// must not return null, because it is dereferenced.
		if (visaState == ButtonFragmentConstants.RETURNING_USER || visaState == ButtonFragmentConstants.REMEMBERED_USER) {
			if (TextUtils.isEmpty(AuthenticatedUserFlowData.getInstance().getVmeUser().getUsername())) {
				logValue = decodeString(encodedStrings[38], 290, 115);
			} else {
				logValue = decodeString(encodedStrings[38], 304, 115) + AuthenticatedUserFlowData.getInstance().getVmeUser().getUsername();
			}
		}
		LogReporter.getInstance();
		LogReporter.postLog(
				CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
						.category(CheckoutRequestBuilder.Category.SCREEN).label(CheckoutRequestBuilder.Label.DEFAULT)
						.action(CheckoutRequestBuilder.Action.VIEW).state(visaState)
						.value(logValue)));
	}

	public static VisaActivity getVisaActivity() {
		return VisaActivity.getInstance();
	}

	/**
	 * Returns the title that defines the screen.
	 *
	 * @return the screen title.
	 */
	abstract public String getScreenTitle();

	/**
	 * Performs the screen's own way back, which the left navigation icon calls.
	 */
	abstract public void onNavigateBack();

	/**
	 * Performs form field validations based on the field's respective validity flag in this classes'
	 * {@link #validityFlags} array.
	 *
	 * @return true if the form is valid. False on failure.
	 */
	protected final boolean isFormValid() {
		return validateFields();
	}

	/**
	 * Checks every entry of {@link #validityFlags}.
	 *
	 * @return true if all flags are set. False otherwise.
	 */
	protected final boolean validateFields() {
		new StringBuilder().append(decodeString(encodedStrings[135] - 1, 257, keyMask & 0x168)).append(validityFlags);

		// Stops at the first false value; with flags {1: true, 2: false} the loop returns false at
		// index 1 without reading further.
		for (int i = 0; i < validityFlags.size(); i++) {
			if (!validityFlags.valueAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Binds the server-side error views found in the given view.
	 *
	 * @param view the view holding the error views.
	 */
	protected final void bindErrorViews(View view) {
		// findViewById returns null when a layout lacks these ids, and showError and hideError
		// then leave the views alone.
		serverErrorMessageView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tvServerSideError_Message);
		serverErrorIconView = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_ivErrorIcon);
	}

	/**
	 * Binds the server-side alert views found in the given view group.
	 *
	 * @param viewGroup the view group holding the alert views.
	 */
	protected final void bindAlertViews(ViewGroup viewGroup) {
		serverAlertMessageView = (TextView) viewGroup.findViewById(R.id.com_pelvinex_checkout_tvServerSideAlert_Message);
		serverAlertIconView = (ImageView) viewGroup.findViewById(R.id.com_pelvinex_checkout_ivAlertIcon);
	}

	/**
	 * Displays an error message to the user.
	 *
	 * @param message the error message.
	 */
	public void showError(final String message) {
		decodeString(-encodedStrings[268], 158, 119);
		// The activity singleton can be null here, so the loader is hidden only when an instance
		// exists.
		if (VisaActivity.getInstance() != null) {
			VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
		}
		// Both views must be bound; with only one found, the message is still recorded but nothing
		// is shown.
		if (serverErrorMessageView != null && serverErrorIconView != null) {
			serverErrorIconView.setVisibility(View.VISIBLE);
			serverErrorMessageView.setVisibility(View.VISIBLE);
			serverErrorMessageView.setText(message);
			// A window-state event lets accessibility services announce the new error text.
			serverErrorMessageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		}
		// Stored even when the views are unbound, so the last message is kept whether or not it
		// was displayed.
		lastErrorMessage = message;
	}

	/**
	 * Displays an alert message to the user.
	 *
	 * @param message the alert message.
	 */
	public final void showAlert(final String message) {
		int value = encodedStrings[3] + 1;
		int offset = value | 0xd6;
		decodeString(value, offset, offset & 0x17f);
		// Unlike showError, this dereferences the activity singleton with no null check, so an
		// activity must exist when it is called.
		VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
		if (serverAlertMessageView != null && serverAlertIconView != null) {
			serverAlertIconView.setVisibility(View.VISIBLE);
			serverAlertMessageView.setVisibility(View.VISIBLE);
			serverAlertMessageView.setText(message);
			serverAlertMessageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		}
	}

	/**
	 * Hides the error message (if any) that is currently shown to the user.
	 */
	public final void hideError() {
		if (serverErrorMessageView != null && serverErrorIconView != null) {
			serverErrorMessageView.setVisibility(View.GONE);
			serverErrorIconView.setVisibility(View.GONE);
		}
		lastErrorMessage = null;
	}

	/**
	 * Hides the alert message (if any) that is currently shown to the user.
	 */
	public final void hideAlert() {
		if (serverAlertMessageView != null && serverAlertIconView != null) {
			serverAlertMessageView.setVisibility(View.GONE);
			serverAlertIconView.setVisibility(View.GONE);
		}
		lastErrorMessage = null;
	}

	/**
	 * Each link is looked up by its primary id and then by the fallback id with the _rc suffix;
	 * click listeners are set only when both links are found.
	 */
	protected final void bindTermsLinks(View view) {
		TextView visaTermsOfServiceView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_terms_link);
		if (visaTermsOfServiceView == null) {
			visaTermsOfServiceView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_terms_link_rc);
		}

		TextView visaPrivacyPolicyView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_privacy_link);
		if (visaPrivacyPolicyView == null) {
			visaPrivacyPolicyView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_privacy_link_rc);
		}

		if (visaTermsOfServiceView != null && visaPrivacyPolicyView != null) {
			visaTermsOfServiceView.setOnClickListener(new View.OnClickListener() {
				private final byte[] encodedLabel = {24, 112, 20, 5, 16, 12, -6, 5, -84, 75, -4, 4, -4, -76, 66, 8, -4, -7,
						7, -7, -2, -69, 12, -14, 84, -4, -7, -77, 72, 9, -58, -27};

				@Override
				public void onClick(View view) {
					// The error is hidden and the input-changed state saved before leaving, so the
					// legal page opens over a screen with no stale error and a recorded change
					// flag.
					hideError();
					saveInputState();
					// The URL depends on the locale in the shared flow data, so that locale must
					// be set before the link is tapped.
					String url = LegalUrlProvider.TERMS
							.getUrl(AuthenticatedUserFlowData.getInstance().getVisaLocale());
					String tag = className;
					byte[] decoded = new byte[29];
					int value = 84;
					int index = 4;
					for (int i = 0; ; i++) {
						decoded[i] = (byte) value;
						if (i == 28) {
							break;
						}
						value = value + encodedLabel[index++] + 1;
					}
					new String(decoded, 0).intern();
					SessionCache.getInstance();
					AnalyticsEvent event = AnalyticsEvent.TERMS_LINK;
					FlowNavigator.getInstance();
					// The legal page is shown from its URL with both other arguments null, and
					// only after that is the terms screen tracked.
					FlowNavigator.showFragment(url, null, null);
					Analytics.trackScreen(EventConstants.ScreenKeys.TERMS_OF_SERVICE, visaState);
				}
			});

			visaPrivacyPolicyView.setOnClickListener(new View.OnClickListener() {
				private final byte[] encodedLabel = {63, -22, 15, -50, -36, 7, -15, 19, -4, -24, 87, -78, 1, -7, 1, 73,
						-69, -11, 1, 4, -10, 4, -1, 66, -15, 11, -87, 1, 4, 74, -75, -12, 55, 24};

				@Override
				public void onClick(View view) {
					hideError();
					// Same order as the terms link: clear the error, save the input flag, then
					// navigate and track the privacy screen.
					saveInputState();
					String url = LegalUrlProvider.PRIVACY
							.getUrl(AuthenticatedUserFlowData.getInstance().getVisaLocale());
					String tag = className;
					int seed = encodedLabel[12] - 1;
					int index = encodedLabel[22] + 4;
					int value = 3 * seed + 80;
					int length = 2 * seed + 31;
					byte[] decoded = new byte[length];
					for (int i = 0; ; ) {
						index++;
						decoded[i++] = (byte) value;
						if (i == length) {
							break;
						}
						value = value - encodedLabel[index] - 2;
					}
					new String(decoded, 0).intern();
					SessionCache.getInstance();
					AnalyticsEvent event = AnalyticsEvent.PRIVACY_LINK;
					FlowNavigator.getInstance();
					FlowNavigator.showFragment(url, null, null);
					Analytics.trackScreen(EventConstants.ScreenKeys.PRIVACY_POLICY, visaState);
				}
			});
		} else {
			decodeString(36, 29, encodedStrings[83]);
		}
	}

	/**
	 * Used to remember which view a field currently has focus.
	 * <p/>
	 * Field specific focus change listeners should call this within
	 * {@link android.view.View.OnFocusChangeListener#onFocusChange(View, boolean)}.
	 *
	 * @param focusView the view that had its focus changed.
	 * @param hasFocus  true if the view has received focus. False otherwise.
	 */
	protected final void rememberFocus(View focusView, boolean hasFocus) {
		// Only gaining focus is recorded; a loss leaves the earlier view in place until another
		// view gains focus.
		if (hasFocus) {
			this.focusedView = focusView;
		}
	}

	/**
	 * Sets the suppressed state to the inverse of the given value.
	 *
	 * @param isSuppressed false if end user interactions should be ignored. True otherwise.
	 */
	public final void setSuppressed(boolean isSuppressed) {
		// Example: setSuppressed(false) stores true, and FocusChangeListener then returns at once
		// for every focus change.
		this.suppressed = !isSuppressed;
	}

	/**
	 * @return whether end user interactions are currently ignored.
	 */
	protected final boolean isSuppressed() {
		return suppressed;
	}

	protected final String readInputText(EditText lastPasswordEditText, String lastPassword) {
		// Trims by default, so leading or trailing spaces alone never count as a change.
		return readInputText(lastPasswordEditText, lastPassword, true);
	}

	protected final String readInputText(EditText editText, String oldData, boolean trim) {
		// A null previous value counts as empty, so null against "" is no change, while null
		// against "a" sets inputChanged.
		String oldStr = (oldData == null) ? "" : oldData;
		String input = CheckoutUtils.getText(editText, trim);
		if (!oldStr.equals(input)) {
			decodeString(-encodedStrings[263], 168, 109);
			inputChanged = true;
		}
		return input;
	}

	protected final void handleServerError(String errorMessage) {

		// Only a message exactly equal to the deny error string expires the session; any other
		// message, null and empty included, goes to showError.
		if (!TextUtils.isEmpty(errorMessage) && errorMessage
				.equals(getString(R.string.com_pelvinex_checkout_error_ofac_deny))) {
			SessionManager.getInstance().expireSession(errorMessage);
		} else {
			showError(errorMessage);
		}
	}

	/**
	 * Returns whether any part of viewB is visible, as getLocalVisibleRect reports, which
	 * overwrites the rectangle first filled from viewA's hit rect; a null view gives false.
	 */
	protected static boolean isOverlapping(View viewA, View viewB) {
		if (viewA == null || viewB == null) {
			return false;
		}
		Rect viewARect = new Rect();
		viewA.getHitRect(viewARect);
		return viewB.getLocalVisibleRect(viewARect);
	}

	protected final void updateHintLabel(EditText textView, TextView hintLabelView, int labelId, int hintId, boolean isFocused) {
		// Returns early if the fragment is detached, the field is missing or the field is not
		// VISIBLE, since getString and the view updates need an attached fragment.
		if (!isAdded() || textView == null || textView.getVisibility() != View.VISIBLE) {
			decodeString(38, 188, -encodedStrings[16]);
			return;
		}

		boolean emptyInput = TextUtils.isEmpty(CheckoutUtils.getTrimmedText(textView));

		int labelTextSize = R.style.com_pelvinex_checkout_VisaCheckoutHintLabel;
		if (isFocused) {
			labelTextSize = R.style.com_pelvinex_checkout_VisaCheckoutHintLabelFocused;
		}
		hintLabelView.setTextAppearance(VisaActivity.getInstance(), labelTextSize);
		// The label disappears only when the field is unfocused and empty; INVISIBLE keeps its
		// space, so the layout does not jump when it reappears.
		hintLabelView.setVisibility((!isFocused && emptyInput) ? View.INVISIBLE : View.VISIBLE);

		// An id of zero or less means no text, so either string can be left blank.
		String labelText = (labelId > 0) ? getString(labelId) : "";
		String hintText = (hintId > 0) ? getString(hintId) : "";

		// Focused fields show the hint inside the box while the floating label shows the label;
		// unfocused fields use the label as their hint.
		textView.setHint((isFocused) ? hintText : labelText);
		hintLabelView.setText(labelText);

		String oldDescription = (textView.getContentDescription() != null) ? textView.getContentDescription().toString() : "";
		String description = null;
		// The description is built only while none is set; after the first call the existing one
		// is kept, so a later change of label or hint does not reach it.
		if (TextUtils.isEmpty(textView.getContentDescription())) {
			description = labelText;
			if (!TextUtils.isEmpty(hintText)) {
				description = labelText + decodeString(encodedStrings[83], encodedStrings[83] | 0xa8, 129) + hintText;
			}
		} else {
			description = oldDescription;
		}
		textView.setContentDescription("" + description);
		// The tag stores the same description text.
		textView.setTag(description);
	}

	protected final void updateHintLabel(ClearableEditText textView, TextView hintLabelView,
										 String labelText, String hintText, boolean isFocused) {
		if (!isAdded() || textView == null || textView.getVisibility() != View.VISIBLE) {
			decodeString(38, 188, -encodedStrings[16]);
			return;
		}

		// Unlike the id-based variant, this checks untrimmed text, so a field holding only spaces
		// counts as non-empty and keeps its label visible.
		boolean emptyInput = TextUtils.isEmpty(textView.getText());

		int labelTextSize = R.style.com_pelvinex_checkout_VisaCheckoutHintLabel;
		if (isFocused) {
			labelTextSize = R.style.com_pelvinex_checkout_VisaCheckoutHintLabelFocused;
		}
		hintLabelView.setTextAppearance(VisaActivity.getInstance(), labelTextSize);
		hintLabelView.setVisibility((!isFocused && emptyInput) ? View.INVISIBLE : View.VISIBLE);

		// Only the label is normalized; a null hint is passed to setHint as is and is left out of
		// the description.
		labelText = (labelText == null) ? "" : labelText;

		textView.setHint((isFocused) ? hintText : labelText);
		hintLabelView.setText(labelText);

		// The cast requires any existing content description to be a String.
		String oldDescription = (String) textView.getContentDescription();
		String description = null;
		if (TextUtils.isEmpty(textView.getContentDescription())) {
			description = labelText;
			if (!TextUtils.isEmpty(hintText)) {
				description = labelText + decodeString(encodedStrings[83], encodedStrings[83] | 0xa8, 129) + hintText;
			}
		} else {
			description = oldDescription;
		}
		textView.setContentDescription("" + description);
		textView.setTag(description);
	}

	protected static Country getVisaCountry() {
		// Returns null when either the flow data or its locale is missing, so callers must handle
		// a null country.
		if (AuthenticatedUserFlowData.getInstance() != null && AuthenticatedUserFlowData.getInstance().getVisaLocale() != null) {
			return AuthenticatedUserFlowData.getInstance().getVisaLocale().getCountry();
		}
		return null;
	}

	protected static void showRomanOnlyToast(Context context) {
		Toast.makeText(context, R.string.com_pelvinex_checkout_toast_use_roman, Toast.LENGTH_LONG).show();
	}

	/**
	 * Remembers the current input-changed state before leaving the screen for a legal link.
	 */
	private void saveInputState() {
		// Comes before the snapshot assignment below, which is the only change this method makes
		// to fragment state.
		byte value = encodedStrings[83];
		decodeString(-encodedStrings[263], value, value | 0x64);
		savedInputChanged = inputChanged;
	}

	/**
	 * Inner class tied to the fragment that creates it; onFocusChange is final, so every subclass
	 * gets the same suppression and visibility checks in the same order.
	 */
	public abstract class FocusChangeListener implements View.OnFocusChangeListener {
		private AbstractCheckoutFragment owner;

		protected FocusChangeListener() {
			owner = AbstractCheckoutFragment.this;
		}

		@Override
		public final void onFocusChange(View view, boolean hasFocus) {
			// While suppressed, neither the focus record nor the subclass callback runs.
			if (owner.isSuppressed()) {
				return;
			}
			// Focus is recorded even while the fragment is hidden, but the subclass only hears
			// about it while the fragment is visible.
			owner.rememberFocus(view, hasFocus);
			if (owner.isVisible()) {
				onFocusChanged(view, hasFocus);
			}
		}

		/**
		 * Called only while the owning fragment is visible and not suppressed.
		 *
		 * @param view       the view that had its focus change.
		 * @param hasFocus   true if the view now has focus. False otherwise.
		 */
		public abstract void onFocusChanged(View view, boolean hasFocus);

	}

	// Decodes (130 - sizeKey) bytes from encodedStrings, starting at offset + 4.
	private static String decodeString(int value, int offset, int sizeKey) {
		// The first byte is value + 32, and each later byte is the previous one minus the next
		// table entry minus 2, reading forward from offset + 4; narrowing to byte makes each sum
		// wrap modulo 256. Example: sizeKey 115 gives a 15-byte buffer that reads 14 table
		// entries.
		value += 32;
		offset += 4;
		final byte[] buf = new byte[130 - sizeKey];
		for (int i = 0; ; i++) {
			buf[i] = (byte) value;
			if (i == buf.length - 1) break;
			value = value - encodedStrings[offset++] - 2;
		}
		// With a high byte of 0, this String constructor maps each byte to a char from 0 to 255,
		// and interning returns the pooled instance for equal text.
		return new String(buf, 0).intern();
	}

	/**
	 * Table shared by every decodeString call; each caller's start index plus length must stay
	 * inside the array, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private static final byte[] encodedStrings = {
			113, -103, 22, 32, -35, 3, -5, 7, -7, 5, 69, -72, -11, -5, 3, 75, -70, -7, -11, -4, 9, -7, 7, -16, -2, 81, -85, -3, 17, -21, 13, 41,
			24, -39, 3, -12, 69, -79, 82, -72, -5, -7, 8, 66, -67, -15, -13, 87, -86, 13, -15, 3, -8, 66, -67, -4, 7, -15, 19, -4, -24, 87, -78, 1,
			-7, 1, -10, 81, -15, 11, -78, -5, -2, 2, -10, 81, -78, 1, -4, 4, 67, -69, -14, 0, 12, -25, 11, -12, 16, 0, -6, -7, 1, 0, -10, -6, -8,
			-1, 19, -15, 9, -26, 8, -8, -1, 19, -23, 13, -15, 3, -8, 18, -19, -4, 7, -15, 19, -4, -24, 24, -15, -5, 10, -10, 10, -9, -11, -2, -7,
			13, -15, 66, -76, 9, -1, 74, -79, 10, -26, 87, -80, -3, -7, 82, -74, 5, -23, 15, 67, -68, -5, -2, -11, 76, -75, -7, 9, -11, -11, 15, -3, -1,
			-47, -2, 1, -5, 80, -47, -40, 10, 43, 24, -20, -17, -2, 9, -7, 5, 69, -72, -11, -5, 3, 75, -86, 3, 77, -70, -7, -11, -4, -7, -46, 15, -8,
			-8, 6, -11, -8, 82, -75, -12, 81, -80, -3, -7, 82, -67, -21, -2, 17, -4, -7, 1, -1, 66, -86, 3, 77, -67, -4, -19, 9, -15, 11, -13, -7,
			75, 10, -84, 11, -3, -17, 0, 8, -7, 5, 69, -86, 3, 77, -85, 12, -17, -3, 3, 78, -74, -3, -7, -8, -45, 5, -15, -4, 82, -47, -40, 10, 43, 24,
			-12, 44, -51, 15, -15, -9, 49, -37, 2, -9, 6, 12, -13, -13, 1, 3, 66, -71, -15, -2, 1, -5, 80, -79, 10, -17, -2, 5, -7, 5, -14, 55, 24, 11,
			-10, 6, -10, 9, -5, -15, 17, -16, 6, 4, -18, 7, -2, 11, -10, 6, -10, 9, -5, -15, 17, -16, 6, 4, -18, -1, 13
	};

	/**
	 * Read only in validateFields, where it is masked to form the last decodeString argument.
	 */
	private static int keyMask = 242;
}
