/*
 * Builds the device-locked screen: onCreate tags it with the SCREEN_DEVICE_LOCKED state, and
 * onCreateView inflates the layout, hides the activity's progress loader and the left nav icon,
 * and wires the return-to-merchant button. The return button and onNavigateBack both end in
 * VisaActivity.confirmExit with this screen's state. The button also records an analytics event
 * and posts a navigation log before it exits.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.AnalyticsEvents.ButtonEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

/**
 * Screen shown when the device is locked; offers a way back to the merchant.
 */
public class DeviceLockedFragment extends AbstractCheckoutFragment {
    private Button returnToMerchantButton;
    private ViewGroup rootView;
    private static String TAG = DeviceLockedFragment.class.getCanonicalName();
    private static final byte[] ENCODED = {18, 60, -37, 86, 46, -4, -46, 44, -16, -7, 16, -18, -18, 16, -7, 15};

    @Override
    public final String getScreenTitle() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // visaState is read when the button is tapped and by onNavigateBack, and both pass it to
        // confirmExit, so it is set here before the view exists.
        this.visaState = AppConfig.SCREEN_DEVICE_LOCKED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decodes a string from ENCODED; the result is not used.
        byte[] chars = new byte[13];
        // The loop starts from a fixed seed and adds ENCODED[index] + 3 for each further byte,
        // reading ENCODED[4] through ENCODED[15] to fill exactly 13 bytes.
        int value = 62;
        int index = 4;
        int pos = 0;
        while (true) {
            chars[pos++] = (byte) value;
            if (pos == 13) {
                break;
            }
            value = value + ENCODED[index] + 3;
            index++;
        }
        // The hibyte String constructor with 0 maps each byte to a char in the 0–255 range.
        new String(chars, 0).intern();
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to its root.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.com_pelvinex_checkout_device_locked, null);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        this.returnToMerchantButton = (Button) this.rootView.findViewById(R.id.com_pelvinex_checkout_bt_return_to_merchant);
        // The base-class binders look up views inside rootView, so they can only run after the
        // inflate above.
        bindErrorViews(this.rootView);
        bindAlertViews(this.rootView);
        bindTermsLinks(this.rootView);
        this.returnToMerchantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Order on tap: analytics event, then the navigation log tagged with this screen,
                // then the exit confirmation.
                Analytics.track(ButtonEvent.RETURN_TO_MERCHANT, DeviceLockedFragment.this.visaState);
                LogReporter.getInstance();
                LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder().setCategory(CheckoutRequestBuilder.Category.NAVIGATION).setLabel(CheckoutRequestBuilder.Label.CLICK).setAction(CheckoutRequestBuilder.Action.TAP).setScreen(DeviceLockedFragment.this.visaState)));
                DeviceLockedFragment.this.getVisaActivity().confirmExit(DeviceLockedFragment.this.visaState);
            }
        });
        // The left nav icon is hidden, so the only ways out are the return button and
        // onNavigateBack.
        VisaActivity.getInstance().showNavLeftActionIcon(false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onNavigateBack() {
        VisaActivity.getInstance().confirmExit(this.visaState);
    }
}
