/*
 * Wraps the default greenrobot EventBus with a whitelist of request types. initEventNames fills a
 * SparseArray with the simple class names of 22 request classes and only then sets registered.
 * register2 subscribes a call only when its toString text equals one of those names. unregister2
 * and post2 pass any call straight to the shared bus. The private decodeString builds strings from
 * the keyBytes table and is called from several of these methods.
 */
package com.pelvinex.checkout.network;

import android.util.SparseArray;

import com.pelvinex.checkout.request.ActivityRequest;
import com.pelvinex.checkout.request.ActivityServiceRequest;
import com.pelvinex.checkout.request.CallbackRequest;
import com.pelvinex.checkout.request.CardLookupRequest;
import com.pelvinex.checkout.request.CardRequest;
import com.pelvinex.checkout.request.CheckoutRequest;
import com.pelvinex.checkout.request.ConfirmRequest;
import com.pelvinex.checkout.request.ConsumerLookupRequest;
import com.pelvinex.checkout.request.EnrollmentRequest;
import com.pelvinex.checkout.request.JsonRequest2;
import com.pelvinex.checkout.request.PaymentRequest;
import com.pelvinex.checkout.request.ProfileRequest;
import com.pelvinex.checkout.request.ProfileRequest2;
import com.pelvinex.checkout.request.ProfileRequest3;
import com.pelvinex.checkout.request.ServiceEventRequest;
import com.pelvinex.checkout.request.ServiceRequest;
import com.pelvinex.checkout.request.ServiceUrlRequest;
import com.pelvinex.checkout.request.SimpleRequest;
import com.pelvinex.checkout.request.StatusRequest;
import com.pelvinex.checkout.request.TokenRequest;
import com.pelvinex.checkout.request.UrlRequest;
import com.pelvinex.checkout.request.WalletRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BusHelper {

	private final String className = BusHelper.class.getSimpleName();
	/**
	 * Maps each index to a simple class name, and stays null until initEventNames runs.
	 */
	private SparseArray<String> eventNames = null;
    /**
     * BusController reads this as its ready flag, and it becomes true only after every name was
     * appended.
     */
    public Boolean registered = false;

	private static final byte[] keyBytes = {0, -128, 46, -24, -125, -1, 20, -16, 17, -14, 10, 8, -2, -12, 83, -66, 3, -12, 1,
            0, -4, 85, -65, -2, 70, -77, -6, 10, 1, -24, 14, 0, -9, 8, 70, -83, 6, 80, -81, 14, -1, -1, -9, 0, 16, -12,
            83, -45, -32, 29, -33, 20, -16, 17, -14, 10, 8, -2, -12, 46, -48, 18, -8, -5, 85, -79, -1, 4, 14, -9, 8, -7,
            -38, -18, 20, 3, -17, 2, 16, 70, -25, 27, -36, -50, 20, 3, -17, 2, 12, -4, 8, 72, -82, -1, 20, -16, 17, -14,
            10, 8, -2, -12, 57, 27, -18, -1, -1, -9, 0, 16, -12, 14, 2, 69, -82, -1, 20, -16, 17, -14, 10, 8, -2, -12,
            57, 27, -1, 20, -16, 17, -14, 10, 8, -2, -12, 83, -76, -7, 3, 0, 85, -78, -6, 18, -12, 1, 10, 6, 0, 70, -83,
            6, 29, -32, 3, 10, -4, 8, 72, -76, 9, -14, 13, -6, 12, -33, 20, -16, 17, -14, 10, -6, -3, 12, -5, 2, 79,
            -36, -44, 1, 4, -2, 57, 27, -18, -13, 0, 18, 3, -10, 1, 77, -77, 0, -4, 85, -79, 16, -16, -1, 85, -78, 10,
            71, -86, 16, 0, -10, 16, -6, 4, -9, 0, 85, -82, -1, 20, -16, 17, -14, 10, 8, -2, -12, 0, 58, 27};


	private static int seed = 117;

	public void onEvent(Object evt) {

		// With seed 117, seed & 0x1f is 21, and since keyBytes[0] is 0 the call builds 20 bytes
		// reading from keyBytes[165].
		decodeString(seed & 0x1f, 160, keyBytes[0]);
	}

		public final Boolean register2(ApiCall call) {
			if (BusFlags.debug == true) {
				if (call == null) return false;
				if (eventNames == null) return false;
			}

			if(call.getClass()== null)
			{
				decodeString(seed & 0xbf, keyBytes[0], -keyBytes[63]);
	    		return false;
			}

			// The name check uses toString rather than the runtime class, so a subclass passes
			// only if its toString returns a whitelisted simple class name.
			String str = call.toString();

			if(str ==  null)
			{
				decodeString(seed & 0xbf, seed + 4, keyBytes[6]);
	    		return false;
			}


	    	Boolean contained = false;

	    	if(str == null || eventNames == null) {
	    		contained = false;
	    	}
	    	else {
	    		contained = false;
	    		// This is a linear scan over the 22 values. For example, a call whose toString
	    		// equals CardRequest's simple name stops at index 12.
	    		for (int n = 0; n < eventNames.size(); n++) {
	    	    	if (str.equals(eventNames.valueAt(n))) {
	    	    		contained = true;
	    	    		break;
	    	    	}
	    	    }
	    	}

	    	if (contained == false) {
	    		decodeString(keyBytes[6], 179, -keyBytes[3]);
	    		return false;
	    	}

			// EventBus throws EventBusException when the subscriber has no onEvent methods. That
			// exception and NullPointerException are caught, so true is returned whether or not
			// the call was subscribed.
			try {
	    		EventBus.getDefault().register(call);
	    		decodeString(keyBytes[6], 99, keyBytes[16]);
			} catch(EventBusException ee) {
				String err = ee.getMessage();
			}
			catch(NullPointerException nex) {
				String err = nex.getMessage();
			}
			return true;
	    }

		/**
		 * This method is static and checks neither registered nor the whitelist, so with debug off
		 * a null call goes straight to EventBus.
		 */
		public static Boolean unregister2(ApiCall call) {
			if (BusFlags.debug == true) {
				if (call == null) { return false; }
			}
			EventBus.getDefault().unregister(call);
			return true;
	    }

		public static Boolean post2(ApiCall call) {

			decodeString(keyBytes[0], keyBytes[0] | 67, keyBytes[162]);
			if (BusFlags.debug == true) {
				if (call == null) return false;
			}
			// Delivers the call to subscribers of its type on the default bus. In greenrobot's
			// default thread mode they run on the posting thread before this returns.
			EventBus.getDefault().post(call);
			return true;
	    }

		public final void initEventNames() {
			try {
				EventBus.clearCaches();

			// Keys are appended in ascending order, the case SparseArray.append handles without a
			// search.
			eventNames = new SparseArray<String>();

			eventNames.append(0, ConfirmRequest.class
					.getSimpleName());
			eventNames.append(1, ProfileRequest.class
					.getSimpleName());
			eventNames.append(2, ServiceUrlRequest.class
					.getSimpleName());
			eventNames.append(3, ProfileRequest2.class
					.getSimpleName());
			eventNames.append(4, JsonRequest2.class
					.getSimpleName());
			eventNames.append(5, ServiceRequest.class
					.getSimpleName());
			eventNames.append(6, ActivityRequest.class
					.getSimpleName());
			eventNames.append(7, ProfileRequest3.class
					.getSimpleName());
			eventNames.append(8, EnrollmentRequest.class
					.getSimpleName());
			eventNames.append(9, CardLookupRequest.class
					.getSimpleName());
			eventNames.append(10, ConsumerLookupRequest.class
					.getSimpleName());
			eventNames.append(11, PaymentRequest.class
					.getSimpleName());
			eventNames.append(12, CardRequest.class
					.getSimpleName());
			eventNames.append(13, ActivityServiceRequest.class
					.getSimpleName());
			eventNames.append(14, StatusRequest.class
					.getSimpleName());
			eventNames.append(15, UrlRequest.class
					.getSimpleName());
			eventNames.append(16, CheckoutRequest.class
					.getSimpleName());
			eventNames.append(17, CallbackRequest.class
					.getSimpleName());
			eventNames.append(18, ServiceEventRequest.class
					.getSimpleName());
			eventNames.append(19, TokenRequest.class
					.getSimpleName());
			eventNames.append(20, WalletRequest.class
					.getSimpleName());
			eventNames.append(21, SimpleRequest.class
					.getSimpleName());

			// registered is set last, so an EventBusException from clearCaches leaves registered
			// false.
			registered = true;

			}
			catch(EventBusException ee) {
				int i = -keyBytes[3];
				decodeString(23, i, i);
			}
	    }

    /**
     * Emits 20 + x3 bytes, where the first is x1 + 62 and each next byte subtracts keyBytes[x2 + 5
     * + n] and adds 1. The table must therefore hold at least x2 + 24 + x3 entries, and an x3
     * below -20 gives a negative array size.
     */
    private static String decodeString(int x1, int x2, int x3)
    {
        x2 += 5;
        x1 += 62;
        int i = 0;
        byte ch[] = new byte[20 + x3];
        int last = ch.length - 1;
        while (true) {
            ch[i] = (byte) x1;
            if (i++ == last)
                return (new String(ch, 0)).intern();
            x1 = (x1 - keyBytes[x2++]) + 1;
        }
    }
}
