package com.pelvinex.checkout.event;

/**
 * Internal SDK state event telling fragments and managers to close and free shared data.
 */
public class SdkCloseEvent extends VmeEvent {
}
