package com.pelvinex.checkout.strings;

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

/**
 * Caches card art bitmaps in a private application directory.
 */
public final class ImageCache {
	/**
	 * Saves the input bitmap to a local directory.
	 *
     * @param context
     * 		The context
	 * @param bitmap
	 * 			The card art.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap) {
		// The name is the shared cache prefix plus the suffix, the same prefix that clearCache
		// deletes and that buildFileName names start with.
		saveBitmapNamed(context, bitmap, decodeString( encodedStrings[50], decodeSalt & 0x3cf, decodeSalt & 0x56 )
				+ decodeString( encodedStrings[56] - 1, -encodedStrings[5], encodedStrings[14] ));
	}
	
	/**
	 * Saves the input bitmap to a local directory.
	 *
     * @param context
     * 		The context
	 * @param bitmap
	 * 			The card art.
	 * @param fileName	
	 * 			The filename to store the card art.
	 */
	public static void saveBitmapNamed(Context context, Bitmap bitmap, String fileName) {
		ContextWrapper cw = new ContextWrapper(context);
        // Same directory as listCacheFiles. getDir creates it if missing and keeps it private to
        // the app.
        File directory = cw.getDir(decodeString( encodedStrings[50], decodeSalt - 1, encodedStrings[46] ), Context.MODE_PRIVATE);		
        File cachedFile = new File(directory, fileName);
        // Any failure while writing is swallowed, and the caller is not told.
        try {
			FileOutputStream fileOutputStream = new FileOutputStream(cachedFile);
			
			// the message text below is built but not used further
			int seed = encodedStrings[61] + 1;
			decodeString( seed, seed | 0x5d, encodedStrings[147] );
			new StringBuilder().append(decodeString( 35, 88, encodedStrings[173] + 1 )).append(cachedFile);
			// PNG is lossless, so the quality value 100 has no effect. An existing file of the
			// same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			int seed = decodeSalt & 0x73;
			decodeString( seed, seed & 0x5c, decodeSalt & 0x6a );
		}
	}
	
	/**
	 * Load the card art as BitmapDrawable
	 *
     * @param context
     * 		The context
	 * @param rgbId
	 * 			The first value in the file name
	 * @param countryCodeId
	 * 			The second value in the file name
	 * @return
	 * 			The card art or null is not found
	 */
	public static BitmapDrawable loadBitmapDrawable(Context context, int rgbId, int countryCodeId) {
		// Returns null when no cached name starts with the built file name.
		BitmapDrawable drawable = null;
		
		try {
			String fileName = buildFileName(rgbId, countryCodeId);
			drawable = findCachedBitmap(context, fileName);
		} catch (FileNotFoundException e) {
			decodeString( decodeSalt & 0x6a, 162, decodeSalt & 0x5b );
		}		

		return(drawable);
	}
	
	public static Drawable getButtonBackground(Context context, ButtonParams.ButtonType buttonMode) {
		Drawable drawable = null;
		
		// A cached image under this prefix wins over the bundled drawable. Both paths pick the
		// neutral or default background by mode, and a null buttonMode throws.
		try {
			if ((drawable = findCachedBitmap(context, decodeString( encodedStrings[21], encodedStrings[147], -encodedStrings[34] ))) != null) {
				return(drawable);
			}

			// fall back to the bundled background
			if (buttonMode.equals(ButtonParams.ButtonType.NEUTRAL)) {
				drawable = context.getResources().getDrawable( R.drawable.visa_checkout_button_backround_left_neutral);
			} else {
				drawable = context.getResources().getDrawable( R.drawable.visa_checkout_button_backround_left);
			}
		} catch (FileNotFoundException e) {
			if (buttonMode.equals(ButtonParams.ButtonType.NEUTRAL)) {
				drawable = context.getResources().getDrawable( R.drawable.visa_checkout_button_backround_left_neutral);
			} else {
				drawable = context.getResources().getDrawable( R.drawable.visa_checkout_button_backround_left);
			}
		}
		
		return(drawable);		
	}
	
