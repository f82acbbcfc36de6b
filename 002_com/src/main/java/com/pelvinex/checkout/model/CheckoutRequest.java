/*
 * Describes one checkout request: the flow, channel, platform and audience it belongs to, the
 * authentication method it uses, and client and session id strings. Each field is independent and
 * starts null, and nothing checks that a method or channel suits the chosen flow.
 */
package com.pelvinex.checkout.model;

public final class CheckoutRequest {

	private FlowType flow;

	/**
	 * Typed as ChannelKind, whose MOBILE_SDK constant carries a Gson name, unlike the
	 * ChannelOrigin used in ChannelConfig.
	 */
	private ChannelKind channel;

	private Platform platform;

	private AudienceType audience;

	private AuthMethod method;

	private String clientId;

	private String sessionId;

	public final FlowType getFlow() {
		return flow;
	}

	public final void setFlow(FlowType flow) {
		this.flow = flow;
	}

	public final ChannelKind getChannel() {
		return channel;
	}

	public final void setChannel(ChannelKind channel) {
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

	public final AuthMethod getMethod() {
		return method;
	}

	public final void setMethod(AuthMethod method) {
		this.method = method;
	}

	public final String getClientId() {
		return clientId;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
