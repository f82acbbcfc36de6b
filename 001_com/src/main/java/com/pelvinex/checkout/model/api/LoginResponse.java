/*
 * Login response model that extends Response, adding the outcome, challenge data, terms entries
 * and locale details through accessors. Token, expiry, scope and device fields are public and have
 * no accessors, so code reads and writes them directly. The two TCEntry lists have no setters;
 * each getter creates its list on first call.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.ChallengeUserInfo;
import com.pelvinex.checkout.model.LoginOutcome;
import com.pelvinex.checkout.model.api.dd.TCEntry;
import com.pelvinex.checkout.model.walletservices.external.common.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that represents the JSON Login response
 *
 */
public class LoginResponse extends Response {

    private String uuid;
    /**
     * Outcome of the login, limited to the LoginOutcome constants; null until set.
     */
    private LoginOutcome status;
    private ChallengeUserInfo challengeInfo;
    private List<TCEntry> tcEntryInfo;
    private String country;
    private String locale;
    private String languageCode;
    /**
     * Public token fields from here on are bypassed by the accessors; expires_in is a primitive
     * long, so it reads 0 rather than null when never assigned.
     */
    public String access_token;
    public long expires_in;
    public String scope;
    public String token_type;
    public String refresh_token;
    public String deviceID;
    /**
     * Public and also reachable through getTncEntryInfo(), so direct assignment here and lazy
     * creation in the getter both act on the same field.
     */
    public List<TCEntry> tncEntryInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public LoginOutcome getStatus() {
        return status;
    }

    public void setStatus(LoginOutcome status) {
        this.status = status;
    }

    public ChallengeUserInfo getChallengeInfo() {
        return challengeInfo;
    }

    public void setChallengeInfo(ChallengeUserInfo challengeInfo) {
        this.challengeInfo = challengeInfo;
    }

    /**
     * Returns the tcEntryInfo list, creating it empty if null; this is a separate list from
     * tncEntryInfo.
     */
    public List<TCEntry> getTcEntryInfo() {
        if (tcEntryInfo == null) {
            tcEntryInfo = new ArrayList<>();
        }

        return tcEntryInfo;
    }

    /**
     * Lazily creates tncEntryInfo; if a caller has already assigned the public field, that list is
     * returned as is.
     */
    public List<TCEntry> getTncEntryInfo() {
        if (tncEntryInfo == null) {
            tncEntryInfo = new ArrayList<>();
        }

        return tncEntryInfo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

}
