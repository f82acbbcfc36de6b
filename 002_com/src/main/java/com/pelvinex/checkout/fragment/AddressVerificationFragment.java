/*
 * Shows the address the user entered for which no suggestion was found, and lets them save it
 * as-is or go back and edit it. newInstance packs the address id and a shipping/billing flag into
 * the arguments, and onCreate reads them back with keys rebuilt by decodeString from the static
 * byte table. onCreateView fills the rows from the shipping or billing address in
 * AuthenticatedUserFlowData. Save shows the progress loader and submits through
 * ShippingAddressManager. The EventBus handlers, registered only between onResume and onPause,
 * hide the loader, show errors or move the flow on.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.ShippingAddressManager;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

import de.greenrobot.event.EventBus;

/**
 * Screen that asks the user to confirm an address for which no suggestion was found.
 */
public class AddressVerificationFragment extends CheckoutBaseFragment {
    /**
     * Returned as the screen name by getScreenName.
     */
    private static final String TAG = AddressVerificationFragment.class.getSimpleName();
    /**
     * Picks the address to show: true reads the shipping address, false the billing address.
     */
    private boolean isShipping;

    private TextView nameView;
    private TextView line1View;
    private TextView line2View;
    private TextView line3View;
    private TextView cityStateZipView;

    private Button saveButton;
    private Button editButton;

    /**
     * Set in onCreate, where a missing argument becomes the empty string, so it is never null once
     * onCreate has run.
     */
    String addressId;
    /**
     * Byte table read by decodeString; argument keys and decode parameters are computed from its
     * entries.
     */
    private static final byte[] encodedData2 = {67, -99, 75, 106, -6, 1, -8, -30, 4, -37, 19, -14, -11, -25, 2, -25, -11, -23, 11,
            -6, -21, -23, 18, -18, -14, -11, -8, -16, -4, -35, 19, -14, -11, -25, 2, -25, -11, -60, -10, 19, -28, -31,
            -9, 3, -61, -30, -9, -13, -15, -24, 6, -10, 57, -77, -34, 78};
    private static int seed = 224;

    /**
     * The id is stored only when it is non-empty, but the flag is always stored. onCreate must
     * rebuild both keys with exactly the same decodeString arguments, or the values are not found.
     */
    public static AddressVerificationFragment newInstance(String addressId, boolean isShipping) {
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(addressId)) {
            int key = - encodedData2[5];
            final String bundleAddressId = addressId;
            // onCreate repeats this expression inline as -encodedData2[5] & 0x35, so both sides
            // get the same key.
            final int keyShifted = key & 0x35;
            args.putString((String.valueOf(decodeString(key,keyShifted, -encodedData2[42]))).intern()
                    , bundleAddressId);
        }
        args.putBoolean(String.valueOf(decodeString(-encodedData2[48], 41, -encodedData2[38]))
                .intern(), isShipping);
        AddressVerificationFragment fragment = new AddressVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; if the fragment is created any other way,
        // getArguments() has nothing to read.
        super.onCreate(savedInstanceState);
        String addressId;
        // An absent id key returns null here and is mapped to "", so later code can rely on
        // TextUtils.isEmpty instead of null checks.
        if (getArguments().getString(String.valueOf(decodeString(-
                encodedData2[5], -encodedData2[5] & 0x35, -encodedData2[42])).intern()) == null) {
            addressId = "";
        } else {
            addressId = getArguments().getString(String.valueOf(decodeString(-
                    encodedData2[5], -encodedData2[5] & 0x35, -encodedData2[42])).intern());
        }
        this.addressId = addressId;
        // getBoolean falls back to false when the key is missing, which selects the billing
        // address.
        this.isShipping = getArguments().getBoolean(String.valueOf(decodeString(-
                encodedData2[48], 41, -encodedData2[38])).intern());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not applied.
        View view = inflater.inflate(R.layout.visa_fragment_address_verification_no_suggestion, null);

        nameView = (TextView) view.findViewById(R.id.tv_address_verification_no_suggestion_name);
        line1View = (TextView) view.findViewById(R.id.tv_address_verification_no_suggestion_line1);
        line2View = (TextView) view.findViewById(R.id.tv_address_verification_no_suggestion_line2);
        line3View = (TextView) view.findViewById(R.id.tv_address_verification_no_suggestion_line3);
        cityStateZipView = (TextView) view.findViewById(R.id.tv_address_verification_no_suggestion_citystatezip);

