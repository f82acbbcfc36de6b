/*
 * Sign-up screen that collects a first name, last name and email, checks each field, and passes
 * valid input to SignUpController.startSignUp. Each field is checked in three ways: as it is typed
 * once it has an entry in the inherited fieldValidity map, when it loses focus, and on submit.
 * Text watchers copy the trimmed text into the shared UserPreferences from
 * AuthenticatedUserFlowData. The Continue button and the Done key on the last-name field both run
 * the same steps: send an analytics event, validate, then start sign-up or drop the loader.
 * Failure events arrive over EventBus and are posted again as ShowErrorMessageInViewEvent, which
 * onEventMainThread turns into an on-screen error.
 */
package com.pelvinex.checkout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.config.FeatureFlags;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signinsignup.SetIntentFailureSignUpEvent;
import com.pelvinex.checkout.event.signinsignup.ShowErrorMessageInViewEvent;
import com.pelvinex.checkout.event.signup.UserNameLookUpFailedEvent;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.UserPreferences;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;
import com.pelvinex.checkout.utils.VisaLocale;
import com.pelvinex.checkout.widget.ClearableEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SignUpFragment extends CheckoutBaseFragment {
    /**
     * Serves as the screen name and as the tag passed to popTillThisFragment, so the failure
     * handlers return the back stack to this screen.
     */
    private static String className = SignUpFragment.class.getCanonicalName();
    Context context;
    /**
     * Set in onCreate, which runs before any view exists. The watchers write first name to
     * setSubtitle, last name to setTitle and email to setReference on every edit.
     */
    UserPreferences signUpState;
    ScrollView scrollView;
    ClearableEditText firstNameField, lastNameField;
    EditText emailField;
    TextView firstNameHint, lastNameHint, emailHint;
    private ViewGroup rootView;
    private Button continueButton;
    private View goToSignInView;
    private TextView goToSignInLabel;
    private Spinner localePicker;
    /**
     * The error message view, set once an error is shown; onResume announces it.
     */
    private View errorView;
    /**
     * Trimmed snapshots of the fields, refreshed on focus changes and on submit. The email watcher
     * also stores the untrimmed text on every keystroke.
     */
    String firstName;
    String lastName;
    String email;
    /**
     * decodeString reads this table as a stream of deltas starting four entries past its offset.
     * Callers also use single entries, such as indexes 31, 60, 92 and 132, as arguments. Editing
     * any entry changes every string built from it.
     */
    static final byte[] encodedBytes = {
            111,
            -43,
            72,
            84,
            23,
            6,
            -6,
            -67,
            86,
            -17,
            12,
            -4,
            11,
            -76,
            86,
            -3,
            -77,
            72,
            5,
            5,
            2,
            -74,
            72,
            11,
            5,
            -3,
            1,
            -41,
            49,
            -11,
            -2,
            21,
            -13,
            15,
            2,
            -1,
            5,
            -35,
            40,
            -10,
            1,
            13,
            13,
            -1,
            -3,
            7,
            13,
            7,
            -87,
            72,
            11,
            5,
            -80,
            80,
            3,
            7,
            -9,
            -1,
            5,
            -4,
            0,
            21,
            -9,
            8,
            1,
            7,
            -81,
            71,
            10,
            -10,
            10,
            5,
            -48,
            -24,
            23,
            3,
            9,
            2,
            -5,
            7,
            -5,
            -69,
            35,
            37,
            2,
            16,
            -11,
            16,
            2,
            -81,
            84,
            -11,
            14,
            6,
            -10,
            11,
            -11,
            1,
            58,
            -19,
            13,
            -1,
            -3,
            -1,
            21,
            -13,
            -29,
            43,
            5,
            -3,
            -7,
            2,
            51,
            1,
            -41,
            49,
            -11,
            -2,
            21,
            -13,
            -13,
            21,
            -2,
            20,
            75,
            12,
            -55,
            -24,
            -8,
            0,
            9,
            -23,
            29,
            -43,
            43,
            -1,
            -4,
            10,
            -4,
            1
    };
    /**
     * Callers mask this with constants to get decodeString arguments. For example, 183 & 0x6c = 36
     * and 183 & 0x68 = 32, so changing it changes those strings.
     */
    static int seed = 183;


    /**
     * Stores errorMessage in the arguments under a key built by decodeString. onCreateView reads
     * it back with the same call on entries 132 and 92, so both calls must stay identical. A
     * non-blank message is shown as an error when the view is first built.
     */
    public static SignUpFragment newInstance(String errorMessage) {
        SignUpFragment mSignUpFragment = new SignUpFragment();
        Bundle mBundle = new Bundle();
        byte key = encodedBytes[132];
        mBundle.putString(decodeString(key, key - 3, encodedBytes[92]), errorMessage);
        mSignUpFragment.setArguments(mBundle);
        return mSignUpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int key = seed & 0x5e;
        decodeString(key, key + 4, -encodedBytes[11]);
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if an object is registered twice, hence the check. The
        // activity is given this fragment to unregister later, since onDestroy here only calls
        // super.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            VisaActivity.getInstance().addFragmentToUnregister(this);
        }
        setHasOptionsMenu(true);
        signUpState = AuthenticatedUserFlowData.getInstance().getUserPreferences();
        // The start time is read again on submit to report how many whole seconds the user spent
        // on the form.
        AuthenticatedUserFlowData.getInstance().setStartTime(System.currentTimeMillis());


    }

    /**
     * Runs after onCreateView, so the spinner already has its adapter. It selects the entry equal
     * to the current locale. If none matches, selectionIndex stays 0 and the first sorted locale
     * is selected.
     */
    @Override
    public void onStart() {
        super.onStart();
        VisaLocale[] locales = VisaLocale.getSortedLocales();
        VisaLocale currentLocale = AuthenticatedUserFlowData.getInstance().getLocale();

        int i, selectionIndex = 0;
        for (i = 0; i < locales.length; i++) {
            VisaLocale visaLocale = locales[i];
            if (visaLocale.equals(currentLocale)) {
                selectionIndex = i;
                break;
            }
        }
        localePicker.setSelection(selectionIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthenticatedUserFlowData.getInstance();
        // Tracking is skipped entirely when the payment info disables these app events.
        if (!VisaLibrary.getInstance().getPaymentInfo().isDisableFBAppEvents()) {
            CheckoutSession.instance.track(FeatureFlags.ANALYTICS.isEnabled());
            CheckoutSession.instance.track();
        }


        getActivity().setTitle(getString(R.string.sup_tvSignUpTitle));

        // Announces the window change, then moves accessibility focus. It goes to the error set by
        // showError if there is one, otherwise to the email field, which also gets input focus.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        if (errorView != null) {
            errorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        } else {
            emailField.requestFocus();
            emailField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        byte viewKey = encodedBytes[31];
        decodeString(108, viewKey, viewKey | 0x20);
        // Both screen analytics events fire each time the view is built, including when it is
        // rebuilt after returning to this fragment.
        CheckoutSession.getInstance().fetchItems(AnalyticsEvent.SCREEN_OPENED);
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SCREEN_VIEWED);

        context = inflater.getContext();
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the view is not attached here; the fragment manager
        // attaches the returned root.
        rootView = (ViewGroup) inflater.inflate(R.layout.visa_fragment_signup, null);

        firstNameField = (ClearableEditText) rootView.findViewById(R.id.etSignUpFirstName);
        lastNameField = (ClearableEditText) rootView.findViewById(R.id.etSignUpLastName);
        emailField = (EditText) rootView.findViewById(R.id.etSignUpConfirmationEmail);
        firstNameHint = (TextView) rootView.findViewById(R.id.tvSignUpFirstNameHint);
        lastNameHint = (TextView) rootView.findViewById(R.id.tvSignUpLastNameHint);
        emailHint = (TextView) rootView.findViewById(R.id.tvSignUpConfirmationEmailHint);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_signup_container);
        localePicker = (Spinner) rootView.findViewById(R.id.spSignUpLocalePicker);
        goToSignInView = rootView.findViewById(R.id.signUpGoToSignIn);
        continueButton = (Button) rootView.findViewById(R.id.btSignUpContinue);
        goToSignInLabel = (TextView) rootView.findViewById(R.id.tvSignUpGoToSignIn);

        // Done right after the view lookups so the shared error, alert and terms views are bound
        // from this layout before hideError and showError are used further down.
        bindCommonViews(rootView);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        scrollView.scrollTo(0, 0);
        CheckoutTextUtils.addArrowIcon(context, goToSignInLabel);
        // scrollListener comes from the base class and is tied to this screen's scroll container.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        goToSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-in is opened by publishing an event rather than by starting a screen here;
                // the event carries a null payload.
                EventBusHolder.instance.publish(new LaunchSignInScreenEvent(null));
            }
        });

        // Submit path; the Done-key handler on the last-name field repeats these steps exactly, so
        // change both together.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decodeString(124, encodedBytes[31], encodedBytes[60]);
                // The analytics parameter value depends on the shipping-address flag. With seed
                // 183 the first branch calls decodeString(36, 32, 36); the other branch uses the
                // fixed arguments 106, 31 and 36.
                String paramKey = decodeString(encodedBytes[67] - 1, encodedBytes[76], seed & 0x68);
                Map<String, String> params = new HashMap<String, String>();
                if (VisaLibrary.getInstance().getPaymentInfo().isUsingShippingAddress()) {
                    int offset = seed & 0x6c;
                    int length = offset - 4;
                    params.put(paramKey, decodeString(offset, length, length + 4));
                } else {
                    params.put(paramKey, decodeString(106, 31, 36));
                }
                // The cast applies to the millisecond difference before the integer division, so
                // the result is truncated. For example, 12,345 ms gives 12.
                int duration = (int) (System.currentTimeMillis() - AuthenticatedUserFlowData.getInstance().getStartTime()) / 1000;
                byte durationOffset = encodedBytes[60];
                byte durationKey = encodedBytes[12];
                params.put(decodeString(durationOffset, durationKey, durationKey | 0x14), String.valueOf(duration));
                CheckoutSession.getInstance().submitRequestWithParams(AnalyticsEvent.SUBMIT_CLICKED, params);
                hideError();
                VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                scrollView.scrollTo(0, 0);
                byte fieldKey = encodedBytes[31];
                decodeString(94, fieldKey, fieldKey | 0x20);
                firstName = CheckoutTextUtils.getTrimmedText(firstNameField);
                lastName = CheckoutTextUtils.getTrimmedText(lastNameField);
                email = CheckoutTextUtils.getTrimmedText(emailField);
                // Both name entries are reset to false before validating. Each validate call then
                // overwrites its entry, and having the key present turns on live checking while
                // typing.
                fieldValidity.put(firstNameField.getId(), (Boolean) false);
                fieldValidity.put(lastNameField.getId(), (Boolean) false);
                // All three checks run before the && test, so every invalid field shows its own
                // error at once rather than only the first.
                boolean validFirstName = validateFirstName(firstName);
                boolean validLastName = validateLastName(lastName);
                boolean validEmail = validateEmail(email);
                // On success the email is saved as the reference and the submitted flag is set
                // before the controller starts, and the loader stays on. On failure the loader is
                // hidden so the user can correct the fields.
                if (validFirstName && validLastName && validEmail) {
                    AuthenticatedUserFlowData.getInstance().getUserPreferences().setReference(email);
                    AuthenticatedUserFlowData.getInstance().setSignUpSubmitted(true);
                    SignUpController.getInstance().startSignUp(context, email, firstName, lastName);
                } else {
                    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                    scrollView.scrollTo(0, 0);

                }
            }
        });

        firstNameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every edit, including the setText calls in the focus listener and
                // pre-population, so signUpState always matches the field.
                signUpState.setSubtitle(CheckoutTextUtils.getTrimmedText(firstNameField));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //if the focus has changed in between
                if (fieldValidity.indexOfKey(firstNameField.getId()) >= 0) {
                    validateFirstName(s.toString());
                }
                // The first real edit clears the pre-filled flag, so later code treats the value
                // as user-entered.
                if (firstNameField.isPrePopulated()) {
                    firstNameField.setPrePopulatedFlag(false);
                }
                isFormValid();
            }

        });

        firstNameField.setOnFocusChangeListener(new BaseFocusListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // Writing the trimmed text back fires the text watcher, which may revalidate. On
                // focus loss the field is then marked and validated explicitly, so leaving an
                // empty name shows the required error.
                firstName = CheckoutTextUtils.getTrimmedText(firstNameField);
                firstNameField.setText(firstName);
                updateHintLabel(firstNameField, firstNameHint, R.string.sup_etSignUpFirstName_hint, 0, hasFocus);
                if (!hasFocus) {
                    fieldValidity.put(firstNameField.getId(), (Boolean) false);
                    validateFirstName(firstName);
                }
                // The hint label style follows focus: focused style while editing, normal style
                // otherwise.
                firstNameHint.setTextAppearance(context, hasFocus ? R.style.VisaCheckoutHintLabelFocused : R.style.VisaCheckoutHintLabel);
            }
        });

        lastNameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                signUpState.setTitle(CheckoutTextUtils.getTrimmedText(lastNameField));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //if the focus has changed in between
                if (fieldValidity.indexOfKey(lastNameField.getId()) >= 0) {
                    validateLastName(s.toString());
                }
                if (lastNameField.isPrePopulated()) {
                    lastNameField.setPrePopulatedFlag(false);
                }

                isFormValid();
            }

        });
        lastNameField.setOnFocusChangeListener(new BaseFocusListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                lastName = CheckoutTextUtils.getTrimmedText(lastNameField);
                lastNameField.setText(lastName);
                updateHintLabel(lastNameField, lastNameHint, R.string.sup_etSignUpLastName_hint, 0, hasFocus);
                if (!hasFocus) {
                    fieldValidity.put(lastNameField.getId(), (Boolean) false);
                    validateLastName(lastName);
                }
                lastNameHint.setTextAppearance(context, hasFocus ? R.style.VisaCheckoutHintLabelFocused : R.style.VisaCheckoutHintLabel);

            }
        });
        // Only IME_ACTION_DONE triggers submission; other actions pass straight through. Returning
        // false lets the editor's default handling of the action run as well.
        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Trims the last name in the field before submitting, which also fires its
                    // text watcher.
                    lastNameField.setText(CheckoutTextUtils.getTrimmedText(lastNameField));
                    decodeString(124, encodedBytes[31], encodedBytes[60]);
                    String paramKey = decodeString(encodedBytes[67] - 1, encodedBytes[76], seed & 0x68);
                    Map<String, String> params = new HashMap<String, String>();
                    if (VisaLibrary.getInstance().getPaymentInfo().isUsingShippingAddress()) {
                        int offset = seed & 0x6c;
                        int length = offset - 4;
                        params.put(paramKey, decodeString(offset, length, length + 4));
                    } else {
                        params.put(paramKey, decodeString(106, 31, 36));
                    }
                    int duration = (int) (System.currentTimeMillis() - AuthenticatedUserFlowData.getInstance().getStartTime()) / 1000;
                    byte durationOffset = encodedBytes[60];
                    byte durationKey = encodedBytes[12];
                    params.put(decodeString(durationOffset, durationKey, durationKey | 0x14), String.valueOf(duration));
                    CheckoutSession.getInstance().submitRequestWithParams(AnalyticsEvent.SUBMIT_CLICKED, params);
                    hideError();
                    VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                    scrollView.scrollTo(0, 0);
                    byte fieldKey = encodedBytes[31];
                    decodeString(94, fieldKey, fieldKey | 0x20);
                    firstName = CheckoutTextUtils.getTrimmedText(firstNameField);
                    lastName = CheckoutTextUtils.getTrimmedText(lastNameField);
                    email = CheckoutTextUtils.getTrimmedText(emailField);
                    fieldValidity.put(firstNameField.getId(), (Boolean) false);
                    fieldValidity.put(lastNameField.getId(), (Boolean) false);
                    boolean validFirstName = validateFirstName(firstName);
                    boolean validLastName = validateLastName(lastName);
                    boolean validEmail = validateEmail(email);
                    if (validFirstName && validLastName && validEmail) {
                        AuthenticatedUserFlowData.getInstance().getUserPreferences().setReference(email);
                        AuthenticatedUserFlowData.getInstance().setSignUpSubmitted(true);
                        SignUpController.getInstance().startSignUp(context, email, firstName, lastName);
                    } else {
                        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                        scrollView.scrollTo(0, 0);

                    }
                }
                return false;
            }
        });

        emailField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                signUpState.setReference(CheckoutTextUtils.getTrimmedText(emailField));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the name fields, the email snapshot is updated on every keystroke with
                // the raw, untrimmed text.
                email = s.toString();
                //if the focus has changed in between
                if (fieldValidity.indexOfKey(emailField.getId()) >= 0) {
                    validateEmail(s.toString());
                }
                isFormValid();
            }


        });

        emailField.setOnFocusChangeListener(new BaseFocusListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                email = CheckoutTextUtils.getTrimmedText(emailField);
                emailField.setText(email);
                updateHintLabel(emailField, emailHint, R.string.sup_etSignUpConfirmationEmail_hint, 0, hasFocus);
                // Email is validated on focus loss only while the fragment is visible and the
                // field is non-empty. Tabbing past an empty email shows no required error until
                // submit, and focus shifts while the screen is hidden change nothing.
                if (SignUpFragment.this.isVisible()) {
                    if (!hasFocus && !TextUtils.isEmpty(email)) {
                        fieldValidity.put(emailField.getId(), (Boolean) false);
                        validateEmail(email);
                    }
                }
                emailHint.setTextAppearance(context, hasFocus ? R.style.VisaCheckoutHintLabelFocused : R.style.VisaCheckoutHintLabel);
            }
        });

        //===================Locale Picker=======================
        localePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes a freshly sorted array, which relies on getSortedLocales
                // returning the same order as the array given to the adapter below.
                VisaLocale locale = VisaLocale.getSortedLocales()[position];
                AuthenticatedUserFlowData.getInstance().setLocale(locale);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //======================================================
        AuthenticatedUserFlowData.getInstance();
        VisaLibrary visaLibrary = VisaLibrary.getInstance();

        // Merchant-supplied names are pre-filled only when validatePersonName returns VALID, so an
        // invalid value leaves the field empty instead of showing an error on open.
        VisaUserInfo visaUserInfo = visaLibrary.getPaymentInfo().getVisaUserInfo();
        if (visaUserInfo != null) {
            if (AddressFieldValidator.validatePersonName(visaUserInfo.getFirstName()).equals(AddressFieldValidator.ValidationResult.VALID))
                firstNameField.setPrePopulatedText(true, visaUserInfo.getFirstName());
            if (AddressFieldValidator.validatePersonName(visaUserInfo.getLastName()).equals(AddressFieldValidator.ValidationResult.VALID))
                lastNameField.setPrePopulatedText(true, visaUserInfo.getLastName());
        }
        hideError();
        // Must run after pre-filling, because it marks only the fields flagged as pre-filled.
        setupValidation(rootView);
        setupNavigation(inflater);


        VisaLocale[] localesArray = VisaLocale.getSortedLocales();
        // Uses the same sorted array order that onStart and onItemSelected index into.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.visa_global_drop_down, localesArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localePicker.setAdapter(adapter);

        byte argumentKey = encodedBytes[132];
        // Reads the message stored by newInstance with the identical decodeString call.
        // getArguments() is non-null only when the fragment was created via newInstance.
        String addlInfo = getArguments().getString(decodeString(argumentKey, argumentKey - 3, encodedBytes[92]));
        if (!CheckoutTextUtils.isBlank(addlInfo)) {
            this.showError(addlInfo);
        }
        // Email gets focus here too. onResume repeats this when no error view is set.
        emailField.requestFocus();
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        return rootView;
    }

    /**
     * Binds the server error and alert views and the legal links.
     */
    private void bindCommonViews(ViewGroup root) {
        bindErrorViews(root);
        bindAlertViews(root);
        setupTermsLinks(root);
    }

    /**
     * Names the merchant pre-filled passed the name check already, so they start valid. Other
     * fields are recorded when they are first left or submitted.
     */
    private void setupValidation(ViewGroup root) {
        // Pre-filled names already passed validatePersonName, so they start valid. Having their
        // keys present also turns on live checking for them.
        if (firstNameField.isPrePopulated()) {
            fieldValidity.put(firstNameField.getId(), true);
        }
        if (lastNameField.isPrePopulated()) {
            fieldValidity.put(lastNameField.getId(), true);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Remembered so onResume can direct the accessibility announcement to the error instead of
        // the email field.
        errorView = rootView.findViewById(R.id.tvServerSideError_Message);
    }

    /**
     * REQUIRED and INVALID each put their own message on the field. Every other result, including
     * VALID, counts as valid and clears the error with null. The outcome is stored under the
     * field's id and also returned.
     */
    final boolean validateEmail(String text) {
        AddressFieldValidator.ValidationResult validationResult = AddressFieldValidator.checkEmail(text);
        new StringBuilder().append(decodeString(encodedBytes[83], encodedBytes[60], encodedBytes[132])).append(text)
                .append(decodeString(120, encodedBytes[132], encodedBytes[3] - 1)).append(validationResult);
        boolean valid = false;
        switch (validationResult) {
            case REQUIRED:
                CheckoutTextUtils.applyFieldError(emailField, getResources().getString(R.string.sign_up_notifications_email_required_error));
                break;
            case INVALID:
                CheckoutTextUtils.applyFieldError(emailField, getResources().getString(R.string.sign_up_notifications_email_invalid_error));
                break;
            default:
                valid = true;
                CheckoutTextUtils.applyFieldError(emailField, null);
                break;
        }

        fieldValidity.put(emailField.getId(), valid);
        return valid;
    }


    /**
     * Same mapping as validateEmail, using the first-name messages. The invalid-characters message
     * is used for INVALID.
     */
    final boolean validateFirstName(String text) {
        AddressFieldValidator.ValidationResult validationResult = AddressFieldValidator.validatePersonName(text);
        boolean valid = false;
        switch (validationResult) {
            case REQUIRED:
                CheckoutTextUtils.applyFieldError(firstNameField, getString(R.string.tvSignUp_fname_error));
                break;
            case INVALID:
                CheckoutTextUtils.applyFieldError(firstNameField, getString(R.string.tvSignUp_fname_error_invalid_chars));
                break;
            default:
                valid = true;
                CheckoutTextUtils.applyFieldError(firstNameField, null);
                break;
        }
        fieldValidity.put(firstNameField.getId(), valid);
        return valid;
    }

    /**
     * Same mapping as validateFirstName, using the last-name messages and storing under the
     * last-name field's id.
     */
    final boolean validateLastName(String text) {
        AddressFieldValidator.ValidationResult validationResult = AddressFieldValidator.validatePersonName(text);
        boolean valid = false;
        switch (validationResult) {
            case REQUIRED:
                CheckoutTextUtils.applyFieldError(lastNameField, getString(R.string.tvSignUp_lname_error));
                break;
            case INVALID:
                CheckoutTextUtils.applyFieldError(lastNameField, getString(R.string.tvSignUp_lname_error_invalid_chars));
                break;
            default:
                valid = true;
                CheckoutTextUtils.applyFieldError(lastNameField, null);
                break;
        }
        fieldValidity.put(lastNameField.getId(), valid);
        return valid;
    }

    @Override
    public final String getScreenName() {
        return className;
    }

    /**
     * Back sends an analytics event and then asks the activity to confirm leaving checkout,
     * instead of popping to a previous screen.
     */
    @Override
    public final void goBack() {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_PRESSED);
        VisaActivity.getInstance().confirmExit();

    }

    /**
     * Delivered on the posting thread. If this screen is not showing, the back stack is popped
     * back to it first. The generic enrollment error is then posted again so onEventMainThread
     * shows it on the UI thread.
     */
    public void onEvent(SetIntentFailureSignUpEvent event) {
        if (!this.isVisible())
            VisaActivity.getInstance().popTillThisFragment(className);
        ShowErrorMessageInViewEvent showNoInternetMessageOnScreenEvent = new ShowErrorMessageInViewEvent();
        showNoInternetMessageOnScreenEvent.setMessage(VisaActivity.getInstance().getString(R.string.error_enroll_generic));
        EventBus.getDefault().post(showNoInternetMessageOnScreenEvent);
    }

    /**
     * Same routing as the sign-up failure handler, but the message comes from the resource id
     * carried by the event.
     */
    public void onEvent(UserNameLookUpFailedEvent userNameLookUpFailedEvent) {
        if (!this.isVisible())
            VisaActivity.getInstance().popTillThisFragment(className);
        ShowErrorMessageInViewEvent showNoInternetMessageOnScreenEvent = new ShowErrorMessageInViewEvent();
        showNoInternetMessageOnScreenEvent.setMessage(VisaActivity.getInstance().getString(userNameLookUpFailedEvent.getErrorResourceId()));
        EventBus.getDefault().post(showNoInternetMessageOnScreenEvent);
    }

    /**
     * Delivered on the main thread, so showError can touch views; it also records errorView for
     * the next onResume.
     */
    public void onEventMainThread(ShowErrorMessageInViewEvent showErrorMessageOnScreenEvent) {
        this.showError(showErrorMessageOnScreenEvent.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Builds a string from the encoded byte table: each byte is a delta applied to the previous character.
    static String decodeString(int offset, int lengthKey, int valueKey) {
        offset += 4;
        int length = 34 - lengthKey;
        int index = 0;
        int value = 115 - valueKey;
        byte[] table = encodedBytes;
        byte[] result = new byte[length];
        do {
            result[index] = (byte) value;
            if (++index == length) {
                return new String(result, 0).intern();
            }
            byte delta = table[offset];
            offset++;
            value = value + delta - 2;
        } while (true);
    }
}
