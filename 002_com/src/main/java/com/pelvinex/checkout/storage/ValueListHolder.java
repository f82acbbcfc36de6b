/*
 * Serializable pair of a label and an untyped list; getEntries() creates the list on first call,
 * so it never returns null, while the label stays null until set.
 */
package com.pelvinex.checkout.storage;

import java.io.Serializable;
import java.util.ArrayList;

public final class ValueListHolder implements Serializable {
    private ArrayList entries;
    private String label;
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final ArrayList getEntries() {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        return this.entries;
    }
}
