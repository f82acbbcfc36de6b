package com.pelvinex.checkout.model;

/**
 * Same constant names, in the same order, as ChannelOrigin.
 */
public enum ChannelKind {

	CONSUMER_V_ME,

	DEVELOPER_V_ME,

	CONSUMER_LIGHTBOX,

	MOBILE_WEB,

	ISSUER,

	MOBILE_SDK;
}
