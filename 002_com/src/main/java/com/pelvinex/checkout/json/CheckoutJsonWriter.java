package com.pelvinex.checkout.json;

import android.text.TextUtils;

import com.pelvinex.checkout.model.AddressDetails;
import com.pelvinex.checkout.model.AuthInfo;
import com.pelvinex.checkout.model.CheckoutRequest;
import com.pelvinex.checkout.model.TextValue;
import com.pelvinex.checkout.payment.OrderDraft;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutJsonWriter extends WalletJsonParser2{
	// Encoded key names, read by decode()
	private static final byte[] ENCODED = {77, 12, 100, -112, -2, 8, -1, -13, 4, -22, 26, 17, -17, 5, -1, 21, -17, -6, 9, 1,
            -7, -21, 41, -6, -9, 5, 15, -1, -1, -5, -6, 15, -13, 7, -5, 15, 8, -41, 29, -3, -28, 43, 5, -33, 37, -7, 0,
            4, 7, -11, 13, -23, 30, 8, -1, -13, 4, -2, -3, 2, 10, -5, -21, 21, 14, -6, 22, 1, -10, -1, 11, 8, -9, -4, 0,
            21, -9, 8, 1, -32, 27, 19, -15, 9, 15, 7, 6, -16, 15, -12, 17, -46, 46, 1, 8, -13, 21, -2, -6, 15, -13, 7,
            -5, 15, 8, -49, 49, -5, -28, 28, 22, -6, 15, -13, 7, -5, 15, 8, -32, 21, 3, 1, 15, 2, -15, 13, -21, 31, -4,
            19, -15, 11, 8, -31, 36, -17, -12, 39, -7, -9, -9, 15, -5, 16, -18, 8, 0, -32, 46, -9, 3, -2, 8, -1, -13, 4,
            -32, 52, 0, 3, -3, 0, -6, 15, -39, 29, -9, 20, 3, -36, 21, 14, -6, 14, 8, -5, 8, 0, 9, -52, 46, -9, 3, -17,
            25, -45, 29, -12, 16, 2, -8, 8, 1, -35, 29, 20, 0, 3, -3, 0, -6, 15, -39, -3, -5, -24, 20, 16, 2, -8, 8, 1,
            -35, 29, 6, -14, 16, 3, -9, 8, 1, -35, 29, 4, 12, -27, 20, 16, 2, -8, 8, 1, -35, 29, 3, 0, -11, -2, 14, -31,
            31, 7, -7, -30, 43, 6, -1, -1, 2, 3, -6, 11, 8, -2, 8, -1, -13, 4, -26, 29, 11, -1, -2, 11, 8, -41, 9, 3,
            19, -11, -4, 4, 36, -17, -29, 46, 1, 8, -13, 21, -2, 12, 2, 4, -14, 15, -46, 9, -3, -13, 15, -3, 8, -42, 16,
            -10, -3, 49, 3, 3, -3, 22, -7, 10, -34, 19, 26, -10, -6, 11, 8, -41, 39, 7, 3, 0, 5, -6, -6, 11, 8, -41, 29,
            10, -10, 10, 5, -41, 37, 2, 16, -11, 16, 2, 0, -12, 15, -29, 35, -17, 21, 3, 0, -31, 21, -2, 20, -2, 1, -41,
            46, -9, 3, -8, 13, -13, -26, 29, 7, 10, -11, 13, -17, 21, -9, 8, 1, -39, 42, -10, 10, 5, -41, 37, 2, 16,
            -11, 16, 2, 3, 3, -3, 22, -7, 10, -30, 23, 6, -6, 23, -9, 1, -7, 19, -15, 11, 8, -31, 30, 8, -1, -13, 4, 7,
            10, -11, 13, -17, 21, -9, 8, 1, -41, 46, -9, 3, -2, 8, -1, -13, 4, -34, 49, -5, -28, 28, 22, 6, -14, 16, 3,
            -9, 8, 1, -24, 19, 21, -2, -10, 15, 9, -13, -3, 4, 19, 3, -1, -11, 15, -34, 21, 14, -6, 3, 3, -3, 22, -7,
            10, -31, 23, 3, 9, 2, -5, 7, -5, -36, 37, 2, 16, -11, 16, 2, -40, 29, 1, 0, -12, 15, -16, -1, -30, 50, -1,
            10, -2, -12, 15, -34, 21, 14, -6, 7, -5, 13, 2, -5, 11, -5, 0, -18, 38, -14, 16, 3, -9, 8, 1, 7, -13, 20, 2,
            6, -6, 5, -12, 19, -15, 11, 8, -41, 29, 7, 5, -11, 1, 13, -23, 20, 16, 2, -8, 8, 1, -35, 29, 6, -35, 21, 14,
            -6, 20, 0, 3, -3, 0, -6, 15, -39, 29, -28, 43, 5, -33, 37, -7, 0, 4, 7, -11, 13, -23, 30, 8, -1, -13, 4, 5,
            11, 3, 3, -36, 21, 14, -6, 4, -13, 2, 5, 17, -40, 21, 14, -6, 14, 2, -2, 0, -2, -26, 29, 16, -10, -3, 14, 1,
            8, -13, 21, -2, 11, 6, -1, -1, 2, 3, -6, 11, 8, -41, 39, -8, 7, -4, 0, 21, -3, 5, 7, -5, 15, 2, -7, 9};
	/**
	 * Several key names are derived from this value, so changing it changes the keys that are
	 * written.
	 */
	private static int seed = 31;

	/**
	 * Returns null for a null draft; otherwise every key below is added only when its source value
	 * is non-empty, so absent fields are left out rather than written as empty strings.
	 */
	public static JSONObject buildRequestJson(OrderDraft draft) throws JSONException{
		if (draft == null) {
			return null;
		}
		
		JSONObject addressJson = new JSONObject();
		
		if (draft.getHeader() != null)
        {
            AddressDetails address = draft.getHeader();

            JSONObject temp = new JSONObject();
            if(!TextUtils.isEmpty(address.getLine1())){
            	temp.put(decode(ENCODED[81], 564, ENCODED[13]), address.getLine1());
            }
            if(!TextUtils.isEmpty(null)){
	            temp.put(decode(ENCODED[10], ENCODED[157] + 1, ENCODED[86]), null);
            }
            if(!TextUtils.isEmpty(null)){
            	int k = -ENCODED[79];
	            temp.put(decode(k, k | 0x21c, ENCODED[86]), null);
            }
            if(!TextUtils.isEmpty(address.getLine2())){
	            temp.put(decode(ENCODED[184], 162, ENCODED[8]), address.getLine2());
            }
            if(!TextUtils.isEmpty(address.getCity())){
	            temp.put(decode(ENCODED[143], 169, ENCODED[33]), address.getCity());
            }
            if(!TextUtils.isEmpty(address.getPostalCode())){
	            temp.put(decode(ENCODED[184], 136, ENCODED[5]), address.getPostalCode());
            }
            if(!TextUtils.isEmpty(null)){
            	byte b = ENCODED[11];
	            temp.put(decode(b, b | 0x166, ENCODED[70]), null);
            }
            // Country is checked for null before name() is read, so a missing country is skipped
            // instead of throwing.
            if(address.getCountry() != null && !TextUtils.isEmpty(address.getCountry().name())){
	            temp.put(decode(seed, ENCODED[386], ENCODED[46]), address.getCountry().name());
            }
            if(!TextUtils.isEmpty(address.getPostalCode())){
            	int k = -ENCODED[43];
	            temp.put(decode(k, k | 0x92, ENCODED[19]), address.getPostalCode());
            }
            if(!TextUtils.isEmpty(null)){
	            temp.put(decode(ENCODED[11], 449, ENCODED[167]), null);
            }
            if(!TextUtils.isEmpty(null)){
	            temp.put(decode(ENCODED[11], 294, ENCODED[66]), null);
            }
            if(!TextUtils.isEmpty(null)){
	            temp.put(decode(-ENCODED[304], 330, ENCODED[143]), null);
            }
            if(!TextUtils.isEmpty(null)){
            	int k = -ENCODED[79];
	            temp.put(decode(k, k | 0xc6, ENCODED[143]), null);
            }
            if(!TextUtils.isEmpty(null)){
	            temp.put(decode(-ENCODED[144], 597, ENCODED[26]), null);
            }
            if(!TextUtils.isEmpty(address.getRegion())){
	            temp.put(decode(ENCODED[38], 506, ENCODED[8]), address.getRegion());
            }
            if(!TextUtils.isEmpty(address.getCounty())){
            	int k = -ENCODED[144];
	            temp.put(decode(k, k | 0x12d, ENCODED[5]), address.getCounty());
            }
            if(!TextUtils.isEmpty(address.getDistrict())){
	            temp.put(decode(ENCODED[38], ENCODED[50], ENCODED[33]), address.getDistrict());
            }
            addressJson.put(decode(ENCODED[338], 472, ENCODED[19]), temp);
        }
		
		if(!TextUtils.isEmpty(draft.getId()))
		{
			int k = -ENCODED[79];
			addressJson.put(decode(k, k | 0x97, ENCODED[13]), draft.getId());
		}
		
		
		if(!TextUtils.isEmpty(null))
		{
			addressJson.put(decode(ENCODED[66], 399, ENCODED[60]), null);
		}
		
		if(!TextUtils.isEmpty(null))
		{
			addressJson.put(decode(ENCODED[66], 354, -ENCODED[144]), null);
		}
		
		if(draft.getLines() != null)
		{
			addressJson.put(decode(ENCODED[143], 489, ENCODED[64]), buildItemArray(draft.getLines()));
		}
		
		// buildCardJson needs the payment's header, flow, platform and audience to be non-null;
		// this guard only covers the payment itself.
		if (draft.getPayment() != null)
        {
            addressJson.put(decode(seed, 85, ENCODED[86]), buildCardJson(draft.getPayment()));
        }
		
		if(!TextUtils.isEmpty(null))
		{
			addressJson.put(decode(ENCODED[66], 277, ENCODED[13]), null);
		}
		
		if(!TextUtils.isEmpty(null))
		{
			byte b = ENCODED[143];
			addressJson.put(decode(b, b | 0xaf, ENCODED[86]), null);
		}
		
		
		if(draft.getNotes() != null)
		{
			addressJson.put(decode(-ENCODED[43], 285, ENCODED[86]), buildBrandArray(draft.getNotes()));
		}
		
		// The meta object is attached whenever meta is non-null, even if all three of its fields
		// are empty and it ends up as {}.
		if(draft.getMeta() != null)
		{
			AuthInfo meta = draft.getMeta();
			JSONObject metaJson = new JSONObject();
			if(!TextUtils.isEmpty(meta.getUsername()))
			{
				metaJson.put(decode(ENCODED[10], 434, ENCODED[1]), meta.getUsername());
			}
			
			if(!TextUtils.isEmpty(meta.getPassword()))
			{
				metaJson.put(decode(ENCODED[109], 533, ENCODED[59]), meta.getPassword());
			}
			
			if(!TextUtils.isEmpty(meta.getPin()))
			{
				metaJson.put(decode(ENCODED[134], 476, ENCODED[60]), meta.getPin());
			}
			addressJson.put(decode(ENCODED[11], 263, ENCODED[59]), metaJson);
		}
		
		return addressJson;
	}
	
	/**
	 * A null or empty list gives an empty array, never null.
	 */
	private static JSONArray buildItemArray(ArrayList items) throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        if (items != null && !items.isEmpty()){
			for (Object item : items) {

				JSONObject jObj = new JSONObject();
				
				if(!TextUtils.isEmpty(null))
				{
					jObj.put(decode(ENCODED[52], 210, ENCODED[86]), null);
				}
				
				if(!TextUtils.isEmpty(null))
				{
					jObj.put(decode(ENCODED[52], 423, ENCODED[5]), null);
				}
				
				if(!TextUtils.isEmpty(null))
				{
					jObj.put(decode(ENCODED[64], 80, ENCODED[59]), null);
				}
				
				jsonArray.put(jObj);
			}
        }

        return jsonArray;
    }
	
	
	
	/**
	 * The request must be non-null, and so must the values returned by getHeader(), getFlow(),
	 * getPlatform() and getAudience(), or this throws NullPointerException; only getMethod() may
	 * be null.
	 */
	public static JSONObject buildCardJson(CheckoutRequest request) throws JSONException
    {
        JSONObject card = new JSONObject();

        if(!TextUtils.isEmpty(null)){
        	card.put(decode(ENCODED[167], 519, ENCODED[70]), null);
        }
        
        if(!TextUtils.isEmpty(request.getChannel().name())){
        	card.put(decode(ENCODED[143], 591, ENCODED[120]), request.getChannel().name());
        }
        
        if(!TextUtils.isEmpty(request.getFlow().name())){
        	byte b = ENCODED[46];
        	card.put(decode(b, b | 0x10c, ENCODED[86]), request.getFlow().name());
        }
        
        if(!TextUtils.isEmpty(request.getPlatform().getLabel())){
        	card.put(decode(ENCODED[143], 615, ENCODED[120]), request.getPlatform().getLabel());
        }
        
        if(!TextUtils.isEmpty(request.getAudience().getLabel())){
        	card.put(decode(-ENCODED[144], 389, ENCODED[33]), request.getAudience().getLabel());
        }
        
        if(request.getMethod() != null && !TextUtils.isEmpty(request.getMethod().getValue())){
        	card.put(decode(-ENCODED[144], 125, ENCODED[5]), request.getMethod().getValue());
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(ENCODED[66], ENCODED[338], ENCODED[26]), null);
        }
        
        if(!TextUtils.isEmpty(request.getClientId())){
        	byte b = ENCODED[10];
        	card.put(decode(b, b | 0x44, ENCODED[60]), request.getClientId());
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(ENCODED[10], 107, ENCODED[26]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	byte b = ENCODED[143];
        	card.put(decode(b, b | 0x20a, ENCODED[386]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(-ENCODED[43], 200, ENCODED[33]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	byte b = ENCODED[10];
        	card.put(decode(b, b, ENCODED[86]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(-ENCODED[79], 349, ENCODED[59]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	byte b = ENCODED[64];
        	card.put(decode(b, b | 0x30, ENCODED[26]), null);
        }
        
        if(!TextUtils.isEmpty(request.getSessionId())){
        	byte b = ENCODED[11];
        	card.put(decode(b, b | 0xca, ENCODED[5]), request.getSessionId());
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(ENCODED[143], 581, ENCODED[8]), null);
        }
        
        if(!TextUtils.isEmpty(null)){
        	card.put(decode(ENCODED[143], 256, ENCODED[8]), null);
        }

        return card;
    }
	
	/**
	 * A null or empty list gives an empty array, never null.
	 */
	private static JSONArray buildBrandArray(ArrayList values) throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        if (values != null && !values.isEmpty()){
			for (Object obj : values) {

				// Every element must be a TextValue, or the cast throws ClassCastException.
				TextValue item = (TextValue)obj;
				// Entries with an empty value are dropped, so the array can be shorter than the
				// list.
				if(!TextUtils.isEmpty(item.getValue()))
				{
					JSONObject jObj = new JSONObject();
					jObj.put(decode(ENCODED[167], 588, ENCODED[46]), item.getValue());
					jsonArray.put(jObj);
				}
			}
        }

        return jsonArray;
    }

	// Rebuilds an encoded key name from the table
	private static String decode(int value, int index, int length) {
		index += 4;
		value += 83;
		int pos = 0;
		length += 4;
		byte[] table = ENCODED;
		byte[] out = new byte[length];
		length--;
		while (true) {
			out[pos] = (byte) value;
			if (pos == length) {
				// The hibyte-0 String constructor maps each byte to a char in 0..255; interning
				// makes repeated calls return the same instance.
				return new String(out, 0).intern();
			}
			pos++;
			byte b = table[index];
			index++;
			value = value + b - 2;
		}
	}
}
