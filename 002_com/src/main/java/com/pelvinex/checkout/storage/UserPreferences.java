/*
 * Serializable holder for a user's reference, display name, enabled flag, title and subtitle, plus
 * a language that starts as ENGLISH. Each field is read and written through its own plain getter
 * and setter, with no checks or conversion. toString() returns the display name, so it yields null
 * until setDisplayName() runs.
 */
package com.pelvinex.checkout.storage;

import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import java.io.Serializable;

public final class UserPreferences implements Serializable {
    private String reference;
    private String displayName;
    /**
     * Defaults to ENGLISH and has no accessor in this class.
     */
    private SupportedLanguage language = SupportedLanguage.ENGLISH;
    private boolean enabled;
    private String subtitle;
    private String title;
    
    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String name) {
        this.displayName = name;
    }

    public final String getReference() {
        return this.reference;
    }

    public final void setReference(String ref) {
        this.reference = ref;
    }

    public final boolean isEnabled() {
        final byte b = scrambledData[23];
        decodeString(b, b - 1, scrambledData[23]).intern();
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        final int b = scrambledData[23] - 1;
        decodeString(b, b, b).intern();
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        // Returns null when no display name has been set.
        return this.displayName;
    }
    
    public final void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }
    
    public final String getSubtitle() {
        return this.subtitle;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
	private static final byte[] scrambledData = {56, -85, 43, 106, -2, -20, -19, -4, -5, 5, -32, -21, -5, -21, -2, -16, -26, 17,
            -33, -14, -23, 17, -43, 1, -26, 43, 13, 1, -28, 20, -34, -20, -19, -4, -5, 5, -32, -21, -5, -21, -2, -16,
            -26, 17, -33, -14, -23, 17, -43, 1, -26, 43, 13};

	// Decodes a string from the scrambled table.
	private static String decodeString(int length, int value, int index) {
		int i0 = 27 - index * 23;
		byte[] data = scrambledData;
		int size = 27 - 3 * length;
		int i1 = 0;
		int n2 = 115 - 4 * value;
		byte[] msg = new byte[size];
		size--;
		while (true) {
			msg[i1] = (byte) n2;
			if (i1++ == size) {
				return new String(msg, 0);
			}
			n2 = n2 - data[i0] - 13;
			i0++;
		}
	}

}
