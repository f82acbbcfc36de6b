/*
 * Base for clients that handle a request and its response against a Context. It also keeps a
 * lazily cached ApiClient, shared through getClient until reset clears it and the next call
 * fetches the instance again. createPayload returns a JSONObject with three entries whose keys
 * come from the keybytes table: an integer, a decoded string and an empty object.
 */
package com.pelvinex.checkout.network;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.request.ProgressRequest;
import com.pelvinex.checkout.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClientBase {
	private static ApiClient client;

	public static synchronized ApiClient getClient() {
		if (client == null) {
		client = ApiClient.getInstance();

		}
		return client;
	}

	private static final byte[] keybytes = {18, 
        60,-37,86,33,0,7,5,17,5,37,
        -15,23,5,2,-44,48,-7,5,33,23,-15,
        -85,79,-4,18,4,-14,10,2,-63,
        28,-20,48,27,19,7,-4,7,-3,
        -71,50,37,9,-80,52,38,-9,18,
        -10,13,10,-66,-8,14,-6,75,9,-4,13,-73,
        28,-20,4,14,-6,85,-10,21,-13,17,-5,15,9,
        -83,28,-20,39,17,4,1,7,-44,
        14,-6,69,16,-7,5,-63,28,-20,
        4,14,-6,85,5,-15,23,5,2,
        -77,28,3,3,3,3,3,3,77} ;

	/**
	 * Produces 89 - l bytes, where the first is 123 - i1 and each next byte adds keybytes[n] - 4,
	 * with n starting at j1 + 5. An l of 89 or more leaves no room for even the first byte and
	 * throws.
	 */
	private static String decodeString(int l, int i1, int j1){

	byte abyte0[] = keybytes;
	int k = j1 + 4;
	int k1 = 123 - i1;
	int l1 = 0;

	int i2 = 89 - l;
	byte ac[] = new byte[i2];
	i2--;

	while(true)  {
	ac[l1] = (byte)k1;
	if(l1 == i2)
	break;

	k++;
	l1++;
	k1 = (abyte0[k] + k1) - 4;
	}

	return new String(ac, 0);
	}

	public abstract void handleRequest(Context activity, ApiCall request, ErrorCallback errorCallback, RequestParams params);
	
	public abstract void handleResponse(Context context, ProgressRequest request);
	
	public static void reset() {
		client = null;
	}

	/**
	 *  Create dummy payload
	 */
	public static JSONObject createPayload() {
		JSONObject payload = new JSONObject();
		// A JSONException stops filling, and the payload is returned with whatever entries were
		// already added.
		try {
			payload.put(decodeString(keybytes[23],keybytes[77] + 1,keybytes[7]).intern(), 987654);
			payload.put(decodeString(keybytes[66],55,keybytes[54]).intern(), decodeString(keybytes[5],keybytes[5],keybytes[8]).intern());		    
			payload.put(decodeString(82,keybytes[45] - 1,-keybytes[80]).intern(), new JSONObject());
		} catch (JSONException e) {
		}		
		return payload;
	}

}
