package com.pelvinex.checkout.event;

/**
 * Sticky event posted when SDK initialization starts. The sender puts its context into the
 * inherited context field.
 */
public class SdkInitStartEvent extends VmeEvent {
}
