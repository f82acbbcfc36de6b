/*
 * Same constants as ChannelKind, but with no Gson name mapping.
 */
package com.pelvinex.checkout.model;

public enum ChannelOrigin {

	CONSUMER_V_ME,

	DEVELOPER_V_ME,

	CONSUMER_LIGHTBOX,

	MOBILE_WEB,

	ISSUER,

	MOBILE_SDK;
}
