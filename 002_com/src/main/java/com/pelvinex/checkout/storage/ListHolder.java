/*
 * Generic list wrapper whose getItems() creates the ArrayList on first call, so it never returns
 * null.
 */
package com.pelvinex.checkout.storage;

import java.util.ArrayList;

public final class ListHolder<T> {
    private ArrayList<T> list;

    public final ArrayList<T> getItems() {
        if (list == null) {
            this.list = new ArrayList<T>();
        }
        return this.list;
    }
}
