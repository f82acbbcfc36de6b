/*
 * Collects the email address used as the user id for a password reset and posts it on the default
 * EventBus once it validates. onCreate reads a starting id from the fragment arguments.
 * onCreateView inflates the layout, records analytics, and wires the send button, keyboard, focus
 * and text listeners. The button and the keyboard Done/Enter action both call sendInstructions,
 * which trims the field, runs validateEmail and posts ForgotPasswordSendInstructionsClickedEvent
 * only when areAllFieldsValid passes. validateEmail writes its verdict into the inherited
 * fieldValidity map under the field's view id, so that map is the state shared between checking
 * and sending. The progress loader is switched on before validation and switched off again only
 * when validation fails.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordSendInstructionsClickedEvent;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import de.greenrobot.event.EventBus;

public class ForgotPasswordFragment extends CheckoutBaseFragment {
    static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    /**
     * Canonical class name, used as the screen name and as the back stack tag of this fragment.
     */
    public static final String CANONICAL_NAME = ForgotPasswordFragment.class.getCanonicalName();

    private ViewGroup contentView;

    EditText userIdField;

    TextView hintView;

    private Button sendButton;

    private TextView adviceView;

    /**
     * Starts as the id from the arguments, then is overwritten with the trimmed field text by the
     * focus listener and by sendInstructions; the posted event carries the latest value.
     */
    String userId;
    /**
     * Supplies the per-step deltas read by decodeString; every start index and length passed to it
     * must keep its reads inside this array.
     */
    private static final byte[] lookupBytes = {66,8,-100,-46,-51,16,-7,12,29,-35,-3,1,4,-1,20,-15,13,-4,3,-3,50,-39,5,8,-6,8,3,4,16,-11,43,-25,-47,3,45,-45,15,6,-17,17,17,-17,6,-16};

    // Decodes an obfuscated string from lookupBytes.
    private static String decodeString(int startIdx, int length, int seed) {
        // Produces length+6 bytes. The first byte is the low byte of seed*55+62, and each later
        // byte subtracts the next entry of lookupBytes (starting at startIdx+4) and adds 2. It
        // reads length+5 entries, so startIdx+length+8 must be below the array length. new
        // String(bytes, 0) maps each byte to a char from 0 to 255 with a zero high byte.
        int outIdx = -1;
        int mathVar = seed * 55;
        mathVar += 62;
        length += 6;
        startIdx += 4;
        byte[] source = lookupBytes;
        byte[] decoded = new byte[length];
        length--;
        while (true) {
            outIdx++;
            decoded[outIdx] = (byte) mathVar;
            if (outIdx == length) {
                return new String(decoded, 0);
            }
            byte b = source[startIdx];
            startIdx++;
            mathVar = mathVar + -b + 2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the options menu so the host calls its menu callbacks.
        setHasOptionsMenu(true);

        final Bundle extras = getArguments();
        // getArguments() must be non-null here, or this line throws a NullPointerException; the
        // key string is produced by decodeString from values taken out of lookupBytes.
        userId = extras.getString(decodeString(23,lookupBytes[11]-1,lookupBytes[11]).intern());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup generalContainer,
            Bundle savedInstanceState) {

        decodeString(lookupBytes[8]-1,-lookupBytes[6],lookupBytes[11]-1).intern();

        // These analytics calls run on every view creation, so coming back to this screen from the
        // back stack records the page and view again.
        CheckoutSession.getInstance().fetchItems(AnalyticsEvent.FORGOT_PASSWORD_USER_ID_PAGE);
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.FORGOT_PASSWORD_USER_ID_VIEWED);

        // Inflated with no parent, so the root's layout params are not resolved against a
        // container; the fragment manager attaches the returned view.
        contentView =
                (ViewGroup) inflater.inflate(R.layout.visa_forgot_password_collect_user_id, null);

        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        // Bind various UI components
        userIdField = (EditText) contentView.findViewById(R.id.et_forgotPassword_userId);
        hintView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_hint);
        adviceView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_adviceText);
        sendButton = (Button) contentView.findViewById(R.id.bt_forgotPassword_sendInstructions);

        // Bind alerts and errors
        bindErrorViews(contentView);
        bindAlertViews(contentView);

        setupTermsLinks(contentView);

        // Hide alerts and errors if any
        hideError();
        hideAlert();

        // Marks the id field valid up front; validateEmail overwrites this entry on blur and on
        // every send, so the send decision follows the latest check.
        fieldValidity.put(userIdField.getId(),true);
        /** Listener for clicks on {Send Instructions} button. */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInstructions();
            }
        });

        /** Listener for Done clicks on Keyboard */
        userIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                 byte[] lookupBytes = {80,-60,-68,104,38,-6,-14,-74,75,-3,-18,9,-5,-19,-6};
                // A hardware Enter key or the IME Done action both send. Returning false does not
                // consume the action, so the system's default handling still runs.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                        String TAG = ForgotPasswordFragment.TAG;
                        byte[] decoded = new byte[12];int lookupIdx=4; int mathVar = 95-27;
                          for (int j=0;j<decoded.length;j++) { decoded[j]=(byte)mathVar; if (j<decoded.length-1) mathVar += (lookupBytes[lookupIdx++]+5); }
                          new String(decoded, 0).intern();

                    sendInstructions();
                }
                return false;
            }
        });

        /** Listener for focus change on {emailId} EditText field. */
        userIdField.setOnFocusChangeListener(new BaseFocusListener() {
            @Override
            public void onFocusChanged(final View v, final boolean isFocussed) {
                // Trim user id.
                userId = CheckoutTextUtils.getTrimmedText(userIdField);
                // Writing the trimmed text back also fires the TextWatcher below, which then finds
                // the text already trimmed and changes nothing.
                userIdField.setText(userId);

                boolean empty = TextUtils.isEmpty(userId);
                // Validates only while the fragment is visible, focus is leaving and text is
                // present, so leaving the field empty shows no error; an empty id is caught by
                // sendInstructions instead.
                if (isVisible() && !isFocussed && !empty) {
                    validateEmail(userId);
                }
                // Runs on both focus gain and loss so the hint label tracks the field state.
                updateHintLabel(userIdField, hintView, R.string.tv_forgotPassword_email_hint, 0,
                        isFocussed);
            }
        });

        /** Listener for text change on {emailId} EditText field. */
        userIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                // Keep the field trimmed
                String trimmedId = CheckoutTextUtils.getTrimmedText(userIdField);

                // setText inside afterTextChanged re-enters this watcher; this equality check ends
                // that recursion on the second pass. The caret is then moved to the end because
                // setText resets the selection.
                if (!userIdField.getText().toString().equals(trimmedId)) {
                    userIdField.setText(trimmedId);
                    userIdField.setSelection(trimmedId.length());
                }
            }
        });

        // Setup navigation buttons
        setupNavigation(inflater);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.acc_forgotPassword_title_collect_username));
        // Announces the new window state so accessibility services read the updated title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        userIdField.requestFocus();
    }

    /**
     * This method is called on tapping the send instructions button.
     * Validates the entered user id and posts a request to send the reset instructions.
     */
    public final void sendInstructions() {
        decodeString(lookupBytes[11]-1,(lookupBytes[11]-1)|18,lookupBytes[11]-1).intern();
        // The loader goes on before validation. After a successful post it is left on, and it is
        // turned off here only when validation fails.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);

        hideError();
        hideAlert();

        // Reads the field directly instead of relying on the blur listener, so pressing send while
        // the field still has focus still validates the trimmed text.
        userId = CheckoutTextUtils.trimOrEmpty(userIdField.getText().toString());
        validateEmail(userId);

        if (areAllFieldsValid()) {
            EventBus.getDefault().post(new ForgotPasswordSendInstructionsClickedEvent(userId));

        } else {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        }
    }

    /**
     * Maps the validator result onto the field. EMPTY and INVALID show a message and mark the
     * field invalid, while any other result clears the error and marks it valid; only that last
     * branch returns true. INVALID also places the message in the content description and sends an
     * accessibility event so screen readers announce it, which EMPTY does not do.
     */
    private boolean validateEmail(String str) {
        boolean result = false;
        AddressFieldValidator.ValidationResult emailValidationResult = AddressFieldValidator.validateEmailAddress(str);

        switch (emailValidationResult) {
            case EMPTY:
                CheckoutTextUtils.applyFieldError(userIdField,getResources().getString(R.string.sign_up_notifications_email_required_error));
                fieldValidity.put(userIdField.getId(),false);
                break;
            case INVALID:
                CheckoutTextUtils.applyFieldError(userIdField,getResources().getString(R.string.sign_up_notifications_email_invalid_error));
                fieldValidity.put(userIdField.getId(),false);
                userIdField.setContentDescription(getResources().getString(R.string.sign_up_notifications_email_invalid_error));
                userIdField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                break;
            default:
                CheckoutTextUtils.setFieldError(userIdField, null);
                fieldValidity.put(userIdField.getId(),true);
                result = true;
                break;
        }

        return result;
    }

    @Override
    public final String getScreenName() {
        return CANONICAL_NAME;
    }

    @Override
    public final void goBack() {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_CLICKED);
        // Records the back click, then pops the back stack down to the LoginFragment entry.
        VisaActivity.getInstance().popTillThisFragment(LoginFragment.CANONICAL_NAME);
    }

}
