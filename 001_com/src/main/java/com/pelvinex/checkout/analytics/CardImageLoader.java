/*
 * Downloads a card image in the background and saves it to the button image cache, using the
 * default EventBus to move the work off the calling thread. fetchImage checks its inputs and the
 * user state, counts one pending fetch, registers the singleton with the bus if needed and posts a
 * FetchImageEvent. onEventAsync receives that event on an EventBus background thread, loads and
 * saves the bitmap for VISA brands only, then lowers the count and unregisters once no fetch is
 * left. The count and the registration change only while holding this object's monitor. initialize
 * clears stored card art and button images.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvinex.checkout.event.FetchImageEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.imagecache.ButtonImageCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.utils.CheckoutConfig;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public final class CardImageLoader extends CheckoutBase {

    /**
     * Read only by decodeString; the numbers passed to decodeString, and entries of this table
     * used as arguments, select where in it each string starts.
     */
    private static final byte[] encodedData = {113, -70, -78, 4, -44, -6, 9, 8, -10, 71, -77, 84, -82, 13, -15, 2, 9, 4, -17, 17, 69, -67, 2, -17, 14, 68, -65, -17, -2, 84, -70, -9, -3, 82, -53, 3, 6, 44, -26, 26, -44, 1, -6, 15, -19, 4, 84, -73, -10, 83, -78, -7, 9, 0, 76, -83, 4, 79, -67, 2, -13, 0, -1, -5, 84, -83, 18, -21, 17, 69, -84, 12, 3, 69, -67, 2, -17, 14, 68, -33, -49, -2, 3, 6, 24, -27, 44, -30, -17, 14, 35, -49, -2, 84, -73, -10, 83, -78, -7, 9, 0, -39, -11, 7, 12, -15, 80, -82, 13, 2, -2, -4, -13, 17, 1, 68, -70, -9, -3, 82, -53, 3, 6, 44, -26, 26};
    /**
     * Not final; used only as a base for decodeString key arguments.
     */
    private static int decodeKey = 52;

    private static CardImageLoader instance = null;

    /**
     * Number of posted FetchImageEvents that onEventAsync has not finished yet, guarded by this
     * object's monitor; the bus registration stays in place while it is above zero.
     */
    private int pendingFetches = 0;

    // Singleton Access
    public static CardImageLoader getInstance() {
        if (instance == null)
            instance = new CardImageLoader();
        return instance;
    }

    /**
     * Requests an asynchronous download of a card image.
     * @param context Context used to load and store the image
     * @param imageUrl Where the image is located
     * @param cardBrand Brand of the card; only VISA images are stored
     */
    public final void fetchImage(final Context context, final String imageUrl, final String cardBrand) {
        // With a null context the method returns without posting or counting anything, and the
        // decoded string is discarded.
        if (context == null) {
            decodeString(encodedData[90], encodedData[84] - 1, decodeKey - 2).intern();
            return;
        }
        // A null or empty URL also returns early with nothing posted.
        if (TextUtils.isEmpty(imageUrl)) {
            decodeString(-(encodedData[10]), encodedData[53], encodedData[53]).intern();
            return;
        }
        // Only remembered users qualify, and only when the current request is 0 or MODE_FIRST;
        // otherwise the call does nothing at all.
        if ((AuthenticatedUserFlowData.getInstance().isRememberedUser()) && (
                (CheckoutConfig.getCurrentRequest() == 0) || (CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_FIRST))) {
            synchronized (this) {
                // The count rises before the post, and onEventAsync decrements under the same
                // monitor, so an early delivery cannot bring it to zero and unregister while this
                // fetch is still outstanding.
                pendingFetches++;
                // The isRegistered check stops a second concurrent fetch from registering the same
                // subscriber again.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
                FetchImageEvent imageFetchEvent = new FetchImageEvent();
                imageFetchEvent.context = context;
                imageFetchEvent.imageUrl = imageUrl;
                imageFetchEvent.cardBrand = cardBrand;
                EventBus.getDefault().post(imageFetchEvent);
            }
        }
    }

    /**
     * EventBus delivers to this method on a background thread. After one event has been handled,
     * the count goes down whether the brand was not VISA, the download worked or it failed with an
     * IOException.
     */
    public final void onEventAsync(FetchImageEvent imageFetchEvent) {
        try {
            if (imageFetchEvent.cardBrand.equals(CardBrand.VISA.toString())) {
                // get() blocks until the bitmap arrives, which this background thread can afford.
                final Bitmap largeBitmap = ApiClient.INSTANCE.getImageLoader(imageFetchEvent.context).load(imageFetchEvent.imageUrl).get();
                decodeString(96, encodedData[36], decodeKey -1).intern();
                ButtonImageCache.saveBitmap(imageFetchEvent.context, largeBitmap, ButtonImageCache.buildCardArtName());
            }
        } catch (IOException e) {
            decodeString(encodedData[62], encodedData[19], decodeKey -2).intern();
        }
        synchronized (this) {
            // Example: two fetches give a count of 2; the first to finish leaves 1 and stays
            // registered, and the second reaches 0 and unregisters.
            if (--pendingFetches == 0 && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public static void initialize(final Context context) {
        // Card art is deleted first, then button images.
        ButtonImageCache.deleteCardArtImages(context);
        ButtonImageCache.deleteButtonImages(context);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int index, int length, int key) {
        // Builds a string of length + 20 characters. The first is 117 - key, and each later one is
        // the previous value minus the next table entry, reading from encodedData[index + 5]
        // onward. Each byte becomes one character with a zero high byte, so a length of 0 gives 20
        // characters.
        int pos = -1;
        byte[] encoded = encodedData;
        length += 20;
        int value = 117 - key;
        index += 4;
        byte[] decoded = new byte[length];
        length--;
        while (true) {
            pos++;
            decoded[pos] = (byte) value;
            index++;
            if (pos == length) {
                return new String(decoded, 0);
            }
            value -= encoded[index];
        }
    }
}