	public static Drawable getDefaultCardArt(Context context) {
		Drawable drawable = null;
		try {
			// Uses the same prefix as getButtonBackground, so one cached file serves both lookups.
			if ((drawable = findCachedBitmap(context, decodeString( encodedStrings[21], encodedStrings[147], -encodedStrings[34] ))) != null) {
				return(drawable);
			}
			
			// fall back to the bundled card art
			drawable = context.getResources().getDrawable( R.drawable.card_art_default);
		} catch (FileNotFoundException e) {
			drawable = context.getResources().getDrawable( R.drawable.card_art_default);
		}
		
		return(drawable);				
	}
	
	/**
	 * Loads the first cached file whose name starts with the given prefix as a BitmapDrawable.
	 * 
     * @param context
     * 			The context
     * @param fileNamePrefix
     * 			the prefix used to search the cache
     * @return
     * 			The bitmap drawable, or null if no file matches.
	 * @throws FileNotFoundException
	 */
	private static BitmapDrawable findCachedBitmap(Context context, String fileNamePrefix) 
			throws FileNotFoundException {
		// listFiles returns null on an I/O error, which yields null here.
		File cachedFiles[] = listCacheFiles(context);

		BitmapDrawable drawable = null;
		int foundName = -1;
		if (cachedFiles != null && cachedFiles.length > 0) {
			for (int i = 0; i < cachedFiles.length; i++) {
				File candidate = cachedFiles[i];

				// The first match in listFiles order is used, and that order is unspecified, so
				// with several matches the chosen file can vary. If the file cannot be decoded,
				// decodeStream gives a null bitmap inside the drawable.
				if (foundName < 0 && candidate.getName().startsWith(fileNamePrefix)) {
					foundName = i;

					File file = candidate;
					FileInputStream inputStream = new FileInputStream(file);
					Bitmap bm;
					try {
						bm = BitmapFactory.decodeStream(inputStream);
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							// nothing to do if the stream cannot be closed
						}
					}
					drawable = new BitmapDrawable( context.getResources(), bm );
					decodeString( decodeSalt & 0x70, decodeSalt & 0x3c3, -encodedStrings[34] );
					break;
				}
			}
		}
		
