package com.pelvinex.checkout.model.marketingservices;

import java.util.List;

/**
 * Plain mutable request bean. Every field starts null, and each setter stores its argument as
 * given, with no validation or trimming.
 */
public class CampaignEventRequest {
	private String eventsRelationshipId;
	private String eventName;

	private String channel;

	private String flow;

	private String caller;

	private String userAgent;

	private String callerType;

	private String externalClientId;

	private String adAgency;

	private String url;

	private String country;

	private String redirectURL;

	private String languageCode;

	/**
	 * The ni-prefixed fields are held as separate strings. Nothing in this class derives one from
	 * another or checks them against the other fields.
	 */
	private String niflow;
	
	private String nicaller;

	private String niptf;

	private String nicmp;

	private String nichn;

	private String nicmpg;

	private String niseg;

	private String nisite;

	private String niplc;

	/**
	 * The setter keeps the caller's list reference and the getter hands that same list back, so
	 * changes on either side show up in both. Until it is set, the getter returns null rather than
	 * an empty list.
	 */
	private List<CampaignEventAttributes> campaignEventAttributes;
	
	
	/**
	 * @return the eventsRelationshipId
	 */
	public String getEventsRelationshipId() {
		return eventsRelationshipId;
	}

	/**
	 * @param eventsRelationshipId
	 *            the eventsRelationshipId to set
	 */
	public void setEventsRelationshipId(String eventsRelationshipId) {
		this.eventsRelationshipId = eventsRelationshipId;
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the flow
	 */
	public String getFlow() {
		return flow;
	}

	/**
	 * @param flow
	 *            the flow to set
	 */
	public void setFlow(String flow) {
		this.flow = flow;
	}

	/**
	 * @return the caller
	 */
	public String getCaller() {
		return caller;
	}

	/**
	 * @param caller
	 *            the caller to set
	 */
	public void setCaller(String caller) {
		this.caller = caller;
	}

	/**
	 * @return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * @param userAgent
	 *            the userAgent to set
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * @return the callerType
	 */
	public String getCallerType() {
		return callerType;
	}

	/**
	 * @param callerType
	 *            the callerType to set
	 */
	public void setCallerType(String callerType) {
		this.callerType = callerType;
	}

	/**
	 * @return the externalClientId
	 */
	public String getExternalClientId() {
		return externalClientId;
	}

	/**
	 * @param externalClientId
	 *            the externalClientId to set
	 */
	public void setExternalClientId(String externalClientId) {
		this.externalClientId = externalClientId;
	}

	/**
	 * @return the adAgency
	 */
	public String getAdAgency() {
		return adAgency;
	}

	/**
	 * @param adAgency
	 *            the adAgency to set
	 */
	public void setAdAgency(String adAgency) {
		this.adAgency = adAgency;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Under JavaBeans naming, this accessor pair exposes the property redirectURL, which matches
	 * the field rather than the parameter spelling. Renaming either accessor changes that property
	 * name.
	 */
	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectUrl) {
		this.redirectURL = redirectUrl;
	}

	/**
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @param languageCode
	 *            the languageCode to set
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * @return the niflow
	 */
	public String getNiflow() {
		return niflow;
	}

	/**
	 * @param niflow
	 *            the niflow to set
	 */
	public void setNiflow(String niflow) {
		this.niflow = niflow;
	}

	/**
	 * @return the nicaller
	 */
	public String getNicaller() {
		return nicaller;
	}

	/**
	 * @param nicaller
	 *            the nicaller to set
	 */
	public void setNicaller(String nicaller) {
		this.nicaller = nicaller;
	}

	/**
	 * @return the niptf
	 */
	public String getNiptf() {
		return niptf;
	}

	/**
	 * @param niptf
	 *            the niptf to set
	 */
	public void setNiptf(String niptf) {
		this.niptf = niptf;
	}

	/**
	 * @return the nicmp
	 */
	public String getNicmp() {
		return nicmp;
	}

	/**
	 * @param nicmp
	 *            the nicmp to set
	 */
	public void setNicmp(String nicmp) {
		this.nicmp = nicmp;
	}

	/**
	 * @return the nichn
	 */
	public String getNichn() {
		return nichn;
	}

	/**
	 * @param nichn
	 *            the nichn to set
	 */
	public void setNichn(String nichn) {
		this.nichn = nichn;
	}

	/**
	 * @return the nicmpg
	 */
	public String getNicmpg() {
		return nicmpg;
	}

	/**
	 * @param nicmpg
	 *            the nicmpg to set
	 */
	public void setNicmpg(String nicmpg) {
		this.nicmpg = nicmpg;
	}

	/**
	 * @return the niseg
	 */
	public String getNiseg() {
		return niseg;
	}

	/**
	 * @param niseg
	 *            the niseg to set
	 */
	public void setNiseg(String niseg) {
		this.niseg = niseg;
	}

	/**
	 * @return the nisite
	 */
	public String getNisite() {
		return nisite;
	}

	/**
	 * @param nisite
	 *            the nisite to set
	 */
	public void setNisite(String nisite) {
		this.nisite = nisite;
	}

	/**
	 * @return the niplc
	 */
	public String getNiplc() {
		return niplc;
	}

	/**
	 * @param niplc
	 *            the niplc to set
	 */
	public void setNiplc(String niplc) {
		this.niplc = niplc;
	}

	/**
	 * @return the campaignEventAttributes
	 */
	public List<CampaignEventAttributes> getCampaignEventAttributes() {
		return campaignEventAttributes;
	}

	/**
	 * @param campaignEventAttributes
	 *            the campaignEventAttributes to set
	 */
	public void setCampaignEventAttributes(List<CampaignEventAttributes> campaignEventAttributes) {
		this.campaignEventAttributes = campaignEventAttributes;
	}

}
