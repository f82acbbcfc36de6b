/*
 * Holds one script and its bridge so it can be posted to the UI thread and evaluated in that
 * bridge's WebView.
 */
package com.pelvinex.checkout;

/**
 * Runs JavaScript inside WebView.
 */
final class ScriptRunner implements Runnable {

    private String script;

    private JsBridge owner;

    ScriptRunner(JsBridge owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public final void run() {
        this.owner.getWebView().evaluateJavascript(this.script, null);
    }

}
