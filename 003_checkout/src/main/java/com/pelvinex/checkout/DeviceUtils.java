package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.nio.charset.Charset;

/**
 * Utility class to hold static methods.
 */
final class DeviceUtils {

    static int dpToPx(int dp, DisplayMetrics displayMetrics) {
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    static String buildUserAgent(final WebView webView, boolean isSdkInitializer) {
        final String sdkTag;
        if (isSdkInitializer) {
            sdkTag = decodeString(true, new int[]{},  "\u0001\u0001\u0001\u0001").intern();
        } else {
            sdkTag = decodeString(true, new int[]{},  "\u0001\u0001\u0001").intern();
        }

        String userAgent = webView.getSettings().getUserAgentString();
        StringBuilder sb = new StringBuilder();
        sb.append(userAgent);
        sb.append(decodeString(true, new int[]{},  "").intern());
        sb.append(sdkTag);
        sb.append(decodeString(true, new int[]{},  "").intern());
        sb.append(decodeString(false, new int[]{},  "\u0000\u0000\u0000\u0000\u0000").intern());
        return sb.toString();
    }

    static Activity findActivity(View view) {
        Context context = view.getContext();
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return (Activity) context;
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    private static char[] charTable = new char[] {};

    // Decodes an obfuscated string constant from the char table using the given offset, length, shift and rotation.
    private static String decodeString(boolean reverse,  int[] params,  String str) {

        final byte[] bytes = (str != null ? str.getBytes(Charset.forName("ISO-8859-1")) : null);
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] table = charTable;
        char[] chars = new char[length];
        System.arraycopy(table, offset, chars, 0, length);
        if (bytes != null) {
            char[] decoded = new char[length];
            char c = 0;
            for (int i = 0; i < length; i++) {
                int flag = bytes[i];
                if (flag == 1) {
                    c = (char) ((chars[i] << 1) + 1 - c);
                } else {
                    c = (char) ((chars[i] << 1) - c);
                }
                decoded[i] = c;
            }
            chars = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[(length - i) - 1];
            }
            chars = reversed;
        }
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (chars[i] - params[2]);
            }
        }
        return new String(chars);
    }
}
