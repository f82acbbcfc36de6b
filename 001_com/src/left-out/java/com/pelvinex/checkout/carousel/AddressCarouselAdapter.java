/*
 * Feeds a ViewPager carousel with one page per address plus a trailing blank page that starts the
 * add-address flow. The constructor copies shipping addresses from the shared
 * AuthenticatedUserFlowData singleton's intent data. In billing mode it may also append the
 * selected payment instrument's billing address; it then reverses the list and appends the blank
 * entry. instantiateItem inflates and fills a page, hides empty fields, and wires a click handler
 * that either posts an add event or opens EditDeleteTrayDialog. getItemPosition forces every page
 * to be rebuilt on a data change, and release must be the last call made on the adapter.
 */
package com.pelvinex.checkout.carousel;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.SignInService;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.address.LaunchShippingAddressForSignedInEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddBAFromPICarouselEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.EditDeleteTrayDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressCarouselAdapter extends PagerAdapter {
    private static final String simpleName = AddressCarouselAdapter.class.getSimpleName();
    /**
     * Billing mode adds the extra billing-address entry and swaps the merchant message for a
     * billing-country check. It also makes the add page post AddBAFromPICarouselEvent and turns
     * off the edit/delete tray.
     */
    boolean billingMode = false;
    private ArrayList addresses;
    /**
     * The first instantiateItem call sets this flag and nothing resets it, so only that one page
     * ever starts at full scale.
     */
    private boolean firstItemShown;
    private VisaActivity hostActivity;
    private VisaActivity ownerActivity;
    private AuthenticatedUserFlowData userFlowData;

    /**
     * Worked example: billing mode, shipping addresses [A, B], and one payment instrument whose
     * billing address C has an id matching neither. The list becomes [A, B, C], is reversed to [C,
     * B, A], and with the blank entry ends as [C, B, A, blank], so getCount returns 4.
     */
    public AddressCarouselAdapter(VisaActivity activity, VisaActivity aHostActivity, boolean isBillingMode) {
        this.firstItemShown = false;
        this.userFlowData = AuthenticatedUserFlowData.getInstance();
        this.hostActivity = aHostActivity;
        this.ownerActivity = activity;
        this.billingMode = isBillingMode;
        this.addresses = new ArrayList();
        IntentData intentData = this.userFlowData.getIntentData();
        if (!(intentData == null || intentData.getShippingAddresses() == null)) {
            this.addresses.addAll(intentData.getShippingAddresses());
        }
        List<PaymentInstrument> piList = null;
        if (isBillingMode && intentData != null) {
            piList = intentData.getPaymentInstruments();
        }
        // The billing address is considered only when there is exactly one payment instrument.
        // With zero or several, the list holds just the shipping addresses.
        if (isBillingMode && intentData != null && piList != null && piList.size() == 1) {
            PaymentInstrument pi = this.userFlowData.getCurrentlySelectedPi();
            if (!(pi == null || pi.getBillingAddress() == null)) {
                boolean containsBillingAddress = false;
                // When the intent data has no shipping-address list, the billing address is not
                // added either, because both the check and the add sit inside this branch.
                if (intentData.getShippingAddresses() != null) {
                    for (Address address : intentData.getShippingAddresses()) {
                        // Ids are compared ignoring case, so an id that differs only in letter
                        // case counts as already present and is not added twice.
                        if (address.getId().equalsIgnoreCase(pi.getBillingAddressId())) {
                            containsBillingAddress = true;
                            break;
                        }
                    }
                    if (!containsBillingAddress) {
                        this.addresses.add(pi.getBillingAddress());
                    }
                }
            }
        }
        // The list is reversed before the blank entry is appended, so the add page always stays at
        // the last index. instantiateItem and the click handler both test that index with size() -
        // 1.
        Collections.reverse(this.addresses);
        this.addresses.add(new Address());
    }

    @Override
    public int getCount() {
        return this.addresses.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout addressCarouselLayout = (LinearLayout) View.inflate(container.getContext(), R.layout.com_pelvinex_checkout_address_carousel_item, null);
        // The page id is its position. The same layout is returned as the key that ViewPager later
        // passes to destroyItem and isViewFromObject.
        addressCarouselLayout.setId(position);
        Address element = (Address) this.addresses.get(position);
        TextView tvMerchantShipMsg = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_merchant_ship_msg);
        // Outside billing mode, the merchant message is shown with its layout text for addresses
        // the merchant does not accept. Billing mode never shows it for that reason.
        if (!(element.isAccepted() || this.billingMode)) {
            tvMerchantShipMsg.setVisibility(0);
        }
        // In billing mode, the same view instead shows the billing-specific text when the address
        // country is unsupported. This can also fire for the blank add entry, but that page hides
        // the message again below.
        if (this.billingMode && !CheckoutUtils.isCountrySupported(this.userFlowData.getIntentData(), element.getCountryCode())) {
            tvMerchantShipMsg.setVisibility(0);
            tvMerchantShipMsg.setText(this.hostActivity.getResources().getString(R.string.com_pelvinex_checkout_rc_tv_merchant_not_support_billing_msg));
        }
        View llCarouselItem = addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item);
        ImageView ivAddNewAddress = (ImageView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_iv_add_new_address);
        // Both add icons start GONE (8); only the last page may show one of them.
        ivAddNewAddress.setVisibility(8);
        ImageView ivAddNewAddressLeft = (ImageView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_iv_add_new_address_left);
        ivAddNewAddressLeft.setVisibility(8);
        TextView tvName = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
        String personName = element.getPersonName();
        if (!TextUtils.isEmpty(personName)) {
            tvName.setText(personName);
        } else {
            tvName.setVisibility(8);
        }
        TextView tvLine1 = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line1);
        tvLine1.setText(element.getLine1());
        TextView tvLine2 = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line2);
        if (!TextUtils.isEmpty(element.getLine2())) {
            tvLine2.setText(element.getLine2());
        } else {
            tvLine2.setVisibility(8);
        }
        TextView tvLine3 = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line3);
        if (!TextUtils.isEmpty(element.getLine3())) {
            tvLine3.setText(element.getLine3());
        } else {
            tvLine3.setVisibility(8);
        }
        TextView tvCityStateZip = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_citystatezip);
        String cityStateZip = CheckoutUtils.formatCityStateZip(element);
        if (!TextUtils.isEmpty(cityStateZip)) {
            tvCityStateZip.setText(cityStateZip);
        } else {
            tvCityStateZip.setVisibility(8);
        }
        TextView tvCountry = (TextView) addressCarouselLayout.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_country);
        tvCountry.setText(element.getCountryCode());
        // The country text is filled but always hidden.
        tvCountry.setVisibility(8);
        if (position == this.addresses.size() - 1) {
            // The last page is the "add new address" item.
            addressCarouselLayout.setTag(decode(0, 1).intern());
            llCarouselItem.setContentDescription(this.ownerActivity.getResources().getString(R.string.com_pelvinex_checkout_acc_add_address));
            ivAddNewAddressLeft.setTag(decode(6, 1).intern());
            ivAddNewAddress.setTag(decode(13, 0).intern());
            // The centred add icon shows when the intent data has no shipping addresses, and the
            // left-aligned one shows when it has some. With null intent data, both stay hidden.
            IntentData intentData = this.userFlowData.getIntentData();
            if (intentData != null) {
                List<Address> addresses = intentData.getShippingAddresses();
                if (addresses == null || addresses.size() <= 0) {
                    ivAddNewAddressLeft.setVisibility(8);
                    ivAddNewAddress.setVisibility(0);
                } else {
                    ivAddNewAddressLeft.setVisibility(0);
                    ivAddNewAddress.setVisibility(8);
                }
            }
            tvName.setVisibility(8);
            tvMerchantShipMsg.setVisibility(8);
            tvLine1.setVisibility(8);
            tvLine2.setVisibility(8);
            tvCityStateZip.setVisibility(8);
            tvCountry.setVisibility(8);
        }
        // The first page created gets scale 1.0 and every later page gets 0.75. Pages rebuilt
        // after notifyDataSetChanged also get 0.75, because the flag is never cleared.
        if (!this.firstItemShown) {
            addressCarouselLayout.setScaleX(1.0f);
            addressCarouselLayout.setScaleY(1.0f);
            this.firstItemShown = true;
        } else {
            addressCarouselLayout.setScaleX(0.75f);
            addressCarouselLayout.setScaleY(0.75f);
        }
        // The captured position is compared with the list size at click time. After release the
        // list is null, so clicks must not reach a released adapter.
        llCarouselItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The last position starts the add flow. Billing mode posts
                // AddBAFromPICarouselEvent. Otherwise, the FP login type posts SignInModalEvent(5)
                // on SignInService, and every other type posts LaunchShippingAddressForSignedInEvent.
                // Other positions open the edit/delete tray, but only outside billing mode.
                if (position == AddressCarouselAdapter.this.addresses.size() - 1) {
                    if (AddressCarouselAdapter.this.billingMode) {
                        String str = AddressCarouselAdapter.simpleName;
                        int index = 4 - clickData[6];
                        int value = 3 * clickData[7] + 34;
                        byte[] bytes = new byte[4 * clickData[7] + 42];
                        int i = 0;
                        while (true) {
                            bytes[i] = (byte) value;
                            if (i == bytes.length - 1) {
                                break;
                            }
                            i++;
                            index++;
                            value = value - clickData[index] - 2;
                        }
                        new String(bytes, 0).intern();
                        EventBus.getDefault().post(new AddBAFromPICarouselEvent());
                    } else {
                        SessionCache.getInstance();
                        AnalyticsEvent analyticsEvent = AnalyticsEvent.ADD_SHIPPING_ADDRESS;
                        if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
                            SignInService.getInstance().post(new SignInModalEvent(5));
                        } else {
                            EventBusHolder.INSTANCE.post(new LaunchShippingAddressForSignedInEvent());
                        }
                    }
                } else if (!AddressCarouselAdapter.this.billingMode) {
                    // The address is looked up again at click time by the captured position. It is
                    // passed, with the flow data and host activity, to a tray dialog shown on the
                    // owner activity's fragment manager, tagged with the class's simple name.
                    Address address = (Address) AddressCarouselAdapter.this.addresses.get(position);
                    new EditDeleteTrayDialog(AddressCarouselAdapter.this.userFlowData, address, AddressCarouselAdapter.this.hostActivity).show(AddressCarouselAdapter.this.ownerActivity.getSupportFragmentManager(), AddressCarouselAdapter.simpleName);
                }
            }
        });
        // The inflated layout is added to the container and also returned as the page key, so
        // destroyItem removes exactly this view.
        container.addView(addressCarouselLayout);
        return addressCarouselLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is destroyed and
        // rebuilt instead of being reused.
        return -2;
    }

    /**
     * Drops the address list and both activity references. getCount, instantiateItem and the click
     * handlers all dereference these fields, so nothing may call into the adapter after release.
     */
    public final void release() {
        this.addresses = null;
        this.hostActivity = null;
        this.ownerActivity = null;
    }

    // Rebuilds a tag string from the encoded byte table.
    private static String decode(int offset, int lengthReduction) {
        // The output has 15 - 2 * lengthReduction bytes. The first byte is 65, and each next byte
        // is the previous one minus an encodedData entry plus 4, reading forward from index 30 - 2
        // * offset. The arguments must keep that window inside the 42-entry table.
        int length = 15 - 2 * lengthReduction;
        int value = 65;
        int index = 30 - 2 * offset;
        byte[] bytes = new byte[length];
        int i = 0;
        while (true) {
            bytes[i] = (byte) value;
            if (i == length - 1) {
                // With hibyte 0, this String constructor maps each byte to the char with the same
                // unsigned value.
                return new String(bytes, 0);
            }
            i++;
            value = value - encodedData[index] + 4;
            index++;
        }
    }

    private static final byte[] encodedData = {25, 108, 38, -126, -31, 4, 38, -47, 5, 4, 9, 5, 47, -30, -5, -2, 19, -9, -31, 4, 38, -47, 5, 4, 9, 5, 38, -21, 3, -10, -31, 4, 38, -47, 5, 4, 9, 5, 28, -15, 8, -14};

    private static final byte[] clickData = {56, -85, 43, 106, -38, -46, 1, 0, 75, -82, 13, -26, 10, 6, -11, -8, 82, -75, -7, -7, -3, 0, -5, 6, 6, -11, -8, 82, -67, -5, -2, -16, 11, -16, -2, 81, -69, 0, -19, 1, -8, 0, 12, -9, 72};
}
