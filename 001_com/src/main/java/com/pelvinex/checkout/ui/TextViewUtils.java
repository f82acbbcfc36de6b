package com.pelvinex.checkout.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ClearableEditText;

/**
 * Helper class for TextView manipulation
 */
public final class TextViewUtils {

    /**
     * Makes an input field look like a label by removing its focus and background and
     * applying a fixed background color.
     */
    public static void styleAsLabel(ClearableEditText input) {

        // Not focusable, so the field no longer takes input or the keyboard. Resource 0 removes
        // the background drawable before the color is set.
        input.setFocusable(false);
        input.setBackgroundResource(0);

        // Decode the background color
        byte[] encodedColor = {0x43, -0x47, -0xc, -0x69, -0xa, -0xe, 0xe, 0x3, 0x3, 0x3, 0x3, 0x3};
        // Builds nine bytes, each the previous one minus the next table entry plus 3.
        // Color.parseColor throws IllegalArgumentException if the resulting string is not a color
        // it accepts.
        int index = 3;
        int charIndex = 0;
        int value = 35;
        byte[] colorBytes = new byte[9];
        while (true) {
            colorBytes[charIndex] = (byte) value;
            if (charIndex == 8) {
                break;
            }
            index++;
            charIndex++;
            value = value - encodedColor[index] + 3;
        }
        input.setBackgroundColor(Color.parseColor(new String(colorBytes, 0).intern()));
    }

    /**
     * Dynamically adjusts the text of a label to fit within the measured width of the label.
     */
    public static void fitTextToWidth(VisaActivity visaActivity, TextView label) {

        // Get data from the label
        CharSequence oldText = label.getText();
        // The measured width is zero until the view has been measured, so call this after layout.
        float width = label.getMeasuredWidth();
        int minimumSizeAllowed = 11; // 11sp is the minimum allowed size
        // getTextSize is in pixels. Dividing by scaledDensity gives sp, the unit
        // setTextSize(float) expects.
        float originalSizeSP = label.getTextSize()
                / visaActivity.getResources().getDisplayMetrics().scaledDensity;

        // Make sure the font starts at it's original size
        label.setTextSize(originalSizeSP);

        // While the ellipsized text does not match the original text and
        // we still have room to decrement the text size...
        while (oldText
                != TextUtils.ellipsize(oldText, label.getPaint(), width, TextUtils.TruncateAt.END)
                && originalSizeSP >= minimumSizeAllowed) {

            // Apply the text size and decrement it
            label.setTextSize(originalSizeSP);
            // The last size applied is never below 11sp. Text may still be ellipsized at that
            // size. Example: 16sp text that first fits at 13sp gets 15, 14 and 13 applied, then
            // the loop stops.
            originalSizeSP -= 1;
        }
    }
}
