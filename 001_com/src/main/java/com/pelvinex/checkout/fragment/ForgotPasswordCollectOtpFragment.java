package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.ForgotPasswordFlow;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordVerifyCodeClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordVerifyCodeServerErrorEvent;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

/**
 * This is the Fragment containing the Forgot Password OTP Screen
 */
public class ForgotPasswordCollectOtpFragment extends AbstractCheckoutFragment {
    /**
     * Code entered by user.
     */
    String code;
    /**
     * Canonical name of ForgotPasswordCollectOtpFragment class.
     */
    private static String canonicalName = ForgotPasswordCollectOtpFragment.class
        .getCanonicalName();
    /**
     * Tag of ForgotPasswordCollectOtpFragment class.
     */
    static final String simpleName = ForgotPasswordCollectOtpFragment.class
        .getSimpleName();
    /**
     * Reference to the Code Input field.
     */
    EditText codeInput;
    /**
     * Raw root view object.
     */
    private ViewGroup rootView;
    /**
     * Text view showing the code hint.
     */
    TextView hintText;
    /**
     * Submit Button to submit the code.
     */
    private Button submitButton;
    /**
     * Selects the alternate advice text.
     */
    private boolean useAlternateAdvice;
    /**
     * A textView where the success message/error message is displayed to the
     * user.
     */
    private TextView adviceText;
    /**
     * don't see email text view.
     */
    private TextView dontSeeEmailText;
    /**
     * Status Icon for Advice Text.
     */
    private ImageView adviceStatusIcon;
    /**
     * Email address passed in the fragment arguments.
     */
    String email;
    /**
     * Encoded string data read by {@link #decode(int, int, int)}.
     */
    private static final byte[] STRING_DATA = {115, 121, -109, -95, 17, -1, -2, 43, -13, -8, 20, -3, 16, 39, -38, 7,
            14, 3, -3, 11, 18, -13, 17, 0, 7, 8, 20, -7, 47, -21, -32, 42, -43, 7, 49, -41, 19, 10, -13, 21, 21, -13,
            10, -12, 19, -45, 42, -50, 23, -7, 15, 9, -13, 48, 1, 10, 19, -38, 17, 5, 25, -13, 8, 4, 2, -7, 23, 7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // get the email from the arguments
        email = getArguments().getString(decode(STRING_DATA[10], STRING_DATA[23], STRING_DATA[17]));
        // get the flag selecting the alternate advice text
        useAlternateAdvice = getArguments().getBoolean(decode(STRING_DATA[5], STRING_DATA[64], STRING_DATA[36]));
        visaState = ButtonFragmentConstants.VISA_STATE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // the decoded string is not used
        decode(27, 55, STRING_DATA[37]);
        //inflating the view from com_pelvinex_checkout_forgot_password_collect_otp_code
        rootView = (ViewGroup) inflater.inflate(
            R.layout.com_pelvinex_checkout_forgot_password_collect_otp_code, null);
        // Hides any loader left over from the request that led to this screen.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        /**
         * Bind all views
         */
        codeInput = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_fp_otpcode);
        hintText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_fp_otpcode_hint);
        submitButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_submit_otp_code);
        adviceText = (TextView) rootView
            .findViewById(R.id.com_pelvinex_checkout_tv_fp_collect_code_adviceText);
        adviceStatusIcon = (ImageView) rootView
            .findViewById(R.id.com_pelvinex_checkout_iv_fp_collect_code_adviceText_status);
        /**
         * Here we build the adviceText depending on useAlternateAdvice.
         */
        String strAdvice;
        if (useAlternateAdvice) {
            strAdvice = getActivity().getResources().getString(
                R.string.com_pelvinex_checkout_tv_forgotPassword_collect_code_advicetext2);
        } else {
            strAdvice = getActivity().getResources().getString(
                R.string.com_pelvinex_checkout_tv_forgotPassword_collect_code_advicetext);
        }
        if (adviceText != null) {
            // The advice resource must hold one format specifier for the wrapped email. The result
            // goes through Html.fromHtml, so any markup in the decoded pieces or in the email is
            // interpreted rather than shown.
            adviceText.setText(Html.fromHtml(String.format(strAdvice,
                decode(STRING_DATA[60], STRING_DATA[60] | 0x20, STRING_DATA[23]) + email
                    + decode(STRING_DATA[13], 57, STRING_DATA[54]))));
        }

        dontSeeEmailText = (TextView) rootView
            .findViewById(R.id.com_pelvinex_checkout_tv_fp_collect_code_dont_see_email);
        bindTermsLinks(rootView);

        /**
         * It is assumed, that the (empty) code field is valid at the beginning.
         */
        validityFlags.put(codeInput.getId(), true);


        /**
         * Capture the submit button click event and initiate to submit the Code to
         * the server.
         */
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                LogReporter.getInstance();
                LogReporter
                    .postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .category(CheckoutRequestBuilder.Category.FORGOT_PASSWORD)
                        .label(CheckoutRequestBuilder.Label.BUTTON)
                        .action(CheckoutRequestBuilder.Action.CLICK).setVisaState(visaState)));

                submitCode();
                Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.SUBMIT_CODE, visaState);
            }
        });

        /**
         * Capture the "I don't see the email" event and initiate to show the user
         * id form.
         */
        dontSeeEmailText.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Returns to the user id form, carrying the current email.
                ForgotPasswordFlow.getInstance().showUserIdFragment(email);
                Analytics.trackScreen(EventConstants.ScreenKeys.BACK, visaState);
            }
        });

        /**
         * Capture the "onEnter" event and initiate to submit the Code to the
         * server.
         */
        codeInput.setOnEditorActionListener(new OnEditorActionListener() {
            /**
             * Encoded string data.
             */
            private final byte[] actionData = {115, 121, -109, -95, -38, 6, 14, 74, -75, 3, 18, -9, 5, 19, 6};

            @Override
            public final boolean onEditorAction(TextView v, int actionId,
                                                KeyEvent event) {
                // IME actions pass a null KeyEvent, so the null check must come before
                // getKeyCode(). Either a hardware Enter key or the IME Done action submits the
                // code.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String tag = simpleName;
                    int index = 3;
                    int pos = 0;
                    int value = 68;
                    byte[] decoded = new byte[12];
                    // Builds 12 bytes starting from 68, with each next byte being the previous one
                    // minus actionData[index] plus 5. The reads cover actionData[4] through
                    // actionData[14], which fits the 15-entry array.
                    while (true) {
                        decoded[pos] = (byte) value;
                        if (pos++ == 11) {
                            // the decoded string is not used
                            new String(decoded, 0).intern();
                            submitCode();
                            // Returning false leaves the event unconsumed, so the default editor
                            // handling still runs after submitting.
                            return false;
                        }
                        index++;
                        value = value - actionData[index] + 5;
                    }
                }

                return false;
            }
        });

        /**
         * Capture the "onFocusChanged" event on the Code Input and perform the
         * Code Field Validation.
         */
        codeInput.setOnFocusChangeListener(new FocusChangeListener() {

            @Override
            public final void onFocusChanged(View v, boolean hasFocus) {
                // setText re-enters the text watcher, so trimming and the CODE_CHANGED tracking
                // also run on every focus change.
                code = readInputText(codeInput, code);
                codeInput.setText(code);
                boolean fieldIsEmpty = TextUtils.isEmpty(code);
                // Errors appear only on focus loss with a non-empty value and while the fragment
                // is visible. An empty code is reported only on submit.
                if (isVisible() && !hasFocus && !fieldIsEmpty) {
                    // only validate if the code field loses the focus
                    validateCode(code);
                }
                // update Hint label
                updateHintLabel(codeInput, hintText,
                    R.string.com_pelvinex_checkout_tv_forgotPassword_collect_code_hint,
                    0, hasFocus);
            }
        });

        /**
         * Add Text Change Listener for trimming the whitespaces.
         */
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final synchronized void afterTextChanged(Editable s) {
                String result = CheckoutUtils.getTrimmedText(codeInput);
                // Without this comparison, setText would call afterTextChanged again without end.
                // The cursor moves to the end because setText resets the selection.
                if (!codeInput.getText().toString().equals(result)) {
                    codeInput.setText(result);
                    codeInput.setSelection(result.length());
                }
                Analytics.trackTextInput(EventConstants.TextInputActions.CODE_CHANGED, visaState);
            }
        });
        VisaActivity.getInstance().showNavLeftActionIcon(true);
        // The left navigation action is routed to onNavigateBack(), which pops the back stack down
        // to the sign-in screen.
        VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(
            getString(R.string.com_pelvinex_checkout_acc_forgotPassword_title_code_sent));
        getActivity().getWindow().getDecorView()
            .sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Registering in onResume and unregistering in onPause means server errors are handled
        // only while this screen is in the foreground. The isRegistered check matters because
        // greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        codeInput.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Capturing event on servers responds with an error.
     *
     * @param serverErrorEvent the error event
     */
    @SuppressWarnings("deprecation")
    public void onEventMainThread(ForgotPasswordVerifyCodeServerErrorEvent serverErrorEvent) {
        String errorMsg = getActivity().getResources().getString(
            serverErrorEvent.getResourceId());
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (adviceText != null && adviceStatusIcon != null) {
            // The rejected code is cleared so the user types a new one. This also triggers the
            // text watcher.
            codeInput.setText("");
            adviceText.setText(errorMsg);
            adviceText.setTextColor(getActivity().getResources().getColor(
                R.color.com_pelvinex_checkout_server_side_error_color));
            adviceStatusIcon.setImageDrawable(getActivity().getResources()
                .getDrawable(R.drawable.com_pelvinex_checkout_error_icon));
        }
    }

    /**
     * Submit the OTP Code to the server.
     */
    public final void submitCode() {
        // the decoded string is not used
        decode(STRING_DATA[31], 55, STRING_DATA[36]);
        // The loader is shown before validation and hidden again only when validation fails. On
        // success it stays until a server response, for example the error handler above.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        code = codeInput.getText().toString();
        // Updates validityFlags, which validateFields() reads next.
        validateCode(code);
        if (validateFields()) {
            //post the code to the server
            EventBus.getDefault().post(new ForgotPasswordVerifyCodeClickedEvent(email, code));
        } else {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    @Override
    public final void onNavigateBack() {
        VisaActivity.getInstance().popTillThisFragment(LoginFragment.CANONICAL_NAME);
    }

    /**
     * Validation of code field.
     * <p/>
     * It checks, if the code field is empty.
     *
     * @return Returns the validation result of the code field.
     */
    private boolean validateCode(String str) {
        boolean isValid = false;
        // Only emptiness is checked, so any non-empty, trimmed text counts as valid.
        AddressFieldValidator.ValidationResult resultHint = TextUtils.isEmpty(str)
            ? AddressFieldValidator.ValidationResult.EMPTY
            : AddressFieldValidator.ValidationResult.VALID;
        switch (resultHint) {
            case EMPTY:
                CheckoutUtils
                    .applyError(
                        codeInput,
                        getResources()
                            .getString(
                                R.string.com_pelvinex_checkout_forgot_password_code_required_error));
                validityFlags.put(codeInput.getId(), false);
                break;
            default:
                CheckoutUtils.setFieldError(codeInput, null);
                validityFlags.put(codeInput.getId(), true);
                isValid = true;
                break;
        }
        return isValid;
    }

    @Override
    public final String getScreenTitle() {
        return canonicalName;
    }

    /**
     * Decodes a string from {@link #STRING_DATA}.
     */
    private static String decode(int offset, int start, int length) {
        // Produces length + 3 characters. The first character is 117 - start, and each later one
        // is the previous value minus the next STRING_DATA byte plus 6, with reads starting at
        // STRING_DATA[offset + 5]. The (byte) cast wraps values outside -128..127. Callers must
        // keep offset + length + 6 inside STRING_DATA and length at least -2, or an array
        // exception is thrown.
        offset += 4;
        length += 3;
        int pos = 0;
        int value = 117 - start;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        while (true) {
            int current = pos;
            offset++;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                // The String(byte[], int) constructor with hibyte 0 maps each byte to a char with
                // a zero high byte. The result is interned, so repeated calls share one instance.
                return new String(out, 0).intern();
            }
            value = value - data[offset] + 6;
        }
    }
}
