package com.pelvinex.checkout.json;

import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;
import com.pelvinex.checkout.walletservices.external.common.RequestHeader;
import com.pelvinex.checkout.walletservices.external.common.UpdateRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class WalletJsonParser3{
	// Encoded key names, read by decode()
	private static final byte[] ENCODED = {64, -54, 53, -99, 12, -11, 1, -13, 12, -8, -14, 17, -17, 13, -9, 11, 5, -8, 14, 0,
			-18, 6, -2, 5, -8, 9, 1, -19, 19, 1, -2, 1, 15, -19, 8, 3, 7};

	/**
	 * The json argument must be non-null. isNull is true for both a missing key and an explicit
	 * JSON null, so either case leaves that field unset.
	 */
	public static CheckoutRequest parseWalletResponse(JSONObject json) throws JSONException {
		CheckoutRequest request = new CheckoutRequest();
		if (!json.isNull(decode(ENCODED[16], ENCODED[19], -ENCODED[22]))) {
			// getInt throws if the value cannot be read as an int, and this aborts the whole
			// parse.
			request.setVersion(json.getInt(decode(ENCODED[16], ENCODED[19], -ENCODED[22])));
		}
		if (!json.isNull(decode(27, 16, 4))) {
			try {
				request.setToken(json.getString(decode(27, 16, 4)));
			} catch (JSONException e) {
				// If the token can't be read as a string, it is retried as an int; if both
				// attempts fail, the token stays unset.
				try {
					request.setToken(String.valueOf(json.getInt(decode(27, 16, 4))));	
				} catch (JSONException e2) {
				}
			}
		}
		if (!json.isNull(decode(21, ENCODED[19], ENCODED[19]))) {
			// Any exception from RequestHeader.valueOf propagates from here, unlike in
			// parseWalletAddress.
			request.setHeader(RequestHeader.valueOf(json.getString(decode(21, ENCODED[19], ENCODED[19]))));
		}
		if (!json.isNull(decode(ENCODED[18], ENCODED[21], ENCODED[6]))) {
			request.setMerchantId(json.getString(decode(ENCODED[18], ENCODED[21], ENCODED[6])));
		}
		if (!json.isNull(decode(ENCODED[34], ENCODED[34] + 2, ENCODED[16] - 1))) {
			request.setSessionId(json.getString(decode(ENCODED[34], ENCODED[34] + 2, ENCODED[16] - 1)));
		}
		if (!json.isNull(decode(ENCODED[19], ENCODED[32], ENCODED[6]))) {
			JSONArray addArray = json.getJSONArray(decode(ENCODED[19], ENCODED[32], ENCODED[6]));
			if(addArray.length() > 0){
				ArrayList<UpdateRequest> addrs = new ArrayList<UpdateRequest>();
				for (int i = 0; i < addArray.length(); i++) {
					// Elements that aren't objects throw in getJSONObject and are skipped, so the
					// other entries are still kept.
					try {
						JSONObject obj = addArray.getJSONObject(i);
						if (obj!=null) {
							UpdateRequest addr = WalletJsonParser3.parseWalletAddress(obj);
							addrs.add(addr);
						}
					} catch (JSONException e) {
					}
				}
				// Parsed entries are appended to the existing list, not swapped in; an empty array
				// leaves it untouched.
				request.getEntries().addAll(addrs);
			}
		}
		return request;
	}

	private static UpdateRequest parseWalletAddress(JSONObject json) throws JSONException {
		UpdateRequest request = null;
		if (json!=null) {
			request = new UpdateRequest();
			if (!json.isNull(decode(24, ENCODED[16], ENCODED[16] - 1))) {
				request.setName(json.getString(decode(24, ENCODED[16], ENCODED[16] - 1)));
			}
			if (!json.isNull(decode(ENCODED[18], ENCODED[21], ENCODED[6]))) {
				request.setDescription(json.getString(decode(ENCODED[18], ENCODED[21], ENCODED[6])));
			}
			if (!json.isNull(decode(27, 16, 4))) {
				request.setStatus(json.getString(decode(27, 16, 4)));
			}
			if (!json.isNull(decode(21, ENCODED[19], ENCODED[19]))) {
				try {
					// An unrecognised header is ignored, and the header is left unset.
					request.setHeader(RequestHeader.valueOf(json.getString(decode(21, ENCODED[19], ENCODED[19]))));
				} catch (Exception e2) {
				}
			}
		}
		return request;
	}

	// Rebuilds an encoded key name from the table
	private static String decode(int index, int value, int length) {
		int pos = 31 - index;
		int current = 115 - value;
		byte[] table = ENCODED;
		int size = 8 - length;
		int outPos = -1;
		byte[] out = new byte[size];
		size--;
		while (true) {
			outPos++;
			out[outPos] = (byte) current;
			if (outPos == size) {
				return new String(out, 0).intern();
			}
			byte b = table[pos];
			pos++;
			current += b;
		}
	}
}
