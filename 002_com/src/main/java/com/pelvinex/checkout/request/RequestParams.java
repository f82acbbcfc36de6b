/*
 * Ordered key-value holder for request parameters, filled by chained addParam calls and read back
 * through getParams.
 */
package com.pelvinex.checkout.request;

import android.support.v4.util.ArrayMap;

public final class RequestParams {
    /**
     * One instance shared by every caller. Any addParam on EMPTY changes that single map for all
     * of them.
     */
    public static final RequestParams EMPTY = new RequestParams();
    private final ArrayMap params = new ArrayMap();

    public final ArrayMap getParams() {
        // Returns the live map itself, so changes made by the caller show up in this object.
        return this.params;
    }

    public final RequestParams addParam(RequestKeys requestKeys, String str) {
        // Keys come from RequestKeys.getKey(). Adding the same key again overwrites the earlier
        // value. The value may be null.
        this.params.put(requestKeys.getKey(), str);
        return this;
    }

    @Override
    public final String toString() {
        return this.params.toString();
    }
}
