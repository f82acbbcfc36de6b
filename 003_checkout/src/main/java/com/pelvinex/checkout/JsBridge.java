/*
 * Connects a WebView page to native handlers. JavaScript calls visaMessage with a JSON string,
 * which is parsed into a CheckoutPayload and dispatched by its card name: first to this bridge's
 * own handler map, then to the subclass's fallback map. Handlers answer through an ErrorCallback,
 * and each answer is wrapped as JSON and evaluated in the page on the UI thread. The one built-in
 * handler re-broadcasts the raw payload locally under this bridge's session id, and
 * listenForSession makes this bridge receive results sent under another key. Subclasses supply the
 * page id, WebView, context and fallback handlers, while the static counters are shared by every
 * instance.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.runtime.cipher.KeyStream;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

@TargetApi(19)
abstract class JsBridge {

    /**
     * Dedicated session identifier for SDK.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Keyed by the payload's card name and always checked before the subclass's fallback map, so a
     * fallback under the same key never runs.
     */
    private Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * One receiver per bridge, so listenForSession can drop the old registration before adding a
     * new filter.
     */
    private BroadcastReceiver receiver = new ResponseReceiver(this);
    /**
     * XORed into every output char of decryptString and set once when the class loads.
     */
    private static char xorKey;
    // Flow counters, stepped on most calls and checked for parity.
    static int flowCounter = 0;
    /**
     * Each update takes a sum modulo 128, so both counters stay within 0..127 once written.
     */
    static int flowSeed = 1;

    static {
        xorKey = '\u3567';
    }

    /**
     * Returns the random UUID fixed at construction, so one bridge keeps one session id for its
     * whole life.
     */
    public final String getSessionId() {
        int i = 2 % 2;
        int step = flowSeed + 77;
        flowCounter = step % 128;
        String id;
        if (step % 2 != 0) {
            id = sessionId;
            int fault = 18 / 0;
        } else {
            id = sessionId;
        }
        int nextStep = flowSeed + 117;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return id;
    }

    /**
     * Passed as the first format argument of every response script, ahead of the JSON reply.
     */
    protected abstract String getPageId();

    protected abstract WebView getWebView();

    protected abstract Context getContext2();

    /**
     * Read anew on each dispatch that misses the own map, so its contents may change between
     * calls.
     */
    protected abstract Map<String, JsHandler> getFallbackHandlers();

    /**
     * The built-in handler never calls its callback, so the page gets no direct reply for this
     * type; it only re-broadcasts the payload.
     */
    public JsBridge() {
        this.handlers.put(decryptString(1176671728, "", "\0\0\0\0", '\0', "").intern(), new JsHandler() {
            @Override
            public final void handle(CheckoutPayload payload, ErrorCallback callback) throws Exception {
                broadcastMessage(JsBridge.this, payload);
            }
        });
    }

    /**
     * WebView calls this on a background thread. Malformed JSON is dropped with no reply, because
     * no card id can be read from it, and any exception from a handler is returned to the page
     * under the payload's card id.
     */
    @JavascriptInterface
    public void visaMessage(String message) {
        int i = 2 % 2;
        CheckoutPayload payload;
        try {
            payload = new CheckoutPayload(message);
        } catch (JSONException e) {
            return;
        }
        int step = flowSeed + 15;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        try {
            decryptString(0, "", "\0\0\0\0", '\0', "").intern();
            decryptString(0, "", "\0\0\0\0", '\u9dde', "").intern();
            this.dispatch(payload);
        } catch (Exception e) {
            this.respond(payload.getCardId(), JsonPayload.fromString(e.getMessage()));
            return;
        }
        int nextStep = flowSeed + 1;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
    }

    /**
     * Resolved from the WebView on each call and not cached.
     */
    public Activity getActivity() {
        int i = 2 % 2;
        int step = flowSeed + 93;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        Activity activity = DeviceUtils.findActivity(this.getWebView());
        int nextStep = flowSeed + 43;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return activity;
    }

    /**
     * Synchronized, so only one handler runs at a time per bridge. A card name found in neither
     * map returns without any reply.
     */
    private synchronized void dispatch(final CheckoutPayload payload) throws Exception {
        int i = 2 % 2;
        // Both outcomes reply under the same card id: failures wrap a message string, and
        // successes wrap any result object.
        ErrorCallback callback = new ErrorCallback() {
            @Override
            public final void onFailure(String message) {
                deliverResponse(JsBridge.this, payload.getCardId(), JsonPayload.fromString(message));
            }

            @Override
            public final void onSuccess(Object result) {
                deliverResponse(JsBridge.this, payload.getCardId(), JsonPayload.fromObject(result));
            }
        };
        String type = payload.getCardName();
        JsHandler handler;
        if ((handler = this.handlers.get(type)) != null) {
            handler.handle(payload, callback);
            int step = flowCounter + 75;
            flowSeed = step % 128;
            if (step % 2 == 0) {}
            return;
        }
        JsHandler fallback;
        if ((fallback = this.getFallbackHandlers().get(type)) == null) {
            return;
        }
        int step = flowSeed + 71;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            fallback.handle(payload, callback);
            int length = ((Object[]) null).length;
            return;
        }
        fallback.handle(payload, callback);
    }

    /**
     * The script is built on the calling thread but evaluated on the UI thread, because WebView
     * must be driven from there. The evaluateJavascript call needs API 19, which matches the class
     * annotation, and its result is ignored.
     */
    private void respond(String id, JsonPayload response) {
        int i = 2 % 2;
        Activity activity = this.getActivity();
        final String script = String.format(decryptString(-1874366223, "", "\0\0\0\0", '\uf41f', "").intern(), this.getPageId(), response.toJson(id));
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JsBridge.this.getWebView().evaluateJavascript(script, null);
            }
        });
        int step = flowCounter + 105;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            ((JsBridge) null).superHashCode();
        }
    }

    /**
     * Unregistering first makes repeat calls swap the filter rather than add a second
     * registration. The action is a decoded prefix plus the key, the same form broadcastMessage
     * uses with a session id, so passing another bridge's session id links the two.
     */
    final void listenForSession(String sessionKey) {
        int i = 2 % 2;
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.receiver);
        IntentFilter filter = new IntentFilter(new StringBuilder().append(decryptString(0, "", "\0\0\0\0", '\0', "").intern()).append(sessionKey).toString());
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.receiver, filter);
        int step = flowSeed + 81;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
    }

    void unregister() {
        int i = 2 % 2;
        int step = flowSeed + 121;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.receiver);
        } else {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.receiver);
            ((JsBridge) null).superHashCode();
        }
    }

    /**
     * A null WebView is skipped. The view is removed from its parent before destroy so the layout
     * no longer holds it.
     */
    protected final void destroyWebView() {
        int i = 2 % 2;
        int step = flowSeed + 47;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        if (this.getWebView() == null) {
            return;
        }
        if (this.getWebView().getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getWebView().getParent()).removeView(this.getWebView());
            int nextStep = flowCounter + 73;
            flowSeed = nextStep % 128;
            if (nextStep % 2 == 0) {}
            int j = 2 % 2;
        }
        this.getWebView().destroy();
    }

    /**
     * Sent on the decoded prefix plus this bridge's own session id, with the raw JSON as an extra,
     * so any bridge listening on that session gets it within the app process.
     */
    private static void broadcastMessage(JsBridge bridge, CheckoutPayload payload) {
        int i = 2 % 2;
        Intent intent;
        (intent = new Intent(new StringBuilder().append(decryptString(0, "", "\0\0\0\0", '\0', "").intern()).append(bridge.sessionId).toString()))
                .putExtra(decryptString(0, "", "\0\0\0\0", '\ua9fd', "").intern(), payload.getRawJson());
        LocalBroadcastManager.getInstance(bridge.getActivity()).sendBroadcast(intent);
        int step = flowCounter + 27;
        flowSeed = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Static entry used by the callbacks; every path ends in respond for the given id.
     */
    private static void deliverResponse(JsBridge bridge, String id, JsonPayload response) {
        int i = 2 % 2;
        int step = flowCounter + 73;
        flowSeed = step % 128;
        if (step % 2 != 0) {
            bridge.respond(id, response);
        } else {
            bridge.respond(id, response);
            ((JsBridge) null).superHashCode();
        }
        int nextStep = flowSeed + 99;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
    }

    /**
     * Uses the same format string as respond, but inserts the result as received instead of
     * wrapping it with toJson.
     */
    static void evaluateResponse(JsBridge bridge, String result) {
        int i = 2 % 2;
        Activity activity = bridge.getActivity();
        String script = String.format(decryptString(-1874366223, "", "\0\0\0\0", '\uf41f', "").intern(), bridge.getPageId(), result);
        activity.runOnUiThread(new ScriptRunner(bridge, script));
        int step = flowCounter + 115;
        flowSeed = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Builds a string as long as data: the mask is XORed into key char 0, the seed is added to
     * state char 2, and for each index KeyStream.step advances the arrays before one key char and
     * xorKey are XORed into the data char.
     */
    static String decryptString(int seed, String key, String state, char mask, String data) {
        int i = 2 % 2;
        int step = flowSeed + 47;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        char[] dataChars = null;
        if (data != null) {
            dataChars = data.toCharArray();
        }
        char[] stateChars = null;
        if (state != null) {
            int stateStep = flowCounter + 125;
            flowSeed = stateStep % 128;
            if (stateStep % 2 != 0) {
                stateChars = state.toCharArray();
            } else {
                stateChars = state.toCharArray();
                ((JsBridge) null).superHashCode();
            }
            int j = 2 % 2;
        }
        char[] keyChars = null;
        if (key != null) {
            int keyStep = flowCounter + 81;
            flowSeed = keyStep % 128;
            if (keyStep % 2 == 0) {
                keyChars = key.toCharArray();
                ((JsBridge) null).superHashCode();
            } else {
                keyChars = key.toCharArray();
            }
        }
        char[] keyStream = keyChars.clone();
        char[] stateCopy = stateChars.clone();
        keyStream[0] ^= mask;
        stateCopy[2] += (char) seed;
        int length;
        char[] result = new char[length = dataChars.length];
        int index = 0;
        int loopStep = flowSeed + 47;
        flowCounter = loopStep % 128;
        if (loopStep % 2 != 0) {}
        int k = 2 % 2;
        while (index < length) {
            KeyStream.step(keyStream, stateCopy, index);
            // Key chars are read in the order 3, 0, 1, 2, because index 0 gives (0+3)%4 = 3 and
            // index 1 gives 0.
            result[index] = (char) ((long) (dataChars[index] ^ keyStream[(index + 3) % 4]) ^ xorKey);
            index++;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Both methods lead to one reply to the page, keyed by the payload's card id.
     */
    interface ErrorCallback {
        void onFailure(String message);

        void onSuccess(Object result);
    }

    /**
     * May throw, and visaMessage turns a thrown exception into a reply carrying its message.
     */
    interface JsHandler {
        void handle(CheckoutPayload payload, ErrorCallback callback) throws Exception;
    }
}
