/*
 * Abstract base for a request object that carries a JSON body, a method code, a cache policy,
 * retry counters and an optional bitmap listener. Each instance owns one RequestParams builder.
 * getBuilder adds a TYPE value built from the codeBytes table to that builder. buildRequest chains
 * that with the current session token and a sub id, so every call invokes addParam on this
 * instance's single builder.
 */
package com.pelvinex.checkout.network;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.pelvinex.checkout.request.RequestKeys;
import com.pelvinex.checkout.request.RequestParams;
import com.pelvinex.checkout.request.SessionState;

import org.json.JSONObject;

public abstract class ApiCall {

	public JSONObject jsonBody = null;
	public int method = 1;
	public CachePolicy priority = CachePolicy.DEFAULT;
	// request parameters
	private RequestParams builder = new RequestParams();
	public Response.Listener<Bitmap> imageListener = null;
	public int retries = 0;
	public int attempts = 0;
	private static final byte[] codeBytes = {
		65,
		95,
		-48,
		-36,
		-17,
		-2,
		2,
		1,
		4,
		0,
		-21,
		9,
		-8,
		-1,
		61,
		-61,
		-11,
		2,
		-1
	};
	
	public abstract String getName();
	@Override
	public abstract String toString();

	// adds a built-in value, decoded from codeBytes, to the shared parameters
	public final RequestParams getBuilder() {
		// The array length and the first byte both depend on codeBytes[9], and each later byte is
		// derived from the one before it using the next table entry, starting at index
		// codeBytes[13] + 5.
		byte ch[] = new byte[16 + (4 * codeBytes[9])];
		int i = 97 + (2 * codeBytes[9]);
		int i1 = 0;
		for(int j = codeBytes[13] + 5; ; j++)
		{
		    ch[i1++] = (byte)i;
		    if (ch.length == i1)
		        break;
		    i = i - codeBytes[j] - 2;
		}

		return builder.addParam(RequestKeys.TYPE, (new String(ch, 0)).intern());
	}
	

	
	/**
	 * Adds TYPE, then the current session token and subId, to this call's builder.
	 */
	public final RequestParams buildRequest(String subId) {
		return this.getBuilder().addParam(RequestKeys.SESSION_ID,
				SessionState.getToken()).addParam(RequestKeys.SUB_ID, subId);
	}


}
