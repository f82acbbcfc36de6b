package com.pelvinex.checkout.event;

/**
 * Tells the transparent overlay activity to close. Sent sticky, so an overlay started later
 * still sees it.
 */
public class CloseTransparentOverlayEvent extends VmeEvent {
}
