/*
 * Wraps a Context to answer two questions: whether this app holds a given permission, and whether
 * an active network is both available and connected. A null context, PackageManager or
 * ConnectivityManager makes a check return false instead of throwing. hasRequiredPermission passes
 * a permission name rebuilt from the byte table to hasPermission. isNetworkAvailable gets its
 * system-service name from the same table through decode.
 */
package com.pelvinex.checkout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {

	private final Context context;

	public NetworkHelper(final Context context) {

		this.context = context;
	}

	public boolean hasPermission(final String permission) {

		boolean hasPermission = false;
		if (context != null) {
			final PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				// The check uses this app's own package name, so it reports the app's grant.
				final int result = packageManager.checkPermission(permission, context.getPackageName());
				if (result == PackageManager.PERMISSION_GRANTED) {
					hasPermission = true;
				}
			}
		}

		return hasPermission;
	}

	public boolean isNetworkAvailable() {

		boolean isAvailable = false;
		if (context != null) {
			int lengthStep = -encodedStrings[6];
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decode(lengthStep, lengthStep - 1, -encodedStrings[6]).intern());
			if (cm != null) {
				final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				// All three tests must pass; a network that is available but not yet connected
				// counts as unavailable.
				if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
					isAvailable = true;
				}
			}
		}
		return isAvailable;
	}

	public boolean hasRequiredPermission() {

		int lengthStep = encodedStrings[6] + 1;
		int block = -encodedStrings[6];
		return hasPermission(decode(lengthStep, block, block - 1).intern());
	}

    private static final byte[] encodedStrings = new byte [] {
116, 57, 5, 39, 11, -2, -1, -10, -3, 16, -12, 12, -14, 10, 4, 12, -11, 13, -4, -7, -6, -55, 65, -12, 12, -6, -5, 9, -1, -11, 5, -2, -65, 20, -3, 11, -9, 12, -18
};

/**
 * Rebuilds a string from the byte table. The first character is 97 plus twice keyStep, and each
 * next character adds the table byte at the current index plus one. The length is 25 minus 13
 * times lengthStep, and reading starts at block times 11 plus 4, so each argument set selects its
 * own stretch of the table.
 */
private static String decode(int lengthStep, int block, int keyStep) {
int key = 2 * keyStep;
key += 97;
int length = 25 - lengthStep * 13;
byte[] in = encodedStrings;
int i = 0;
int index = block * 11;
index += 4;
byte[] out = new byte[length];
while (true) {
out[i++] = (byte) key;
if (i == length) {
return new String(out, 0);
}
key = key + in[index] + 1;
index++;
}
}
}
