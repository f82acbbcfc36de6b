package com.pelvinex.checkout.model.api.dd;

/**
 * The device a sign-up comes from. The SDK sets none of its content.
 */
public class Device {

}
