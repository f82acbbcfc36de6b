package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.pelvinex.checkout.R;

/**
 * The size and look of a {@link VisaPaymentButton}, read from its layout attributes: width and
 * height in dp (a width of 0 takes the width the parent offers) and the button type.
 */
public final class ButtonParams {

    /**
     * STANDARD is the dark button with a light logo; NEUTRAL the light button with a dark logo.
     */
    public enum ButtonType {
        STANDARD,
        NEUTRAL
    }

    public enum WidthSize {
        /**
         * No width set: the button takes the width its parent offers.
         */
        ZERO(0);

        public final int value;

        WidthSize(int value) {
            this.value = value;
        }
    }

    /**
     * The default size of the button, in dp.
     */
    public static final class WidgetDimensions {
        public static final WidgetDimensions instance = new WidgetDimensions();

        private static final int DEFAULT_WIDTH = 213;
        private static final int DEFAULT_HEIGHT = 47;

        private WidgetDimensions() {
        }

        /**
         * @return the default width, which also names the default button size
         */
        public int getDefault() {
            return DEFAULT_WIDTH;
        }
    }

    /**
     * Where the logo side of the background ends and the padding around the content, in dp.
     */
    private static final int LOGO_PADDING = 12;
    private static final int PADDING = 6;

    private int widthSize;
    private int height;
    private ButtonType buttonType;

    public ButtonParams(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.com_pelvinex_checkout_VisaPaymentButton);
        try {
            widthSize = values.getInt(R.styleable.com_pelvinex_checkout_VisaPaymentButton_com_pelvinex_checkout_buttonWidth, WidthSize.ZERO.value);
            height = values.getInt(R.styleable.com_pelvinex_checkout_VisaPaymentButton_com_pelvinex_checkout_buttonHeight, WidgetDimensions.DEFAULT_HEIGHT);
            buttonType = ButtonType.values()[values.getInt(R.styleable.com_pelvinex_checkout_VisaPaymentButton_com_pelvinex_checkout_buttonType, ButtonType.STANDARD.ordinal())];
        } finally {
            values.recycle();
        }
    }

    public int getWidthSize() {
        return widthSize;
    }

    /**
     * Sets the width in dp, at most the width of the screen.
     */
    public void setWidth(Context context, int widthInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthSize = Math.max(0, Math.min(widthInDp, (int) (metrics.widthPixels / metrics.density)));
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets the height in dp, at most the height of the screen.
     */
    public void setHeight(Context context, int heightInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        height = Math.max(0, Math.min(heightInDp, (int) (metrics.heightPixels / metrics.density)));
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public int getLogoPadding() {
        return LOGO_PADDING;
    }

    public int getPadding() {
        return PADDING;
    }
}
