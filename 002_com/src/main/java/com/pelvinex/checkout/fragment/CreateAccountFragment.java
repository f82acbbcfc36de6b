package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.event.signup.SignUpFailedEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.UserPreferences;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.VisaLocale;

import de.greenrobot.event.EventBus;

/**
 * The create-account step of sign-up. The shopper first picks the username (a mobile number, or
 * the sign-up email typed again to confirm it) and continues; the password part, covered until
 * then, opens. A CPF is asked for Brazil. The action button then creates the account. The CPF
 * watcher attached is CreateAccountFragment$15, which also reports analytics; $13 does the same
 * without them.
 */
public class CreateAccountFragment extends CheckoutBaseFragment {

    static final String TAG = CreateAccountFragment.class.getSimpleName();

    /**
     * The screen reported with the analytics of the CPF watcher.
     */
    final ButtonFragmentConstants screenName = ButtonFragmentConstants.CREATE_ACCOUNT;

    /**
     * The username the shopper chooses: FIRST is a mobile number, SECOND the email address.
     */
    enum Choice {
        FIRST,
        SECOND
    }

    Choice selectedChoice;
    Country selectedCountry;
    /**
     * A CPF has eleven digits.
     */
    final int cpfLength = 11;

    ViewGroup rootView;
    ScrollView scrollView;
    /**
     * Covers the password part until the username step is done.
     */
    View hintContainer;
    /**
     * The username part; once the password rules show, the screen scrolls past it.
     */
    View anchorView;
    View passwordSection;
    Button continueButton;
    Button nextButton;
    EditText emailField;
    EditText confirmEmailField;
    TextView confirmEmailLabel;
    EditText phoneField;
    TextView phoneLabel;
    EditText cpfField;
    TextView cpfLabel;
    EditText passwordField;
    TextView passwordLabel;
    private View phoneSection;
    private View emailSection;
    private TextView phoneChoice;
    private TextView emailChoice;
    private Spinner countryPicker;

