/*
 * Seventeen flow types used by CheckoutRequest, with no labels, so each is known only by its
 * constant name.
 */
package com.pelvinex.checkout.model;

public enum FlowType {

	ENROLLMENT,

	LOGIN,

	CHALLENGE_ADVICE,

	FORGOT_PASSWORD,

	FORGOT_USERNAME,

	RECLAIM_EMAIL,

	ADD_PMT_INSTR,

	UPDATE_PMT_INSTR,

	PURCHASE,

	BEFORE_PURCH_AUTH,

	AFTER_PURCH_AUTH,

	ADD_SERVICE,

	PAYMENT_INSTRUMENT,

	ADDRESS,

	PURCHASE_INTENT,

	RECLAIM_LOGIN,

	PAY_ENROLL;
}