        editButton = (Button) view.findViewById(R.id.bt_address_verification_no_suggestion_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckoutSession.getInstance().trackEvent(AnalyticsEvent.EDIT);
                // Pops one back-stack entry, returning to the screen before this one.
                getVisaActivity().popBackOnce();
            }
        });

        saveButton = (Button) view.findViewById(R.id.bt_address_verification_no_suggestion_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CheckoutSession.getInstance().trackEvent(AnalyticsEvent.SAVE);
                hideError();
                // The loader stays up until one of the onEvent handlers below hides it, so those
                // handlers must stay registered while this screen is resumed.
                getVisaActivity().setProgressBarLoaderVisibility(true);
                if (!TextUtils.isEmpty(addressId)) {
                    ShippingAddressManager.getInstance()
                            .submitAddress(Boolean.valueOf(false), addressId);
                }
                else {
                    ShippingAddressManager.getInstance()
                            .submitAddress(Boolean.valueOf(false), "");
                }
            }
        });

        // The chosen address is dereferenced right away, so one must already be stored in
        // AuthenticatedUserFlowData before this view is built.
        ProfileData address = isShipping ? AuthenticatedUserFlowData.getInstance().getShippingAddress() : AuthenticatedUserFlowData
                .getInstance().getBillingAddress();

        // An ExtendedProfile supplies its full name; any other profile falls back to the owner
        // name.
        String name = address instanceof ExtendedProfile ? ((ExtendedProfile) address).getFullName() : address.getOwnerName();
        if (CheckoutTextUtils.isBlank(name)) {
            nameView.setVisibility(View.GONE);
        }
        else {
            nameView.setText(name);
        }

        line1View.setText(address.getLine1());
        // Only a non-blank line 2 switches its row to VISIBLE; otherwise it keeps
        // the visibility it already had.
        if (!CheckoutTextUtils.isBlank(address.getLine2())) {
            line2View.setVisibility(View.VISIBLE);
            line2View.setText(address.getLine2());
        }
        // Formatting of the city, state and ZIP line is shared with AddressSuggestionItemFragment.
        cityStateZipView.setText(AddressSuggestionItemFragment.cityStateZip(address));

        bindErrorViews(view);

        setupTermsLinks(view);
        setupNavigation(inflater);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        // The isRegistered guard stops a second register call when onResume runs again without a
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getActivity().setTitle(getString(R.string.tv_label_address_suggestion_verify));
        // Makes accessibility services announce the new title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onPause() {
        String s = decodeString(seed & 0x38, - encodedData2[7], encodedData2[5] - 1).intern();
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            // Once paused, this fragment stops receiving events; any result delivered in between
            // is not handled here.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final String getScreenName() {
        return TAG;
    }

    @Override
    public final void goBack() {
        CheckoutSession.getInstance().trackEvent(AnalyticsEvent.BACK);
        VisaActivity.getInstance().popBackOnce();
    }

    public void onEvent(AddShippingAddressSuccessSignInEvent event) {
        // isVisible limits loader changes to when this screen is showing.
        if (isVisible()) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(EditShippingAddressSuccessEvent event) {
        if (isVisible()) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(AddShippingAddressFailureEvent event) {
        if (isVisible()) {
            String s = decodeString(39, encodedData2[5] - 1, encodedData2[5] - 1 + 0x5)
                    .intern();
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            // Shows the failure's message in this screen's error area after hiding the loader.
            showError(event.getErrMsg());
        }
    }
    public void onEvent(final AddPIShellAccountSuccessEvent event) {
        // Uses isAdded, not isVisible, so the shared data is cleared even when this fragment is
        // attached but not showing.
        if (isAdded()) {
            AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
            // Clears the stored shipping address, address id and contact from the shared flow data
            // once the payment instrument is added.
            session.setShippingAddress(null);
            session.setAddressId(null);
            session.setContact(null);
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(final AddPISignInSuccessEvent event) {
            if (isAdded()) {
                AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
                session.setShippingAddress(null);
                session.setAddressId(null);
                session.setContact(null);
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            }
    }

        public void onEvent(AddPaymentInstrumentFailureEvent event) {
            if (isAdded()) {
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                AuthenticatedUserFlowData.getInstance().setErrorMessage(event.getMessage());
                // Stores the message, pops back to the add-payment-method screen, then notifies
                // EventBusHolder listeners so that screen can pick up the message.
                VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
                EventBusHolder.instance.notifyListeners();
            }
        }

        public void onEvent(UpdatePaymentInstrumentFailureEvent event) {
            if (isAdded()) {
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                AuthenticatedUserFlowData.getInstance().setErrorMessage(event.getMessage());
                // Same recovery as the add failure: the message is stored before popping so the
                // screen that is revealed can read it.
                VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
                EventBusHolder.instance.notifyListeners();
            }
        }

    /**
     * Builds a string of length + 8 characters: each step writes the running value as a byte, then
     * subtracts the next table byte and 11 from it. For length 3 the loop writes 11 bytes before
     * returning.
     */
    private static String decodeString(int firstByte, int key, int length) {
        final int dataPointer = 4;
        // The first emitted byte is key + 32; each later byte depends on every table entry read
        // before it.
        int localKey = key + 32;
        byte[] encodedArray = encodedData2;
        byte[] decodedArray = new byte[length + 0x8];
        int i = 0;
        // Reading starts at index firstByte + 5, since the pointer is pre-incremented before each
        // read.
        int localDataPointer = firstByte + dataPointer;
        while (true) {
            decodedArray[i++] = (byte) localKey;
            // Returns as soon as the array is full, so no table byte is read after the last one is
            // written.
            if (i == length + 8) {
                // The hibyte constructor puts each byte in the low 8 bits of a char, so negative
                // bytes become chars 128–255.
                return new String(decodedArray, 0);
            }
            localKey = localKey - encodedArray[++localDataPointer] - 11;
        }
    }
}
