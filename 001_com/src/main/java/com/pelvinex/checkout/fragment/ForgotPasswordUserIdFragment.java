/*
 * Collects the e-mail address of the account whose password should be reset. onCreate reads a
 * prefilled user id and a remembered-user flag from the fragment arguments. onCreateView binds the
 * views, prefills the field and wires the button and field listeners, which call back into
 * sendInstructions and validateEmail. sendInstructions validates the trimmed input and, when
 * validateFields passes, posts a ForgotPasswordSendInstructionsClickedEvent on the default
 * EventBus. Server errors come back through onEventMainThread only while the fragment is
 * registered, between onResume and onPause.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordServerErrorEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

import de.greenrobot.event.EventBus;

/**
 * The ForgotPasswordUserIdFragment takes a user id for finding the account for whom to reset the password.
 *
 */
public class ForgotPasswordUserIdFragment extends AbstractCheckoutFragment {

    /**
     * The CANONICAL_NAME.
     */
    private static String CANONICAL_NAME = ForgotPasswordUserIdFragment.class.getCanonicalName();
    /**
     * The Constant SIMPLE_NAME.
     */
    static final String SIMPLE_NAME = ForgotPasswordUserIdFragment.class.getSimpleName();

    /**
     * The root view.
     */
    private ViewGroup rootView;

    /**
     * The hint view.
     */
    TextView hintView;

    /**
     * The send button.
     */
    private Button sendButton;

    /**
     * The user id field.
     */
    ClearableEditText userIdField;

    /**
     * The user id provided by user.
     */
    String userId;

    /**
     * Read from the arguments in onCreate. When it is true, onCreateView clears the field's
     * prefilled flag and disables a field that holds text.
     */
    private boolean fromRemembered;

    /**
     * Encoded table for the strings built by {@link #decode(int, int, int)}.
     */
    private static final byte[] ENCODED = {70, 13, -39, -72, -25, 17, -37, -13, -22, 22, -52, 18, -49, -4, -16, -22, -68, -1,
            -24, -5, 12, -52, -20, -16, -13, -18, 3, -32, -4, -21, -14, -20, 33, -56, -12, -9, -23, -9, -14, -13, -1,
            -28, 26, -42, -64, -14, 28, -62, -2, -11, -34, 0, 0, -34, -11, -33, -64, -14, 26, -64, 2, -24, -21, 69, -41,
            11, -53, -56, -18, -4, -23, -20, 21, -32, -33, -15, -19, -7, -18, -1, 2, -33, -28, -19, 2, -28, 30, -60,
            -15, -12, -18, 30, -64, 2, -24, -21};
    
