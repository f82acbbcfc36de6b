package com.pelvinex.checkout.layout;

/**
 * Holds mutable static layout limits for width, height, count and padding.
 */
public class LayoutConfig {
    public static int maxWidth = 370;
    public static int maxHeight = 480;
    public static int minCount = 5;
    public static int padding = 20;
}
