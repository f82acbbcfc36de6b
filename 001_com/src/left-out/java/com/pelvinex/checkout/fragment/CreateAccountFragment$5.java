/*
 * Submit-button click listener that posts a log entry recording the marketing opt-in choice. It
 * then logs the submission and analytics events for the opt-in state, the current locale and a
 * forgot-password selection. The log value depends on the checkbox: unchecked gives one decoded
 * string, checked with no phone number gives null, and checked with a phone number gives another
 * decoded string followed by the number.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.analytics.LogReporter;

final class CreateAccountFragment$5 implements View.OnClickListener {
	CreateAccountFragment$5(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Log the marketing opt-in/out status.
		LogReporter.getInstance().postLog(
                CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .setCategory(CheckoutRequestBuilder.Category.ACCOUNT).setLabel(CheckoutRequestBuilder.Label.ENTRY)
                        .setAction(CheckoutRequestBuilder.Action.SUBMIT).setScreen(fragment.screenName)
                        .setValue(fragment.optInCheckBox.isChecked() ? (TextUtils.isEmpty(CreateAccountFragment.getPhoneNumber(fragment)) ? null : 
                        	decodeText(encodedBytes[30], encodedBytes[30] | 0xd, encodedBytes[30]).intern() + CreateAccountFragment.getPhoneNumber(fragment)) : 
                        		decodeText(encodedBytes[30], encodedBytes[17], encodedBytes[30]).intern())));


		// Logging.
		CreateAccountFragment.logSubmission(fragment);
		// logSubmission runs only after the opt-in log entry has been posted. The opt-in event
		// then receives the checkbox state as read at click time.
		Analytics.logEvent(EventConstants.CreatePasswordActions.OPT_IN, fragment.screenName, false, fragment.optInCheckBox.isChecked());
		// The locale logged is the toString of whatever the shared singleton holds at click time.
		Analytics.logEvent(EventConstants.LocaleActions.LOCALE, fragment.screenName, AuthenticatedUserFlowData.getInstance().getVisaLocale()
				.toString());
		Analytics.logEvent(EventConstants.ForgotPasswordActions.SELECTED, fragment.screenName);
	}
	
	// Decodes a string from the encoded byte table.
	private static String decodeText(int sizeSeed, int index, int valueSeed) {
		byte[] data = encodedBytes;
		// index is raised by 4 here and by 1 more before the first read, so reading begins at
		// table position index + 5.
		index += 4;
		// The first output byte is 3 * valueSeed + 114. Each later byte is the previous one minus
		// the next table byte minus 1.
		int value = 3 * valueSeed;
		value += 114;
		// The output length is 15 - 4 * sizeSeed, which must be at least 1. A negative size throws
		// NegativeArraySizeException, and a size of zero fails on the first store.
		int size = 15 - 4 * sizeSeed;
		int position = 0;
		byte[] text = new byte[size];
		size--;
		while (true) {
			index++;
			text[position] = (byte) value;
			if (position == size) {
				return new String(text, 0);
			}
			byte delta = data[index];
			position++;
			value = value - delta - 1;
		}
	}
	  
	  /**
	   * Source table for both decodeText calls. Byte 30 supplies the size and value seeds, and
	   * bytes 30 and 17 select the start positions.
	   */
	  private static final byte[] encodedBytes = {
		  63, -72, -121, 61, 12, -9, 7, -9, 10, -4, -14, 18, -15, 7, 5, -17, 8, -1, 12, -9,
		  7, -9, 10, -4, -14, 18, -15, 7, 5, -17, 0, 14
	  };

	
	private CreateAccountFragment fragment;
}
