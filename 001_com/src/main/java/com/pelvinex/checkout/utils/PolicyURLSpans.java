/*
 * A link span for policy text. When tapped, it opens its URL through FlowNavigator.showFragment
 * instead of the default URLSpan handling, and it draws the link without an underline.
 */
package com.pelvinex.checkout.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pelvinex.checkout.analytics.FlowNavigator;

class PolicyURLSpans extends URLSpan {
    /**
     * Copy of the URL also passed to super, used on click.
     */
    private final String url;

    private static final byte[] encodedBytes = {12, -98, -45, 80, -3, 39, -45, -1, 2, -12, 45, 22};
    public PolicyURLSpans(final String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Decodes a string that is interned but not used further
        int seed = encodedBytes[7] + 1;
        int index = encodedBytes[7] + 4;
        int value = 4 * seed + 111;
        int length = 9 - 2 * seed;
        byte[] decoded = new byte[length];
        int count = 0;
        while (true) {
            decoded[count++] = (byte) value;
            index++;
            if (count == length) {
                break;
            }
            value = value - encodedBytes[index] - 4;
        }
        new String(decoded, 0).intern();
        // Navigation goes through FlowNavigator with the stored URL. The two other arguments are
        // passed as null.
        FlowNavigator.getInstance().showFragment(url, null, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link colour and turns on underlining. The underline is then
        // switched off while the colour is kept.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
