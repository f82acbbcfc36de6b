package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.api.dd.TCEntry;

import java.util.List;

/**
 * Sign in status event asking the user to accept the given terms.
 */
public class AcceptTermsEvent extends VmeEvent {

    private final List<TCEntry> tcEntryInfo;
    private ChallengeEvent.ChallengeSource termsSource;

    public AcceptTermsEvent(final List<TCEntry> tcEntryInfo) {
        this.tcEntryInfo = tcEntryInfo;
    }

    public List<TCEntry> getTcEntryInfo() {
        return tcEntryInfo;
    }

    /**
     * Null for terms that come from sign in or from the launch screen; no sender sets another
     * source.
     */
    public ChallengeEvent.ChallengeSource getTermsSource() {
        return termsSource;
    }
}
