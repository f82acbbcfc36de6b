package com.pelvinex.checkout.address;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.SimpleRequest;
import com.pelvinex.checkout.strings.ImageCache;

/**
 * Downloads the art of the card a purchase was paid with and keeps it in the image cache, where
 * ImageCache.getDefaultCardArt finds it for the merchant's checkout button.
 */
public final class CardArtManager {

    private static final CardArtManager instance = new CardArtManager();

    private CardArtManager() {
    }

    public static CardArtManager getInstance() {
        return instance;
    }

    /**
     * Fetches the image at artUrl in the background and stores it under the card-art file name; a
     * download that fails leaves the cache as it is.
     */
    public final void loadArt(final Context context, final String artUrl) {
        BusController.getInstance().startRegister(new SimpleRequest(context, artUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                ImageCache.saveBitmapNamed(context, bitmap, ImageCache.getCardArtFileName());
            }
        }));
    }
}
