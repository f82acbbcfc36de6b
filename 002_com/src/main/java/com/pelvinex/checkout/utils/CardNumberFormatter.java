/*
 * Builds display strings for card numbers. maskCardNumber hides leading characters behind bullets
 * and shows the tail, while formatCardNumber keeps every character. Both insert single spaces,
 * either after every fourth character or, when reverseMask is set, after positions 3 and 9, giving
 * a 4-6-rest grouping.
 */
package com.pelvinex.checkout.utils;

/**
 * Helper class for formatting and masking credit card numbers.
 */
public final class CardNumberFormatter {

	/**
	 * Masks the first 11 characters with reverseMask, otherwise the first 12. Input no longer than
	 * that shows only its last character. For example, 16 digits without reverseMask give three
	 * groups of four bullets, then the last four digits.
	 */
	public static String maskCardNumber(final String cardNumber, boolean reverseMask) {

		String maskedNumber = "";

		int length = cardNumber.length();
		if (reverseMask) {

			for (int i = 0; i < length; ++i) {

				if (length <= 11) {
					if (i == length - 1) {
						maskedNumber += cardNumber.charAt(i);
					} else {
						maskedNumber += new String(new char[]{'\u2022'}).intern();
					}
				} else {
					if (i < 11) {
						maskedNumber += new String(new char[]{'\u2022'}).intern();
					} else {
						maskedNumber += cardNumber.charAt(i);
					}
				}

				// A space is never added after the final character, so the result never ends in a
				// space.
				if ((i == 3 || i == 9) && i != length - 1) {
					maskedNumber += new String(new char[]{' '}).intern();
				}
			}
		} else {
			for (int i = 0; i < length; ++i) {

				if (length <= 12) {
					if (i == length - 1) {
						maskedNumber += cardNumber.charAt(i);
					} else {
						maskedNumber += new String(new char[]{'\u2022'}).intern();
					}
				} else {
					if (i < 12) {
						maskedNumber += new String(new char[]{'\u2022'}).intern();
					} else {
						maskedNumber += cardNumber.charAt(i);
					}
				}

				if ((i + 1) % 4 == 0 && i != length - 1) {
					maskedNumber += new String(new char[]{' '}).intern();
				}
			}
		}

		return maskedNumber;
	}

	/**
	 * Uses the same grouping as maskCardNumber but keeps every character visible. For example, 15
	 * characters with reverseMask become groups of 4, 6 and 5.
	 */
	public static String formatCardNumber(final String cardNumber, boolean reverseMask) {

		String formattedNumber = "";

		int length = cardNumber.length();
		if (reverseMask) {

			for (int i = 0; i < length; ++i) {

				formattedNumber += cardNumber.charAt(i);
				if ((i == 3 || i == 9) && i != length - 1) {
					formattedNumber += new String(new char[]{' '}).intern();
				}
			}
		} else {

			for (int i = 0; i < length; ++i) {

				formattedNumber += cardNumber.charAt(i);
				if ((i + 1) % 4 == 0 && i != length - 1) {
					formattedNumber += new String(new char[]{' '}).intern();
				}
			}
		}

		return formattedNumber;
	}
}
