/*
 * Mutable bean for an enroll-user request: plain getter/setter pairs for the scalar values and the
 * nested dd objects, plus two lists. The challenge-answer list and the terms GUID list have no
 * setters. Their getters create an empty ArrayList on first call and return that same instance
 * afterwards, so callers fill them by adding to the returned list. Nothing is validated, and every
 * other field stays null until its setter runs.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.ChallengeQuestionAnswer;
import com.pelvinex.checkout.model.api.dd.CreateVuser;
import com.pelvinex.checkout.model.api.dd.Device;
import com.pelvinex.checkout.model.api.dd.RequestContext;
import com.pelvinex.checkout.model.api.dd.SourceMetadata;
import com.pelvinex.checkout.model.api.dd.TermsGUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that represents the Java representation of the enroll user
 * JSON request
 *
 */
public class EnrollUserRequest {

    /**
     * Nested user payload, typed by the dd package's CreateVuser.
     */
    private CreateVuser vuser;
    private String sessionId;
    private String invitationCode;
    private String invitationEmailAddress;
    /**
     * Filled only through getChallengeQuestions(), which keeps this non-null once it has been
     * called.
     */
    private List<ChallengeQuestionAnswer> challengeQuestions;
    /**
     * Shares the RequestContext type with the challenge-answer and forgot-password requests, so
     * all three carry the same set of context fields.
     */
    private RequestContext rdsContext;
    private SourceMetadata sourceMetadata;
    private String issuerBID;
    private String customerID;
    private List<TermsGUID> termsGUIDs;
    private Device device;

    public CreateVuser getVuser() {
        return vuser;
    }

    public void setVuser(CreateVuser vuser) {
        this.vuser = vuser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getInvitationEmailAddress() {
        return invitationEmailAddress;
    }

    public void setInvitationEmailAddress(String invitationEmailAddress) {
        this.invitationEmailAddress = invitationEmailAddress;
    }

    /**
     * Lazy creation means two calls return the same list, and an instance whose getter was never
     * called still holds null internally.
     */
    public List<ChallengeQuestionAnswer> getChallengeQuestions() {
        if (challengeQuestions == null) {
            challengeQuestions = new ArrayList<>();
        }

        return challengeQuestions;
    }

    public RequestContext getRdsContext() {
        return rdsContext;
    }

    public void setRdsContext(RequestContext rdsContext) {
        this.rdsContext = rdsContext;
    }

    public SourceMetadata getSourceMetadata() {
        return sourceMetadata;
    }

    public void setSourceMetadata(SourceMetadata sourceMetadata) {
        this.sourceMetadata = sourceMetadata;
    }

    public String getIssuerBID() {
        return issuerBID;
    }

    public void setIssuerBID(String issuerBID) {
        this.issuerBID = issuerBID;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Same lazy pattern as getChallengeQuestions(): created empty on first access, never replaced
     * afterwards.
     */
    public List<TermsGUID> getTermsGUIDs() {
        if (termsGUIDs == null) {
            termsGUIDs = new ArrayList<>();
        }

        return termsGUIDs;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

}
