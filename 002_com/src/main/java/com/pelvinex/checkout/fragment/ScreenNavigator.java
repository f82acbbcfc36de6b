package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.ShippingAddressManager;
import com.pelvinex.checkout.address.ThreeDsEventHandler;
import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.analytics.ChallengeManager;
import com.pelvinex.checkout.analytics.SignInService;
import com.pelvinex.checkout.analytics.ForgotPasswordFlow;
import com.pelvinex.checkout.analytics.PasswordResetManager;
import com.pelvinex.checkout.analytics.TermsManager;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.DeviceLockedEvent;
import com.pelvinex.checkout.event.InvokeSignInScreenEvent;
import com.pelvinex.checkout.event.SetIntentSuccessSignUpNoShippingEvent;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.address.AddBillingAddressEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressOnboardingSuccessEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.event.address.LaunchShippingAddressForSignedInEvent;
import com.pelvinex.checkout.event.address.UpdateBillingAddressEvent;
import com.pelvinex.checkout.event.createNewPassword.CreatePasswordEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordCodeExpiredEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordCodeSentSuccessEvent;
import com.pelvinex.checkout.event.login.AcceptTermsEvent;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.login.ForgotPasswordEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIOnboardingSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.EditPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentSuccessEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignInEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignUpEvent;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowStartEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAttemptSuccessEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.event.signup.SignUpSuccessEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;

/**
 * Turns the flow events into screens. VisaActivity creates it before the first screen is routed
 * and unregisters it on exit. It listens on the flow bus of {@link EventBusHolder}, and opens each
 * screen on the main thread through
 * {@link VisaActivity#addFragmentToView(android.support.v4.app.Fragment, boolean)}.
 * LoginChallengeEvent and LoginAcceptTermsEvent travel on the default EventBus only, where their
 * controllers turn them into screens; ThreeDSFlowStartEvent posted on the flow bus goes to the same
 * controller from here, and ForgotPasswordEvent to the 001 ForgotPasswordFlow.
 */
public final class ScreenNavigator {

    private final VisaActivity activity;

    public ScreenNavigator(VisaActivity activity) {
        this.activity = activity;
        EventBusHolder.INSTANCE.register(this);
    }

    /**
     * Sign-in is asked for directly, or by a sign-up whose email already has an account.
     */
    public void onEventMainThread(InvokeSignInScreenEvent event) {
        activity.addFragmentToView(LoginFragment.newInstance(event.getUserId(), event.getMessage()), true);
    }

    public void onEventMainThread(LaunchSignUpScreenEvent event) {
        activity.addFragmentToView(SignUpFragment.newInstance(event.getMessage()), true);
    }

    public void onEventMainThread(SetIntentSuccessSignInEvent event) {
        activity.addFragmentToView(ReviewAndContinueFragment.newInstance(false), true);
    }

    /**
     * A new user who shares a shipping address enters it first, then the card.
     */
    public void onEventMainThread(SetIntentSuccessSignUpEvent event) {
        ShippingAddressManager.showAddressPicker(AddressFragment.FlowType.SHIPPING_ADD, null);
    }

    public void onEventMainThread(SetIntentSuccessSignUpNoShippingEvent event) {
        activity.addFragmentToView(AddPaymentMethodFragment.forNewInstrument(), true);
    }

    public void onEventMainThread(AddShippingAddressOnboardingSuccessEvent event) {
        activity.addFragmentToView(AddPaymentMethodFragment.forNewInstrument(), true);
    }

    /**
     * After the first card the new user creates the account's sign-in.
     */
    public void onEventMainThread(AddPIOnboardingSuccessEvent event) {
        activity.addFragmentToView(new CreateAccountFragment(), true);
    }

    /**
     * Onboarding ends on the review screen with the sign-up confirmation banner.
     */
    public void onEventMainThread(SignUpSuccessEvent event) {
        activity.addFragmentToView(ReviewAndContinueFragment.newInstance(true), true);
    }

    public void onEventMainThread(AddPaymentInstrumentEvent event) {
        activity.addFragmentToView(AddPaymentMethodFragment.forNewInstrument(), true);
    }

    public void onEventMainThread(EditPaymentInstrumentEvent event) {
        activity.addFragmentToView(AddPaymentMethodFragment.forExistingInstrument(event.getPaymentInstrumentId()), true);
    }

