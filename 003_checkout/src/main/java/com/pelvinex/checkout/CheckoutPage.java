package com.pelvinex.checkout;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.text.cipher.GridCipher;

import java.util.HashMap;
import java.util.Map;

final class CheckoutPage extends JsBridge {
    private String url;
    private Callback pageCallback;
    SecureStore bridge;
    WebView webView;
    Context hostContext;
    private String sessionId2;
    private Map<String, JsHandler> handlers2 = new HashMap<>();
    /**
     * Moves the WebView into the activity delivered on the channel.
     */
    private Callback activityAttacher = new CheckoutPage$5(this);
    private static char[] charTable = new char[]{};

    CheckoutPage(Context context, HttpRequest request, String pageId, String correlationKey, final ErrorCallback callback) throws Exception {
        super();

        hostContext = context;
        bridge = new SecureStore(context, decode(new int[]{}, false, "").intern());
        url = pageId;

        new SessionManager(hostContext, bridge).migrateLegacyData();

        handlers2.put(decode(new int[]{}, true, "").intern(), new JsHandler() {
            private final char[] pairTable = {};
            private final char pairKey = '\u0002';

            public void handle(final CheckoutPayload payload, final ErrorCallback callback) throws Exception {
                String uuid = payload.getString(decode((byte) 13, "", 4).intern());
                bridge.loadEntry(uuid, new SecureStore.ResultCallback() {
                    @Override
                    public void onResult(Object res) {
                        if (res instanceof SecureStore.JsonObjectHolder) {
                            SecureStore.JsonObjectHolder result = (SecureStore.JsonObjectHolder) res;
                            callback.onSuccess(result.getJsonObject());
                        } else if (res instanceof SecureStore.JsonArrayHolder) {
                            SecureStore.JsonArrayHolder result = (SecureStore.JsonArrayHolder) res;
                            callback.onSuccess(result.getJsonArray());
                        } else {
                            callback.onSuccess(res);
                        }
                    }
                });
            }

            // Decodes a string constant pair by pair over the character grid.
            private String decode(byte shift, String text, int length) {
                char[] input = text != null ? text.toCharArray() : null;
                int pairs = length;
                char[] output = new char[length];
                if (length % 2 != 0) {
                    pairs--;
                    output[pairs] = (char) (input[pairs] - shift);
                }
                if (pairs > 1) {
                    for (int i = 0; i < pairs; i += 2) {
                        char first = input[i];
                        char second = input[i + 1];
                        if (first == second) {
                            output[i] = (char) (first - shift);
                            output[i + 1] = (char) (second - shift);
                            continue;
                        }
                        int firstRow = GridCipher.rowOf(first, pairKey);
                        int firstColumn = GridCipher.columnOf(first, pairKey);
                        int secondRow = GridCipher.rowOf(second, pairKey);
                        int secondColumn = GridCipher.columnOf(second, pairKey);
                        if (firstColumn == secondColumn) {
                            int nextFirstRow = GridCipher.next(firstRow, pairKey);
                            int nextSecondRow = GridCipher.next(secondRow, pairKey);
                            output[i] = pairTable[GridCipher.indexOf(nextFirstRow, firstColumn, pairKey)];
                            output[i + 1] = pairTable[GridCipher.indexOf(nextSecondRow, secondColumn, pairKey)];
                        } else if (firstRow == secondRow) {
                            int nextFirstColumn = GridCipher.next(firstColumn, pairKey);
                            int nextSecondColumn = GridCipher.next(secondColumn, pairKey);
                            output[i] = pairTable[GridCipher.indexOf(firstRow, nextFirstColumn, pairKey)];
                            output[i + 1] = pairTable[GridCipher.indexOf(secondRow, nextSecondColumn, pairKey)];
                        } else {
                            output[i] = pairTable[GridCipher.indexOf(firstRow, secondColumn, pairKey)];
                            output[i + 1] = pairTable[GridCipher.indexOf(secondRow, firstColumn, pairKey)];
                        }
                    }
                }
                return new String(output);
            }
        });

        handlers2.put(decode(new int[]{}, false, "").intern(), new CheckoutPage$2(this));

        handlers2.put(decode(new int[]{}, false, "").intern(), new JsHandler() {
            public void handle(CheckoutPayload payload, final ErrorCallback callback) throws Exception {
                pageCallback = new Callback<Object>() {
                    @Override
                    public void onComplete(Object data) {
                        callback.onSuccess(null);
                    }
                };
                EventBus.unregister(buildChannelKeyAlt(), pageCallback);
                EventBus.register(buildChannelKeyAlt(), pageCallback);
            }
        });

        handlers2.put(decode(new int[]{}, true, "").intern(), new CheckoutPage$10(this));

        webView = new WebView(new MutableContextWrapper(context));
        webView.addJavascriptInterface(this, decode(new int[]{}, false, "").intern());
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(request.getTag());
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                callback.onSuccess(VisaCheckoutSdk.isAlreadyLaunched(sessionId2));
            }

            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    callback.onFailure(error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT < 23) {
                    callback.onFailure(description);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });


        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new CheckoutPage$1(this));

        if (request.getMethod().equals(decode(new int[]{}, false, "").intern())) {
            webView.postUrl(request.getUrl(), request.getBody());
        } else {
            webView.loadUrl(request.getUrl(), request.getHeaders());
        }

        listenForSession(correlationKey);
        EventBus.unregister(buildChannelKey(), activityAttacher);
        EventBus.register(buildChannelKey(), activityAttacher);
    }

    @Override
    final void unregister() {
        super.unregister();
        EventBus.unregister(buildChannelKey(), activityAttacher);
        EventBus.unregister(buildChannelKeyAlt(), pageCallback);
        bridge.clearActivity();
        destroyWebView();
    }

    @Override
    protected final String getPageId() {
        return url;
    }

    @Override
    protected final WebView getWebView() {
        return webView;
    }

    @Override
    public final Context getContext2() {
        return hostContext;
    }

    @Override
    protected final Map<String, JsHandler> getFallbackHandlers() {
        return handlers2;
    }

    final String buildChannelKey() {
        final StringBuilder builder = new StringBuilder();
        builder.append(decode(new int[]{}, true, "").intern());
        builder.append(getSessionId());
        return builder.toString();
    }

    final String buildChannelKeyAlt() {
        final StringBuilder builder = new StringBuilder();
        builder.append(decode(new int[]{}, true, "").intern());
        builder.append(getSessionId());
        return builder.toString();
    }

    /**
     * The channel the launched activity hands itself over on, so that this page's WebView moves
     * into it.
     */
    final String getLaunchUrl() {
        return buildChannelKey();
    }

    /**
     * The channel the launched activity tells this page on that it has closed.
     */
    final String getLaunchData() {
        return buildChannelKeyAlt();
    }

    final void setSessionId(String sessionId) {
        this.sessionId2 = sessionId;
    }

    // Decodes a string constant from the character table.
    private static String decode(int[] spec, boolean reverse, String mask) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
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
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
