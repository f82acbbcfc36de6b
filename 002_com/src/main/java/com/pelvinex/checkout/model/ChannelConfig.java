/*
 * Groups a request's flow, channel origin, platform and audience as enum-typed fields.
 */
package com.pelvinex.checkout.model;

public final class ChannelConfig {

	/**
	 * Uses ShortFlowType and ChannelOrigin, whereas CheckoutRequest uses FlowType and ChannelKind,
	 * so the two classes' fields are not interchangeable.
	 */
	private ShortFlowType flow;

	private ChannelOrigin channel;

	private Platform platform;

	private AudienceType audience;

	public final ShortFlowType getFlow() {
		return flow;
	}

	public final void setFlow(ShortFlowType flow) {
		this.flow = flow;
	}

	public final ChannelOrigin getChannel() {
		return channel;
	}

	public final void setChannel(ChannelOrigin channel) {
		this.channel = channel;
	}

	public final Platform getPlatform() {
		return platform;
	}

	public final void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public final AudienceType getAudience() {
		return audience;
	}

	public final void setAudience(AudienceType audience) {
		this.audience = audience;
	}
}
