/*
 * Animation listener that acts only when the animation ends. It smoothly scrolls the fragment's
 * scroll view so its top lines up with the anchor view's bottom edge; start and repeat do nothing.
 */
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
		// Scroll past the anchor view.
		if (fragment.scrollView != null && fragment.anchorView != null) {
			fragment.scrollView.smoothScrollTo(0, fragment.anchorView.getBottom());
		}
	}

	public void onAnimationRepeat(Animation animation) {
		// No-op.
	}
	private CreateAccountFragment fragment;
}
