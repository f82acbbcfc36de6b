/*
 * Runs on the UI thread once runOnUiCallback has dropped the previous session, building a
 * CheckoutPage from the parsed JSON and storing it as the controller's current session.
 */
package com.pelvinex.checkout;

import org.json.JSONObject;

class SessionInitTask implements BaseWebController.Callback {
    private SessionInitHandler handler;
    private JSONObject object;
    private String string;
    private String sessionId;
    private JsBridge.ErrorCallback callback;

    SessionInitTask(SessionInitHandler handler, JSONObject object, String string, String sessionId, JsBridge.ErrorCallback callback) {
        this.handler = handler;
        this.object = object;
        this.string = string;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            // parseResponse turns the JSON into an HttpRequest with merged headers and an optional
            // body.
            HttpRequest request = handler.outer.parseResponse(object);
            handler.outer.session = new CheckoutPage(handler.outer.getContext2(), request, string, sessionId, callback);
            // Applies the token last saved by updateSession, so an id set before the page existed
            // is not lost.
            handler.outer.session.setSessionId(handler.outer.token);
            handler.outer.listenForSession(handler.outer.session.getSessionId());
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }
}
