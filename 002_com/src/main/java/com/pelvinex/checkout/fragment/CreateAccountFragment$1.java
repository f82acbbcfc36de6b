/*
 * Animator listener that, when an animation on the create-account form finishes, re-enables the
 * continue button and redraws the confirm-email hint label.
 */
package com.pelvinex.checkout.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelvinex.checkout.R;

final class CreateAccountFragment$1 extends AnimatorListenerAdapter {
    private CreateAccountFragment fragment;

    CreateAccountFragment$1(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.fragment.continueButton.setEnabled(true);
        CreateAccountFragment createAccountFragment = this.fragment;
        // Reads the field's focus at the moment the animation ends, so the label matches the focus
        // the user has now; 0 is passed where other listeners pass a secondary hint resource.
        createAccountFragment.updateHintLabel(createAccountFragment.confirmEmailField, createAccountFragment.confirmEmailLabel, R.string.cac_etCreateAccountConfirmationEmail_hint, 0, this.fragment.confirmEmailField.hasFocus());
    }
}