    public void onEventMainThread(AddBillingAddressEvent event) {
        ShippingAddressManager.showAddressPicker(AddressFragment.FlowType.BILLING_NEW_CARD, null);
    }

    public void onEventMainThread(UpdateBillingAddressEvent event) {
        ShippingAddressManager.showAddressPicker(AddressFragment.FlowType.BILLING_UPDATE, null);
    }

    public void onEventMainThread(LaunchShippingAddressForSignedInEvent event) {
        ShippingAddressManager.showAddressPicker(AddressFragment.FlowType.SHIPPING_ADD, null);
    }

    public void onEventMainThread(EditShippingAddressEvent event) {
        // The form is filled from the intent's 001 address of that id and saved by 001's AddressManager.
        AddressManager.showAddressFragment(AddressFragment.FlowType.SHIPPING_EDIT,
                AuthenticatedUserFlowData.getInstance().getShippingAddressById(event.getAddressToUpdate().getId()));
    }

    public void onEventMainThread(AddPISignInSuccessEvent event) {
        showReview();
    }

    public void onEventMainThread(AddPIShellAccountSuccessEvent event) {
        showReview();
    }

    public void onEventMainThread(UpdatePaymentInstrumentSuccessEvent event) {
        showReview();
    }

    public void onEventMainThread(AddShippingAddressSuccessSignInEvent event) {
        showReview();
    }

    public void onEventMainThread(EditShippingAddressSuccessEvent event) {
        showReview();
    }

    public void onEventMainThread(ChallengeEvent event) {
        ChallengeManager.getInstance().handleChallenge(event);
    }

    /**
     * The service accepted the answers: a challenge of the reset-code check goes on to the new
     * password, a challenge of the sign-in finishes the login.
     */
    public void onEventMainThread(ChallengeAttemptSuccessEvent event) {
        if (ChallengeEvent.ChallengeSource.VERIFY_TOKEN.equals(ChallengeManager.getInstance().getChallengeSource())) {
            PasswordResetManager.showOtpScreen();
        } else {
            SignInService.getInstance().onLoginSuccess();
        }
    }

    /**
     * The answers were refused: the same challenge shows again with the reason.
     */
    public void onEventMainThread(ChallengeAttemptFailureEvent event) {
        ChallengeEvent retry = new ChallengeEvent(ChallengeManager.getInstance().challengeInfo);
        retry.setChallengeSource(ChallengeManager.getInstance().getChallengeSource());
        retry.setMessage(event.getMessage());
        ChallengeManager.getInstance().handleChallenge(retry);
    }

    public void onEventMainThread(AcceptTermsEvent event) {
        TermsManager.getInstance().acceptTerms(event);
    }

    public void onEventMainThread(ForgotPasswordEvent event) {
        ForgotPasswordFlow.getInstance().showVerifyFragment(event.getUserId(), false, false);
    }

    public void onEventMainThread(ThreeDSFlowStartEvent event) {
        ThreeDsEventHandler.startThreeDsFragment(event.acsUrl, event.payloadTo3ds, event.cardBrand);
    }

    public void onEventMainThread(ForgotPasswordCodeSentSuccessEvent event) {
        ForgotPasswordFlow.getInstance().showOtpFragment(event.isResend());
    }

    public void onEventMainThread(ForgotPasswordCodeExpiredEvent event) {
        ForgotPasswordFlow.getInstance().showCurrentOtpFragment();
    }

    public void onEventMainThread(CreatePasswordEvent event) {
        PasswordResetManager.showOtpScreen();
    }

    /**
     * A wallet change in a fingerprint session asks for the password first: the sign-in screen for
     * the remembered shopper, whose password sign-in goes on to review.
     */
    public void onEventMainThread(SignInModalEvent event) {
        activity.addFragmentToView(LoginFragment.newInstance(RememberedData.getInstance().getRememberedUsername(), null), true);
    }

    public void onEventMainThread(DeviceLockedEvent event) {
        activity.addFragmentToView(new DeviceLockedFragment(), true);
    }

    /**
     * Goes back to the review screen when it is in the back stack, and opens it otherwise.
     */
    private void showReview() {
        if (activity.isFragmentInBackStack(ReviewAndContinueFragment.CLASS_NAME)) {
            activity.popTillThisFragment(ReviewAndContinueFragment.CLASS_NAME);
        } else {
            activity.addFragmentToView(ReviewAndContinueFragment.newInstance(false), true);
        }
    }
}
