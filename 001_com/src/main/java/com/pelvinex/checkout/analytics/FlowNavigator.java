/*
 * Opens the checkout web view as a fragment on the current VisaActivity and pops it off again. All
 * entry points are static and share one lazily created instance, plus a byte table from which
 * decode builds interned strings.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.fragment.WebViewFragment;

/**
 * Shows the web view fragment and navigates back from it.
 */
public final class FlowNavigator extends CheckoutBase {

    /**
     * Created by the first getInstance call and then returned by every later call.
     */
    private static FlowNavigator instance;
    private static final byte[] STRINGS = {94, -31, 62, -8, 49, -1, -41, 49, -17, 9, 6, -84, 26, -26, 44, 21, 20, -7, -11, 5,
            -17, 14, -3, -12, 19, -4, 18, -50, 49, -17, 9, 6, -84, 13, -13, 85, -3, -6, -50, -26};

    public static FlowNavigator getInstance() {
        if (instance == null) {
            instance = new FlowNavigator();
        }
        return instance;
    }

    /**
     * The loader is turned on before the fragment is created and added, so it shows while the page
     * loads. Each VisaActivity step is skipped when no activity exists, but the fragment is still
     * registered with CheckoutBase.
     */
    public static void showFragment(String enrollBin, String buttonColor, String transitionUrl) {
        // log message is built but not written
        decode(STRINGS[5] + 1, STRINGS[5] + 1, STRINGS[5]);
        if(VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        }
        WebViewFragment visaWebFragment = WebViewFragment.newInstance(enrollBin, buttonColor, transitionUrl);

        if(VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(visaWebFragment,true);
        }
        CheckoutBase.registerFragment(visaWebFragment);
    }

    public static void goBack() {
        VisaActivity.getInstance().popBackOnce();
    }

    /**
     * Builds 37 minus twice length bytes. The first byte is 62 plus three times start, and each
     * later byte adds the table entry that follows, starting at index plus five. Each byte becomes
     * the low eight bits of a char whose high byte is zero.
     */
    private static String decode(int length, int start, int index) {
        int count = 37 - 2 * length;
        int value = 3 * start;
        value += 62;
        int position = 0;
        index += 4;
        byte[] bytes = new byte[count];
        while (true) {
            index++;
            bytes[position++] = (byte) value;
            if (position == count) {
                return new String(bytes, 0).intern();
            }
            value += STRINGS[index];
        }
    }
}
