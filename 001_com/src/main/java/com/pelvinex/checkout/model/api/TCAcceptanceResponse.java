package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.TCAcceptanceStatus;

/**
 * Model class that represents the JSON T&C Acceptance response
 *
 */
public class TCAcceptanceResponse {

    private TCAcceptanceStatus status;
    /**
     * Boxed, so it is null when no date was set; unboxing it to a long in that case throws
     * NullPointerException.
     */
    private Long dateAccepted;

    public TCAcceptanceStatus getStatus() {
        return status;
    }

    public void setStatus(TCAcceptanceStatus status) {
        this.status = status;
    }

    public Long getDateAccepted() {
        return dateAccepted;
    }

    public void setDateAccepted(Long dateAccepted) {
        this.dateAccepted = dateAccepted;
    }

}
