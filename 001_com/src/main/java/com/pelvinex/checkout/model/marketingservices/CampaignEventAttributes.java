package com.pelvinex.checkout.model.marketingservices;

/**
 * One attribute of a campaign event. The SDK sets none of its content.
 */
public class CampaignEventAttributes {

}
