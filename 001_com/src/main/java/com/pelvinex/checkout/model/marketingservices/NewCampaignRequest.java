package com.pelvinex.checkout.model.marketingservices;

/**
 * Creates a marketing campaign. The SDK sets none of its content.
 */
public class NewCampaignRequest {

}
