package com.pelvinex.checkout.model;

import java.util.ArrayList;

public final class SectionDetails extends DetailBase {

	private ArrayList items;

	/**
	 * Created on first call, so this never returns null and callers add to it directly.
	 */
	public final ArrayList getItems() {
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}
}