		return(drawable);
	}

	/**
	 * Clear the card art cache.
	 *
     * @param context
     * 			The context
	 */
	public static void clearCache(Context context) {
		decodeString( -encodedStrings[180], 195, encodedStrings[133] + 1 );
		// Deletes every file with the prefix used by saveBitmap and buildFileName.
		deleteMatchingFiles(context, decodeString( encodedStrings[50], decodeSalt & 0x3cf, decodeSalt & 0x56 ));
	}

	/**
	 * Clear the button art cache.
	 *
     * @param context
     * 			The context
	 */
	public static void clearCardArt(Context context) {
		decodeString( -encodedStrings[180], decodeSalt & 0x7b, decodeSalt & 0x5f );
		// Deletes every file with the prefix used by getCardArtFileName and the default lookups
		// above.
		deleteMatchingFiles(context, decodeString( encodedStrings[21], encodedStrings[147], -encodedStrings[34] ));
	}
	
	/**
	 * Delete the files in the cache.
	 *
     * @param context
     * 			The context
     * @param fileNamePrefix
     * 			the prefix used to search for files and, if a match, delete.
	 */
	private static void deleteMatchingFiles(Context context, String fileNamePrefix) {
		File cachedFiles[] = listCacheFiles(context);
		if (cachedFiles != null && cachedFiles.length > 0) {
			for (int i=0; i < cachedFiles.length; i++) {
				File file = cachedFiles[i];
				if (!file.getName().startsWith( fileNamePrefix)) {
					continue;
				}
				
				if(	file.getName().startsWith( fileNamePrefix)	) {
					// The result of delete is ignored, so files that fail to delete stay in place
					// silently.
					file.delete();
				}
			}
		}		
	}
	
	private static File[] listCacheFiles(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(decodeString( encodedStrings[50], decodeSalt - 1, encodedStrings[46] ), Context.MODE_PRIVATE);		
        // Null on an I/O error; every caller checks for it.
        return( directory.listFiles());
	}
	
	/**
	 * Build a filename for caching cart art. 
	 *
	 * @param rgb
	 * 			The first value in the file name.
	 * @param countryCode
	 * 			The second value in the file name.
	 * @return
	 * 			A filename formed from parameters.
	 */
	public static String buildFileName(int rgb, int countryCode) {
		int separatorSeed = encodedStrings[91] - 1;
		int secondSeed = encodedStrings[91] - 1;
		byte secondKey = encodedStrings[21];
		// Layout is prefix, separator, rgb, separator, countryCode, suffix, with both ints in
		// decimal; e.g. 12 and 840 give prefix + sep + "12" + sep + "840" + suffix. Because
		// lookups match by startsWith, a longer name with this one as its start would also match.
		return decodeString( encodedStrings[50], decodeSalt & 0x3cf, decodeSalt & 0x56 )
				+ decodeString( separatorSeed, separatorSeed | 0x40, encodedStrings[21] ) + rgb
				+ decodeString( secondSeed, secondKey, secondKey ) + countryCode
				+ decodeString( encodedStrings[56] - 1, -encodedStrings[5], encodedStrings[14] );
	}	
	
	/**
	 * @return
	 * 			A filename suitable for saving card art.
	 */
	public static String getCardArtFileName() {
		return decodeString( encodedStrings[21], encodedStrings[147], -encodedStrings[34] )
				+ decodeString( encodedStrings[56] - 1, -encodedStrings[5], encodedStrings[14] );
	}	
	
    private final static byte[] encodedStrings = {
    		(byte)0x42, (byte)0x08, (byte)0x9c, (byte)0xd2, (byte)0x09, (byte)0xf3, (byte)0x0a, (byte)0xee, (byte)0xfe, (byte)0x04, (byte)0xfe, (byte)0x11, (byte)0xf2, (byte)0xfb, (byte)0x02, (byte)0x11, (byte)0x02, (byte)0x42, (byte)0xfe, (byte)0xf9, (byte)0x2d, (byte)0x00, (byte)0xfd, (byte)0x03, (byte)0xae, (byte)0x53, (byte)0xee, (byte)0x15, (byte)0xf3, (byte)0x05, (byte)0xf9, 
    		(byte)0xb9, (byte)0x44, (byte)0x15, (byte)0xf5, (byte)0xf3, (byte)0x0c, (byte)0xfc, (byte)0xfa, (byte)0xbd, (byte)0x43, (byte)0x05, (byte)0xfd, (byte)0xfe, (byte)0x08, (byte)0x04, (byte)0x06, (byte)0xff, (byte)0xac, (byte)0x42, (byte)0x13, (byte)0xff, (byte)0x00, (byte)0xfb, (byte)0xff, (byte)0xb2, (byte)0x49, (byte)0x04, (byte)0xf4, (byte)0x06, (byte)0xfe, (byte)0x21, 
    		(byte)0x07, (byte)0xf9, (byte)0x0f, (byte)0xf5, (byte)0x05, (byte)0xf9, (byte)0xb9, (byte)0x53, (byte)0xee, (byte)0x15, (byte)0xef, (byte)0xff, (byte)0xbc, (byte)0x44, (byte)0x15, (byte)0xf5, (byte)0xf3, (byte)0x0c, (byte)0xfc, (byte)0xfa, (byte)0xbd, (byte)0x43, (byte)0xfe, (byte)0x11, (byte)0xf2, (byte)0xbc, (byte)0x41, (byte)0x11, (byte)0x02, (byte)0x18, (byte)0x0e, 
    		(byte)0x15, (byte)0xf3, (byte)0x05, (byte)0xf9, (byte)0xb9, (byte)0x44, (byte)0x15, (byte)0xf5, (byte)0xf3, (byte)0x0c, (byte)0xfc, (byte)0xfa, (byte)0xbd, (byte)0x43, (byte)0x05, (byte)0xfd, (byte)0xfe, (byte)0x08, (byte)0x04, (byte)0x06, (byte)0xff, (byte)0xac, (byte)0x42, (byte)0x13, (byte)0xff, (byte)0x00, (byte)0xfb, (byte)0xff, (byte)0xb2, (byte)0x49, (byte)0x04, (byte)0xf4, 
    		(byte)0x06, (byte)0xfe, (byte)0xbb, (byte)0x54, (byte)0xfb, (byte)0xcb, (byte)0xed, (byte)0x06, (byte)0x29, (byte)0x06, (byte)0xf9, (byte)0xf6, (byte)0xbc, (byte)0x49, (byte)0x04, (byte)0xf4, (byte)0x06, (byte)0xfe, (byte)0xd5, (byte)0xe6, (byte)0x12, (byte)0xfe, (byte)0x01, (byte)0xfb, (byte)0xfe, (byte)0xf2, (byte)0x04, (byte)0x05, (byte)0xfd, (byte)0xfe, (byte)0x08, 
    		(byte)0x04, (byte)0x06, (byte)0xff, (byte)0xeb, (byte)0x03, (byte)0x13, (byte)0xff, (byte)0x00, (byte)0xfb, (byte)0xff, (byte)0x21, (byte)0xb1, (byte)0x36, (byte)0x13, (byte)0x0a, (byte)0xee, (byte)0xe2, (byte)0x25, (byte)0xfd, (byte)0xfe, (byte)0x08, (byte)0x04, (byte)0x06, (byte)0xff, (byte)0xce, (byte)0x33, (byte)0xff, (byte)0x00, (byte)0xfb, (byte)0xff, (byte)0xb2, (byte)0x46, 
    		(byte)0x09, (byte)0x06, (byte)0xf9, (byte)0xf6, (byte)0x05, (byte)0xfd, (byte)0xfe, (byte)0x08, (byte)0x04, (byte)0x06, (byte)0xff, (byte)0x21, (byte)0x07, (byte)0xf9, (byte)0x0f, (byte)0xf5, (byte)0x05, (byte)0xf9, (byte)0xb9, (byte)0x53, (byte)0xee, (byte)0x15, (byte)0xef, (byte)0xff, (byte)0xbc, (byte)0x44, (byte)0x15, (byte)0xf5, (byte)0xf3, (byte)0x0c, (byte)0xfc, (byte)0xfa, 
    		(byte)0xbd, (byte)0x43, (byte)0x05, (byte)0xfd, (byte)0xfe, (byte)0x08, (byte)0x04, (byte)0x06, (byte)0xff, (byte)0xac, (byte)0x42, (byte)0x13, (byte)0xff, (byte)0x00, (byte)0xfb, (byte)0xff, (byte)0xb2, (byte)0x49, (byte)0x04, (byte)0xf4, (byte)0x06, (byte)0xfe, 
    		};

    /**
     * Every masked argument derives from this value, so changing it renames the cache prefixes,
     * and files already on disk stop matching.
     */
    private static int decodeSalt = 0xbd;

    // each character is the previous one plus the next table byte
    private static String decodeString(int seed, int offset, int lengthKey) {
        int b = 118 - seed;
        offset += 4;
        byte[] table = encodedStrings;
        int count = 0;
        lengthKey += 2;
        byte[] bytes = new byte[lengthKey];
        lengthKey--;

        while (true) {
            bytes[count] = (byte) b;
            if (count == lengthKey) {
                return (new String(bytes, 0)).intern();
            }
            byte delta = table[offset];
            count++;
            offset++;
            b += delta;
        }
    }
}
