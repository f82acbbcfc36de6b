/*
 * Lists three action results; fromName needs the exact, case-sensitive constant name.
 */
package com.pelvinex.checkout.model;

public enum ActionResult {

	CHALLENGE,

	LOGIN_SUCCESS,

	ACCEPT_NEW_TERMS;

	public final static ActionResult fromName(final String name) {
		return ActionResult.valueOf(name);
	}
}
