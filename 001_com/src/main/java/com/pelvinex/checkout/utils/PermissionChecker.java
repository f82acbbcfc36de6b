/*
 * Reports whether the app behind the given Context holds a permission by asking its PackageManager
 * for this package. Two convenience methods first rebuild a permission name from nameTable with
 * buildName and then run the same check.
 */
package com.pelvinex.checkout.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
	private final Context context;

	public PermissionChecker(Context context) {
		this.context = context;
	}

	/**
	 * Returns false instead of throwing when the context or its PackageManager is null; otherwise
	 * only PERMISSION_GRANTED counts as held.
	 */
	public final boolean hasPermission(String permission) {
		if (context == null)
			return false;
		PackageManager pm = context.getPackageManager();
		if (pm == null)
			return false;
		boolean hasPermission = (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		return hasPermission;
	}

	private static final byte[] nameTable = { 77, 12, 100, -112, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -20, 3, -11, 9, -12, 18, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -38, 3, 15, -25, 26, -2, -4, 8, 3, -12, 3, -1,
		10, -4, -5 };

	public final boolean hasNamedPermission() {
		// The seeds here are 1, 1 and 0 (nameTable[17] is 1); hasOtherPermission passes 0 for all
		// three, so the two names differ in start index and length.
		return hasPermission(buildName(nameTable[17], nameTable[17], nameTable[17] - 1).intern());
	}

	public final boolean hasOtherPermission() {
		return hasPermission(buildName(nameTable[17] - 1, nameTable[17] - 1, nameTable[17] - 1).intern());
	}

	// Decodes a permission name from the name table
	private static String buildName(int offsetSeed, int lengthSeed, int valueSeed) {
		// Seeds set the start index and length, e.g. offsetSeed 1 and lengthSeed 1 give index 4
		// and length 25, while 0 and 0 give index 28 and length 34.
		int index = 28 - (offsetSeed * 24);
		int length = 34 - (lengthSeed * 9);
		int value = 97 + (4 * valueSeed);
		byte[] table = nameTable;
		int pos = 0;
		byte[] buffer = new byte[length];
		while (true) {
			int next = pos + 1;
			buffer[pos] = (byte) value;
			if (next == length) {
				return new String(buffer, 0);
			}
			// Each next byte is the previous one minus the table entry plus one, so index + length
			// - 2 must stay inside nameTable.
			value = (value - table[index]) + 1;
			index++;
			pos = next;
		}
	}
}
