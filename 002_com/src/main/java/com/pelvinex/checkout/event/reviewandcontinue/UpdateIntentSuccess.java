/*
 * VmeEvent built either from a ValidationResult or from an IntentUpdateResponse. Each constructor
 * fills one field and leaves the other null.
 */
package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateResponse;
import com.pelvinex.checkout.service.ValidationResult;

public class UpdateIntentSuccess extends VmeEvent {

    private ValidationResult intentUpdateResponse;

    private IntentUpdateResponse updateResponse;

    public UpdateIntentSuccess(final ValidationResult intentUpdateResponse) {
        this.intentUpdateResponse = intentUpdateResponse;
    }

    /**
     * The 001 form: wraps the IntentUpdateResponse of the 001 update-intent call.
     */
    public UpdateIntentSuccess(final IntentUpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    /**
     * Returns the ValidationResult, not an IntentUpdateResponse, and is null when the
     * IntentUpdateResponse constructor was used.
     */
    public ValidationResult getIntentUpdateResponse() {
        return intentUpdateResponse;
    }

    /**
     * Null when the ValidationResult constructor was used.
     */
    public IntentUpdateResponse getUpdateResponse() {
        return updateResponse;
    }
}
