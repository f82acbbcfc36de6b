package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.storage.StringArrayHolder;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

/**
 * One of the two addresses on the address suggestion screen, the one the shopper entered or the
 * one the address check suggests, with a button that saves it.
 */
public class AddressSuggestionItemFragment extends CheckoutBaseFragment {

    /**
     * Which of the two addresses this item shows.
     */
    public enum SuggestionSource {
        ENTERED,
        SUGGESTED
    }

    private static final String CLASS_NAME = AddressSuggestionItemFragment.class.getCanonicalName();

    SuggestionSource source;
    /** The address shown. */
    ExtendedProfile item;
    /** The id of the address being saved; empty for a new one. */
    private String addressId;
    /** True when the address is a billing address. */
    private boolean isEditFlow;

    private TextView titleView;
    private TextView nameView;
    private TextView line1View;
    private TextView line2View;
    private TextView cityStateZipView;
    private TextView countryView;
    private Button chooseButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visa_fragment_address_suggestion_item, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_address_suggestion_title);
        nameView = (TextView) view.findViewById(R.id.tv_address_suggestion_name);
        line1View = (TextView) view.findViewById(R.id.tv_address_suggestion_line1);
        line2View = (TextView) view.findViewById(R.id.tv_address_suggestion_line2);
        cityStateZipView = (TextView) view.findViewById(R.id.tv_address_suggestion_citystatezip);
        countryView = (TextView) view.findViewById(R.id.tv_address_suggestion_country);
        chooseButton = (Button) view.findViewById(R.id.bt_address_suggestion_use);
        showItem();
        return view;
    }

    /**
     * Shows the address the shopper entered.
     */
    public final void bind(ExtendedProfile address, SuggestionSource source, String addressId, boolean isEditFlow) {
        this.item = address;
        this.source = source;
        this.addressId = addressId;
        this.isEditFlow = isEditFlow;
        showItem();
    }

    /**
     * Shows the address the address check suggests.
     */
    public final void bindValues(StringArrayHolder values, SuggestionSource source, String addressId, boolean isEditFlow) {
        bind(values, source, addressId, isEditFlow);
    }

    /**
     * Fills the views once both the views and the address are there.
     */
    private void showItem() {
        if (chooseButton == null || item == null) {
            return;
        }
        titleView.setText(source == SuggestionSource.SUGGESTED
                ? R.string.tv_address_suggestion_suggested : R.string.tv_address_suggestion_you_entered);
        showLine(nameView, item.getFullName());
        showLine(line1View, item.getLine1());
        showLine(line2View, item.getLine2());
        showLine(cityStateZipView, cityStateZip(item));
        showLine(countryView, item.getCountry());
        chooseButton.setEnabled(true);
        chooseButton.setOnClickListener(new AddressSuggestionItemFragment$1(this, isEditFlow, addressId));
    }

    /**
     * The screen's addresses keep city, state and postal code in their own fields; the line is
     * joined by buildFullName from the fields the wallet keeps them in.
     */
    static String cityStateZip(ProfileData address) {
        ExtendedProfile line = new ExtendedProfile();
        line.setCountry(address.getCity());
        line.setPhone(address.getState());
        line.setOwnerName(address.getPostalCode());
        return CheckoutTextUtils.buildFullName(line);
    }

    private static void showLine(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once an address is chosen its button is turned off, so it is not sent twice.
     */
    final void dismissSuggestions() {
        chooseButton.setEnabled(false);
    }

    @Override
    public final String getScreenName() {
        return CLASS_NAME;
    }

    /**
     * Back is handled by the suggestion screen that holds this item.
     */
    @Override
    public final void goBack() {
    }
}
