package com.pelvinex.checkout.model;

/**
 * Same constant names as ActionResult, except SUCCESS, which there is LOGIN_SUCCESS.
 */
public enum LoginOutcome {

	CHALLENGE,

	SUCCESS,

	ACCEPT_NEW_TERMS;
}
