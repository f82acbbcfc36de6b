/*
 * VmeEvent holding a LoginResponse and a message string, both replaceable through setters after
 * construction.
 */
package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.LoginResponse;

/**
 * Sign in challenge failure responses are wrapped in this event.
 */
public class ChallengeAnswersInvalidEvent extends VmeEvent {
    private LoginResponse response;
    private String mMessage;

    public ChallengeAnswersInvalidEvent(final LoginResponse response) {
        this.response = response;
    }

    public LoginResponse getResponse() {
        return response;
    }

    public void setResponse(LoginResponse response) {
        this.response = response;
    }

    /**
     * Overrides the VmeEvent message accessors to keep the text in this class's own mMessage
     * field. The message therefore starts null, and getMessage returns only what setMessage stored
     * here.
     */
    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }


}
