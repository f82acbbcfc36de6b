/*
 * Serves as an uncaught-exception handler that reports each throwable to the CrashReporter
 * singleton, then passes it to the wrapped delegate. restoreDelegate makes the wrapped handler the
 * process default again.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.address.CrashReporter;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler delegate;

	/**
	 * The delegate must be non-null: the constructor calls getClass on it, and uncaughtException
	 * forwards every throwable to it.
	 */
	public UncaughtHandler(Thread.UncaughtExceptionHandler delegate) {

		this.delegate = delegate;
		// the message is built but never used
		decode(0, 1, 1).intern();
		StringBuilder builder = new StringBuilder();
		int keyStep = s & 3;
		int offset = keyStep - 1;
		builder.append(decode(keyStep, offset, offset).intern()).append(delegate.getClass());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {

		// Reporting runs first, so the report is made even if the delegate ends the process.
		CrashReporter.getInstance().reportError(throwable);
		delegate.uncaughtException(thread, throwable);
	}

	public void restoreDelegate() {

		Thread.setDefaultUncaughtExceptionHandler(delegate);
	}

    private static final byte[] encodedStrings = new byte [] {
80, -66, 49, -104, 16, 16, 10, 35, 6, 23, -32, 66, -6, 17, 26, 19, 4, 21, 14, -23, 40, 28, 5, 23, 8, 28, -67, 41, -11, 65, 13, 16, 10, 13, -25, 66, -6, 17, 26, 19, 4, 21, 14, -23, 40, 28, 5, 23, 8, 28
};
private static int s = 213;

/**
 * The length is 26 minus four times lengthStep, and the start index is block times 25 plus 4. The
 * first character is 67 plus 33 times keyStep, and each next character adds the table byte minus
 * 15.
 */
private static String decode(int keyStep, int block, int lengthStep) {
byte[] in = encodedStrings;
int length = 26 - 4 * lengthStep;
int index = block * 25;
index += 4;
int key = keyStep * 33;
key += 67;
int i = 0;
byte[] out = new byte[length];
length--;
while (true) {
out[i] = (byte) key;
if (i == length) {
return new String(out, 0);
}
i++;
byte b = in[index];
index++;
key = key + b - 15;
}
}
}
