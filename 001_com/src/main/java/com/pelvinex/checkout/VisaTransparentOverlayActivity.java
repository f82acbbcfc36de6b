/*
 * Shows an overlay activity that either returns a validation error at once or waits for a close
 * event. onCreate first consumes any sticky CloseTransparentOverlayEvent and finishes. Otherwise a
 * non-empty string extra is returned with ERROR_VALIDATION_FAILED, and with no extra the activity
 * stays open until onEventMainThread receives a close event.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvinex.checkout.event.CloseTransparentOverlayEvent;

import de.greenrobot.event.EventBus;

public class VisaTransparentOverlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the sticky check means a close event posted after this point is
        // delivered to onEventMainThread.
        EventBus.getDefault().register(this);

        //finish at once if a close event was posted before this activity started
        CloseTransparentOverlayEvent event = (CloseTransparentOverlayEvent) EventBus.getDefault().getStickyEvent(CloseTransparentOverlayEvent.class);
        if (event != null) {
            // Removing the sticky event keeps it from closing the next overlay as soon as it
            // opens.
            EventBus.getDefault().removeStickyEvent(event);
            EventBus.getDefault().unregister(this);
            finish();
            return;
        }

        Intent data = getIntent();
        // The same decoded key is used to read the extra here and to write it into the result
        // below.
        String extraValue = data.getStringExtra(decodeString(stringData[8],stringData[3], stringData[3] | 0x38).intern());
        if (!TextUtils.isEmpty(extraValue)) {
            data = new Intent();
            setResult(VisaLibrary.ERROR_VALIDATION_FAILED, data.putExtra(decodeString(stringData[8],stringData[3], stringData[3] | 0x38).intern(), extraValue));
            EventBus.getDefault().unregister(this);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Earlier paths may already have unregistered, so the check avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the overlay.
        decodeString(-stringData[65], stringData[13], stringData[13]).intern();
    }

    public void onEventMainThread(CloseTransparentOverlayEvent event) {
        decodeString(stringData[13], stringData[64], stringData[115]).intern();
        // isFinishing skips a second finish when the activity is already closing.
        if (!isFinishing()) {
            EventBus.getDefault().unregister(this);
            finish();
        }
    }

    private static final byte[] stringData = {87, 77, -85, 4, -1, -44, 31, 2, 8, -27, 34, -13, 14, 0, -14, -1, -42,
            -26, 54, 19, 10, -18, -65, 37, 51, -8, 2, -13, 14, 0, -83, 35, 37, -3, -2, 8, 4, 6, -1, -84, 34, 51, -1, 0,
            -5, -1, -78, 73, 10, -83, 83, 1, -11, 3, 0, -76, 80, 2, -3, -12, 2, 14, 0, -10, 5, -7, -71, 73, 5, -78, 84,
            -12, -3, -69, 66, -1, 2, 8, -4, 11, -3, 6, -7, -10, -13, 10, -18, -11, 11, 11, -3, -5, -3, 19, -11, 6, -1,
            -28, 19, 14, 2, -9, 8, -1, 49, -1, -41, 49, -17, 9, 6, -84, 26, -26, 35, 41, 3, 4, -14, -17, 30, -17, 13, 5,
            -3, -15, 17, -13, 9, 6, -37, 39, -17, 13, -6, -11, 24, -52, 49, -17, 9, 6, -84};

    // Decodes an obfuscated string from stringData.
    private static String decodeString(int string, int variable, int function) {
        // Builds 81 - function bytes, starting from string * 7 + 62, where each next byte adds
        // stringData[variable * 20 + 4 + k] to the previous one.
        int length = 81 - function;
        byte[] data = stringData;
        int value = string * 7;
        value += 62;
        int pos = 0;
        int offset = variable * 20;
        offset += 4;
        byte[] bytes = new byte[length];
        length--;

        while (true) {
            bytes[pos] = (byte) value;
            if (pos++ == length) {
                return new String(bytes, 0);
            }
            value += data[offset];
            offset++;
        }
    }

}
