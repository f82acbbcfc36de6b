package com.pelvinex.checkout.model;

import java.util.ArrayList;

public final class SectionDetails extends DetailBase {

	private ArrayList items;

	private ArrayList terms;

	/**
	 * Created on first call, so this never returns null and callers add to it directly.
	 */
	public final ArrayList getItems() {
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	/**
	 * The terms list of the step-up reply the challenge was repackaged from.
	 */
	public final ArrayList getTerms() {
		return terms;
	}

	public final void setTerms(ArrayList terms) {
		this.terms = terms;
	}
}
