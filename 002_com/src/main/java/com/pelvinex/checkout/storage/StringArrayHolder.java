package com.pelvinex.checkout.storage;

import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public final class StringArrayHolder extends ExtendedProfile {
    private String[] values;

    public final String[] getValues() {
        return this.values;
    }

    /**
     * Keeps the caller's array itself, so later changes to its elements show through getValues().
     */
    public final void setValues(String[] elements) {
        values = elements;
    }
}
