package com.pelvinex.checkout.model.api.dd;

import java.util.List;

/**
 * Extra values the account service sends with a challenge result, such as attempts left.
 */
public class AdditionalData {

    private List<String> values;

    public List<String> getValues() {
        return values;
    }
}
