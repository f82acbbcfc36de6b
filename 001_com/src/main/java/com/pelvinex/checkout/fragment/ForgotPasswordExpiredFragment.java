/*
 * Builds the screen shown when a forgot-password code has expired. It reads the user's email from
 * the fragment arguments in onCreate and interpolates it into HTML advice text in onCreateView.
 * The submit button posts ForgotPasswordReSendInstructionsClickedEvent on the default EventBus
 * with that email, and a link opens the sign-in screen. Back navigation pops the stack down to
 * LoginFragment. The static decode helper derives strings from the ENCODED table, and those
 * strings serve as the argument key and as text fragments.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.AnalyticsEvents.ButtonEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordReSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

/**
 *     This fragment gets instantiated when otp expires.
 */
public class ForgotPasswordExpiredFragment extends AbstractCheckoutFragment {
    private static String TAG = ForgotPasswordExpiredFragment.class.getCanonicalName();
    private String email;
    private ViewGroup rootView;
    private TextView adviceText;
    private TextView warningText;
    private TextView signInText;
    private Button submitOtpButton;
    private static final byte[] ENCODED = {0, -128, 46, -24, -125, 6, 18, -9, 45, -23, -34, 40, -45, 5, 47, -43, 17, 8, -15,
            19, 19, -15, 8, -14, 17, -47, 40};

    @Override
    public final String getScreenTitle() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() returns null if no arguments were set, so this fragment must be created
        // with an arguments Bundle.
        Bundle arguments = getArguments();
        byte b = ENCODED[19];
        // The Bundle key comes from decode, with its offset and length taken from ENCODED[19]. If
        // that key is absent, email is null and later ends up in the advice text and in the resend
        // event.
        this.email = arguments.getString(decode(b, b & 0xf, 57).intern());
        this.visaState = AppConfig.SCREEN_FORGOT_PASSWORD_EXPIRED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // decoded value is not used
        decode(12, 10, 2).intern();
        this.rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_forgot_password_code_expired, null);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        this.warningText = (TextView) this.rootView.findViewById(R.id.com_pelvinex_checkout_tv_fp_code_expired_warningText);
        this.adviceText = (TextView) this.rootView.findViewById(R.id.com_pelvinex_checkout_tv_fp_code_expired_adviceText);
        this.signInText = (TextView) this.rootView.findViewById(R.id.com_pelvinex_checkout_tv_fp_signin_with_another_account);
        CheckoutUtils.setClickableLink(this.signInText, getActivity().getResources().getString(R.string.com_pelvinex_checkout_signin), new LaunchSignInScreenEvent(null), getActivity(), this.visaState);
        this.warningText.setText(getActivity().getResources().getString(R.string.com_pelvinex_checkout_tv_otp_expired_message));
        // The advice resource is formatted with one argument, a decoded prefix followed by the
        // email. A second decoded fragment is appended, and the result is rendered through
        // Html.fromHtml.
        this.adviceText.setText(Html.fromHtml(new StringBuilder(String.format(getActivity().getResources().getString(R.string.com_pelvinex_checkout_tv_forgotPassword_get_new_code_advice_text), new Object[]{new StringBuilder(decode(-ENCODED[23], ENCODED[0], ENCODED[0]).intern()).append(this.email).toString()})).append(decode(ENCODED[0], ENCODED[0] + 1, ENCODED[0]).intern()).toString()));
        this.submitOtpButton = (Button) this.rootView.findViewById(R.id.com_pelvinex_checkout_bt_submit_otp_code);
        bindErrorViews(this.rootView);
        bindAlertViews(this.rootView);
        bindTermsLinks(this.rootView);
        // Error and alert views start hidden each time the view is created, and this works only
        // because they were bound just above.
        hideError();
        hideAlert();
        this.submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogReporter.getInstance();
                LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder().setCategory(CheckoutRequestBuilder.Category.NAVIGATION).setLabel(CheckoutRequestBuilder.Label.CLICK).setAction(CheckoutRequestBuilder.Action.TAP).setScreen(ForgotPasswordExpiredFragment.this.visaState)));
                // The navigation log is posted before the resend and the analytics event after it,
                // so a failure in resendCode would skip the analytics event.
                ForgotPasswordExpiredFragment.this.resendCode();
                Analytics.track(ButtonEvent.RESEND_CODE, ForgotPasswordExpiredFragment.this.visaState);
            }
        });
        return this.rootView;
    }

    @Override
    public final void onNavigateBack() {
        // Pops every entry above LoginFragment rather than a single step.
        VisaActivity.getInstance().popTillThisFragment(LoginFragment.CANONICAL_NAME);
    }

    public final void resendCode() {
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        // The loader is shown before posting, and the email sent is the one read in onCreate.
        EventBus.getDefault().post(new ForgotPasswordReSendInstructionsClickedEvent(this.email));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decodes a string from ENCODED.
     */
    private static String decode(int offset, int length, int value) {
        int pos = 0;
        // The first char is value + 60, and each next char subtracts data[index] and adds 4, with
        // index starting at 24 - offset. The output has length + 3 chars and reads length + 2
        // table entries.
        value += 60;
        int index = 24 - offset;
        length += 3;
        byte[] data = ENCODED;
        byte[] chars = new byte[length];
        length--;
        while (true) {
            chars[pos] = (byte) value;
            if (pos == length) {
                return new String(chars, 0);
            }
            byte b = data[index];
            pos++;
            index++;
            value = value - b + 4;
        }
    }
}
