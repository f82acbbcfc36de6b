package com.pelvinex.checkout.event;

/**
 * Posted when the server reports that the device is locked for password recovery.
 */
public class DeviceLockedEvent extends VmeEvent {
}
