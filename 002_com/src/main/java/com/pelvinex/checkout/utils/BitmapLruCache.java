/*
 * Holds Volley's decoded bitmaps in memory by key and evicts the least recently used ones once
 * their total size, counted in kilobytes, passes the limit.
 */
package com.pelvinex.checkout.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * This is a simple bitmap cache using LRU strategy
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public BitmapLruCache() {
        // The limit is one eighth of the max heap in KB: a 64 MB heap gives 65536 / 8 = 8192.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    @Override
    public Bitmap getBitmap(final String s) {
        final Bitmap object = get(s);
        return object;
    }

    @Override
    protected int sizeOf(final String s, final Bitmap bitmap) {
        // Whole KB, rounded down, so a bitmap under 1 KB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public void putBitmap(final String s, final Bitmap bitmap) {
        put(s, bitmap);
    }
}
