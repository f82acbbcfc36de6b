/*
 * Base class for checkout form fragments. It shows and hides server error and alert views that
 * subclasses bind, tracks each field's validity, and wires the terms and privacy links to open a
 * URL through ThreeDsEventHandler after logging an analytics event. It also keeps hint labels and
 * content descriptions for edit texts, and points the header back button at the subclass's goBack.
 * Several pieces share state: BaseFocusListener records the focused view and the scroll listener
 * clears its focus, readFieldValue sets valueChanged and link clicks copy it into changeFlag. The
 * show methods only touch views after the matching bind method has found them.
 */
package com.pelvinex.checkout.fragment;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.SessionManager;
import com.pelvinex.checkout.address.ThreeDsEventHandler;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.LegalUrlProvider;
import com.pelvinex.checkout.widget.ClearableEditText;

public abstract class CheckoutBaseFragment extends Fragment {

    private static final String className = CheckoutBaseFragment.class.getName();
    private static final byte[] encodedData = { 113, -103, 22, 32, 34, -4, 4, -8, 6, -6, -70, 71, 10, 4, -4, -76, 69, 6, 10, 3, -10, 6, -8, 15, 1, -82, 84, 2, -18, 20, -14, -42, -25, 44, -6, 14, 3, -83, 46, 39, -11, -44, -25, 46, 1, -2, 4, -81, 46, 39, -11, -44, -25, 38, -4, 11, -70, 78, -83, 71, 4, 6, -9, -67, 66, 14, 12, -88, 85, -14, 14, -4, 7, -67, 66, 3, -8, 14, -20, 3, 23, -88, 77, -2, 6, -2, 9, -82, 14, -12, 77, 4, 1, -3, 9, -82, 77, -2, 3, -5, -68, 87, -12, 11, -17, -1, 14, -10, 25, -9, 7, 0, -20, 22, -14, 14, -4, 7, -19, 18, 3, -8, 14, -20, 3, 23, -25, 14, 4, -11, 9, -11, 8, 10, 1, 6, -14, 14, -67, 75, -10, 0, -75, 78, -11, 25, -88, 79, 2, 6, -83, 73, -6, 22, -16, -68, 67, 4, 1, 10, -77, 74, 6, -10, 10, 10, -16, 2, 0, 19, 16, 1, -10, 6, -6, -70, 71, 10, 4, -4, -76, 85, -4, -78, 69, 6, 10, 3, 6, 11, -45, 50, -16, 14, 8, -50, 36, -3, 8, -7, -13, 12, 12, -2, -4, -67, 70, 14, 1, -2, 4, -81, 78, -11, 16, 1, -6, 6, -6, 13, -56, -25, 45, -16, 7, 7, -7, 10, 7, -83, 74, 11, -82, 79, 2, 6, -83, 66, 20, 1, -18, 3, 6, -2, 0, -67, 85, -4, -78, 66, 3, 18, -10, 14, -12, 12, 6, -76, -11, 83, -12, 2, 16, -1, -9, 6, -6, -70, 85, -4, -78, 84, -13, 16, 2, -4, -79, 73, 2, 6, 7
    };
    private static int seedValue = 44;
    /**
     * Holds the valid/invalid state for fields. Fields that are being validated should have their state here
     */
    protected final SparseBooleanArray fieldValidity = new SparseBooleanArray();
    /**
     * These four stay null until bindErrorViews or bindAlertViews runs, or if the layout lacks the
     * ids. Every show or hide method checks the message and icon pair before touching either.
     */
    private ImageView serverErrorIcon;
    private ImageView serverAlertIcon;
    private TextView serverErrorMessage;
    private TextView serverAlertMessage;
    /**
     * Checked by BaseFocusListener. While true, focus changes neither update focusedView nor reach
     * the subclass hook.
     */
    private boolean inputDisabled;

    /**
     * Stays null until a terms or privacy link is clicked. From then on it holds a snapshot of
     * valueChanged taken at click time.
     */
    protected Boolean changeFlag;
    /**
     * Set to true by readFieldValue at the first differing read. Nothing in this class sets it
     * back to false.
     */
    protected boolean valueChanged;

    /**
     * Assigned only when a view gains focus and never cleared on focus loss, so it can still point
     * at a view that has since lost focus.
     */
    protected View focusedView;

