/*
 * Holds shared statics: session timer settings, fixed service, screen and error-code names, and
 * twenty-four text values that the static initializer decodes from lookupTable when the class
 * loads. The initializer calls buildString once per value, reading its seeds from lookupTable and
 * tableSeed. Java runs static initializers in textual order, so both fields must stay above the
 * block: moved below it, the table would still be null and tableSeed still 0. Every field except
 * the final names is writable, so a change is seen by all readers.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.session.TokenConfig;

/**
 * Text values
 */
public final class StringTable extends TokenConfig {
	/**
	 * Session timer settings, in seconds: the age of the sign-in after which a token refresh is
	 * asked for (below the idle timeout), how often the timer checks, and how long it waits after
	 * asking before it asks again.
	 */
	public static int authTimeoutSeconds = 300;
	public static int refreshIntervalSeconds = 5;
	public static int lockoutSeconds = 20;
	/**
	 * Names the code reads here that the decoded table does not hold: the service name of the
	 * terms calls, the screen types of the correlation id, the first analytics event and the
	 * wallet service's error codes. Their values are this project's own.
	 */
	public static final String serviceName = "vme";
	public static final String largeScreenType = "large";
	public static final String normalScreenType = "normal";
	public static final String initEventName = "sdk_init";
	public static final String THREE_DS_FAILURE_CODE = "THREE_DS_FAILURE";
	public static final String THREE_DS_REJECTION_CODE = "THREE_DS_REJECTION";
	public static final String CODE_DIFFERENT_ADDRESS = "DIFFERENT_ADDRESS";
	public static final String CODE_ONE_OR_MORE_DIFFERENT_CARD = "ONE_OR_MORE_DIFFERENT_CARD";
	public static final String CODE_DIFFERENT_CARD = "DIFFERENT_CARD";
	public static final String CODE_DIFFERENT_CARD_AND_ADDRESS = "DIFFERENT_CARD_AND_ADDRESS";
	public static final String CODE_CANNOT_ACCEPT_DIFFERENT_CARD = "CANNOT_ACCEPT_DIFFERENT_CARD";
	/**
	 * Set only by the static initializer; being non-final, any later assignment replaces the value
	 * for every reader.
	 */
	public static String textConst01;
	public static String textConst02;
	public static String textConst03;
	public static String textConst04;
	public static String textConst05;
	public static String textConst06;
	public static String textConst07;
	public static String textConst08;
	public static String textConst09;
	public static String textConst10;
	public static String textConst11;
	public static String textConst12;
	public static String textConst13;
	public static String textConst14;
	public static String textConst15;
	public static String textConst16;
	public static String textConst17;
	public static String textConst18;
	public static String textConst19;
	public static String textConst20;
	public static String textConst21;
	public static String textConst22;
	public static String textConst23;
	public static String textConst24;

	/**
	 * Read only through buildString, whose reads start at index high + 5 for each decoded value.
	 */
	private static final byte[] lookupTable = {37, 73, 34, -88, -4, -7, -3, -5, -22, 0, 1, -19, 7, 0, -22, -18, 0, 19, -34, 1, -40, -5, -19, 8, -19, -5, 34, -34, -10, 4, 47, -40, -5, -19, 8, -19, -5, 34, -34, -10, 4, 46, -40, -5, -19, 8, -19, -5, 34, -34, -10, 4, 45, -20, -12, -4,
		-11, -2, -29, -12, -4, 4, -1, -10, -38, 14, -24, 10, -4, -6, -9, 0, -4, -9, -1, -5, -10, 3, -14, 4, -49, -11, 2, -11, -3, -12, 49, -49, 6, -6, -43, -16, -10, 6, -15, 4, 3, -4, -8, -2, -5, -22, 10, -24, -17, -22, 10, -24, -19, -6, 14,
		-24, -6, -3, -4, -8, -9, -6, -6, 0, -25, 4, -13, -4, -6, -4, -5, 14, -6, -4, -10, -16, 46, -40, -5, -19, 8, -19, -5, 37, -32, -24, -17, 3};

	/**
	 * Masked or shifted to make some seeds, e.g. 249 & 0x2f = 41, 249 & 0x3f = 57, 249 >>> 1 =
	 * 124.
	 */
	private static int tableSeed = 249;

