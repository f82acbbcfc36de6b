package com.pelvinex.checkout.storage;

import java.util.ArrayList;

public final class ListHolder {
    private ArrayList list;

    /**
     * Creates the list on the first call, so this never returns null and every caller gets the
     * same mutable list.
     */
    public final ArrayList getItems() {
        if (list == null) {
            this.list = new ArrayList();
        }
        return this.list;
    }
}
