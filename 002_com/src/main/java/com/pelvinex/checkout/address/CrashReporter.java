/*
 * CrashReporter is a single process-wide reporter that installs a wrapping uncaught-exception
 * handler and turns throwables into JSON error reports sent through BusController. EventBus
 * subscriber failures arrive at onEvent, which passes them to reportError; reportError builds the
 * report and calls sendReport. The reportInProgress flag lets one send attempt through until reset
 * clears it. Whether the request succeeds or fails, the callback shuts down the SDK. Readable text
 * comes from the two private byte-delta decoders at the end.
 */
package com.pelvinex.checkout.address;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.EnrollmentRequest;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.ErrorReportBuilder;
import com.pelvinex.checkout.utils.UncaughtHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The type CrashReporter.
 */
public final class CrashReporter extends BaseController {
	
	/** The constant INSTANCE. */
	private static final CrashReporter INSTANCE;
	
	/** The Report in progress. */
	private AtomicBoolean reportInProgress = new AtomicBoolean();
	
	/** The Exception handler. */
	private UncaughtHandler exceptionHandler;
	static {
		// The instance is built when the class loads, so the constructor's EventBus registration
		// happens then too.
		INSTANCE = new CrashReporter();
	}
	
	/**
	 * Gets instance.
	 *
	 * @return the instance
	 */
	public static CrashReporter getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Instantiates a new Crash reporter.
	 */
	private CrashReporter() {
		// Registering makes the default bus deliver SubscriberExceptionEvent to onEvent below.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Install handler.
	 */
	public final void installHandler() {
		// The current default handler is kept as the delegate so reset can put it back. Calling
		// this twice wraps the earlier wrapper.
		exceptionHandler = new UncaughtHandler(
				Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}
	
	/**
	 * On event.
	 *
	 * @param event
	 * 		the event
	 */
	public final void onEvent(SubscriberExceptionEvent event) {
		StringBuilder sb = new StringBuilder();
		sb.append(decodeString(30,41,47));
		sb.append(event.throwable);
		sb.append(decodeString(0,28,336));
		sb.append(event.causingSubscriber);
		sb.append(decodeString(0,16,276));
		sb.append(event.causingEvent);
		// Events whose text contains this marker are not reported. reportError applies the same
		// test to the throwable itself.
		if (!event.causingEvent.toString().contains(decodeString(35,4,0))) {
			reportError(event.throwable);
		}
	}
	
	/**
	 * Report error.
	 *
	 * @param t
	 * 		the t
	 */
	public final void reportError(Throwable t) {
		String stackTrace = CheckoutTextUtils.stackTraceToString(t);
		// A blank stack trace is replaced by a decoded fallback, so the report never carries an
		// empty trace.
		if (CheckoutTextUtils.isBlank(stackTrace)) {
			stackTrace = decodeString(53,0,342);
		}
		decodeString(53,51,194);
		if (!t.toString().contains(decodeString(35,4,0))) {
			// Only the first 50 characters of the trace are passed on. A 120-character trace is
			// cut to 50, and a 30-character trace goes in whole.
			JSONObject errorReport = ErrorReportBuilder.buildErrorReport(t,
					stackTrace.length() > 50 ? stackTrace.substring(0, 50) : stackTrace);
			decodeString(52,25,137);
			sendReport(errorReport);
		} else {
			decodeString(37,54,254);
		}
	}
	
	/**
	 * Send report.
	 *
	 * @param report
	 * 		the report
	 */
	private void sendReport(final JSONObject report) {
		// Only the caller that moves the flag from false to true sends a report. Later calls take
		// the else branch until reset sets it back to false. Nothing here clears the flag after a
		// callback or an exception.
		if (reportInProgress.compareAndSet(false, true)) {
			try {
				EnrollmentRequest request = new EnrollmentRequest(
						VisaActivity.getVmeBaseContext(), report);
                request.listener = new ErrorCallback() {
                	
                	@Override
                	public final void onResult(JSONObject results) {
                		new StringBuilder().append(decodeCallbackString(38,0,1).intern()).
								append(results);
                		// After a successful send, the SDK is shut down.
                		VisaActivity.getInstance().shutdownTheSdk();
                	}
                	
                	@Override
                	public final void onError(JSONObject results) {
                		new StringBuilder().append(decodeCallbackString(-1,1,0).intern()).
								append(results);
                		// A failed send also shuts down the SDK, so both outcomes end the same
                		// way.
                		VisaActivity.getInstance().shutdownTheSdk();
                	}
                };
				BusController.getInstance().startRegister(request);
			} catch (final Exception e) {
				decodeString(38,20,302);
			}
		} else {
			decodeString(33,53,106);
		}
	}
	
	/**
	 * Reset.
	 */
	public final synchronized void reset() {
		// This clears the in-progress flag so the next report can go out. The wrapped handler is
		// put back and the wrapper dropped, so installHandler must run again to wrap anew.
		reportInProgress.set(false);
		// The null check lets reset run safely when installHandler was never called or reset
		// already ran.
		if (exceptionHandler != null) {
			exceptionHandler.restoreDelegate();
			exceptionHandler = null;
		}
	}
	private static final byte[] ENCODED_DATA = new byte[] {56,-85,43,106,26,-2,4,2,9,
			-8,88,-21,19,-82,70,10,-10,13,7,-6,7,-14,14,-12,0,-67,88,-14,2,4,-6,-68,84,3,-18,18,-15,16,-8,-6,4,14,-55,-25,28,9,4,-6,0,-67,85,-4,-78,84,-13,10,-9,-67,68,16,-16,19,-10,-71,83,-12,12,0,4,3,88,-21,19,-82,81,3,-2,-11,3,15,1,-9,6,-6,-70,70,18,-16,10,7,-57,-25,52,
			-20,3,12,5,-10,7,0,-77,80,-11,1,19,-2,1,-12,0,-67,74,6,-77,78,-7,14,-14,6,-6,14,7,-83,66,16,1,-79,80,4,-81,71,13,-2,-1,-76,68,16,-16,19,-10,-71,83,-12,12,0,4,3,-14,14,-81,14,1,-12,26,-10,-1,21,-13,2,13,-83,38,52,-20,3,12,5,-10,7,0,-77,83,-12,12,0,4,3,-14,0,
			-67,71,13,-2,-1,-76,36,51,-1,2,-4,-1,-39,52,-20,3,12,5,-10,7,0,-37,26,14,-9,9,-6,14,-81,27,-25,31,8,-15,6,-6,-70,85,-4,-78,84,-13,10,-9,-67,68,16,-16,19,-10,-71,83,-12,12,0,4,3,-83,71,10,4,-81,44,7,-12,-3,4,22,-88,81,3,-2,-11,3,15,1,-9,6,-6,-70,68,16,
			-16,19,-10,-71,83,-12,12,0,4,3,-71,-11,74,-1,8,2,4,-8,6,-6,-70,84,3,-18,18,-13,13,5,-15,10,7,-83,83,-12,12,0,4,3,0,50,0,-40,50,-16,10,7,-83,27,-25,52,35,-18,18,-15,16,-8,-6,4,14,-44,52,-20,3,12,5,-10,7,0,-40,50,-16,10,7,-57,-25,38,52,-20,3,12,5,-10,7,
			0,-51,-25,48,-16,19,-10,-21,20,12,0,4,3};
	// Rebuilds an obfuscated string: each byte is the previous one plus a delta from ENCODED_DATA.
	private static String decodeString(int offset,int length,int key) {
		// The output holds length + 7 bytes, so length 28 gives 35 bytes. The k counter starts at
		// 345 - key and is incremented before each read, so key 336 makes the first delta come
		// from index 10.
		byte[] c = new byte[length + 7];
		int k = 345 - key;
		int value = offset + 32;
		for(int i = 0; ; i++) {
			c[i] = (byte) value;
			if (i == c.length - 1) {
				// The hibyte constructor maps each byte to a char with a zero high byte. The
				// result is interned.
				return new String(c, 0).intern();
			}
			k++;
			value = value + ENCODED_DATA[k] - 1;
		}
	}
	private static final byte[] CALLBACK_DATA = new byte[] {94,-39,59,50,29,10,5,-5,1,-66,86,-3,-77,85,-12,11,
			-8,-66,69,17,-15,20,-9,-70,84,-11,13,1,5,4,-68,-12,2,52,21,16,-1,1,1,7,-12,-41,-24,36,-16,2,4,16,2,-11,17,-7,2,15,-87,85,-12,11,8,-82,69,
			17,-15,20,-9,-70,84,-11,13,1,5,4,-68,-12,2,52,21,16,-1,1,1,7,-12,-41,-24};
	// Rebuilds an obfuscated string used by the report callback from CALLBACK_DATA.
	private static String decodeCallbackString(int offset,int count,int seed) {
		// The output holds 43 - 3 * count bytes, so count 0 gives 43 and count 1 gives 40. Because
		// k is incremented before each read, the first delta comes from index offset + 5.
		byte[] c = new byte[43 - 3 * count];
		int k = offset + 4;
		int value = seed * 13 + 70;
		for(int i = 0; ; i++) {
			c[i] = (byte) value;
			k++;
			if (i == c.length - 1) {
				// This decoder does not intern its result. The callbacks call intern themselves.
				return new String(c, 0);
			}
			value = value + CALLBACK_DATA[k] - 2;
		}
	}
}
