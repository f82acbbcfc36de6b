package com.pelvinex.checkout.event;

/**
 * Asks the device-info sender to report this device after a successful sign in.
 */
public class SendDeviceInfoEvent extends VmeEvent {
}
