/*
 * Adjusts the fragment's scroll area to keyboard visibility. When the keyboard appears, it shows
 * the footer and gives the scroll view a bottom margin from a dimension resource. When the
 * keyboard hides, it removes the footer and the margin.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.KeyboardVisibilityDetector;

public final class ScrollMarginListener implements KeyboardVisibilityDetector.KeyboardVisibilityListener
{

    private AddressFragment outer;

    ScrollMarginListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onKeyboardShown()
    {
        outer.footerView.setVisibility (View.VISIBLE);
        outer.scrollLayoutParams.setMargins (0, 0, 0, outer.getResources().getDimensionPixelSize (R.dimen.com_pelvinex_checkout_scroll_view_margin_bottom));
        // The fragment's shared layout params object is changed in place, then set again, so the
        // scroll view applies the new margin.
        outer.scrollView.setLayoutParams (outer.scrollLayoutParams);

    }

    @Override
    public final void onKeyboardHidden()
    {
        outer.footerView.setVisibility (View.GONE);
        outer.scrollLayoutParams.setMargins (0, 0, 0, 0);
        outer.scrollView.setLayoutParams (outer.scrollLayoutParams);

    }

    /**
     * Leaves the fragment reference unset, so only instances built with a fragment can run the
     * callbacks.
     */
    public ScrollMarginListener()
    {
    }

}
