/*
 * Builds the screen shown when a forgot-password code could not be sent. It reads the email from
 * the arguments in onCreate. In onCreateView it turns two phrases of the advice text into sign-in
 * and sign-up links, and makes the resend text post ForgotPasswordReSendInstructionsClickedEvent
 * for that email. The left nav icon is wired to this fragment, and its onNavigateBack pops one
 * back-stack entry. decode derives the argument key and other strings from the ENCODED table.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.AnalyticsEvents.LinkEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordReSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

/**
 * Shown when the forgot-password code was not sent; offers to resend it.
 */
public class ForgotPasswordNotSentFragment extends AbstractCheckoutFragment {
    private String email;
    private static String TAG = ForgotPasswordNotSentFragment.class.getCanonicalName();
    private TextView adviceText;
    private ViewGroup rootView;
    private TextView resendCodeText;
    private static final byte[] ENCODED = {85, -83, -76, 121, -5, -17, 10, -44, 24, 46, -4, -46, 44, -16, -7, 16, -18, -18,
            16, -7, 15};

    @Override
    public final String getScreenTitle() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // decode(1, 1, 1) yields a 6-char key. A missing arguments Bundle fails here, and a
        // missing key leaves email null.
        this.email = getArguments().getString(decode(1, 1, 1).intern());
        this.visaState = AppConfig.SCREEN_FORGOT_PASSWORD_NOT_SENT;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // decoded value is not used
        decode(0, 0, 0).intern();
        this.rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_forgot_password_code_not_sent, null);
        this.adviceText = (TextView) this.rootView.findViewById(R.id.com_pelvinex_checkout_tv_code_not_sent_advicetext);
        this.resendCodeText = (TextView) this.rootView.findViewById(R.id.com_pelvinex_checkout_tv_resend_code);
        // Both links are attached to the same adviceText. Each matches a separate resource phrase,
        // one posting LaunchSignInScreenEvent(null) and the other LaunchSignUpScreenEvent.
        CheckoutUtils.setClickableLink(this.adviceText, getActivity().getResources().getString(R.string.com_pelvinex_checkout_signing_in), new LaunchSignInScreenEvent(null), getActivity(), this.visaState);
        CheckoutUtils.setClickableLink(this.adviceText, getActivity().getResources().getString(R.string.com_pelvinex_checkout_new_customer), new LaunchSignUpScreenEvent(), getActivity(), this.visaState);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        this.resendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The resend runs first, then the analytics event, then the navigation log tagged
                // with this screen.
                ForgotPasswordNotSentFragment.this.resendCode();
                Analytics.track(LinkEvent.SIGN_IN_SCREEN, ForgotPasswordNotSentFragment.this.visaState);
                LogReporter.getInstance();
                LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder().setCategory(CheckoutRequestBuilder.Category.NAVIGATION).setLabel(CheckoutRequestBuilder.Label.CLICK).setAction(CheckoutRequestBuilder.Action.TAP).setScreen(ForgotPasswordNotSentFragment.this.visaState)));
            }
        });
        bindTermsLinks(this.rootView);
        // Unlike the expired screen, the left nav is shown and wired to this fragment;
        // onNavigateBack then pops exactly one back-stack entry.
        VisaActivity.getInstance().showNavLeftActionIcon(true);
        VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));
        return this.rootView;
    }

    @Override
    public final void onNavigateBack() {
        VisaActivity.getInstance().popBackOnce();
    }

    public final void resendCode() {
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        EventBus.getDefault().post(new ForgotPasswordReSendInstructionsClickedEvent(this.email));
    }

    /**
     * Decodes a string from ENCODED.
     */
    private static String decode(int lengthSelector, int valueSelector, int offsetSelector) {
        // offsetSelector picks the starting index, giving 8 for 0 and 3 for 1. lengthSelector
        // picks the output length, giving 13 for 0 and 6 for 1. valueSelector scales the seed by
        // 55 before the fixed 62 is added.
        int index = 8 - 5 * offsetSelector;
        byte[] data = ENCODED;
        int value = valueSelector * 55;
        value += 62;
        int length = 13 - lengthSelector * 7;
        int pos = 0;
        byte[] chars = new byte[length];
        while (true) {
            int current = pos;
            pos++;
            chars[current] = (byte) value;
            if (pos == length) {
                return new String(chars, 0);
            }
            // index is advanced before the read, so the deltas come from ENCODED[start + 1]
            // onward. With selector 0 that is ENCODED[9..20], the last entry of the table.
            index++;
            value = value + data[index] + 3;
        }
    }
}
