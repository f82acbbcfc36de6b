package com.pelvinex.checkout.model.api.dd;

/**
 * Outcome of a challenge answer.
 */
public enum ChallengeStatus {

    CHALLENGE_SUCCESS,

    REMAINING_ATTEMPTS,

    CHALLENGE_REQUIRED,

    CHALLENGE_FAILURE;
}
