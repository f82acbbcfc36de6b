/*
 * Caches button and card-art bitmaps as PNG files in a private app directory and reads them back
 * as drawables. The directory name and every file name or prefix are built at run time by
 * decryptString from ENCODED_DATA, so calls that pass the same arguments get the same name. Loads
 * scan the directory and take the first file whose name starts with a given prefix. When no file
 * matches, getButtonBackground and getCardArt fall back to bundled resource drawables. Deletes
 * remove every file in the directory that starts with a given prefix.
 */
package com.pelvinex.checkout.imagecache;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.widget.ButtonParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ButtonImageCache {

    /**
     * Every name the class uses is derived from this table. Changing any entry changes the
     * directory and file names, so files written earlier would no longer be found.
     */
    private final static byte[] ENCODED_DATA = new byte[]{21, 37, -68, 9, -9, 13, -10, 18, 2, -4, 2, -17, 14, 5, -2, -17, -2, -66, 2, 7, -45, 0, 3, -3, 82, -83, 18, -21, 13, -5, 7, 71, -68, -21, 11, 13, -12, 4, 6, 67, -67, -5, 3, 2, -8, -4, -6, 1, 84, -66, -19, 1, 0, 5, 1, 78, -73, -4, 12, -6, 2, -33, -7, 7, -15, 11, -5, 7, 71, -83, 18, -21, 17, 1, 68, -68, -21, 11, 13, -12, 4, 6, 67, -67, 2, -17, 14, 68, -65, -17, -2, -24, -14, -21, 13, -5, 7, 71, -68, -21, 11, 13, -12, 4, 6, 67, -67, -5, 3, 2, -8, -4, -6, 1, 84, -66, -19, 1, 0, 5, 1, 78, -73, -4, 12, -6, 2, 69, -84, 5, 53, 19, -6, -41, -6, 7, 10, 68, -73, -4, 12, -6, 2, 43, 26, -18, 2, -1, 5, 2, 14, -4, -5, 3, 2, -8, -4, -6, 1, 21, -3, -19, 1, 0, 5, 1, -33, 79, -54, -19, -10, 18, 30, -37, 3, 2, -8, -4, -6, 1, 50, -51, 1, 0, 5, 1, 78, -70, -9, -6, 7, 10, -5, 3, 2, -8, -4, -6, 1, -33, -7, 7, -15, 11, -5, 7, 71, -83, 18, -21, 17, 1, 68, -68, -21, 11, 13, -12, 4, 6, 67, -67, -5, 3, 2, -8, -4, -6, 1, 84, -66, -19, 1, 0, 5, 1, 78, -73, -4, 12, -6, 2};
    /**
     * Feeds several name computations through expressions such as seed & 0xbc, so its value also
     * decides those names. Nothing shown here reassigns it.
     */
    private static int seed = 103;

    public static void saveButtonImage(final Context context, final Bitmap buttonImage) {
        // The name is a prefix followed by a suffix. deleteButtonImages computes that same prefix,
        // so it removes this file too.
        final String fileName = decryptString(ENCODED_DATA[130], -ENCODED_DATA[168], (-ENCODED_DATA[168]) & 0x5f) + decryptString(ENCODED_DATA[21], ENCODED_DATA[21] | 0xb6, 40);
        saveBitmap(context, buttonImage, fileName);
    }

    public static void saveBitmap(final Context context, final Bitmap bitmapImage, final String fileName) {
        final ContextWrapper cw = new ContextWrapper(context);

        // Same arguments as in listCacheFiles, so reads and writes use one directory. getDir opens
        // it in MODE_PRIVATE, creating it first if needed.
        final File directory = cw.getDir(decryptString(ENCODED_DATA[130], ENCODED_DATA[19], seed & 0xbc), Context.MODE_PRIVATE);

        final File mypath = new File(directory, fileName);

        FileOutputStream fos = null;
        try {
            // An existing file of the same name is overwritten.
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            // decoded text is left unused
            final String tag = decryptString(seed & 0xbe, ENCODED_DATA[74], -ENCODED_DATA[133]);
            final String message = decryptString(ENCODED_DATA[1], seed + 4, ENCODED_DATA[37]) + mypath;
            // PNG is lossless, so the quality value of 100 has no effect on the output. Any
            // exception from opening, compressing or closing the file is caught below, and the
            // method returns with no signal to the caller.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (final Exception e) {
            // decoded text is left unused
            final String message = decryptString(23, 179, ENCODED_DATA[8]);
        }
    }

    /**
     * Returns null when no cached file starts with the name from buildFileName, or when opening
     * the matching file fails.
     */
    public static BitmapDrawable loadCachedDrawable(final Context context, final int padding, final int textHeight) {
        try {
            return loadDrawableByPrefix(context, buildFileName(padding, textHeight));
        } catch (final FileNotFoundException fnf) {
            // decoded text is left unused
            final String message = decryptString(seed & 0xb8, -ENCODED_DATA[61], ENCODED_DATA[72]);
        }
        return null;
    }

    public static Drawable getButtonBackground(final Context context, final ButtonParams.ButtonType buttonType) {
        try {
            // Looks for the card-art prefix, the same one getCardArt and buildCardArtName use.
            Drawable result = loadDrawableByPrefix(context, decryptString(ENCODED_DATA[31] + 1, 194, ENCODED_DATA[172] + 1));
            if (result != null) {
                // An image taller than it is wide is rejected, and all card-art files are deleted
                // so later calls skip it. For example, a 100 by 300 image is discarded and the
                // bundled drawable is returned.
                if (result.getIntrinsicHeight() > result.getIntrinsicWidth()) {
                    result = null;
                    deleteCardArtImages(context);
                }
            }
            if (result != null) {
                return result;
            } else {
                // The NEUTRAL type gets its own bundled background; every other type gets the
                // default one.
                if (buttonType.equals(ButtonParams.ButtonType.NEUTRAL)) {
                    return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_backround_left_neutral);
                } else {
                    return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_backround_left);
                }
            }
        } catch (final FileNotFoundException fnf) {
            // A file that matched but could not be opened gets the same fallback as having no
            // match at all.
            if (buttonType.equals(ButtonParams.ButtonType.NEUTRAL)) {
                return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_backround_left_neutral);
            } else {
                return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_backround_left);
            }
        }
    }

    public static Drawable getCardArt(final Context context) {
        try {
            // Unlike getButtonBackground, this does not check the image's shape, so any matching
            // file is returned.
            final BitmapDrawable result = loadDrawableByPrefix(context, decryptString(ENCODED_DATA[31] + 1, 194, ENCODED_DATA[172] + 1));
            if (result != null) {
                return result;
            } else {
                return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_card_art_default);
            }
        } catch (final FileNotFoundException fnf) {
            return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_card_art_default);
        }
    }

    /**
     * Returns a drawable for the first file, in listFiles order, whose name starts with prefix, or
     * null when the directory is empty, cannot be listed, or has no match. Only FileInputStream
     * can throw FileNotFoundException here. The bitmap is fully decoded before the stream is
     * closed, so a failed close loses nothing.
     */
    private static BitmapDrawable loadDrawableByPrefix(final Context context, final String prefix) throws FileNotFoundException {
        BitmapDrawable result = null;
        final File[] imageFiles = listCacheFiles(context);
        if (imageFiles != null && imageFiles.length > 0) {
            for (int i = 0; i < imageFiles.length; i++) {
                final File file = imageFiles[i];
                // listFiles gives no defined order, so with several matching files which one is
                // used is not fixed.
                if (file.getName().startsWith(prefix)) {
                    final FileInputStream stream = new FileInputStream(file);
                    final Bitmap image = BitmapFactory.decodeStream(stream);
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // nothing to do if the stream cannot be closed
                    }
                    result = new BitmapDrawable(context.getResources(), image);
                    // decoded text is left unused
                    final String message = decryptString(-ENCODED_DATA[91], -ENCODED_DATA[17], ENCODED_DATA[172] + 1);
                    // Stops at the first match, so later matching files are never read.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Deletes only files starting with the button prefix, which covers both the file
     * saveButtonImage writes and the names from buildFileName.
     */
    public static void deleteButtonImages(final Context context) {
        final String textFileNamePrefix = decryptString(ENCODED_DATA[0] + 1, ENCODED_DATA[21], ENCODED_DATA[21]);
        final String buttonFileNamePrefix = decryptString(ENCODED_DATA[130], -ENCODED_DATA[168], (-ENCODED_DATA[168]) & 0x5f);
        deleteFilesWithPrefix(context, buttonFileNamePrefix);
    }

    /**
     * Deletes only files starting with the card-art prefix used by getButtonBackground, getCardArt
     * and buildCardArtName.
     */
    public static void deleteCardArtImages(final Context context) {
        final String cardArtPrefix = decryptString(ENCODED_DATA[0] + 1, 138, ENCODED_DATA[5]);
        final String cardArtNamePrefix1 = decryptString(ENCODED_DATA[31] + 1, 194, ENCODED_DATA[172] + 1);
        deleteFilesWithPrefix(context, cardArtNamePrefix1);
    }

    /**
     * Does nothing if the directory listing is null or empty. The result of each delete is
     * ignored, so a file that cannot be deleted is left silently.
     */
    private static void deleteFilesWithPrefix(final Context context, final String prefix) {
        final File[] imageFiles = listCacheFiles(context);
        if (imageFiles != null && imageFiles.length > 0) {
            for (int i = 0; i < imageFiles.length; i++) {
                final File file = imageFiles[i];
                if (file.getName().startsWith(prefix)) {
                    if (file.getName().startsWith(prefix)) {
                        file.delete();
                    }
                }
            }
        }
    }

    private static File[] listCacheFiles(final Context context) {
        final ContextWrapper cw = new ContextWrapper(context);
        // listFiles returns null if the directory cannot be read, and both callers check for that.
        final File directory = cw.getDir(decryptString(ENCODED_DATA[130], ENCODED_DATA[19], seed & 0xbc), Context.MODE_PRIVATE);
        return directory.listFiles();
    }

    /**
     * Produces button prefix + separator + padding + separator + textHeight + suffix. For example,
     * padding 8 and textHeight 24 put "8" and "24" between the separator strings.
     */
    public static String buildFileName(final int padding, final int textHeight) {
        return decryptString(ENCODED_DATA[130], -ENCODED_DATA[168], (-ENCODED_DATA[168]) & 0x5f) + decryptString(ENCODED_DATA[180] - 1, seed + 5, ENCODED_DATA[143] - 1) + padding + decryptString(ENCODED_DATA[180] - 1, 195, ENCODED_DATA[143] - 1) + textHeight + decryptString(ENCODED_DATA[21], ENCODED_DATA[21] | 0xb6, 40);
    }

    /**
     * Card-art prefix plus the same suffix used for button files.
     */
    public static String buildCardArtName() {
        return decryptString(ENCODED_DATA[31] + 1, 194, ENCODED_DATA[172] + 1) + decryptString(ENCODED_DATA[21], ENCODED_DATA[21] | 0xb6, 40);
    }

    /**
     * Builds a string of 44 - ientifier bytes. The first byte is cons + 0x2e, and each later byte
     * is the previous one minus ENCODED_DATA[position], with position starting at 199 - seedlet
     * and rising by one each step. For example, ientifier 40 gives 4 bytes, using three table
     * entries. ientifier above 44 makes a negative array size and throws, ientifier 44 fails on
     * the first store, and positions past the table throw ArrayIndexOutOfBoundsException. The
     * local seed shadows the static field.
     */
    private static String decryptString(int cons, final int seedlet, final int ientifier) {
        final byte[] data = ENCODED_DATA;
        int seed = seedlet;
        cons += 0x2e;
        int current = 0;
        int position = 199 - seed;
        final byte[] buffer = new byte[44 - ientifier];
        int index = 0;
        while (true) {
            // The byte is stored before the length check, so a one-byte buffer reads no table
            // entry at all.
            buffer[index++] = ((byte) cons);
            if (index == buffer.length) break;
            cons -= data[position];
            position++;
        }
        // The String(byte[], int) constructor sets each char's high byte to current (0) and its
        // low byte to the stored byte. intern makes repeated calls with the same arguments return
        // one shared instance.
        return (new String(buffer, current)).intern();
    }
}
