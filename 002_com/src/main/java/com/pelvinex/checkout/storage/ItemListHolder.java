/*
 * Mutable holder for one ListHolder reference, null until setItemList() runs.
 */
package com.pelvinex.checkout.storage;

public final class ItemListHolder {
    private ListHolder list;

    public final ListHolder getItemList() {
    	return this.list;
    }

    public final void setItemList(ListHolder itemList) {
    	this.list = itemList;
    }
}
