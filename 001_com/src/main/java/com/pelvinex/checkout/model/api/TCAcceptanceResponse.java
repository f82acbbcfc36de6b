/*
 * Response to a terms acceptance, holding the outcome as a LoginOutcome and the acceptance time as
 * a boxed Long.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.LoginOutcome;

/**
 * Model class that represents the JSON T&C Acceptance response
 *
 */
public class TCAcceptanceResponse {

    private LoginOutcome status;
    /**
     * Boxed Long, so it stays null when no acceptance time was set.
     */
    private Long dateAccepted;

    public LoginOutcome getStatus() {
        return status;
    }

    public void setStatus(LoginOutcome status) {
        this.status = status;
    }

    public Long getDateAccepted() {
        return dateAccepted;
    }

    public void setDateAccepted(Long dateAccepted) {
        this.dateAccepted = dateAccepted;
    }

}
