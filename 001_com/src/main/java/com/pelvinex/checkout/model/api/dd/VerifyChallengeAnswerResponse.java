/*
 * Challenge-answer response that extends ChallengeUserInfo with a ChallengeStatus, terms entries,
 * additional data and a nested ChallengeUserInfo, plus public token fields. Only the terms entry
 * list is created lazily.
 */
package com.pelvinex.checkout.model.api.dd;

import java.util.ArrayList;
import java.util.List;

public class VerifyChallengeAnswerResponse extends ChallengeUserInfo {

    /**
     * Only ChallengeStatus constants or null.
     */
    private ChallengeStatus status;
    
    /**
     * Reached through getTcEntryInfos(); the getter name ends in s while the field does not.
     */
    private List<TCEntry> tcEntryInfo;

    private List<AdditionalData> additionalData;

    private ChallengeUserInfo userInfo;

    public ChallengeStatus getStatus() {
        return status;
    }

    public void setStatus(ChallengeStatus status) {
        this.status = status;
    }
    
    /**
     * Creates the list empty on first call and returns the same instance afterwards.
     */
    public List<TCEntry> getTcEntryInfos() {
        if (tcEntryInfo == null) {
            tcEntryInfo = new ArrayList<>();
        }
        return tcEntryInfo;
    }

    /**
     * With REMAINING_ATTEMPTS, entry 0 holds the questions left and entry 1 the attempts left.
     */
    public List<AdditionalData> getAdditionalData() {
        // No lazy creation and no setter here, so this returns null unless the field was filled
        // some other way.
        return additionalData;
    }

    /**
     * The next challenge, sent with CHALLENGE_REQUIRED.
     */
    public ChallengeUserInfo getUserInfo() {
        // May be null; no setter exists in this class.
        return userInfo;
    }
    
    /**
     * These public fields have no accessors; expires_in defaults to 0.
     */
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String deviceID;
    public List<TCEntry> tncEntryInfo;

}
