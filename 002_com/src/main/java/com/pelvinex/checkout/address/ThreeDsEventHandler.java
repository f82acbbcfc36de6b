/*
 * Opens the 3-D Secure web page for a payment. A single instance is created when the class loads
 * and registers on the default EventBus. When a ThreeDSFlowStartEvent arrives, it passes the
 * event's ACS URL, payload and card brand to startThreeDsFragment. That method shows the progress
 * loader and adds a WebViewFragment to the container held by AppRegistry.
 */
package com.pelvinex.checkout.address;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowStartEvent;
import com.pelvinex.checkout.fragment.FragmentContainer;
import com.pelvinex.checkout.fragment.WebViewFragment;

import de.greenrobot.event.EventBus;

public final class ThreeDsEventHandler extends BaseController {
    private static final ThreeDsEventHandler instance;
    private static final byte[] encodedStrings = {
            80, -25, 35, -72, 49, -1, -41, 49, -17, 9, 6, -84, 26, -26, 19, 17, 15, -51, 76, -11, 20, -7, -11, 5, 49, -1, -41, 49, -17, 9, 6,
            -84, 26, -26, 44, 21, 20, -7, -11, 5, -17, 14, -3, -12, 19, -4, 18, -50, 49, -17, 9, 6, -84, 13, -13, 85, -3, -6, -50, -26
    };

    static {
        instance = new ThreeDsEventHandler();
    }

    private ThreeDsEventHandler() {
        // Without this registration, EventBus would never call onEvent.
        EventBus.getDefault().register(this);
    }

    public static ThreeDsEventHandler getInstance() {
        return instance;
    }

    public void onEvent(ThreeDSFlowStartEvent threeDSFlowStartEvent) {
        decodeString(-encodedStrings[5], -encodedStrings[5] - 1, -encodedStrings[5] - 1).intern();
        startThreeDsFragment(threeDSFlowStartEvent.acsUrl, threeDSFlowStartEvent.payloadTo3ds, threeDSFlowStartEvent.cardBrand);
    }

    /**
     * Static, so other code can start the web view directly without posting an event. The
     * arguments go to WebViewFragment in the same order.
     */
    public static void startThreeDsFragment(String str, String str2, String str3) {
        decodeString(encodedStrings[5] + 1, -encodedStrings[5], -encodedStrings[5] - 1).intern();
        // The loader is turned on before the fragment is added, and this class never turns it off.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        WebViewFragment newInstance = WebViewFragment.newInstance(str, str2, str3);
        ((FragmentContainer) AppRegistry.container.get()).addFragmentToView(newInstance, true);
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = encodedStrings;
        // The output length is (i2 << 4) + 21. For example, i2 = 1 gives 37 characters.
        byte[] bArr2 = new byte[(i2 << 4) + 21];
        int i4 = 0;
        int i5 = 62 - (i3 * 4);
        // The first value is 62 - i3 * 4, and reading starts at index 24 - i * 20. For example, i
        // = 0 starts at index 24. Each later byte adds the next table entry to the running value.
        int i6 = 24 - (i * 20);
        int i7 = (i2 << 4) + 21;
        while (true) {
            bArr2[i4] = (byte) i5;
            if (i4 == i7 - 1) {
                return new String(bArr2, 0);
            }
            i4++;
            i5 += bArr[i6];
            i6++;
        }
    }
}
