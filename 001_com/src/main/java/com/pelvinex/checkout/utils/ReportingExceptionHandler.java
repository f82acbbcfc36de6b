/*
 * An uncaught-exception handler that reports the throwable to CrashReporter and then passes it to
 * the handler it wraps, so the earlier behaviour still runs. restorePreviousHandler reinstalls the
 * wrapped handler as the thread default. The constructor builds two strings from a byte table
 * through decodeString.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.analytics.CrashReporter;

public final class ReportingExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;
    private static final byte[] encodedBytes = {23, -93, 84, -21, 16, 16, 10, 35, 6, 23, -32, 66, -6, 17, 26, 19, 4, 21, 14, -23, 40, 28, 5, 23, 8, 28, -67, 41, -11, 65, 13, 16, 10, 13, -25, 66, -6, 17, 26, 19, 4, 21, 14, -23, 40, 28, 5, 23, 8, 28};
    private static int decodeSeed = 165;

    /**
     * previousHandler must not be null. The constructor calls getClass() on it, and
     * uncaughtException delegates to it.
     */
    public ReportingExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;

        // The decoded strings are built but not used further
        int seed = decodeSeed & 3;
        decodeString(seed, seed, seed - 1).intern();
        new StringBuilder().append(decodeString(0, 0, 1).intern()).append(previousHandler.getClass());
    }

    @Override
    public final void uncaughtException(Thread unrecoverableThread, Throwable unexpectedThrowable) {
        // Handle a crash
        CrashReporter.getInstance().reportException(unexpectedThrowable);
        // Reporting comes first because the delegate may end the process, for example the platform
        // default handler on Android.
        previousHandler.uncaughtException(unrecoverableThread, unexpectedThrowable);
    }

    public final void restorePreviousHandler() {
        // Sets the wrapped handler as default without checking that this handler is the current
        // one.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Returns 26 - 4 * lengthSeed bytes. The first byte is 33 * valueSeed + 67, and each later
     * byte adds the next table entry minus 15, reading from index 25 * offsetSeed + 4.
     */
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        int length = 26 - 4 * lengthSeed;
        int index = -1;
        int value = valueSeed * 33;
        value += 67;
        int offset = offsetSeed * 25;
        offset += 4;
        byte[] array = encodedBytes;
        byte[] buffer = new byte[length];
        length--;
        while (true) {
            index++;
            buffer[index] = (byte) value;
            if (index == length) {
                return new String(buffer, 0);
            }
            byte b = array[offset];
            offset++;
            value = value + b - 15;
        }
    }
}
