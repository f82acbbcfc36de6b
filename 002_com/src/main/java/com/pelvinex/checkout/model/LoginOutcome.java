package com.pelvinex.checkout.model;

/**
 * ActionResult's constants plus SUCCESS: a login answers LOGIN_SUCCESS, while step-up, token and
 * terms answers say SUCCESS.
 */
public enum LoginOutcome {

	CHALLENGE,

	SUCCESS,

	LOGIN_SUCCESS,

	ACCEPT_NEW_TERMS;
}
