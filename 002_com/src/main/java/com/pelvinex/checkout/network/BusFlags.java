/*
 * Global toggles, where debug turns on null-argument checks in bus methods.
 */
package com.pelvinex.checkout.network;

public final class BusFlags {

	public static Boolean debug = false;
	public static Boolean enabled = false;

}
