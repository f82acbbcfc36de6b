package com.pelvinex.checkout.fragment;

import android.os.Bundle;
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
import com.pelvinex.checkout.analytics.PasswordResetManager;
import com.pelvinex.checkout.event.createNewPassword.CreatePasswordServerErrorEvent;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The CreatePasswordFragment handles the creation of a new password.
 *
 */
public class CreatePasswordFragment extends AbstractCheckoutFragment {

    /** The CANONICAL_NAME. */
    private static String CANONICAL_NAME = CreatePasswordFragment.class.getCanonicalName();
    
    /** The Constant SIMPLE_NAME. */
    static final String SIMPLE_NAME = CreatePasswordFragment.class.getSimpleName();

    /** The root view. */
    private ViewGroup rootView;

    /** The hint view. */
    TextView hintView;

    /** The user id provided by user. */
    private String userId;

    /** The show password box. */
    CheckBox showPasswordBox;

    /** The create button. */
    private Button createButton;

    /** The password field. */
    EditText passwordField;

    /** The new password. */
    String password;

    /** Encoded table for the strings built by {@link #decode(int, int, int)}. */
    private static final byte[] ENCODED = {1, 8, -96, -36, 48, -19, 4, -15, -38, 39, -16, -4, -39, 36, -8, -11, 3, -11, -6,
            -7, -19, 8, -46, 22, 44, -6, -48, 42, -18, -9, 14, -20, -20, 14, -9, 13};

    /**
     * Empty constructor required by framework.
     */
    public CreatePasswordFragment() {
    }


    /**
     * The arguments must be present; the user id read here is used later for validation and the
     * reset request.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        final int length = ENCODED[0] - 1;
        final byte seed = ENCODED[0];
        // ENCODED[0] feeds all three decode arguments, so changing it changes the argument key
        // read here.
        userId = args.getString(decode(length, seed, seed).intern());
        visaState = ButtonFragmentConstants.CREATE_PASSWORD_STATE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int length = -ENCODED[19];
        final int seed = ENCODED[0] - 1;
        // the decoded text is not used
        decode(length, seed, seed).intern();

        rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_create_new_password, null);

        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        passwordField = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_password);

        hintView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_create_password_hint);

        showPasswordBox = (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_cb_show_password);

        createButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_create_password);

        bindErrorViews(rootView);
        bindAlertViews(rootView);
		bindTermsLinks(rootView);
        
        hideError();
        hideAlert();

        // The field starts valid. validatePassword sets the flag from the validator's error list.
        validityFlags.put(passwordField.getId(), true);

        createButton.setOnClickListener(new CreatePasswordClickListener(this));
        showPasswordBox.setOnCheckedChangeListener(new ShowPasswordCheckListener(this));
        passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordField.addTextChangedListener(new PasswordTextWatcher(this));

        // The left navigation icon is hidden, and back goes through onNavigateBack, which asks to
        // confirm exit.
        VisaActivity.getInstance().showNavLeftActionIcon(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.com_pelvinex_checkout_acc_forgotPassword_title_collect_username));

        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        passwordField.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Submit password.
     */
    public final void submitPassword() {
        final byte seed = ENCODED[6];
        // the decoded text is not used
        decode(10, seed, seed - 4).intern();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        hideError();
        hideAlert();
        // validatePassword reassigns password from the field, so resetPassword receives the value
        // read there, not this trimmed one.
        password = CheckoutUtils.trimOrEmpty(passwordField.getText().toString());
        validatePassword();
        // validateFields reads the flag just set by validatePassword; on failure the loader shown
        // above is hidden again.
        if (validateFields()) {
            PasswordResetManager.getInstance().resetPassword(this.getActivity(), this.userId, this.password);
        } else {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * Validate password.
     *
     * @return true if the password is valid.
     */
    final boolean validatePassword() {
        password = CheckoutUtils.getText(passwordField, false);
        // The password is validated together with userId; an empty list means valid.
        final ArrayList<String> errors = 
        		AddressFieldValidator.validatePassword(this.getActivity(), password, userId);
        // All messages are joined into one error on the field, and the same list decides the
        // validity flag.
        final String errorStr = CheckoutUtils.joinWithSeparator(errors);
        CheckoutUtils.applyError(passwordField, errorStr);
        final boolean isValid = errors.isEmpty();
        validityFlags.put(passwordField.getId(), isValid);
        return isValid;
    }

    @Override
    public final String getScreenTitle() {
        return CANONICAL_NAME;
    }

    /**
     * Back asks for exit confirmation instead of popping the stack.
     */
    @Override
    public final void onNavigateBack() {
        VisaActivity.getInstance().confirmExit(visaState);
    }

    /**
     * On event.
     *
     * @param event the event
     */
    public void onEventMainThread(final CreatePasswordServerErrorEvent event) {
        showError(getActivity().getResources().getString(event.getResourceId()));
    }

    /**
     * Builds a string from the encoded table.
     *
     * @param length the length seed
     * @param indexSeed the seed for the offset into the table
     * @param valueSeed the seed for the starting character value
     * @return the string
     */
    private static String decode(int length, int indexSeed, int valueSeed) {
        // Start index = 24 - 5 * indexSeed; for example, indexSeed 1 starts at 19. The result has
        // length + 6 characters and reads length + 5 entries from there, which must end inside
        // ENCODED's 36 entries.
        int index = 24 - 5 * indexSeed;
        final byte[] table = ENCODED;
        int pos = 0;
        length += 6;
        // First character = valueSeed * 55 + 62. Each later character adds table[index] + 5, and
        // the byte cast keeps only the low 8 bits.
        int value = valueSeed * 55;
        value += 62;
        final byte[] chars = new byte[length];
        length--;
        while (true) {
            chars[pos] = (byte) value;
            if (pos++ == length) {
                // Not interned here; callers call intern themselves.
                return new String(chars, 0);
            }
            value = value + table[index] + 5;
            index++;
        }
    }
}
