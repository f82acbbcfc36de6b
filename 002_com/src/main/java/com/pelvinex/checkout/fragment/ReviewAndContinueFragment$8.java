/*
 * Acts on the fragment it is built with, and only when the banner animation ends; the start and
 * repeat callbacks do nothing.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the sign-up confirmation banner once its slide-in-and-out animation ends.
 */
final class ReviewAndContinueFragment$8 implements Animation.AnimationListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$8(ReviewAndContinueFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // GONE rather than INVISIBLE, so the hidden banner no longer takes up layout space.
        this.fragment.signUpNotificationLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
