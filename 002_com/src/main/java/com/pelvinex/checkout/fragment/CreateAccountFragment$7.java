/*
 * Animator listener that, at the end of the animation, hides the hint container, re-enables the
 * next button and puts focus on the password field.
 */
package com.pelvinex.checkout.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CreateAccountFragment$7 extends AnimatorListenerAdapter {
    private CreateAccountFragment fragment;

    CreateAccountFragment$7(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 8 is View.GONE, so the hidden hint container no longer takes layout space.
        this.fragment.hintContainer.setVisibility(8);
        this.fragment.nextButton.setEnabled(true);
        // Focus is requested last, after the container is gone and the button is enabled.
        this.fragment.passwordField.requestFocus();
    }
}
