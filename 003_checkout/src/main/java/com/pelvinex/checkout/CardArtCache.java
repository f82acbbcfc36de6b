/*
 * Keeps one card-art bitmap in a private app directory and loads, saves or deletes it. All three
 * methods build the same directory and file from decoded names, so the file saveCardArt writes is
 * the one loadCardArt reads and deleteCardArt removes. Saving and deleting notify VisaCheckoutSdk
 * only when the disk change succeeds. Loading falls back to a bundled default drawable.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles all loading, saving and deleting CardArt from disk.
 */
final class CardArtCache {

    static Drawable loadCardArt(Context context) {
        try {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File directory = cw.getDir(decodeString("").intern(), Context.MODE_PRIVATE);
            File path = new File(directory.getAbsolutePath(),
                    decodeString("").intern());
            // A missing file throws FileNotFoundException here, which is caught below and leads to
            // the default drawable.
            FileInputStream stream = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
                // nothing to do if the stream cannot be closed
            }
            // decodeStream returns null when the bytes are not a decodable image, so that case
            // also falls through to the default.
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (FileNotFoundException ignored) {
        }
        return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_card_art_default);
    }

    static void saveCardArt(final Context context, Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(decodeString("").intern(), Context.MODE_PRIVATE);
        File path = new File(directory,
                decodeString("").intern());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect.
            boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            // A failed compress returns without notifying, but the finally block still closes the
            // stream.
            if (!success) {
                return;
            }

            VisaCheckoutSdk.notifyCustomButtonUpdated();
        } catch (Exception ignored) {
        } finally {
            // This runs on every exit path, including the early return and swallowed exceptions.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    static void deleteCardArt(final Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(decodeString("").intern(), Context.MODE_PRIVATE);
        File path = new File(directory,
                decodeString("").intern());
        // delete returns false when no file exists, so no notification is sent then.
        if (path.delete()) {
            VisaCheckoutSdk.notifyCustomButtonUpdated();
        }
    }

    private static long decodeKey = -2127933504429430210L;

    // Decodes an obfuscated string constant; the first four chars of the decrypted array are the XOR seed.
    private static String decodeString(String str) {

        final char[] charArray = str != null ? str.toCharArray() : null;
        char[] chars = com.cipher.strings.StringDecryptor.decrypt(decodeKey, charArray);
        for (int i = 4; i < chars.length; i++) {
            // Each char from index 4 on is XORed with one of the first four chars, in turn by i %
            // 4, and with (i - 4) * decodeKey cut to 16 bits.
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(chars, 4, chars.length - 4);
    }
}