    /**
     * Required empty public constructor.
     */
    public ForgotPasswordUserIdFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        // The argument key is produced by decode. A value that is not a valid e-mail is dropped to
        // null, so onCreateView's isEmpty check skips it and it is not used to prefill the field.
        userId = args.getString(decode(55, 35, ENCODED[51]));
        if (!AddressFieldValidator.isValidEmail(userId)) {
            userId = null;
        }
        // Defaults to false when the key is absent from the arguments.
        fromRemembered = args.getBoolean(decode(43, ENCODED[51], -ENCODED[77]), false);
        // visaState tags the log entries and analytics calls that the listeners make for this
        // screen.
        visaState = ButtonFragmentConstants.FORGOT_PASSWORD_STATE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final byte seed = ENCODED[51];
        // the decoded text is not used
        decode(seed, seed | 0x28, -ENCODED[77]);
        SessionCache.getInstance();
        final AnalyticsEvent screenEvent = AnalyticsEvent.FORGOT_PASSWORD_SCREEN;
        SessionCache.getInstance();
        final AnalyticsEvent userIdEvent = AnalyticsEvent.FORGOT_PASSWORD_USER_ID;
        // Inflating with a null parent means no layout params from container are applied to the
        // root view.
        rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_forgot_password_collect_user_id, null);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        userIdField = (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_forgotPassword_userId);
        hintView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_forgotPassword_hint);
        sendButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_forgotPassword_sendInstructions);
        
        bindErrorViews(rootView);
        bindAlertViews(rootView);
		bindTermsLinks(rootView);
        
        // A remembered username that is a valid e-mail takes priority over the argument user id.
        // Either one is prefilled only if the user has not unremembered.
        final RememberedData data = AuthenticatedUserFlowData.getInstance().getRememberedData();
        // When the remembered username is present and valid, the else branch is skipped even if
        // that username is not prefilled because the user unremembered. In that case the argument
        // user id is not used either.
        if ((data != null) && !TextUtils.isEmpty(data.getRememberedUsername())
                && AddressFieldValidator.isValidEmail(data.getRememberedUsername())) {
            if (!data.hasUserUnremembered()) {
                userIdField.setPrePopulatedText(true, data.getRememberedUsername());
            }
        } else if (!TextUtils.isEmpty(userId)) {
            // With no remembered data at all, a non-empty argument user id is always prefilled.
            if ((data == null) || !data.hasUserUnremembered()) {
                userIdField.setPrePopulatedText(true, userId);
            }
        }
        
        // Clears the prefilled flag for a remembered entry. The text set above stays in the field.
        if(fromRemembered)
        {
        	userIdField.setPrePopulatedFlag(false);
        }
        // The field is disabled only when it holds text, so an empty field stays editable even
        // when fromRemembered is true.
        if(fromRemembered && userIdField.getText().length() > 0){
 
        userIdField.setEnabled(false);
        }

        hideError();
        hideAlert();

        // The field starts out marked valid so an untouched field shows no error. sendInstructions
        // recomputes this flag before it submits.
        validityFlags.put(userIdField.getId(), true);

        sendButton.setOnClickListener(new SendInstructionsClickListener(this));
        userIdField.setOnEditorActionListener(new UserIdEditorActionListener(this));
        userIdField.setOnFocusChangeListener(new UserIdFocusListener(this));
        userIdField.addTextChangedListener(new UserIdTextWatcher(this));

        // Here the left navigation icon is shown and given NavigateBackClickListener.
        // CreatePasswordFragment hides it instead.
        VisaActivity.getInstance().showNavLeftActionIcon(true);
        VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.com_pelvinex_checkout_acc_forgotPassword_title_collect_username));

        // Announcing a window-state change lets accessibility services pick up the new title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        // Registration is guarded because onResume can run more than once. It is paired with the
        // unregister in onPause, so server error events reach this fragment only while it is
        // resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userIdField.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public void onEventMainThread(final ForgotPasswordServerErrorEvent event) {
        // the decoded text is not used
        decode(ENCODED[51], -ENCODED[10], 35);
        // The resource id in the event selects both the branch and the text. A not-found error is
        // shown as an alert, and any other server error is shown as an error.
        if (event.getResourceId() == R.string.com_pelvinex_checkout_tv_forgotPassword_error_not_found) {
            showAlert(getActivity().getResources().getString(event.getResourceId()));
        } else {
            showError(getActivity().getResources().getString(event.getResourceId()));
        }
    }

    /**
     * Send instructions.
     */
    public final void sendInstructions() {
        // the decoded text is not used
        decode(ENCODED[51], ENCODED[20], ENCODED[11]);
        // The loader is shown first and is hidden again only on the invalid path. On the valid
        // path this method leaves it visible.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        // Old messages are cleared before validation, so only the outcome of this attempt is
        // shown.
        hideError();
        hideAlert();
        // The trimmed text is stored in userId, the same field that UserIdFocusListener reads and
        // writes.
        userId = CheckoutUtils.trimOrEmpty(userIdField.getText().toString());
        // The return value is not used here. validateEmail records its result in validityFlags and
        // on the field's error display.
        validateEmail(userId);
        if (validateFields()) {
            // This fragment has no subscriber for this event type; it only handles
            // ForgotPasswordServerErrorEvent.
            EventBus.getDefault().post(new ForgotPasswordSendInstructionsClickedEvent(userId));
        } else {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * Validate email.
     *
     * @param possibleEmail the email.
     * @return true if the email is valid.
     */
    boolean validateEmail(final String possibleEmail) {
        // Only the default branch sets true, so any result other than the two named failures
        // counts as valid.
        boolean isValid = false;
        final AddressFieldValidator.ValidationResult res = AddressFieldValidator.validateEmail(possibleEmail);
        switch (res) {
            // An invalid address also gets the error text as the field's content description, plus
            // a window-state accessibility event so it is announced. The empty case only shows the
            // error.
            case INVALID_EMAIL:
                CheckoutUtils.applyError(userIdField, getResources().getString(R.string.com_pelvinex_checkout_sign_up_notifications_email_invalid_error));
                validityFlags.put(userIdField.getId(), false);
                userIdField.setContentDescription(getResources().getString( R.string.com_pelvinex_checkout_sign_up_notifications_email_invalid_error));
                userIdField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                break;
            case EMPTY_EMAIL:
                CheckoutUtils.applyError(userIdField, getResources().getString(R.string.com_pelvinex_checkout_sign_up_notifications_email_required_error));
                validityFlags.put(userIdField.getId(), false);
                break;
            default:
                // Clears any earlier error on the field and sets the flag back to valid, undoing a
                // previous failure.
                CheckoutUtils.setFieldError(userIdField, null);
                validityFlags.put(userIdField.getId(), true);
                isValid = true;
                break;
        }
        return isValid;
    }

    @Override
    public final String getScreenTitle() {
        return CANONICAL_NAME;
    }

    @Override
    public final void onNavigateBack() {
        SessionCache.getInstance();
        final AnalyticsEvent backEvent = AnalyticsEvent.NAVIGATE_BACK;
        // Pops one fragment and resets the shared EventBusHolder only when this is not the last
        // fragment in the stack. As the last fragment, back does nothing here.
        if (!VisaActivity.getInstance().isLastFragmentInStack()) {
            VisaActivity.getInstance().popBackOnce();
            EventBusHolder.INSTANCE.reset();
        }
    }

    /**
     * Builds a string from the encoded table.
     *
     * @param value the starting character value
     * @param index the offset into the table
     * @param length the length seed
     * @return the interned string
     */
    private static String decode(int value, int index, int length) {
        // Builds length + 6 bytes. The first byte is value + 62, and each later byte is the
        // previous byte minus the next consecutive table entry minus 15, starting at table[index +
        // 4]. For length n the reads cover table[index + 4] through table[index + n + 8]. For
        // example, n = 0 gives 6 bytes from five reads, table[index + 4] to table[index + 8].
        // Arguments whose reads fall outside ENCODED throw ArrayIndexOutOfBoundsException.
        final byte[] table = ENCODED;
        length += 6;
        int pos = 0;
        value += 62;
        index += 4;
        final byte[] chars = new byte[length];
        length--;
        while (true) {
            // The cast keeps only the low 8 bits of the running value, so it wraps at 256.
            chars[pos] = (byte) value;
            // The length was decremented, so the loop stops right after writing the last slot and
            // does not read a table entry past the final byte.
            if (pos++ == length) {
                // The high-byte constructor with 0 maps each byte to a char from 0 to 255. intern
                // returns the pooled instance, so equal results share one object.
                return new String(chars, 0).intern();
            }
            final byte step = table[index];
            index++;
            value = value - step - 15;
        }
    }
}
