package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.LoginManager;
import com.pelvinex.checkout.analytics.SignInService;
import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.event.login.LoginFailedEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.User;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

import de.greenrobot.event.EventBus;

/**
 * The sign-in screen: username (email), password, remember me, and links to forgot password and
 * sign up. Both listener sets of this screen point at this class: LoginFragment$N and
 * SignInFragment$N share their numbering, and for each number the fuller listener is attached
 * (the SignInFragment$N ones also report analytics). The sign-in goes through SignInService, which
 * also serves the remembered and the fingerprint sign-in.
 */
public class LoginFragment extends CheckoutBaseFragment {

    /**
     * Tag and back stack name of this screen; other screens pop back to sign-in by this name.
     */
    public static final String CANONICAL_NAME = LoginFragment.class.getCanonicalName();

    private static final String ARG_USER_ID = "userId";
    private static final String ARG_MESSAGE = "message";

    private ViewGroup rootView;
    ClearableEditText usernameField;
    EditText passwordField;
    TextView usernameLabel;
    TextView passwordLabel;
    CheckBox rememberMeCheckBox;
    Button submitButton;
    private TextView preferencesLink;
    private TextView forgotPasswordLink;
    private TextView signUpLink;

    String username;
    String password;

    /**
     * Screen state reported with the analytics of the SignInFragment$N listeners.
     */
    ButtonFragmentConstants visaState;
    /**
     * The stored device id, reported with the remember-me choice.
     */
    String deviceId;
    /**
     * The session's user, whose remember-me choice the sign-in stores.
     */
    User rememberUserSetting;