    String phoneValue;
    String passwordValue;
    String cpfValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SignUpController reports a failed enrolment on the default bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            VisaActivity.getInstance().addFragmentToUnregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_fragment_create_account, container, false);

        scrollView = (ScrollView) rootView.findViewById(R.id.com_pelvinex_checkout_sv_create_account);
        hintContainer = rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_overlay);
        anchorView = rootView.findViewById(R.id.com_pelvinex_checkout_ll_create_account_username);
        passwordSection = rootView.findViewById(R.id.com_pelvinex_checkout_ll_create_account_password_rules);
        continueButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_create_account_continue);
        nextButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_create_account_next);
        phoneSection = rootView.findViewById(R.id.com_pelvinex_checkout_ll_create_account_phone);
        emailSection = rootView.findViewById(R.id.com_pelvinex_checkout_ll_create_account_email);
        phoneChoice = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_choice_phone);
        emailChoice = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_choice_email);
        countryPicker = (Spinner) rootView.findViewById(R.id.com_pelvinex_checkout_sp_create_account_country);
        emailField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_account_email);
        confirmEmailField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_account_confirm_email);
        confirmEmailLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_confirm_email_hint);
        phoneField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_account_phone);
        phoneLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_phone_hint);
        cpfField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_account_cpf);
        cpfLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_cpf_hint);
        passwordField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_account_password);
        passwordLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_account_password_hint);

        bindErrorViews(rootView);
        bindAlertViews(rootView);
        setupTermsLinks(rootView);
        hideError();
        hideAlert();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        // The email typed on the sign-up screen is the one to confirm.
        emailField.setText(AuthenticatedUserFlowData.getInstance().getUserPreferences().getReference());
        selectedCountry = AuthenticatedUserFlowData.getInstance().getLocale().getCountry();
        // Both buttons open only after a username choice.
        continueButton.setEnabled(false);
        nextButton.setEnabled(false);

        phoneChoice.setOnClickListener(new CreateAccountFragment$2(this));
        emailChoice.setOnClickListener(new CreateAccountFragment$14(this));
        continueButton.setOnClickListener(new CreateAccountFragment$4(this));
        nextButton.setOnClickListener(new CreateAccountFragment$4(this));
        rootView.setOnClickListener(new CreateAccountFragment$8(this));
        phoneField.setOnFocusChangeListener(new CreateAccountFragment$9(this));
        passwordField.setOnFocusChangeListener(new CreateAccountFragment$10(this));
        passwordField.addTextChangedListener(new CreateAccountFragment$11(this));
        cpfField.setOnFocusChangeListener(new CreateAccountFragment$12(this));
        cpfField.addTextChangedListener(new CreateAccountFragment$15(this));

        // The spinner lists the sorted locales; the selection listener indexes the same array.
        final VisaLocale[] locales = VisaLocale.getSortedLocales();
        ArrayAdapter<VisaLocale> adapter = new ArrayAdapter<VisaLocale>(inflater.getContext(), R.layout.visa_global_drop_down, locales);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryPicker.setAdapter(adapter);
        for (int i = 0; i < locales.length; i++) {
            if (locales[i] == AuthenticatedUserFlowData.getInstance().getLocale()) {
                countryPicker.setSelection(i);
                break;
            }
        }
        countryPicker.setOnItemSelectedListener(new CreateAccountFragment$3(this));

        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        setupNavigation(inflater);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.com_pelvinex_checkout_cac_title));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Shows the username part of the chosen kind. The confirm-email part fades in; continue opens
     * when it is shown.
     */
    final void onChoiceSelected() {
        hideError();
        phoneChoice.setSelected(selectedChoice == Choice.FIRST);
        emailChoice.setSelected(selectedChoice == Choice.SECOND);
        if (selectedChoice == Choice.FIRST) {
            emailSection.setVisibility(View.GONE);
            phoneSection.setVisibility(View.VISIBLE);
            continueButton.setEnabled(true);
            phoneField.requestFocus();
        } else {
            phoneSection.setVisibility(View.GONE);
            continueButton.setEnabled(false);
            emailSection.setAlpha(0f);
            emailSection.setVisibility(View.VISIBLE);
            emailSection.animate().alpha(1f).setListener(new CreateAccountFragment$1(this));
            confirmEmailField.requestFocus();
        }
        refreshForm();
    }

    /**
     * The action button: on the username step it checks the username and uncovers the password
     * part; afterwards it checks the whole form and creates the account.
     */
    final void onActionClicked() {
        hideError();
        VisaActivity.getInstance().showOrHideKeyboard(emailField, false);
        if (hintContainer.getVisibility() == View.VISIBLE) {
            if (isUsernameValid()) {
                continueButton.setEnabled(false);
                hintContainer.animate().alpha(0f).setListener(new CreateAccountFragment$7(this));
            }
            return;
        }
        passwordValue = CheckoutTextUtils.getText(passwordField);
        // Every check runs, so each invalid field shows its error at once.
        isUsernameValid();
        fieldValidity.put(passwordField.getId(), isPasswordValid(passwordValue));
        if (rootView.findViewById(R.id.createAccountCpfContainer).getVisibility() == View.VISIBLE) {
            cpfValue = CheckoutTextUtils.getTrimmedText(cpfField);
            fieldValidity.put(cpfField.getId(), isCpfValid(cpfValue));
        }
        if (isFormValid()) {
            // A mobile number username is kept as the shopper's phone number.
            if (selectedChoice == Choice.FIRST) {
                AuthenticatedUserFlowData.getInstance().getVmeUser().setPhoneNumber(phoneValue);
            }
            VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
            SignUpController.getInstance().createAccount(VisaActivity.getInstance(), getUsername(), passwordValue,
                    cpfValue);
        }
    }

    /**
     * Remembers the country of the chosen locale and checks the number again for it.
     */
    final void updateCountry(Country country) {
        selectedCountry = country;
        if (!TextUtils.isEmpty(phoneValue)) {
            checkPhoneNumber(phoneValue);
        }
    }

    /**
     * Starts the validity over for the fields the current choice and country show, and clears
     * their errors.
     */
    final void refreshForm() {
        fieldValidity.clear();
        CheckoutTextUtils.applyFieldError(phoneField, null);
        CheckoutTextUtils.applyFieldError(confirmEmailField, null);
        CheckoutTextUtils.applyFieldError(passwordField, null);
        if (selectedChoice == Choice.FIRST) {
            fieldValidity.put(phoneField.getId(), false);
        } else if (selectedChoice == Choice.SECOND) {
            fieldValidity.put(confirmEmailField.getId(), false);
        }
        fieldValidity.put(passwordField.getId(), false);
    }

    /**
     * Checks the mobile number for the selected country and records the result.
     */
    final boolean checkPhoneNumber(String value) {
        boolean valid = AddressFieldValidator.ValidationResult.VALID.equals(AddressFieldValidator.validatePhone(value, selectedCountry));
        CheckoutTextUtils.applyFieldError(phoneField, valid ? null : getString(R.string.com_pelvinex_checkout_cac_phone_invalid_error));
        fieldValidity.put(phoneField.getId(), valid);
        return valid;
    }

    /**
     * The password must keep every password rule; a broken rule shows the error on the field.
     */
    final boolean isPasswordValid(String value) {
        boolean valid = !TextUtils.isEmpty(value) && AddressFieldValidator.validate(selectedCountry, value, getPasswordRules()).isEmpty();
        CheckoutTextUtils.applyFieldError(passwordField, valid ? null : getString(R.string.error_invalid_password));
        return valid;
    }

    /**
     * The personal data the password rules check the password against: the username and the
     * names given on the sign-up screen.
     */
    final String[] getPasswordRules() {
        UserPreferences preferences = AuthenticatedUserFlowData.getInstance().getUserPreferences();
        return new String[]{getUsername(), preferences.getSubtitle(), preferences.getTitle()};
    }

    /**
     * A CPF is eleven digits, not all the same, whose last two digits are the check digits of the
     * nine before them.
     */
    final boolean isCpfValid(String value) {
        boolean valid = value != null && value.matches("\\d{" + cpfLength + "}") && !value.matches("(\\d)\\1*");
        for (int digit = 9; valid && digit < cpfLength; digit++) {
            int sum = 0;
            for (int i = 0; i < digit; i++) {
                sum += (value.charAt(i) - '0') * (digit + 1 - i);
            }
            int check = (sum * 10) % 11 % 10;
            valid = check == value.charAt(digit) - '0';
        }
        CheckoutTextUtils.applyFieldError(cpfField, valid ? null : getString(R.string.com_pelvinex_checkout_cac_cpf_invalid_error));
        return valid;
    }

    /**
     * Shows the password rules and scrolls them into view once they are in.
     */
    final void showPasswordSection() {
        passwordSection.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        animation.setAnimationListener(new CreateAccountFragment$5(this));
        passwordSection.startAnimation(animation);
    }

    /**
     * The mobile number for the first choice, the email otherwise.
     */
    private String getUsername() {
        return selectedChoice == Choice.FIRST ? phoneValue : CheckoutTextUtils.getTrimmedText(emailField);
    }

    /**
     * Checks the username part of the current choice: the mobile number, or the confirmation
     * matching the email.
     */
    private boolean isUsernameValid() {
        if (selectedChoice == Choice.FIRST) {
            phoneValue = CheckoutTextUtils.getTrimmedText(phoneField);
            return checkPhoneNumber(phoneValue);
        }
        boolean valid = CheckoutTextUtils.getTrimmedText(emailField).equalsIgnoreCase(CheckoutTextUtils.getTrimmedText(confirmEmailField));
        CheckoutTextUtils.applyFieldError(confirmEmailField, valid ? null : getString(R.string.com_pelvinex_checkout_cac_confirm_email_mismatch_error));
        fieldValidity.put(confirmEmailField.getId(), valid);
        return valid;
    }

    /**
     * A refused enrolment shows the reason on this screen.
     */
    public void onEventMainThread(SignUpFailedEvent event) {
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        showError(getString(event.getErrorResourceId()));
    }

    @Override
    public final String getScreenName() {
        return TAG;
    }

    @Override
    public final void goBack() {
        VisaActivity.getInstance().confirmExit();
    }
}
