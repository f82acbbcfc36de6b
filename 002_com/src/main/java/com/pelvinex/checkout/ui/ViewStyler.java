package com.pelvinex.checkout.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ClearableEditText;

/**
 * Util class for styling any views.
 */

public final class ViewStyler {

    /**
     * Shrinks the text size step by step until the text fits the view width
     * or the lower size limit is reached.
     */
    public static void shrinkTextToFit(VisaActivity visaActivity, TextView textView) {
        // TextUtils.ellipsize returns the same CharSequence instance when the text already fits,
        // so the loop tests reference inequality to mean "still too wide".
        CharSequence ellipsizedText = textView.getText();
        float bottomLimitOfTextSize = 11;
        float widthOfText = textView.getMeasuredWidth();
        float textSize = textView.getTextSize();
        float scaleMetricWithDensity = visaActivity.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize is in pixels, but setTextSize(float) takes sp, so divide by scaledDensity;
        // for example, 33 px at scaledDensity 3 gives 11 sp.
        float scaledTextSize = textSize / scaleMetricWithDensity;
        textView.setTextSize(scaledTextSize);
        while (ellipsizedText
                != TextUtils.ellipsize(ellipsizedText, textView.getPaint(), widthOfText, TextUtils.TruncateAt.END)
                && scaledTextSize >= bottomLimitOfTextSize) {
            // Post-decrement applies the current size, then lowers it by one, so no size below 11
            // sp is ever applied.
            textView.setTextSize(scaledTextSize--);
        }
    }

    /**
     * Encoded background color for read-only fields.
     */
    private static final byte[] encodedColorBytes = new byte[]{
            111, -43, 72, 84, -10, -14, 14, 3, 3, 3, 3, 3
    };

    /**
     * Makes the field read-only and gives it the read-only background color.
     *
     * @param view ClearableEditText
     */
    public static void applyReadOnlyStyle(ClearableEditText view) {
        view.setFocusable(false);
        // Drops the drawable so the plain color set below replaces it.
        view.setBackgroundResource(0);
        String color = decodeString(3,
                COLOR_SEED, encodedColorBytes);

        view.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Always builds nine bytes: the first is value, and each next byte is the previous one minus
     * encodedBytes at the next position plus 3. It reads position+1 to position+8; with position 3
     * and twelve bytes, that is indices 4 to 11, the last one.
     */
    private static String decodeString(int position, int value, byte[] encodedBytes) {
        byte[] decoded = new byte[9];
        int index = 0;
        while (true) {
            decoded[index] = (byte) value;
            if (index == 8) {
                return new String(decoded, 0).intern();
            }
            position++;
            index++;
            value = value - encodedBytes[position] + 3;
        }
    }

    private static final short COLOR_SEED = 35;
}