    /**
     * Meant to be registered on a ViewTreeObserver by subclasses. On each scroll it drops focus
     * from the recorded field once that field is no longer visible.
     */
    protected ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View rootView = getView();
            // isViewOverlapping returns false when the fragment has no root view or nothing was
            // focused. The null check on focusedView then stops clearFocus from running in the
            // second case.
            if (!isViewOverlapping(rootView, CheckoutBaseFragment.this.focusedView) && CheckoutBaseFragment.this.focusedView != null) {
                CheckoutBaseFragment.this.focusedView.clearFocus();
            }
        }
    };

    public static VisaActivity getVisaActivity() {
        return VisaActivity.getInstance();
    }

    public abstract String getScreenName();

    public abstract void goBack();

    protected final boolean isFormValid() {
        return areAllFieldsValid();
    }

    /**
     * Traverses {@link #fieldValidity} and returns false if any of the view elements are found to be false
     *
     * @return true if all elements are set to true
     */
    protected final boolean areAllFieldsValid() {
        StringBuilder builder = new StringBuilder();
        int length = encodedData[4] - 1;
        builder.append(decodeString(length, length | 0x98, encodedData[151])).append(fieldValidity);
        // Stops at the first false entry. An empty array, with no fields registered yet, counts as
        // valid and returns true.
        for (int i = 0; i < fieldValidity.size(); i++) {
            if (!fieldValidity.valueAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Binds the views that show server side errors.
     *
     * @param base the view that holds the error views
     *
     * @see #serverErrorMessage
     */
    protected final void bindErrorViews(View base) {
        // findViewById returns null when the layout has no such id. showError and hideError then
        // do nothing to the views.
        serverErrorMessage = (TextView) base.findViewById(R.id.tvServerSideError_Message);
        serverErrorIcon = (ImageView) base.findViewById(R.id.ivErrorIcon);
    }

    protected final void bindAlertViews(ViewGroup base) {
        serverAlertMessage = (TextView) base.findViewById(R.id.tvServerSideAlert_Message);
        serverAlertIcon = (ImageView) base.findViewById(R.id.ivAlertIcon);
    }

    /**
     * Displays any errors that this particular fragment may have
     */
    public void showError(String error) {
        decodeString(encodedData[12], encodedData[39], encodedData[39] - 2);
        // The progress loader is hidden even when no error views are bound, so a failing request
        // never leaves the spinner running.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (serverErrorMessage != null && serverErrorIcon != null) {
            serverErrorIcon.setVisibility(View.VISIBLE);
            serverErrorMessage.setVisibility(View.VISIBLE);
            serverErrorMessage.setText(error);
            // Lets accessibility services announce the newly shown message.
            serverErrorMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }

        // Recorded whether or not the views are bound. hideError and hideAlert both clear it, so
        // it is shared by errors and alerts.
        lastMessage = error;
    }

    /**
     * Displays any alerts that this particular fragment may have
     */
    public final void showAlert(String alert) {
        decodeString(encodedData[12], 29, 33);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (serverAlertMessage != null && serverAlertIcon != null) {
            serverAlertIcon.setVisibility(View.VISIBLE);
            serverAlertMessage.setVisibility(View.VISIBLE);
            serverAlertMessage.setText(alert);
            serverAlertMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

    public final void hideError() {
        if (serverErrorMessage != null && serverErrorIcon != null) {
            serverErrorMessage.setVisibility(View.GONE);
            serverErrorIcon.setVisibility(View.GONE);
        }

        lastMessage = null;
    }

    public final void hideAlert() {
        if (serverAlertMessage != null && serverAlertIcon != null) {
            serverAlertMessage.setVisibility(View.GONE);
            serverAlertIcon.setVisibility(View.GONE);
        }

        // This clears the same field showError writes, so hiding an alert also forgets a pending
        // error message.
        lastMessage = null;
    }

    private String lastMessage;

    protected final void setupTermsLinks(View frame) {
        // Each link is looked up under its primary id first and then under the alternative id.
        // Listeners are attached only when both links resolve.
        TextView tvTerms = (TextView) frame.findViewById(R.id.tv_terms_link);
        if (tvTerms == null) {
            tvTerms = (TextView) frame.findViewById(R.id.tv_terms_link_rc);
        }
        TextView tvPrivacy = (TextView) frame.findViewById(R.id.tv_privacy_link);
        if (tvPrivacy == null) {
            tvPrivacy = (TextView) frame.findViewById(R.id.tv_privacy_link_rc);
        }
        if (tvTerms != null && tvPrivacy != null) {
            tvTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears any visible server error before leaving the screen for the legal
                    // page.
                    hideError();
                    decodeString(29, encodedData[111], encodedData[111] | 0x33);
                    // Records whether the user had edited any field before opening the legal page.
                    changeFlag = valueChanged;
                    // The URL depends on the environment configuration, so each environment opens
                    // its own terms page.
                    String url = LegalUrlProvider.TERMS.getUrl(CheckoutConfig.getEnvironmentConfig());
                    byte[] writeOut = { 116, 57, 5, 39, -16, -12, 6, -5, 84, -75, 4, -4, 4, 76, -66, -8, 4, 7, -7, 7, 2, 69, -12, 14, -84, 4, 7, 77, -72, -9, 58, 27 };
                    int index = 0;
                    int wholeIndex = 4;
                    int value = 84;
                    int writeOutLength = 28 + 1;
                    byte[] buffRes = new byte[writeOutLength];
                    while (true) {
                        buffRes[index] = (byte) value;
                        if (index++ == writeOutLength - 1) {
                            new String(buffRes, 0).intern();
                            break;
                        }
                        int position = writeOut[wholeIndex++];
                        value = (value - position) + 1;
                    }
                    // The event is tracked first, then the page opens through the 3DS fragment
                    // with the URL and two null arguments.
                    CheckoutSession.getInstance().trackEvent(AnalyticsEvent.TERMS_LINK_CLICKED);
                    ThreeDsEventHandler.getInstance().startThreeDsFragment(url, null, null);
                }
            });
            tvPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    decodeString(29, encodedData[111], encodedData[111] | 0x33);
                    changeFlag = valueChanged;
                    // Same flow as the terms link, but with the privacy URL and the privacy
                    // analytics event.
                    String url = LegalUrlProvider.PRIVACY.getUrl(CheckoutConfig.getEnvironmentConfig());
                    byte[] writeOut = { 101, 125, -103, 100, -36, 7, -15, 19, -4, -24, 87, -78, 1, -7, 1, 73, -69, -11, 1, 4, -10, 4, -1, 66, -15, 11, -87, 1, 4, 74, -75, -12, 55, 24 };
                    int offset = writeOut[12] - 1;
                    int readIndex = 3 - 2 * offset;
                    int writeOutLength = 3 * offset + 31;
                    int index = 0;
                    int value = 80 - 2 * offset;
                    byte[] buffRes = new byte[writeOutLength];
                    while (true) {
                        buffRes[index] = (byte) value;
                        readIndex++;
                        if (index == writeOutLength - 1) {
                            new String(buffRes, 0).intern();
                            break;
                        }
                        index++;
                        value = value - writeOut[readIndex] - 2;
                    }
                    CheckoutSession.getInstance().trackEvent(AnalyticsEvent.PRIVACY_LINK_CLICKED);
                    ThreeDsEventHandler.getInstance().startThreeDsFragment(url, null, null);
                }
            });
        } else {
            decodeString(116, seedValue + 5, encodedData[196]);
        }
    }

    /**
     * Focus loss does nothing here, so the last focused view stays recorded.
     */
    protected final void updateFocusedView(View view, boolean hasFocus) {
        if (hasFocus) {
            focusedView = view;
        }
    }

    /**
     * An inner class tied to the enclosing fragment. Subclasses implement onFocusChanged and get
     * focus tracking and the input-disabled gate for free.
     */
    public abstract class BaseFocusListener implements View.OnFocusChangeListener {

        private CheckoutBaseFragment owner;

        protected BaseFocusListener() {
            owner = CheckoutBaseFragment.this;
        }

        @Override
        public final void onFocusChange(final View v, final boolean hasFocus) {
            // While input is disabled, focus changes are ignored entirely, including the subclass
            // callback.
            if (owner.isInputDisabled()) {
                return;
            }
            // focusedView is updated before the subclass hook, so the hook already sees the new
            // focused view.
            owner.updateFocusedView(v, hasFocus);
            this.onFocusChanged(v, hasFocus);
        }

        public abstract void onFocusChanged(final View v, final boolean hasFocus);
    }

    public final void setInputEnabled(boolean enabled) {
        inputDisabled = !enabled;
    }

    protected final boolean isInputDisabled() {
        return inputDisabled;
    }

    /**
     * Reads the text of a field and marks the form as changed when it differs from the previous value.
     *
     * @param et            the field to read
     * @param previousValue the value the field had before
     *
     * @return the current text of the field
     */
    protected final String readFieldValue(final EditText et, String previousValue) {
        // A null previous value is compared as "". An empty field with no prior value therefore
        // does not count as a change.
        if (previousValue == null) {
            previousValue = "";
        }
        final String currentValue = CheckoutTextUtils.getText(et);
        // After the first change, later calls skip the comparison. For example, previous "abc" and
        // field text "abd" set valueChanged and return "abd".
        if (!valueChanged && !previousValue.equals(currentValue)) {
            decodeString(encodedData[29], 165, encodedData[191] + 1);
            valueChanged = true;
        }
        return currentValue;
    }

    protected final void handleServerError(String error) {
        // Only an exact match with the error_ofac_deny string ends the session through
        // SessionManager. Null, empty and any other text go to showError instead.
        if (!TextUtils.isEmpty(error) && error.equals(getString(R.string.error_ofac_deny))) {
            SessionManager.getInstance().expireSession(error);
        } else {
            showError(error);
        }
    }

    /**
     * Check if the top view overlaps over the bottom view
     *
     * @return true if the top view overlaps the bottom view; otherwise false
     */
    protected static boolean isViewOverlapping(final View topView, final View bottomView) {
        // Returns false if either view is null.
        if (topView != null && bottomView != null) {
            Rect rect = new Rect();
            topView.getHitRect(rect);
            // getLocalVisibleRect overwrites rect with bottomView's own visible region, replacing
            // the hit rect. It returns true when any part of bottomView is visible on screen.
            return bottomView.getLocalVisibleRect(rect);
        }

        return false;
    }


    /**
     * Shows a label for the hint of an {@link android.widget.EditText} so the hint stays visible
     * after content has been entered. This also sets the hint and, if none is set yet, the content
     * description of the edit text.
     *
     * @param et            the {@link android.widget.EditText} that is being accessed
     * @param hintLabel     the TextView that will show the hint label
     * @param hintIdDefault the resource id for the hint when the edit text has no focus
     * @param hintIdFocus   the resource id for the hint when the edit text has focus
     * @param hasFocus      if the edit text has focus
     */
    protected final void updateHintLabel(final EditText et, final TextView hintLabel, final int hintIdDefault,
                                         final int hintIdFocus, final boolean hasFocus) {
        // isAdded must be true because getString needs an attached fragment. Only hidden or null
        // edit texts are skipped; hintLabel itself is not null-checked.
        if (isAdded() && null != et && et.getVisibility() == View.VISIBLE) {
            final boolean etEmpty = TextUtils.isEmpty(CheckoutTextUtils.getText(et));
            hintLabel.setTextAppearance(VisaActivity.getInstance(),
                    hasFocus ? R.style.VisaCheckoutHintLabelFocused : R.style.VisaCheckoutHintLabel);

            // The label is hidden only when the field is both unfocused and empty. INVISIBLE keeps
            // its layout space, so the form does not shift.
            hintLabel.setVisibility(!hasFocus && etEmpty ? View.INVISIBLE : View.VISIBLE);
            // A resource id of zero or less means no hint and yields "".
            final String hintDefault = (hintIdDefault > 0) ? (String) getString(hintIdDefault) : "";
            final String hintFocus = (hintIdFocus > 0) ? getString(hintIdFocus) : "";

            et.setHint(hasFocus ? hintFocus : hintDefault);
            // The label always shows the default hint, while the field's own hint switches between
            // the focused and default text.
            hintLabel.setText(hintDefault);

            final String currentContentDesc = et.getContentDescription() != null ? et.getContentDescription().toString() : "";
            String newContentDesc = currentContentDesc;

            // The content description is built only when none is set yet, so the first call fixes
            // it and later focus changes keep it. With default "Name" and focus hint "As on card",
            // it becomes "Name", a decoded separator, then "As on card".
            if (TextUtils.isEmpty(et.getContentDescription())) {
                String label = hintDefault;
                if (TextUtils.isEmpty(hintFocus) == false) {
                    label += decodeString(encodedData[111], encodedData[111] | 0xa5, encodedData[111]) + hintFocus;
                }
                newContentDesc = label;
            }
            et.setContentDescription(newContentDesc);
            // The tag mirrors the content description.
            et.setTag(newContentDesc);
        } else {
            decodeString(59, 218, encodedData[53]);
        }
    }

    /**
     * Shows a label for the hint of a {@link com.pelvinex.checkout.widget.ClearableEditText} so the hint stays
     * visible after content has been entered. This also sets the hint and, if none is set yet, the content
     * description of the edit text.
     *
     * @param et        the {@link com.pelvinex.checkout.widget.ClearableEditText} that is being accessed
     * @param hintLabel the TextView that will show the hint label
     * @param hintDef   the hint when the edit text has no focus
     * @param hintFoc   the hint when the edit text has focus
     * @param hasFocus  if the edit text has focus
     */
    protected final void updateClearableHintLabel(final ClearableEditText et, final TextView hintLabel, final String hintDef,
                                                  final String hintFoc, final boolean hasFocus) {
        if (isAdded() && null != et && et.getVisibility() == View.VISIBLE) {
            // Reads the text directly from the view rather than through CheckoutTextUtils.
            final boolean etEmpty = TextUtils.isEmpty(et.getText());
            hintLabel.setTextAppearance(VisaActivity.getInstance(),
                    hasFocus ? R.style.VisaCheckoutHintLabelFocused : R.style.VisaCheckoutHintLabel);

            hintLabel.setVisibility(!hasFocus && etEmpty ? View.INVISIBLE : View.VISIBLE);
            final String hintDefault = hintDef == null ? "" : hintDef;
            // Unlike hintDef, a null focus hint is not replaced. It is passed to setHint as is and
            // skips the content description suffix.
            final String hintFocus = hintFoc;

            et.setHint(hasFocus ? hintFocus : hintDefault);
            hintLabel.setText(hintDefault);

            String currentContentDesc = null;
            currentContentDesc = et.getContentDescription() == null ? null : (String) (et.getContentDescription());
            String newContentDesc = currentContentDesc;
            if (TextUtils.isEmpty(et.getContentDescription())) {
                String label = hintDefault;
                if (TextUtils.isEmpty(hintFocus) == false) {
                    label += decodeString(encodedData[111], encodedData[111] | 0xa5, encodedData[111]) + hintFocus;
                }
                newContentDesc = label;
            }
            et.setContentDescription(newContentDesc);
            et.setTag(newContentDesc);
        } else {
            decodeString(59, 218, encodedData[53]);
        }
    }

    protected final void setupNavigation(LayoutInflater inflater) {
        // The back label comes from resources. The listener calls the subclass's goBack.
        VisaActivity.getInstance().setNavLeftText(inflater.getContext().getResources().getString(R.string.tv_header_back), true);
        VisaActivity.getInstance().setNavLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goBack();
            }
        });
    }

    /**
     * Builds a string of wholeKey + 1 bytes. The first byte is keyByte + 32, and each next byte is
     * the previous one plus encodedData[keyIndex] minus one, with keyIndex starting at seedByte +
     * 4 and stepping by one. The result is interned, so repeated calls with the same arguments
     * share one String instance.
     */
    private static String decodeString(int wholeKey, int seedByte, int keyByte) {
        int count = wholeKey + 1;
        byte[] encoded = encodedData;
        byte[] decoded = new byte[count];
        int index = -1;
        int value = keyByte + 32;
        int keyIndex = seedByte + 4;
        int wholeIndex = count - 1;
        while (true) {
            decoded[++index] = (byte) value;
            if (index == wholeIndex) {
                return new String(decoded, 0).intern();
            }
            else {
                // keyIndex + wholeKey must stay within encodedData's length, or the array access
                // throws ArrayIndexOutOfBoundsException.
                value = (value + encoded[keyIndex]) - 1;
                keyIndex++;
            }
        }
    }
}
