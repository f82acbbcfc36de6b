package com.pelvinex.checkout.fragment;

import android.view.animation.Animation;

final class CreateAccountFragment$6 implements Animation.AnimationListener {
	CreateAccountFragment$6(CreateAccountFragment createAccountFragment) {
		this.fragment = createAccountFragment;
	}

	public void onAnimationStart(Animation animation) {
		// No-op.
	}

	public void onAnimationEnd(Animation animation) {
		// Scroll down to the opt-in check box.
		if (fragment.scrollView != null && fragment.optInCheckBox != null) {
			fragment.scrollView.smoothScrollTo(0, fragment.optInCheckBox.getBottom());
		}
	}

	public void onAnimationRepeat(Animation animation) {
		// No-op.
	}
	private CreateAccountFragment fragment;
}
