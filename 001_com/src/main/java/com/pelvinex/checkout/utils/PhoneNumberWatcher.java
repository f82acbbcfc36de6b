/*
 * Reformats phone-number text in place as the user types, on top of the platform formatting
 * watcher. beforeTextChanged records whether an edit removes a single '-', and afterTextChanged
 * then skips reformatting so that removal stays. For NANP_A and NANP_B the platform NANP formatter
 * rewrites the text; for OTHER the digits are regrouped by hand around decoded separators and
 * prefixes. A static editing flag, shared by all instances, stops the rewrite from reformatting
 * again when clearing and inserting fire the callback.
 */
package com.pelvinex.checkout.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;

/**
 * Handles the autoformatting of phone numbers. Unlike other autoformatters,
 * there are countries where you cannot use the normal phone format.
 */
public final class PhoneNumberWatcher extends PhoneNumberFormattingTextWatcher {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Set for each edit by beforeTextChanged and cleared at the end of afterTextChanged.
     */
    private boolean deleting = false;

    // If an unsupported country is found, disable this class.
    private boolean enabled = false;

    /**
     * Static, so while one watcher is rewriting text, every other instance also skips its
     * afterTextChanged.
     */
    private static volatile boolean editing = false;

    private Country mode;

    private static final byte[] encodedTable = {125, 65, 70, -84, 5, 3, -2, 1, 8, -7, 1, -8};

    /**
     * enabled is computed only here. setMode later changes which formatting branch runs but never
     * enables or disables the watcher.
     */
    public PhoneNumberWatcher(Country mode) {
        this.mode = mode;
        enabled = (Country.NANP_A.equals(mode) || Country.OTHER.equals(mode) || Country.NANP_B.equals(mode));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        super.beforeTextChanged(s, start, count, after);

        if (enabled) {
            deleting = false;
            // count 1 with after 0 means exactly one character at start is being removed.
            if (count == 1 && after == 0 && s.charAt(start) == '-') {
                deleting = true;
            }
        }
    }

    @Override
    public final synchronized void afterTextChanged(Editable paramEditable) {
        if (enabled) {
            if (!editing && !deleting) {
                editing = true;

                if (Country.OTHER.equals(mode)) {
                    try {
                        int len;
                        String seperator = decode(encodedTable[4], encodedTable[5], -encodedTable[9]);
                        // The separators are stripped first, so the length check and the substring
                        // positions below count only the remaining characters.
                        String phoneNumber = PhoneNumberUtils.stripSeparators(paramEditable.toString());
                        len = phoneNumber.length();
                        // Only 5 to 10 characters are regrouped; shorter or longer input is left
                        // as typed.
                        if (len > 4 && len <= 10) {

                            StringBuilder sb = new StringBuilder();

                            if (phoneNumber.startsWith(decode(encodedTable[8], -encodedTable[6], -encodedTable[9]))
                                    || phoneNumber.startsWith(decode(encodedTable[8]+1, encodedTable[7]-1, encodedTable[5]))
                                    || phoneNumber.startsWith(decode(encodedTable[8]+1, encodedTable[7]-1, (encodedTable[7]-1) | 6))) {
                                // For any of the three prefixes, 8 to 10 characters become groups
                                // of 4, 3 and the rest (8 gives 4, 3 and 1), joined by the
                                // separator. 5 to 7 characters become 4 plus the rest; the len > 4
                                // test always holds here because of the outer check.
                                if (len > 7) {
                                    sb.append(phoneNumber.substring(0, 4)).append(seperator)
                                            .append(phoneNumber.substring(4,7)).append(seperator)
                                            .append(phoneNumber.substring(7, phoneNumber.length()));
                                } else if (len > 4) {
                                    sb.append(phoneNumber.substring(0, 4)).append(seperator)
                                            .append(phoneNumber.substring(4, phoneNumber.length()));
                                }
                            } else if (phoneNumber.startsWith(decode(encodedTable[8], encodedTable[5], -encodedTable[9]))) {
                                // With this prefix, the first two characters are enclosed by two
                                // decoded strings. 9 characters give 2, then characters 3–6, the
                                // separator and the last 3; 5 or 6 characters give 2 and then the
                                // rest.
                                if (len > 6) {
                                    sb.append(decode(encodedTable[7]-1, encodedTable[5], -encodedTable[9]))
                                            .append(phoneNumber.substring(0, 2))
                                            .append(decode(encodedTable[7], -encodedTable[6], -encodedTable[6]-2))
                                            .append(phoneNumber.substring(2, 6)).append(seperator)
                                            .append(phoneNumber.substring(6, phoneNumber.length()));
                                } else if (len > 2) {
                                    sb.append(decode(encodedTable[7]-1, encodedTable[5], -encodedTable[9]))
                                            .append(phoneNumber.substring(0, 2))
                                            .append(decode(encodedTable[7], -encodedTable[6], -encodedTable[6]-2))
                                            .append(phoneNumber.substring(2, phoneNumber.length()));
                                }
                            } else {
                                // Any other number is split after its fourth character; for
                                // example, 7 characters become 4 and 3.
                                sb.append(phoneNumber.substring(0, 4))
                                        .append(seperator)
                                        .append(phoneNumber.substring(4, phoneNumber.length()));
                            }

                            // Set again before clear and insert, which re-enter afterTextChanged;
                            // the nested call sees the flag and makes no change.
                            editing = true;
                            paramEditable.clear();
                            paramEditable.insert(0, sb.toString());
                        }
                    } catch (Exception e) {
                        // An exception in the manual grouping leaves the text as the user typed
                        // it.
                        e.getMessage();
                    }
                } else if (Country.NANP_A.equals(mode) || Country.NANP_B.equals(mode)) {
                    // Reformat as a NANP number
                    PhoneNumberUtils.formatNanpNumber(paramEditable);
                }

                // Reset after the rewrite, so the next user edit is formatted again.
                editing = false;
            }

            if (deleting) {
                deleting = false;
            }
        }
    }

    public final void setMode(Country mode) {
        this.mode = mode;
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decode(int start, int lengthOffset, int tableOffset) {
        // The result has 4 - lengthOffset bytes, so a negative lengthOffset makes it longer. The
        // first byte is start + 40, and each next byte adds table[11 - tableOffset + i] minus 1.
        int lastIndex = 4 - lengthOffset;
        int tableIndex = 11 - tableOffset;
        int value = start + 40;
        byte[] table = encodedTable;
        int index = 0;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        while (true) {
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                return new String(decoded, 0).intern();
            }
            index++;
            byte delta = table[tableIndex];
            tableIndex++;
            value = value + delta - 1;
        }
    }
}
