/*
 * Gathers OS build details, the package name, the app version and three device identifiers into
 * public fields when built from an Android Context. Constant strings such as class, method, field,
 * permission, service and setting names come from decode, which rebuilds them at run time from the
 * static byte table. The constructor reads the app version through reflection, queries the
 * telephony service only when a permission check passes, then reads a secure setting.
 * getAndroidAttributes packs the serial, the setting value and the device id into a key/value
 * list. Any throwable that passes the inner handlers leaves the constructor unwrapped through
 * sneakyThrow.
 */
package com.pelvinex.checkout.model.api.dd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that holds device and application details
 *
 */
public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();
    /**
     * Set once at the end of the constructor; holds exactly three entries in a fixed order.
     */
    public List<Attributes> attributes;
    public String appVersion; //current device app version
    public String visaSdkVersion; //Visa checkout sdk version
    public String appHost;
    public String appHostName; //base name of current OS version
    public int appHostVersion; //numeric release version of current OS
    public String appHostManufacturer; //device manufacturer
    public String deviceNameModel; //device model name
    public String appName; //application package name

    // encoded string table read by decode()
    private static final byte[] ENCODED_STRINGS = {60, -93, -74, -32, -11, 4, -4, -12, 10, -13, 11, -6, -9, -8, -57, 50, 9, -4, 3,
            -18, 6, 3, -73, 63, -6, -66, 31, 14, -1, 5, -13, 3, -5, -31, 34, -11, 6, 10, -13, 11, -6, -9, -8, -57, 63,
            -14, 10, -8, -7, 7, -3, -13, 3, -4, -67, 33, -16, -7, 0, 24, -18, -11, 4, -4, -12, 23, -15, -2, -22, 16,
            -18, 10, -13, 11, -6, -9, -8, -8, 7, -8, 10, -13, 11, -6, -9, -8, -30, -8, -20, 10, -2, -13, 3, -4, -35, 16,
            9, -11, 10, -13, 11, -6, -9, -8, -5, 12, -39, 14, -1, 5, -13, 3, -5, -31, 34, -11, 6, 30, -82, 48, 31, -21,
            2, -75, 77, -18, -1, 5, -13, 3, -5, -46, -29, -7, 2, 1, -11, 1, 10, -13, 11, -6, -9, -8, -57, 50, 9, -4, 3,
            -18, 6, 3, -73, 63, -6, -66, 31, 14, -1, 5, -13, 3, -5, -27, 17, 10, -16, 3, -5, 10, -5, -13, 2, -10, -74,
            80, -18, 4, -78, 83, -20, 10, -2, -13, 3, -4, -81, 75, -16, 9, -11, -72, 70, 2, 2, -2, -18, -7, 0, -17, 10,
            -12, -11, 8};
    private static int encodedMarker = 25;

    /**
     * Each call recomputes every field; only the static table is shared between instances.
     */
    public DeviceInfo(Context appContext) {
        // Decoded constant, the same on every device.
        appHost = decode(ENCODED_STRINGS[5], -ENCODED_STRINGS[121], -ENCODED_STRINGS[1]);
        // These four values come straight from android.os.Build and need no Context.
        appHostName = Build.VERSION.CODENAME;
        appHostVersion = Build.VERSION.SDK_INT;
        appHostManufacturer = Build.MANUFACTURER;
        deviceNameModel = Build.MODEL;
        try {
            byte sdkSeed = ENCODED_STRINGS[58];
            // The SDK version is a decoded constant, not read from the package.
            visaSdkVersion = decode(sdkSeed, sdkSeed | 0x44, 128);
            String deviceId = null;
            appName = appContext.getPackageName();
            try {
                PackageManager packageManager = appContext.getPackageManager();
                Object versionInfo;
                try {
                    // Argument order matches the (String, int) signature looked up below: the
                    // package name first, then the int 0.
                    Object[] args = new Object[2];
                    args[1] = 0;
                    args[0] = appName;
                    // Looks up a class and a method by decoded names and invokes the method on
                    // packageManager; an InvocationTargetException wrapping a failure is unwrapped
                    // by the catch below.
                    versionInfo = Class.forName(decode(ENCODED_STRINGS[117], -ENCODED_STRINGS[121], 133))
                            .getMethod(decode(ENCODED_STRINGS[10], -ENCODED_STRINGS[66], 99), String.class, int.class)
                            .invoke(packageManager, args);
                } catch (Throwable e) {
                    // surface the exception raised by the invoked method
                    throw e.getCause();
                }
                // Reads a decoded public field of the reflected result and casts it to String,
                // which throws ClassCastException if the field holds another type.
                appVersion = (String) Class.forName(decode(-ENCODED_STRINGS[163], -ENCODED_STRINGS[121], ENCODED_STRINGS[18]))
                        .getField(decode(ENCODED_STRINGS[203], ENCODED_STRINGS[58], ENCODED_STRINGS[179]))
                        .get(versionInfo);
            } catch (PackageManager.NameNotFoundException nnfe) {
                decode(ENCODED_STRINGS[27], 40, 112);
                int extraLength = -ENCODED_STRINGS[163];
                byte extraSeed = ENCODED_STRINGS[135];
                decode(extraLength, extraSeed, extraSeed | 0xa4);
                byte fallbackSeed = ENCODED_STRINGS[58];
                // Same arguments as the SDK version decode above, so on a missing package
                // appVersion equals visaSdkVersion.
                appVersion = decode(fallbackSeed, fallbackSeed | 0x44, 128);
            }

            // The permission name is decoded and checked against this app's own package; when it
            // is not granted, the telephony lookup is skipped and deviceId stays null.
            if (appContext.getPackageManager().checkPermission(decode(-ENCODED_STRINGS[3], -ENCODED_STRINGS[121], -ENCODED_STRINGS[3]), appContext.getPackageName())== PackageManager.PERMISSION_GRANTED){
                // The service name is decoded, and the result is cast to TelephonyManager.
                TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(decode(ENCODED_STRINGS[122], ENCODED_STRINGS[20], ENCODED_STRINGS[28]));
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException denied) {
                    // identifier not available to this app; deviceId stays null
                }
            }

            // Settings.Secure.getString returns null when the decoded key has no value, so the
            // second attribute can hold null.
            final String androidId = Settings.Secure.getString(appContext.getContentResolver(), decode(ENCODED_STRINGS[49], -ENCODED_STRINGS[121], -ENCODED_STRINGS[25]));
            // deviceId here is either the telephony value or null.
            attributes = getAndroidAttributes(deviceId,androidId);
        } catch (Throwable undeclared) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Always returns three Attributes: serial, then the setting value, then the device id. The
     * keys are decoded constants and the values may be null.
     */
    private List<Attributes> getAndroidAttributes(String deviceId, String androidId) {

        List<Attributes> atts = new ArrayList<>();
        // Read at call time from android.os.Build rather than passed in.
        String serialNumber= Build.SERIAL;

        byte serialSeed = ENCODED_STRINGS[18];
        atts.add(new Attributes(decode(serialSeed, serialSeed, 194),serialNumber));
        atts.add(new Attributes(decode(ENCODED_STRINGS[20], -ENCODED_STRINGS[121], ENCODED_STRINGS[187]),androidId));
        byte deviceIdSeed = ENCODED_STRINGS[135];
        atts.add(new Attributes(decode(deviceIdSeed, deviceIdSeed | 0x2c, 130),deviceId));
        return atts;
    }

    // rebuilds a string from the encoded table, each byte derived from the previous one
    private static String decode(int length, int seed, int offset) {
        // The first table index read is offset + 5, because offset gains 4 here and 1 more before
        // the first read.
        offset += 4;
        // First output byte is 118 - seed; each later byte is the previous one plus
        // ENCODED_STRINGS[offset] + 3.
        int value = 118 - seed;
        // Output length is length + 3; for example, length 2 with offset 10 gives 5 bytes and
        // reads table indices 15 through 18.
        length += 3;
        byte[] out = new byte[length];
        int last = length - 1;
        int index = 0;
        while (true) {
            offset++;
            out[index] = (byte) value;
            if (index++ == last) {
                // String(byte[], int hibyte) makes each char (byte & 0xff) with a zero high byte;
                // intern() returns the pooled instance for equal strings.
                return new String(out, 0).intern();
            }
            // Values above 127 wrap when cast to byte and come back as 128 to 255 through the
            // hibyte constructor.
            value = value + ENCODED_STRINGS[offset] + 3;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable propagates as is, checked
     * or not, without a throws clause on the constructor.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to its enclosing DeviceInfo and
     * can only be created through one.
     */
    public class Attributes {
        public String key;
        public String value;

        public Attributes(String key, String value){
            this.key=key;
            this.value=value;
        }
    }

}
