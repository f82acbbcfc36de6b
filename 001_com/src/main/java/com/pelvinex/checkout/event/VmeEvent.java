package com.pelvinex.checkout.event;

import android.content.Context;

/**
 * Base class of the events posted on the SDK's EventBus. It carries an optional message for the
 * receiver to show, and the sender's context where a receiver needs one.
 */
public class VmeEvent {

    public Context context;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
