package com.pelvinex.checkout.widget;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Text styles shared by the checkout's labelled texts.
 */
public final class TrimmedTextView {

    private TrimmedTextView() {
    }

    public static final class Styles {
        /**
         * Sets the title part of a "title: value" text in bold.
         */
        public static final StyleSpan TITLE_SPAN = new StyleSpan(Typeface.BOLD);

        private Styles() {
        }
    }
}
