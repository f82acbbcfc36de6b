/*
 * Sets up a manual checkout inside a bridge WebView. The constructor hands a LaunchHandler to the
 * session, registers a SessionListener among the fallback handlers, and loads the page URL built
 * by KeyBuilder; the SessionListener's handle later installs a new launcher.
 */
package com.pelvinex.checkout;

import com.strings.cipher.KeyMixer;

final class ManualCheckout extends CheckoutBridge {
    CheckoutContext hostContext;
    private ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler;
    private static long xorKey2;

    ManualCheckout(CheckoutContext checkoutContext, ManualCheckoutSession manualCheckoutSession) {
        super(new ActivityHolder(checkoutContext.getActivity()), checkoutContext);
        this.launchHandler = new LaunchHandler(this);
        // hostContext is set before onReady hands the handler out, because LaunchHandler.launch
        // reads it through owner.
        this.hostContext = checkoutContext;
        manualCheckoutSession.onReady(this.launchHandler);
        getFallbackHandlers().put(decryptString(0, "", "", "", '\u6252').intern(), new SessionListener(this, manualCheckoutSession));
        getWebView().loadUrl(KeyBuilder.buildKey(getContext2(), checkoutContext.getProfile().getEnvironment(), decryptString(0, "", "", "", '\ufdbb').intern()));
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(int keyB, String keyC, String keyD, String key, char keyE) {
        char[] data = key != null ? key.toCharArray() : null;
        char[] stateSource = keyC != null ? keyC.toCharArray() : null;
        char[] scheduleSource = keyD != null ? keyD.toCharArray() : null;
        // state needs four chars for the index used below, and schedule needs at least three.
        char[] state = (char[]) stateSource.clone();
        char[] schedule = (char[]) scheduleSource.clone();
        state[0] ^= keyE;
        schedule[2] += (char) keyB;
        char[] result = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            KeyMixer.mix(state, schedule, i);
            // The mask for char i comes from state[(i + 3) % 4] after mixing, so i = 0 uses
            // state[3] and i = 1 uses state[0]; each mask is combined with the low 16 bits of
            // xorKey2.
            result[i] = (char) (data[i] ^ state[(i + 3) % 4] ^ xorKey2);
        }
        return new String(result);
    }

    static {
        xorKey2 = -514518314255045001L;
    }
}
