package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.api.dd.ChallengeUserInfo;

/**
 * Sign in challenge event: asks for the challenge screen for the given user info.
 */
public class ChallengeEvent extends VmeEvent {

    /**
     * Where the challenge came from.
     */
    public enum ChallengeSource {
        VERIFY_TOKEN,
        STEP_UP_ADVICE
    }

    private final ChallengeUserInfo challengeUserInfo;
    private ChallengeSource challengeSource;

    /**
     * A null user info lets the receiver fall back on the challenge held in the flow data.
     */
    public ChallengeEvent(final ChallengeUserInfo challengeUserInfo) {
        this.challengeUserInfo = challengeUserInfo;
    }

    public ChallengeUserInfo getChallengeUserInfo() {
        return challengeUserInfo;
    }

    /**
     * Null unless the sender set a source.
     */
    public ChallengeSource getChallengeSource() {
        return challengeSource;
    }

    public void setChallengeSource(final ChallengeSource challengeSource) {
        this.challengeSource = challengeSource;
    }
}
