package com.pelvinex.checkout.json;

import com.pelvinex.checkout.payment.ContactHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentJsonWriter extends WalletJsonParser2 {
	// Encoded key names, read by decode()
	private static final byte[] ENCODED = {125, 113, 106, -64, 6, 18, -9, 40, -15, -8, 12, 1, 12, 2, -1, -30, 23, 35, -40, 5,
			-2, 19, -15, 8, -13, 21, -5, -2, 37, -24, -2, 7, 19, 2, 19, -14, 4, 0, 12, 1, 18, -8, 5, -2, 19, -15, 8, -1,
			11, -9, 4, 13, -3};
	private static int seed = 110;
	
	public static JSONObject buildPaymentJson(ContactHolder holder) throws JSONException{
		
		// Returns null when there is no contact to write.
		if (holder == null || holder.getContact() == null) {
		
			return null;
		}
		JSONObject json = new JSONObject();
		// With seed 110, seed & 0xb3 is 34, seed & 0xb0 is 32 and seed & 0xb5 is 36.
		// JSONObject.put with a null value removes the key, so a null name is left out.
		json.put(decode(43, -ENCODED[52], seed & 0xb3), holder.getContact().getStepName());
		json.put(decode(ENCODED[51], -ENCODED[52], 29), holder.getContact().getStepStatus());
		
		
		if (holder.getContact().getContext() != null) {
		
			JSONObject addJson = new JSONObject();
			// Getting the kind, region and country must not return null, or this block throws
			// NullPointerException.
			addJson.put(decode(ENCODED[4], ENCODED[13], 16), holder.getContact().getContext().getFlow());
			addJson.put(decode(seed & 0xb0, ENCODED[19], ENCODED[37]), holder.getContact().getContext().getChannel().name());
			addJson.put(decode(ENCODED[37], ENCODED[13], 16), holder.getContact().getContext().getPlatform().getLabel());
			addJson.put(decode(ENCODED[16], ENCODED[4], ENCODED[5]), holder.getContact().getContext().getAudience().getLabel());
			// Same arguments as the street key above, so the same name is used, but here it is set
			// on the outer object.
			json.put(decode(ENCODED[4], ENCODED[13], 16), addJson);
		}
		
		JSONObject contJson = new JSONObject();
		// The contact object is nested one level down under a single key.
		contJson.put(decode(seed & 0xb5, ENCODED[37], ENCODED[37] | 0x19), json);
		return contJson;
	}

	// Rebuilds an encoded key name from the table
	private static String decode(int index, int length, int value) {
		byte[] table = ENCODED;
		int pos = 0;
		value += 83;
		int tablePos = 47 - index;
		length += 5;
		byte[] out = new byte[length];
		length--;
		while (true) {
			out[pos] = (byte) value;
			if (pos == length) {
				return new String(out, 0).intern();
			}
			pos++;
			byte b = table[tablePos];
			tablePos++;
			value = value + -b + 4;
		}
	}
}
