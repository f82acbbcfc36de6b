package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.walletservices.external.common.Response;

/**
 * Answer to a sign-up; its status block tells how the enrolment went.
 */
public class EnrollUserResponse extends Response {

}
