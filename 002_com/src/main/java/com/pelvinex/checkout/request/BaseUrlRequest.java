package com.pelvinex.checkout.request;

import com.pelvinex.checkout.network.ApiCall;

/**
 * EventBus request base class for API calls.
 */
public abstract class BaseUrlRequest extends ApiCall {
}
