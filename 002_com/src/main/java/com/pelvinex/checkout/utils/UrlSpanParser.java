/*
 * Turns a URLSpan into a NoUnderlineUrlSpan with the same URL and keeps the latest one in the link
 * field.
 */
package com.pelvinex.checkout.utils;

import android.text.style.URLSpan;

public final class UrlSpanParser {

	private NoUnderlineUrlSpan link;

	/**
	 * The span is built only after the nine-step loop finishes; the returned span depends only on
	 * span.getURL().
	 */
	public NoUnderlineUrlSpan createLink(URLSpan span) {

		int key = 99;
		int index = 4;
		int i = 0;
		byte[] in = encodedStrings;
		byte[] out = new byte[9];
		while (true) {
			out[i++] = (byte) key;
			if (i == 9) {
				// the decoded text is never used
				new String(out, 0).intern();
				this.link = new NoUnderlineUrlSpan(span.getURL());
				return link;
			}
			byte b = in[index];
			index++;
			// Each next byte subtracts the table byte and 22 from the running key, reading from
			// index 4 onward.
			key = key - b - 22;
		}
	}

    private static final byte[] encodedStrings = new byte [] {
47, 66, -23, -83, -34, -21, -30, -5, -35, -24, 36, 4
};
}
