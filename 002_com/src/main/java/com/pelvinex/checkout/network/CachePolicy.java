package com.pelvinex.checkout.network;

import com.android.volley.Request;

/**
 * How urgently ApiClient lets Volley serve an image request held in ApiCall.priority.
 */
public enum CachePolicy {

    /**
     * Served like any other request; Volley would otherwise queue images behind the JSON calls.
     */
    DEFAULT(Request.Priority.NORMAL);

    private final Request.Priority priority;

    CachePolicy(final Request.Priority priority) {
        this.priority = priority;
    }

    /**
     * The Volley priority this policy stands for.
     */
    public final Request.Priority getPriority() {
        return priority;
    }
}
