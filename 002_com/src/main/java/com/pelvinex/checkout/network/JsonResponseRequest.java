/*
 * Volley request that sends an optional JSON body and turns the reply into a ParsedResponse
 * holding the JSON object and the headers. parseNetworkResponse decodes the body with the charset
 * named in the response headers, falling back to the protocol charset. It also stores cache
 * metadata parsed from the same headers. When the body is missing or empty, a short built-in
 * string is parsed instead, so callers still get a success result.
 */
package com.pelvinex.checkout.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseRequest extends JsonRequest<ParsedResponse> {

	private static final byte[] emptyBody = {
		113,
		-103,
		22,
		32,
		0
	};
	
	
	public JsonResponseRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<ParsedResponse> listener, Response.ErrorListener errorListener) {

		// A null jsonRequest becomes a null request body.
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(),
				listener, errorListener);
	}
	
	@Override
    protected Response<ParsedResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            
        	byte[] data;
        	
        	if(response.data != null && response.data.length > 0) {
                data = response.data;
        	}
        	else { // empty body: a built-in string is parsed instead
                // Because emptyBody[4] is 0, the array has 2 bytes, and the loop derives the
                // second byte from the first using emptyBody[4].
                byte ch[] = new byte[2 - 2 * emptyBody[4]];
                int i = 0;
                int j = 3 - 3 * emptyBody[4];
                int k = 123 - 4 * emptyBody[4];
                while (true)
                {
                    j++;
                    ch[i++] = (byte)k;
                    if (ch.length == i)
                        break;
                    k = (k + emptyBody[j]) + 2;
                }
                data = (new String(ch, 0)).intern().getBytes();
        	}
        	
            String jsonString = new String(data,
        			HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
        	
            return Response.success(new ParsedResponse(new JSONObject(jsonString), response.headers),
                            HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
	
}
