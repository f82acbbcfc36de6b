package com.pelvinex.checkout.model.api.dd;

/**
 * A security question and answer chosen at sign-up. The SDK sets none of its content.
 */
public class ChallengeQuestionAnswer {

}
