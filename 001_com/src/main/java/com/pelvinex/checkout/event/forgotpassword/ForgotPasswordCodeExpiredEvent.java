package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the server reports that the password reset code has expired.
 */
public class ForgotPasswordCodeExpiredEvent extends VmeEvent {
}
