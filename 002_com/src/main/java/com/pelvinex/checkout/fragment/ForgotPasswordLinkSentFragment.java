/*
 * Confirms that a reset link was sent and offers resend, return to sign-in and account creation.
 * onCreate reads the email and a flag for the "another email sent" notice from the arguments.
 * onCreateView puts the email into the advice text, bullets three tip lines, colours the
 * create-account phrase and wires the three links. Sign-in and sign-up publish launch events on
 * EventBusHolder through static methods, while resend posts
 * ForgotPasswordReSendInstructionsClickedEvent with the same email on the default EventBus. Resend
 * shows the progress loader and hides the notice, and showError hides the loader again.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordReSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;

import de.greenrobot.event.EventBus;

public class ForgotPasswordLinkSentFragment extends CheckoutBaseFragment {

    private static String screenName = ForgotPasswordLinkSentFragment.class.getCanonicalName();

    private ViewGroup contentView;

    private TextView returnToSignInView;

    private TextView createAccountView;

    private TextView sendAgainView;

    private TextView adviceText1View;

    /**
     * Reset address from the arguments; it is shown in the advice text and reposted unchanged on
     * every resend.
     */
    String email;

    private TextView checkSpamView;

    private TextView slowInternetView;

    LinearLayout anotherEmailContainer;

    /**
     * When true, onCreateView shows the "another email sent" container.
     */
    private boolean showAnotherEmail;
    private static final byte[] lookupBytes = {84,-45,-55,58,-49,16,-12,2,6,7,29,-24,31,-19,5,-4,40,-34,46,-38,6,9,-5,9,4,14,-4,-5,40,-16,-11,17,-6,13,36,-41,4,11,0,-6,8,15,-16,14,-3,4,-49,16,-12,2,6,7,29,-24,31,-19,5,-4,28,-24,48,-38,6,9,-5,9,4,5,17,-10,44,-24,-46,4,46,-44,16,7,-16,18,18,-16,7,-15};
    /**
     * Used only shifted right by one as the index offset passed to decodeString in
     * navigateToSignUp.
     */
    private static int magicNumber = 53;

    // Decodes an obfuscated string from lookupBytes.
    private static String decodeString(int lengthOffset, int valueOffset, int indexOffset) {
        // Produces 22-lengthOffset bytes. The first byte is the low byte of 117-valueOffset, and
        // each later byte subtracts lookupBytes at the next index (starting at 72-indexOffset) and
        // adds 3. The resulting length must be at least 1 and all reads must stay inside
        // lookupBytes. The string is interned before it is returned.
        int length = 22 - lengthOffset;
        int outIdx = 0;
        int mathVar = 117 - valueOffset;
        int lookupIdx = 71 - indexOffset;
        byte[] source = lookupBytes;
        byte[] decoded = new byte[length];
        while (true) {
            decoded[outIdx] = (byte) mathVar;
            outIdx++;
            lookupIdx++;
            if (outIdx == length) {
                return new String(decoded, 0).intern();
            }
            mathVar = mathVar - source[lookupIdx] + 3;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        final Bundle extras = getArguments();
        // Arguments must be present. Both keys come from decodeString, and getBoolean yields false
        // when its key is missing.
        email = extras.getString(decodeString(lookupBytes[5],lookupBytes[38],lookupBytes[14]));
        showAnotherEmail = extras.getBoolean(decodeString(lookupBytes[38],lookupBytes[7],lookupBytes[7]|45));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup generalContainer, Bundle savedInstanceState) {

        decodeString(lookupBytes[21],-lookupBytes[2],lookupBytes[38]);

        CheckoutSession.getInstance().fetchItems(AnalyticsEvent.FORGOT_PASSWORD_LINK_SENT_PAGE);
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.FORGOT_PASSWORD_LINK_SENT_VIEWED);

        contentView = (ViewGroup) inflater.inflate(R.layout.visa_forgot_password_link_sent, null);

        // Bind various UI components
        adviceText1View = (TextView) contentView.findViewById(R.id.tv_forgotPassword_adviceText1);

        // Set adviceText1 with the email the link was sent to.
        adviceText1View.setText(String.format(getString(R.string.tv_forgotPassword_adviceText1), email));

        sendAgainView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_sendAgain);
        returnToSignInView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_return_to_sign_in);
        checkSpamView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_check_spam);
        slowInternetView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_slow_internet);
        createAccountView = (TextView) contentView.findViewById(R.id.tv_forgotPassword_create_account_text);
        anotherEmailContainer = (LinearLayout) contentView.findViewById(R.id.ll_forgot_password_another_email_sent_container);

        // Bind error and alerts
        bindErrorViews(contentView);
        bindAlertViews(contentView);

        setupTermsLinks(contentView);

        /** Listener for clicks on Return to sign in link */
        returnToSignInView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.RETURN_TO_SIGN_IN_CLICKED);
                hideError();
                ForgotPasswordLinkSentFragment.navigateToSignIn();
            }
        });

        /** listener for clicks on create an account link */
        createAccountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.CREATE_ACCOUNT_CLICKED);
                hideError();
                ForgotPasswordLinkSentFragment.navigateToSignUp();
            }
        });

        /** Listener for clicks on send again link */
        sendAgainView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SEND_AGAIN_CLICKED);
                VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                hideError();
                // Hides the notice for this resend; onCreateView shows it again whenever
                // showAnotherEmail is still true and the view is rebuilt.
                anotherEmailContainer.setVisibility(View.GONE);
                EventBus.getDefault().post(new ForgotPasswordReSendInstructionsClickedEvent(email));
            }
        });

        // Setup navigation buttons
        setupNavigation(inflater);

        // Clears any loader left on by the screen that requested the link.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        hideError();
        SpannableString ss = new SpannableString(getString(R.string.tv_forgotPassword_sendAgain));
        // Each tip gets a BulletSpan covering its whole text. The gap width is the dimension
        // resource in pixels, truncated to int, and the string is fetched a second time only to
        // get the span end.
        ss.setSpan(new BulletSpan((int) getResources().getDimension(R.dimen.pl_twenty_five)),0, getString(R.string.tv_forgotPassword_sendAgain).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sendAgainView.setText(ss);
         ss = new SpannableString(getString(R.string.tv_forgotPassword_check_spam));
        ss.setSpan(new BulletSpan((int) getResources().getDimension(R.dimen.pl_twenty_five)),0, getString(R.string.tv_forgotPassword_check_spam).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkSpamView.setText(ss);
         ss = new SpannableString(getString(R.string.tv_forgotPassword_wait_for));
        ss.setSpan(new BulletSpan((int) getResources().getDimension(R.dimen.pl_twenty_five)),0, getString(R.string.tv_forgotPassword_wait_for).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        slowInternetView.setText(ss);

        String stillNotReceive = getString(R.string.tv_forgotPassword_still_not_receive);
        String createAccount = getString(R.string.tv_forgotPassword_create_account);

        Spannable description = new SpannableString(stillNotReceive);

        // indexOf gives -1 when the phrase is not inside the sentence, and the text is then shown
        // uncoloured. Example: for "Still nothing? Create an account" and "Create an account",
        // start is 15 and end is 15+17=32. Only the colour changes here, since the click listener
        // covers the whole view.
        int createAccountStartIndex = stillNotReceive.indexOf(createAccount);
        if (createAccountStartIndex >= 0) {
            int createAccountEndIndex = createAccountStartIndex + createAccount.length();

            ForegroundColorSpan hyperlinkColor =
                    new ForegroundColorSpan(getResources().getColor(R.color.global_font_hyperlink));
            description.setSpan(hyperlinkColor, createAccountStartIndex, createAccountEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        createAccountView.setText(description);

        // Only switches the notice on; when the flag is false, the container keeps whatever
        // visibility the layout gives it.
        if (showAnotherEmail) {
            anotherEmailContainer.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.acc_forgotPassword_title_link_sent));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

      /* This will navigate to Sign In screen */
    public static void navigateToSignIn() {
        decodeString(lookupBytes[38],-lookupBytes[2],68);
        // Static, so it touches no fragment state; the launch event is built with a null argument.
        EventBusHolder.INSTANCE.publish(
                new LaunchSignInScreenEvent(null));
    }

    /* This will navigate to Sign Up screen */
    public static void navigateToSignUp() {
        decodeString(lookupBytes[38],-lookupBytes[2],(magicNumber)>>>1);
        EventBusHolder.INSTANCE.publish(new LaunchSignUpScreenEvent());
    }

    @Override
    public final String getScreenName() {
        return screenName;
    }

    @Override
    public final void goBack() {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_CLICKED);
        // Returns to the email entry screen by popping down to the ForgotPasswordFragment entry.
        VisaActivity.getInstance().popTillThisFragment(ForgotPasswordFragment.CANONICAL_NAME);
    }

    @Override
    public final void showError(String message) {
        super.showError(message);
        // Adds hiding the loader to the inherited error display so a failed resend leaves no
        // spinner; the null check skips this step when no VisaActivity instance is available.
        if(VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

}