    /**
     * The sign-in screen, pre-filled with the user id when one is given (for example a sign-up
     * email that already has an account) and showing the message when one is given (for example
     * that the session expired).
     */
    public static LoginFragment newInstance(String userId, String message) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed sign-in is reported on the default bus. EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            VisaActivity.getInstance().addFragmentToUnregister(this);
        }
        rememberUserSetting = AuthenticatedUserFlowData.getInstance().getVmeUser();
        deviceId = RememberedData.getInstance().getDeviceId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_fragment_signin, container, false);

        usernameField = (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_signin_username);
        passwordField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_signin_password);
        usernameLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_signin_username_hint);
        passwordLabel = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_signin_password_hint);
        rememberMeCheckBox = (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_cb_signin_remember_me);
        submitButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_signin);
        preferencesLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_signin_preferences);
        forgotPasswordLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_signin_forgot_password);
        signUpLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_signin_sign_up);

        bindErrorViews(rootView);
        bindAlertViews(rootView);
        setupTermsLinks(rootView);
        hideError();
        hideAlert();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        final Bundle args = getArguments();
        final String userId = args != null ? args.getString(ARG_USER_ID) : null;
        final String message = args != null ? args.getString(ARG_MESSAGE) : null;
        final String rememberedUser = RememberedData.getInstance().getRememberedUsername();
        // A given user id is pre-filled; otherwise, or when it is the remembered user's (whose
        // password a wallet change asks for), the remembered user, with remember me ticked.
        if (!TextUtils.isEmpty(userId) && !userId.equals(rememberedUser)) {
            username = userId;
            usernameField.setPrePopulatedText(true, userId);
            visaState = ButtonFragmentConstants.RETURNING_USER;
        } else if (!TextUtils.isEmpty(rememberedUser)) {
            username = rememberedUser;
            usernameField.setPrePopulatedText(true, rememberedUser);
            rememberMeCheckBox.setChecked(true);
            rememberUserSetting.setShouldRememberThisUser(true);
            visaState = ButtonFragmentConstants.REMEMBERED_USER;
            // A shopper who took fingerprint sign-in is asked for a fingerprint, unless it is the
            // password that is asked for; the password stays there for when the scan fails or is
            // cancelled.
            if (RememberedData.getInstance().isFingerPrintEnabled() && TextUtils.isEmpty(userId)) {
                FingerprintAuth.getInstance().startListening();
            }
        } else {
            visaState = ButtonFragmentConstants.RETURNING_USER;
        }
        if (!TextUtils.isEmpty(message)) {
            showError(message);
        }

        rootView.setOnClickListener(new SignInFragment$1(this));
        passwordField.setOnEditorActionListener(new LoginFragment$2(this));
        rememberMeCheckBox.setOnCheckedChangeListener(new LoginFragment$3(this));
        signUpLink.setOnClickListener(new SignInFragment$4(this));
        passwordLabel.setOnClickListener(new LoginFragment$6(this));
        submitButton.setOnClickListener(new SignInFragment$7(this));
        forgotPasswordLink.setOnClickListener(new SignInFragment$8(this));
        passwordField.setOnFocusChangeListener(new LoginFragment$9(this));
        usernameField.setOnFocusChangeListener(new LoginFragment$10(this));
        usernameField.addTextChangedListener(new SignInFragment$11(this));
        usernameField.setListener(new LoginFragment$12(this));
        passwordField.addTextChangedListener(new SignInFragment$13(this));

        CheckoutTextUtils.setPreferencesLink(preferencesLink, VisaActivity.getInstance());
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        setupNavigation(inflater);
        updateSignInButton();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.com_pelvinex_checkout_signin_title));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // A pre-filled user goes straight to the password.
        if (TextUtils.isEmpty(username)) {
            usernameField.requestFocus();
        } else {
            passwordField.requestFocus();
        }
    }

    /**
     * Validates both fields and, when they pass, stores the remember-me choice and signs in. A
     * remembered user signs in with OAuth, so the choice is stored first. The loader stays on
     * until the sign-in reports its outcome.
     */
    final void login() {
        hideError();
        hideAlert();
        username = CheckoutTextUtils.getTrimmedText(usernameField);
        password = CheckoutTextUtils.getTrimmedText(passwordField);
        // Both checks run, so each empty field shows its error.
        boolean validUsername = checkUsername(username);
        boolean validPassword = validatePassword(password);
        if (validUsername && validPassword) {
            rememberUserSetting.setUsername(username);
            if (rememberMeCheckBox.isChecked()) {
                RememberedData.getInstance().setRememberedUsername(username);
            } else {
                RememberedData.getInstance().storeUserUnremembered();
                RememberedData.getInstance().removeRememberedData();
            }
            VisaActivity.getInstance().showOrHideKeyboard(passwordField, false);
            VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
            SignInService.getInstance().signIn(VisaActivity.getInstance(), username, password);
        }
    }

    /**
     * A username is required, and an email address must be well formed (a mobile-number username
     * is left to the server); the server decides whether it belongs to an account.
     */
    final boolean checkUsername(String value) {
        String error = null;
        if (TextUtils.isEmpty(value)) {
            error = getString(R.string.com_pelvinex_checkout_signin_username_required_error);
        } else if (value.indexOf('@') >= 0 && !AddressFieldValidator.isValidEmail(value)) {
            error = getString(R.string.com_pelvinex_checkout_signin_username_invalid_error);
        }
        CheckoutTextUtils.applyFieldError(usernameField, error);
        fieldValidity.put(usernameField.getId(), error == null);
        return error == null;
    }

    /**
     * A password is required; the server checks it.
     */
    final boolean validatePassword(String value) {
        boolean valid = !TextUtils.isEmpty(value);
        CheckoutTextUtils.applyFieldError(passwordField, valid ? null : getString(R.string.com_pelvinex_checkout_signin_password_required_error));
        fieldValidity.put(passwordField.getId(), valid);
        return valid;
    }

    final void updateRememberMe(boolean checked) {
        rememberUserSetting.setShouldRememberThisUser(checked);
    }

    final String getUsername() {
        return username;
    }

    /**
     * Sign in is offered once both a username and a password are entered.
     */
    final void updateSignInButton() {
        submitButton.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password));
    }

    /**
     * A failure with a server response goes through the controllers' response handling;
     * otherwise the message the event names is shown.
     */
    public void onEventMainThread(LoginFailedEvent event) {
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        if (event.getFailureResponse() != null) {
            LoginManager.getInstance().handleResponse(event.getFailureResponse(), this);
        } else {
            showError(getString(event.getErrorTextResourceId()));
        }
    }

    @Override
    public final String getScreenName() {
        return CANONICAL_NAME;
    }

    /**
     * Sign-in starts from an empty back stack, so back asks to leave checkout.
     */
    @Override
    public final void goBack() {
        VisaActivity.getInstance().confirmExit();
    }
}
