/*
 * Reformats phone-number text in an editable field after each change, picking the layout from the
 * Country value set in the constructor or through setFormat. beforeTextChanged flags the deletion
 * of a single hyphen, and afterTextChanged then skips formatting for that edit so separators can
 * be removed. For the two NANP values the platform NANP formatter is applied. For OTHER, the
 * digits are stripped of separators and regrouped with separator strings rebuilt from the byte
 * table.
 */
package com.pelvinex.checkout.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;

/**
 * A TextWatcher that automatically formats phone numbers as they are typed / pasted.
 */
public final class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {

	private final String tag = getClass().getSimpleName();

	/**
	 * The flag is static, so every instance shares it. Rewriting the Editable calls
	 * afterTextChanged again, and this flag stops that nested call from formatting a second time.
	 */
	private static volatile boolean formatting;
	private boolean deleting = false;
	private boolean enabled = false;
	private Country format;

	public PhoneTextWatcher(final Country countryCode) {

		format = countryCode;
		// Only these three values enable the watcher; any other country makes every callback do
		// nothing beyond the superclass.
		enabled = Country.NANP_A.equals(countryCode)
				|| Country.OTHER.equals(countryCode)
				|| Country.NANP_B.equals(countryCode);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		super.beforeTextChanged(s, start, count, after);

		if (enabled) {
			deleting = false;
			// A one-character deletion (count 1, after 0) of a hyphen is treated as the user
			// removing a separator.
			if (count == 1 && after == 0 && s.charAt(start) == '-') {
				deleting = true;
			}
		}
	}

	public synchronized void afterTextChanged(final Editable s) {
		if (enabled) {
			if (!formatting && !deleting) {
                formatting = true;

                if (Country.OTHER.equals(format)) {
                    try {
                        final String plainNumber = PhoneNumberUtils.stripSeparators(s.toString());
                        final int length = plainNumber.length();
                        // Only 5 to 10 digits are regrouped; shorter or longer input stays as
                        // typed.
                        if (length > 4 && length <= 10) {
                            final String phoneSeparator = decode(encodedStrings[5], encodedStrings[4], -encodedStrings[7]).intern();
                            final StringBuilder stringBuilder = new StringBuilder();

                            // Numbers with one of these three prefixes get a 4-3-rest grouping.
                            // For example, 10 digits become 4, separator, 3, separator, 3, and 5
                            // to 7 digits get only the first separator.
                            if (plainNumber.startsWith(decode(-encodedStrings[6], encodedStrings[8], -encodedStrings[7]).intern())
                                    || plainNumber.startsWith(decode(encodedStrings[7] - 1, encodedStrings[3], encodedStrings[5]).intern())
                                    || plainNumber.startsWith(decode(encodedStrings[7] - 1, encodedStrings[3], encodedStrings[7] - 1))) {

                                if (length > 7) {
                                    stringBuilder.append(plainNumber.substring(0, 4)).append(phoneSeparator).append(plainNumber.substring(4, 7))
                                            .append(phoneSeparator).append(plainNumber.substring(7, plainNumber.length()));
                                } else if (length > 4) {
                                    stringBuilder.append(plainNumber.substring(0, 4)).append(phoneSeparator).append(plainNumber.substring(4, plainNumber.length()));
                                }
                            } else if (plainNumber.startsWith(decode(encodedStrings[5], encodedStrings[8], -encodedStrings[7]).intern())) {

                                if (length > 6) {
                                    stringBuilder.append(decode(encodedStrings[5], encodedStrings[5] - 3, -encodedStrings[7]).intern()).append(plainNumber.substring(0, 2))
                                            .append(decode(-encodedStrings[6], encodedStrings[7], encodedStrings[7] + 5).intern()).append(plainNumber.substring(2, 6))
                                            .append(phoneSeparator).append(plainNumber.substring(6, plainNumber.length()));
                                } else if (length > 2) {
                                    stringBuilder.append(decode(encodedStrings[5], encodedStrings[5] - 3, -encodedStrings[7]).intern()).append(plainNumber.substring(0, 2))
                                            .append(decode(-encodedStrings[6], encodedStrings[7], encodedStrings[7] + 5).intern()).append(plainNumber.substring(2, plainNumber.length()));
                                }
                            } else {

                                stringBuilder.append(plainNumber.substring(0, 4)).append(phoneSeparator)
                                        .append(plainNumber.substring(4, plainNumber.length()));
                            }

                            formatting = true;
                            // Clearing and then inserting replaces the whole text. The nested
                            // callbacks this causes see formatting set and do nothing.
                            s.clear();
                            s.insert(0, stringBuilder.toString());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else if (Country.NANP_A.equals(format) || Country.NANP_B.equals(format)) {
                    PhoneNumberUtils.formatNanpNumber(s);
                }

                // The flag is reset after either branch, so the next user edit is formatted.
                formatting = false;
            }
			// The hyphen-deletion flag covers one edit only.
			if (deleting) {
				deleting = false;
			}
		}
	}

	/**
	 * Changes the layout for later edits but not the enabled flag, which only the constructor
	 * sets.
	 */
	public void setFormat(Country codeToSet) {

		format = codeToSet;
	}

    private static final byte[] encodedStrings = new byte [] {
21, 37, -68, 9, 5, 3, -2, 1, 8, -7, 1, -8
};
/**
 * The output length is 4 minus lengthOffset, and the first character is key plus 40. Each next
 * character adds the table byte minus one, reading from index plus five onward.
 */
private static String decode(int lengthOffset, int key, int index) {
key += 40;
int i = 0;
index += 4;
byte[] in = encodedStrings;
int last;
byte[] out = new byte[last = 4 - lengthOffset];
last--;
while (true) {
index++;
out[i] = (byte) key;
if (i == last) {
return new String(out, 0).intern();
}
i++;
key = key + in[index] - 1;
}
}
}
