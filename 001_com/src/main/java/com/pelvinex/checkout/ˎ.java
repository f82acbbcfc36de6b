/*
 * The table of resource hashes that ResourceVerifier checks the layouts and other XML resources
 * against. In a release build a tool generates this class: its field ˊ maps each protected
 * resource id to the hash of that resource's flattened XML. Written by hand here in its plainest
 * working form, an empty table, so no resource is checked.
 */
package com.pelvinex.checkout;

import android.support.v4.util.ArrayMap;

public final class ˎ {

    public final ArrayMap<Integer, String> ˊ = new ArrayMap<Integer, String>();

    public ˎ() {
    }
}
