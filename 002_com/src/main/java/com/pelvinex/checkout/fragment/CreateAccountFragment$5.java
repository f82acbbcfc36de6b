/*
 * Animation listener that, when an animation ends, smoothly scrolls the fragment's scroll view
 * down to the bottom edge of its anchor view.
 */
package com.pelvinex.checkout.fragment;

import android.view.animation.Animation;

final class CreateAccountFragment$5 implements Animation.AnimationListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$5(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // Either view may be null once the layout has gone, so the scroll runs only when both
        // exist; getBottom is read at the end of the animation, after any layout change.
        if (this.fragment.scrollView != null && this.fragment.anchorView != null) {
            this.fragment.scrollView.smoothScrollTo(0, this.fragment.anchorView.getBottom());
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
