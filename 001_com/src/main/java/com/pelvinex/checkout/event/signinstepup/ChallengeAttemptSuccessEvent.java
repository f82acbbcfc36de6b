package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the server accepted the challenge answers of the sign-in challenge.
 */
public class ChallengeAttemptSuccessEvent extends VmeEvent {
}
