package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.service.ValidationResult;

/**
 * Wraps the ValidationResult of a successful intent update and holds nothing else.
 */
public class UpdateIntentSuccess extends VmeEvent {

    private ValidationResult intentUpdateResponse;

    public UpdateIntentSuccess(final ValidationResult intentUpdateResponse) {
        this.intentUpdateResponse = intentUpdateResponse;
    }

    public ValidationResult getIntentUpdateResponse() {
        return intentUpdateResponse;
    }
}
