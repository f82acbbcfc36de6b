/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame on
 * each global layout pass. Only transitions between hidden and shown are reported to the
 * registered listeners. The constructor registers the detector on the view's tree observer, so
 * callbacks can arrive as soon as it returns.
 */
package com.pelvinex.checkout.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;

public final class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;

    /**
     * Height gap in pixels recorded when the keyboard was last reported shown.
     */
    private int keyboardHeight;

    /**
     * Edge flag: listeners fire once per change, not on every layout pass.
     */
    private boolean keyboardShown;

    private final LinkedList<KeyboardVisibilityListener> listeners = new LinkedList<KeyboardVisibilityListener>();

    /**
     * @param view the view whose visible window frame is watched
     */
    public KeyboardVisibilityDetector(final View view) {
        this(view, (byte) 0);
    }

    private KeyboardVisibilityDetector(final View view, final byte reserved) {
        super();
        this.view = view;
        keyboardShown = false;
        // Registration happens here, so no separate start call is needed.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        final int height = r.bottom - r.top;
        final int rootHeight = view.getRootView().getHeight();
        // Example: root 1920 and visible frame 1100 give a gap of 820, which is above 100, so
        // shown is reported. When the frame returns to 1848, the gap of 72 reports hidden.
        final int heightDiff = rootHeight - height;

        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff <= 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Listeners are kept in insertion order and called in that order. Duplicates are not filtered,
     * and null is accepted but skipped during notification.
     */
    public final void addListener(final KeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    /**
     * Stores the gap before notifying, so a listener reading the field sees the current value.
     */
    private void notifyKeyboardShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (final KeyboardVisibilityListener l : listeners) {
            if (l != null) {
                l.onKeyboardShown();
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (final KeyboardVisibilityListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
