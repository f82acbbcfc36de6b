/*
 * Adds nothing to Volley's HurlStack and behaves identically to it.
 */
package com.pelvinex.checkout.network;

import com.android.volley.toolbox.HurlStack;

public final class CustomHurlStack extends HurlStack {
}