	static {
		// Here lookupTable[0x43] is 10 and lookupTable[9] is 0, so the call is buildString(10, 0,
		// 90): a three-byte value whose two steps read entries 95 and 96.
		textConst01 = buildString(lookupTable[0x43], lookupTable[9], (lookupTable[9] | 0x5a));

		textConst02 = buildString(lookupTable[0x58], 0x35, lookupTable[0x4d]);

		textConst03 = buildString(lookupTable[0x43], tableSeed & 0x2f, -lookupTable[0x3]);

		textConst04 = buildString(lookupTable[0x43], lookupTable[2], (lookupTable[2] | 0x58));

		textConst05 = buildString(lookupTable[0x43], 0x44, tableSeed & 0x3f);

		// decoded, but the results are not kept
		buildString(lookupTable[12], lookupTable[0x4d], tableSeed & 0x16e);
		buildString(-lookupTable[70], -lookupTable[122], 71);
		buildString(lookupTable[10], lookupTable[10] | 0x34, -lookupTable[94]);
		buildString(lookupTable[10], lookupTable[10] | 0x34, (lookupTable[10] | 0x34) >>> 1);
		buildString(lookupTable[10], lookupTable[10] | 0x34, lookupTable[0]);

		textConst06 = buildString(-lookupTable[70], 0x33, 0x55);

		textConst07 = buildString(lookupTable[23], lookupTable[2] + 1, (lookupTable[2] + 1 | 0x18));

		textConst08 = buildString(lookupTable[0x43], 0x1c, tableSeed & 0x34);

		textConst09 = buildString(lookupTable[23], -lookupTable[0x40], 0x35);

		textConst10 = buildString(-lookupTable[70], -lookupTable[20], tableSeed & 0x38e);

		textConst11 = buildString(lookupTable[82], lookupTable[82] | 0x31, 0x4b);

		textConst12 = buildString(lookupTable[9], -lookupTable[0x68], tableSeed >>> 1);

		textConst13 = buildString(lookupTable[0x58], -lookupTable[0xf], tableSeed & 0x174);

		textConst14 = buildString(lookupTable[0x58], lookupTable[2], -lookupTable[70]);

		textConst15 = buildString(lookupTable[23], -lookupTable[0x40], tableSeed & 0x160);

		textConst16 = buildString(lookupTable[23], -lookupTable[0x40], 100);

		// -lookupTable[0x38] is 11, giving a two-byte value; the calls that pass -lookupTable[70]
		// use 9 and give four bytes.
		textConst17 = buildString(-lookupTable[0x38], tableSeed & 0x2f, lookupTable[0x1] + 1);

		textConst18 = buildString(-lookupTable[0x46], 0x45, lookupTable[0x56] + 1);

		textConst19 = buildString(-lookupTable[70], 0x45, 109);

		// These five calls share i = lookupTable[23] = 8 and value 0x45, so each is five bytes
		// long with the same first byte; only high moves where the table is read.
		textConst20 = buildString(lookupTable[23], 0x45, 0x76);

		textConst21 = buildString(lookupTable[23], 0x45, lookupTable[62]);

		textConst22 = buildString(lookupTable[23], 0x45, 0x3f);

		textConst23 = buildString(lookupTable[23], 0x45, 0x5c);

		textConst24 = buildString(lookupTable[23], 0x45, 0x43);
	}

	// Decodes an entry of the lookup table
	private static String buildString(int i, int value, int high) {
		// Length is 13 - i, so i must be at most 12; at 13 the buffer is empty and the first store
		// throws, and above 13 the array size is negative.
		int length = 13 - i;
		byte[] d = lookupTable;
		// The first byte is 118 - value; j starts at high + 4 and is bumped before each read, so
		// the first entry used is lookupTable[high + 5].
		int a = 118 - value;
		int j = high + 4;
		byte[] cBuf = new byte[length];
		length--;
		for (int index = 0;; index++) {
			j++;
			cBuf[index] = (byte) a;
			if (index == length) {
				// Interning makes equal decoded values share one String instance.
				return new String(cBuf, 0).intern();
			} else {
				// Each later byte subtracts the next table entry plus 5; the last entry read is
				// high + 5 + length - 2, which must lie inside the table.
				a = a - d[j] - 5;
			}
		}
	}

}
