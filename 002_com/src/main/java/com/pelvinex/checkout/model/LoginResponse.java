/*
 * Login reply record: an outcome plus challenge and terms lists, layered on DetailBase fields.
 */
package com.pelvinex.checkout.model;

import java.util.ArrayList;

public final class LoginResponse extends DetailBase {

	private LoginOutcome outcome;

	private ArrayList challenges;

	private ArrayList terms;

	public final LoginOutcome getOutcome() {
		return outcome;
	}

	public final void setOutcome(LoginOutcome outcome) {
		this.outcome = outcome;
	}

	public final ArrayList getChallenges() {
		// Both list getters create an empty list on first read, so callers get a live, non-null
		// list to add to.
		if (challenges == null) {
			challenges = new ArrayList();
		}
		return challenges;
	}

	public final ArrayList getTerms() {
		if (terms == null) {
			terms = new ArrayList();
		}
		return terms;
	}

}
