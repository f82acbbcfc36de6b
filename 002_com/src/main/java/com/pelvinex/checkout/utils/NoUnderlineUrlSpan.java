/*
 * A link span that draws without an underline. On click it opens the 3-D Secure screen through
 * ThreeDsEventHandler with the stored URL. URLSpan's own click handling is replaced, because
 * onClick never calls super.
 */
package com.pelvinex.checkout.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pelvinex.checkout.address.ThreeDsEventHandler;

/**
 * Helper URL class for no underlined spans.
 */
final class NoUnderlineUrlSpan extends URLSpan {

    private static final byte[] encodedBytes = {57, 100, -33, -75, 3, -39, 45, 1, -2, 12, -45, -22};

    /**
     * Decodes a string from the encoded table.
     *
     * @return the decoded string
     */

    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        // The length is 9 - 2 * paramInt1, reading starts at index 4 * paramInt2 + 4 and the first
        // byte is 111 + 4 * paramInt3. Each further byte adds the next entry minus 4.
        final byte[] arrby = new byte[9 - 2 * paramInt1];
        int i = 4 * paramInt2 + 4;
        final int n = arrby.length;
        int j = 0;
        int k = 111 + 4 * paramInt3;
        do {
            final int m = j + 1;
            arrby[j] = ((byte) k);
            if (m != n)
                k = k + encodedBytes[i++] - 4;
            else
                return new String(arrby, 0).intern();
            j = m;
        } while (true);
    }

    private final String url;

    public NoUnderlineUrlSpan(final String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void onClick(final View widget) {
        // Both results are discarded. startThreeDsFragment is static and receives only the URL,
        // with the other two arguments null.
        decode(encodedBytes[7] - 1, encodedBytes[7] - 1, encodedBytes[7] - 1);
        ThreeDsEventHandler.getInstance();
        ThreeDsEventHandler.startThreeDsFragment(url, null, null);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        // The underline must be turned off after super, because super.updateDrawState sets it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
