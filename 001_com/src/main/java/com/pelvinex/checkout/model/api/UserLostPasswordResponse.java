package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.walletservices.external.common.Response;

/**
 * Answer to a password-reset request; its status block tells how the request went.
 */
public class UserLostPasswordResponse extends Response {

}
