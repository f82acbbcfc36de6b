/*
 * Connects a checkout WebView to native code by registering named JavaScript handlers with the
 * base controller. The constructor adds two fixed handlers, q$4 and q$3. It then adds one handler
 * for each VisaConfigRequest value found in the purchase-info and profile config maps, each keyed
 * by a decoded prefix plus the map key, and finally sets the WebView's user agent. Handlers reach
 * the shared CheckoutContext through getState or access$900, and getActivity supplies the activity
 * they post results on. The static branchState and branchSeed counters are rewritten by most
 * methods here, decrypt included.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class CheckoutBridge extends BaseWebController {
    /**
     * Static counters shared by every instance: a method reads one, adds a constant and stores the
     * result modulo 128 into the other, so their values depend on the order of earlier calls.
     */
    static int branchState = 0;
    static int branchSeed = 1;
    /**
     * Activity, profile, purchase info and result listener, reached by the q$3 and q$4 handlers
     * through getState and access$900.
     */
    CheckoutContext state;
    /**
     * Written by the q$4 handler from a field of the incoming payload; nothing in this class reads
     * it.
     */
    String sessionId3;
    /**
     * Key chars passed with every encoded pair to PairCipher.decryptPair in decrypt.
     */
    private static char keyFirst = '\u537a';
    private static char keySecond = '\u58e9';
    private static char keyThird = '\u2afe';
    private static char keyFourth = '\ud9d2';

    /**
     * Requires state to return non-null purchase info and profile, because their config maps are
     * read without a check; only the maps themselves may be null.
     */
    CheckoutBridge(WebView webView, CheckoutContext state) {
        super(webView);
        this.state = state;
        // The base controller's handler map: entries put here are what JavaScript can call by
        // name, and a later put with the same key replaces the earlier handler.
        Map handlers = getFallbackHandlers();
        handlers.put(decrypt("").intern(), new q$4(this));
        handlers.put(decrypt("").intern(), new q$3(this));
        Map configRequestMap = this.state.getPurchaseInfo().getConfigRequestMap();
        if (configRequestMap != null) {
            Iterator it = configRequestMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                // Entries whose value is not a VisaConfigRequest are skipped; the key is cast to
                // String, so a non-String key throws ClassCastException.
                if (entry.getValue() instanceof VisaConfigRequest) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(decrypt("").intern());
                    stringBuilder.append((String) entry.getKey());
                    String nameKey = stringBuilder.toString();
                    // Held in a final local so the anonymous handler keeps this entry's request
                    // after the loop moves on.
                    final VisaConfigRequest visaConfigRequest = (VisaConfigRequest) entry.getValue();
                    handlers.put(nameKey, new JsBridge.JsHandler() {
                        @Override
                        public final void handle(CheckoutPayload payload, final JsBridge.ErrorCallback callback) throws Exception {
                            // Hands the payload's extra data to the request and forwards whatever
                            // it later sends back through callback.onSuccess, which is why the
                            // callback is captured as final.
                            visaConfigRequest.handleConfigRequest(payload.getExtra(), new VisaConfigResponse() {
                                @Override
                                public final void sendResponse(Object data) {
                                    callback.onSuccess(data);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Runs after the purchase-info loop with the same prefix, so a profile key equal to a
        // purchase-info key overwrites that handler.
        Map configRequestMap2 = this.state.getProfile().getConfigRequestMap();
        if (configRequestMap2 != null) {
            Iterator it2 = configRequestMap2.entrySet().iterator();
            while (it2.hasNext()) {
                Entry entry2 = (Entry) it2.next();
                if (entry2.getValue() instanceof VisaConfigRequest) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(decrypt("").intern());
                    stringBuilder2.append((String) entry2.getKey());
                    String nameKey = stringBuilder2.toString();
                    final VisaConfigRequest visaConfigRequest2 = (VisaConfigRequest) entry2.getValue();
                    handlers.put(nameKey, new JsBridge.JsHandler() {
                        @Override
                        public final void handle(CheckoutPayload payload, final JsBridge.ErrorCallback callback) throws Exception {
                            visaConfigRequest2.handleConfigRequest(payload.getExtra(), new VisaConfigResponse() {
                                @Override
                                public final void sendResponse(Object data) {
                                    callback.onSuccess(data);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Set after all handlers are registered; the false argument matches the default branch of
        // getSessionKey.
        webView.getSettings().setUserAgentString(DeviceUtils.buildUserAgent(webView, false));
    }

    /**
     * Returns a user agent built with true or false, chosen by the parity of branchSeed + 35; for
     * example, branchSeed 1 gives 36, which is even, so the false variant is built.
     */
    @Override
    protected final String getSessionKey() {
        int i = 2 % 2;
        int next = branchSeed + 35;
        branchState = next % 128;
        String userAgent;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                userAgent = DeviceUtils.buildUserAgent(getWebView(), true);
                break;
            default:
                userAgent = DeviceUtils.buildUserAgent(getWebView(), false);
                break;
        }
        return userAgent;
    }

    /**
     * Returns the activity held by the shared CheckoutContext; q$3 uses it to run the listener
     * notification on the UI thread.
     */
    @Override
    public final Activity getActivity() {
        int i = 2 % 2;
        int next = branchSeed + 117;
        branchState = next % 128;
        Activity activity;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                activity = this.state.getActivity();
                break;
            default: {
                activity = this.state.getActivity();
                int length = ((Object[]) null).length;
                break;
            }
        }
        int after = branchSeed + 91;
        branchState = after % 128;
        switch (after % 2 != 0 ? 52 : 67) {
            case 52: {
                int length = ((Object[]) null).length;
                return activity;
            }
            default:
                return activity;
        }
    }

    /**
     * Gives the base controller the same activity that getActivity returns, typed as a Context.
     */
    @Override
    protected final Context getContext2() {
        int i = 2 % 2;
        int next = branchSeed + 69;
        branchState = next % 128;
        Activity activity;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0: {
                activity = this.state.getActivity();
                ((CheckoutBridge) null).superHashCode();
                break;
            }
            default:
                activity = this.state.getActivity();
                break;
        }
        int after = branchState + 117;
        branchSeed = after % 128;
        if (after % 2 == 0) {}
        return activity;
    }

    /**
     * Accessor for the shared context; q$4 uses it to read the profile and the purchase info.
     */
    protected final CheckoutContext getState() {
        int i = 2 % 2;
        int next = branchSeed + 105;
        branchState = next % 128;
        CheckoutContext checkoutContext;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                checkoutContext = this.state;
                break;
            default: {
                checkoutContext = this.state;
                int length = ((Object[]) null).length;
                break;
            }
        }
        return checkoutContext;
    }

    /**
     * On either branch, calls the base unregister first and then destroyWebView.
     */
    @Override
    final void unregister() {
        int i = 2 % 2;
        int next = branchState + 39;
        branchSeed = next % 128;
        switch (next % 2 == 0 ? 1 : 30) {
            case 30:
                super.unregister();
                destroyWebView();
                break;
            default: {
                super.unregister();
                destroyWebView();
                ((CheckoutBridge) null).superHashCode();
                break;
            }
        }
    }

    /**
     * Static accessor that lets q$3$5 reach the shared context from outside the class; it also
     * advances both counters.
     */
    static CheckoutContext access$900(CheckoutBridge bridge) {
        int i = 2 % 2;
        int next = branchSeed + 57;
        branchState = next % 128;
        if (next % 2 != 0) {}
        CheckoutContext checkoutContext = bridge.state;
        int after = branchState + 13;
        branchSeed = after % 128;
        if (after % 2 == 0) {}
        return checkoutContext;
    }

    // Decodes an encoded string two chars at a time; the first decoded char holds the length.
    private static String decrypt(String value) {
        Object source = value;
        int i = 2 % 2;
        switch (source != null ? 11 : 35) {
            case 11: {
                int next = branchState + 117;
                branchSeed = next % 128;
                if (next % 2 == 0) {
                    source = ((String) source).toCharArray();
                    ((CheckoutBridge) null).superHashCode();
                } else {
                    source = ((String) source).toCharArray();
                }
                int pad = 2 % 2;
                break;
            }
            default:
                break;
        }
        char[] encoded;
        // decoded is as long as the input, but only chars 1 through the stored length are
        // returned.
        char[] decoded = new char[(encoded = (char[]) source).length];
        int index = 0;
        char[] pair = new char[2];
        int next = branchState + 39;
        branchSeed = next % 128;
        if (next % 2 == 0) {}
        int pad = 2 % 2;
        // Consumes two chars per step and reads encoded[index + 1] without a bounds check, so the
        // input length must be even.
        while (true) {
            switch (index < encoded.length ? 14 : 90) {
                case 14: {
                    int step = branchSeed + 85;
                    branchState = step % 128;
                    if (step % 2 != 0) {}
                    pair[0] = encoded[index];
                    pair[1] = encoded[index + 1];
                    // Decodes the pair in place with the four static key chars; the two results go
                    // to the same positions in decoded.
                    com.guard.strings.PairCipher.decryptPair(pair, keyFirst, keySecond, keyThird, keyFourth);
                    decoded[index] = pair[0];
                    decoded[index + 1] = pair[1];
                    index += 2;
                    continue;
                }
                default: {
                    // new String(decoded, 1, length) requires the stored length to be at most
                    // decoded.length - 1; for example, six decoded chars whose first holds 4 yield
                    // chars 1 to 4.
                    char length = decoded[0];
                    return new String(decoded, 1, length);
                }
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
