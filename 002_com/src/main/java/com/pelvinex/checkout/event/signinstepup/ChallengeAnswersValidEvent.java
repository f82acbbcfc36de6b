package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the server accepted the step-up challenge answers.
 */
public class ChallengeAnswersValidEvent extends VmeEvent {
}
