/*
 * Animator listener that, at the end of the animation, hides the fragment's overlay view,
 * re-enables the submit button and moves focus to the password field.
 */
package com.pelvinex.checkout.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CreateAccountFragment$8 extends AnimatorListenerAdapter {
	CreateAccountFragment$8(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		fragment.overlayView.setVisibility(View.GONE);
		fragment.submitButton.setEnabled(true);

		// Put the focus on the password field.
		fragment.passwordField.requestFocus();
	}
	private CreateAccountFragment fragment;

}
