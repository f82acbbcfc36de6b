/*
 * Channel kinds; Gson writes MOBILE_SDK as MobileSdk and the others by constant name.
 */
package com.pelvinex.checkout.model;

import com.google.gson.annotations.SerializedName;

public enum ChannelKind {

	CONSUMER_V_ME,

	DEVELOPER_V_ME,

	CONSUMER_LIGHTBOX,

	MOBILE_WEB,

	ISSUER,

	@SerializedName("MobileSdk")
	MOBILE_SDK;
}
