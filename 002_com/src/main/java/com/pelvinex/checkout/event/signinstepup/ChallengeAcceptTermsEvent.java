package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.storage.ValueListHolder;

/**
 * Posted when the step-up response asks the user to accept new terms. Carries the terms to
 * accept with the title and relation read from the same response.
 */
public class ChallengeAcceptTermsEvent extends VmeEvent {

    private final ValueListHolder updateTermsAndConditionRequest;
    private final String title;
    private final String rel;

    public ChallengeAcceptTermsEvent(final ValueListHolder updateTermsAndConditionRequest, final String title,
                                     final String rel) {
        this.updateTermsAndConditionRequest = updateTermsAndConditionRequest;
        this.title = title;
        this.rel = rel;
    }

    public ValueListHolder getUpdateTermsAndConditionRequest() {
        return updateTermsAndConditionRequest;
    }

    public String getTitle() {
        return title;
    }

    public String getRel() {
        return rel;
    }
}
