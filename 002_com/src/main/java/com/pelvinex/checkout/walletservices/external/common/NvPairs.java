/*
 * Holds a typed list of NvPair. getNvPairs creates it on the first call and returns the same list
 * afterwards, so callers add pairs directly.
 */
package com.pelvinex.checkout.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

public class NvPairs {
    private static final long serialVersionUID = 66436L;

    private List<NvPair> nvPairs;

	public List<NvPair> getNvPairs() {
		if (nvPairs == null) {
			nvPairs = new ArrayList<NvPair>();
		}
		return nvPairs;
	}
    
}
