/*
 * Animator listener that waits for the owning fragment's animation to end, then re-enables the
 * continue button. It also refreshes the confirm-email hint label, based on whether that field has
 * focus at that moment.
 */
package com.pelvinex.checkout.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelvinex.checkout.R;

final class CreateAccountFragment$1 extends AnimatorListenerAdapter {
	CreateAccountFragment$1(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		fragment.continueButton.setEnabled(true);

		fragment.updateHintLabel(fragment.confirmEmailField, fragment.confirmEmailLabel,
				R.string.com_pelvinex_checkout_cac_etCreateAccountConfirmationEmail_hint, 0,
				fragment.confirmEmailField.hasFocus());
	}

	private CreateAccountFragment fragment;
}
