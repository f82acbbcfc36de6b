package com.pelvinex.checkout;

import android.content.Intent;
import android.webkit.WebView;

import com.cipher.grid.GridCipher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseWebController extends JsBridge {

    Cancelable config;
    Pausable launcher;
    String token;
    boolean launched;
    CheckoutPage session;
    protected String pageId;
    WebView webView;
    private Map<String, JsHandler> handlers = new HashMap();
    private static char[] table;
    private static long key;

    static {
        table = new char[]{};
        key = -5182263666681798391L;
    }

    interface Callback {
        void execute();
    }

    BaseWebController(WebView webView) {
        this.webView = webView;
        this.handlers.put(decodeString(9, 11, '\uba19').intern(), new SessionInitHandler(this));
        this.handlers.put(decodeString(6, 20, '\0').intern(), new JsLaunchHandler(this));
        this.handlers.put(decodeString(7, 26, '\u226b').intern(), new ClearHandler(this));
        this.handlers.put(decodeString(5, 33, '\u6d57').intern(), new ResumeHandler(this));
        this.handlers.put(decodeString(11, 38, '\0').intern(), new JsHandler() {
            private static char[] alphabet = new char[]{};
            private static char gridWidth = '\u0004';

            @Override
            public final void handle(CheckoutPayload checkoutPayload, ErrorCallback errorCallback) throws Exception {
                String base = (String) checkoutPayload.getExtra();
                String url = base + UrlSuffix.get();
                String uuid = UUID.randomUUID().toString();
                Intent intent = new Intent(getActivity(), CheckoutWebActivity.class);
                intent.putExtra(decodeExtraKey((byte) 1, "", 14).intern(), url);
                intent.putExtra(decodeExtraKey((byte) 95, "", 15).intern(), uuid);
                updateSession(uuid);
                getActivity().startActivity(intent);
                errorCallback.onSuccess((Object) null);
            }

            // Decodes a key by substituting character pairs within a square grid of the alphabet.
            private static String decodeExtraKey(byte offset, String encoded, int length) {
                char[] input = encoded != null ? encoded.toCharArray() : null;
                char[] source = alphabet;
                int count = length;
                char width = gridWidth;
                char[] out = new char[length];
                if (length % 2 != 0) {
                    count--;
                    out[count] = (char) (input[count] - offset);
                }
                if (count > 1) {
                    for (int i = 0; i < count; i += 2) {
                        char first = input[i];
                        char second = input[i + 1];
                        if (first == second) {
                            out[i] = (char) (first - offset);
                            out[i + 1] = (char) (second - offset);
                            continue;
                        }
                        int firstRow = GridCipher.row(first, width);
                        int firstColumn = GridCipher.column(first, width);
                        int secondRow = GridCipher.row(second, width);
                        int secondColumn = GridCipher.column(second, width);
                        if (firstColumn == secondColumn) {
                            int nextFirstRow = GridCipher.next(firstRow, width);
                            int nextSecondRow = GridCipher.next(secondRow, width);
                            out[i] = source[GridCipher.cell(nextFirstRow, firstColumn, width)];
                            out[i + 1] = source[GridCipher.cell(nextSecondRow, secondColumn, width)];
                        } else if (firstRow == secondRow) {
                            int nextFirstColumn = GridCipher.next(firstColumn, width);
                            int nextSecondColumn = GridCipher.next(secondColumn, width);
                            out[i] = source[GridCipher.cell(firstRow, nextFirstColumn, width)];
                            out[i + 1] = source[GridCipher.cell(secondRow, nextSecondColumn, width)];
                        } else {
                            out[i] = source[GridCipher.cell(firstRow, secondColumn, width)];
                            out[i + 1] = source[GridCipher.cell(secondRow, firstColumn, width)];
                        }
                    }
                }
                return new String(out);
            }
        });
        webView.addJavascriptInterface(this, decodeString(11, 0, '\0').intern());
    }

    protected abstract String getSessionKey();

    @Override
    protected final String getPageId() {
        return this.pageId;
    }

    @Override
    protected final WebView getWebView() {
        return this.webView;
    }

    @Override
    protected final Map<String, JsHandler> getFallbackHandlers() {
        return this.handlers;
    }

    protected final void setLauncher(Pausable launcher) {
        this.launcher = launcher;
    }

    protected final void setConfig(Cancelable config) {
        this.config = config;
    }

    synchronized void runOnUiCallback(final Callback callback) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (session != null) {
                    session.unregister();
                }

                if (launched && session != null) {
                    try {
                        session.getActivity().finish();
                    } catch (Exception ignored) {
                    }

                    launched = false;
                    session = null;
                    callback.execute();
                } else {
                    callback.execute();
                }

            }
        });
    }

    final HttpRequest parseResponse(JSONObject response) throws Exception {
        JSONObject extra = response.optJSONObject(decodeString(7, 49, '\0').intern());
        HashMap hashMap = new HashMap();
        hashMap.put(decodeString(10, 56, '\0').intern(), decodeString(21, 66, '\0').intern());
        if (extra != null) {
            Iterator i = extra.keys();

            while (i.hasNext()) {
                String next = (String) i.next();
                hashMap.put(next, extra.getString(next));
            }
        }

        String body = null;

        try {
            body = response.get(decodeString(4, 87, '\0').intern()).toString();
        } catch (JSONException ignored) {
        }

        return new HttpRequest(response.getString(decodeString(3, 91, '\u25da').intern()), response.optString(decodeString(6, 94, '\u4152').intern()), hashMap, body, this.getSessionKey());
    }

    final void updateSession(String token) {
        this.token = token;
        if (this.session != null) {
            this.session.setSessionId(token);
        }

    }

    @Override
    void unregister() {
        super.unregister();
        if (this.session != null) {
            this.session.unregister();
            this.session = null;
        }

    }

    // Decodes a string from the static table with a position-dependent XOR key.
    private static String decodeString(int length, int offset, char mask) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[offset + i] ^ i * key ^ mask);
        }
        return new String(out);
    }
}
