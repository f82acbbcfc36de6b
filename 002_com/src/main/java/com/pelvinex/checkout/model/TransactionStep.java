/*
 * Names one transaction step with a status string and a ChannelConfig context. The setter keeps
 * the config object by reference, so later changes to that object show through here.
 */
package com.pelvinex.checkout.model;

public final class TransactionStep {

	private String stepName;
	private String stepStatus;
	private ChannelConfig context;

	public final String getStepName() {
		return stepName;
	}

	public final void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public final String getStepStatus() {
		return stepStatus;
	}

	public final void setStepStatus(String stepStatus) {
		this.stepStatus = stepStatus;
	}

	public final ChannelConfig getContext() {
		return context;
	}

	public final void setContext(ChannelConfig context) {
		this.context = context;
	}
}
