package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.TCEntry;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import java.util.List;

/**
 * The terms and conditions the user must accept, one entry each. The list is not created here,
 * so it is null when the answer holds none.
 */
public class GetTermsAndConditionsResponse extends Response {

    private List<TCEntry> tc;

    public List<TCEntry> getTC() {
        return tc;
    }
}
