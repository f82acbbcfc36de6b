/*
 * Decides what happens when page content in the checkout WebView asks to open a new window. A user
 * tap on a link sends the link's URL to another app through an Intent, using an action string
 * built by decode. A user gesture of unknown hit type gets a fresh WebView with JavaScript turned
 * on, handed back through the window transport message. Every other request, including scripted
 * popups, is declined.
 */
package com.pelvinex.checkout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CheckoutPage$1 extends WebChromeClient {
    /**
     * Supplies the activity that the new window's WebView is created in.
     */
    private CheckoutPage owner;
    private static char[] charTable = new char[]{};

    CheckoutPage$1(CheckoutPage owner) {
        this.owner = owner;
    }

    /**
     * Returning true tells WebView that resultMessage carries the new window. Returning false
     * means no window was made, which is also the result after a link has been handed to another
     * app.
     */
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMessage) {
        final WebView.HitTestResult result = view.getHitTestResult();

        if (isUserGesture) {
            if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                // For SRC_ANCHOR_TYPE hits, getExtra holds the link's URL.
                String hitUrl = result.getExtra();
                try {
                    view.getContext().startActivity(new Intent(decode(new int[]{}, false, "").intern(), Uri.parse(hitUrl)));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles the link's scheme; the page stays as it is
                }
            } else if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                WebView newWebView = new WebView(owner.getActivity());
                newWebView.getSettings().setJavaScriptEnabled(true);
                ((WebView.WebViewTransport) resultMessage.obj).setWebView(newWebView);
                // Must come after setWebView, because the receiver of the message reads the
                // WebView out of the transport.
                resultMessage.sendToTarget();
                return true;
            }
        }

        return false;
    }

    // Decodes a string constant from the character table.
    private static String decode(int[] spec, boolean reverse, String mask) {
        // The steps run in a fixed order: copy, mask, rotate, reverse, then subtract, so changing
        // the order changes the result.
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            int offset = spec[0];
            int length = spec[1];
            int subtract = spec[2];
            int rotation = spec[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] decoded = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        // Each output char is twice the stored char, plus the mask bit, minus the
                        // previous output char. For example, stored 3 then 5 with mask bits 0 then
                        // 1 gives 6, then 10+1-6=5.
                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
                chars = decoded;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation places, so "abc" rotated by 1 becomes "bca".
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (subtract > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= spec[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Lets checked exceptions, such as an unsupported charset, leave without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T makes the compiler treat any Throwable as unchecked. The declared
     * return value is never produced.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
