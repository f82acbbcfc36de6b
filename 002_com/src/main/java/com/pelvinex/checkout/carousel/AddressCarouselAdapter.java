/*
 * Shows saved addresses as swipeable pager pages, followed by one blank ExtendedProfile page that
 * serves as the "add address" page. The constructor copies the session's address list once, in
 * reversed order, and appends that blank page. instantiateItem inflates and fills a page per
 * position, hiding rows that have no data and scaling pages by the shared firstPageShown flag.
 * Each page's click listener captures its position: the last page posts an add-address event, and
 * other pages open an edit/delete dialog unless the adapter is in billing mode. release drops the
 * list and both activities, so the adapter must not be queried afterwards.
 */
package com.pelvinex.checkout.carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.address.LaunchShippingAddressForSignedInEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddBAFromPICarouselEvent;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.widget.EditDeleteTrayDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressCarouselAdapter extends PagerAdapter {

    /**
     * Used as the fragment-manager tag when the edit/delete dialog is shown.
     */
    private static final String TAG;
    /**
     * Read only by decodeString, starting at an index derived from its start argument, so its
     * length and order are tied to the arguments passed in instantiateItem.
     */
    private static final byte[] encodedData = {80, -60, -68, 104, -31, 4, 38, -47, 5, 4, 9, 5, 47, -30, -5, -2, 19, -9, -31, 4, 38, -47, 5, 4, 9, 5, 38, -21, 3, -10, -31, 4, 38, -47, 5, 4, 9, 5, 28, -15, 8, -14};

    /**
     * Holds ExtendedProfile items and is never empty after construction. The last index is always
     * the blank add page, which both instantiateItem and the click listener test by comparing
     * against size() - 1.
     */
    private ArrayList addresses;
    /**
     * Set by the first instantiateItem call and never reset, so only that one view is ever drawn
     * at full scale; pages rebuilt later start at 0.75.
     */
    private boolean firstPageShown = false;
    /**
     * Set from the constructor's z argument. In billing mode the billing-country message is used,
     * the add page posts the billing event, and address pages ignore clicks.
     */
    boolean billingOnly = false;
    /**
     * Supplies resources for the add page's content description and the fragment manager for the
     * dialog.
     */
    private VisaActivity fragmentActivity;
    /**
     * Supplies resources for the billing message and is handed to the edit/delete dialog.
     */
    private VisaActivity hostActivity;
    private AuthenticatedUserFlowData sessionManager;


    static {
        TAG = AddressCarouselAdapter.class.getSimpleName();
    }

    /**
     * Example: if the mapper holds [A, B, C], addresses becomes [C, B, A, blank] and getCount is
     * 4. If the mapper or its list is null, only the blank page is added and getCount is 1.
     */
    public AddressCarouselAdapter(VisaActivity fragmentActivity, VisaActivity hostActivity, boolean z) {
        this.sessionManager = AuthenticatedUserFlowData.getInstance();
        this.hostActivity = hostActivity;
        this.fragmentActivity = fragmentActivity;
        this.billingOnly = z;
        this.addresses = new ArrayList();
        AddressMapper mapper = this.sessionManager.getAddressMapper();
        if (mapper != null && mapper.getAddresses() != null) {
            this.addresses.addAll(mapper.getAddresses());
            // The list is reversed before the blank page is appended, so the blank page stays
            // last.
            Collections.reverse(this.addresses);
            this.addresses.add(new ExtendedProfile());
            // Returning here skips the fallback add below, so exactly one blank page is appended.
            return;
        }
        this.addresses.add(new ExtendedProfile());
    }

    @Override
    public Object instantiateItem(ViewGroup coverflow, int i) {
        // Inflated with no parent; the view is attached to the container at the end of this
        // method.
        LinearLayout itemView = (LinearLayout) View.inflate(coverflow.getContext(), R.layout.visa_address_carousel_item, null);
        itemView.setId(i);
        ExtendedProfile profile = (ExtendedProfile) this.addresses.get(i);
        TextView tv_merchant_ship_msg = (TextView) itemView.findViewById(R.id.tv_merchant_ship_msg);
        // Visibility 0 is VISIBLE and 8 is GONE. The shipping message is only used outside billing
        // mode.
        if (!profile.isShippingSupported() && !this.billingOnly) {
            tv_merchant_ship_msg.setVisibility(0);
        }
        // In billing mode the same message view is reused, and its text is replaced when the
        // profile's country code fails the mapper's check.
        if (this.billingOnly && !CheckoutTextUtils.hasCountryCode(this.sessionManager.getAddressMapper(), profile.getCountryCode())) {
            tv_merchant_ship_msg.setVisibility(0);
            Context context = this.hostActivity;
            tv_merchant_ship_msg.setText(context.getResources().getString(R.string.rc_tv_merchant_not_support_billing_msg));
        }
        View view = itemView.findViewById(R.id.ll_visa_address_carousel_item);
        ImageView ivAddAddress = (ImageView) itemView.findViewById(R.id.iv_add_new_address);
        // Both add icons start hidden; only the blank last page can show one of them.
        ivAddAddress.setVisibility(8);
        ImageView ivAddLeftAddress = (ImageView) itemView.findViewById(R.id.iv_add_new_address_left);
        ivAddLeftAddress.setVisibility(8);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_address_carousel_name);
        String fullName = profile.getFullName();
        if (!TextUtils.isEmpty(fullName)) {
            tvName.setText(fullName);
        } else {
            tvName.setVisibility(8);
        }
        TextView tvLine1 = (TextView) itemView.findViewById(R.id.tv_address_carousel_line1);
        tvLine1.setText(profile.getLine1());
        TextView tvLine2 = (TextView) itemView.findViewById(R.id.tv_address_carousel_line2);
        if (!TextUtils.isEmpty(profile.getLine2())) {
            tvLine2.setText(profile.getLine2());
        } else {
            tvLine2.setVisibility(8);
        }
        TextView tvLine3 = (TextView) itemView.findViewById(R.id.tv_address_carousel_line3);
        if (!TextUtils.isEmpty(profile.getLine3())) {
            tvLine3.setText(profile.getLine3());
        } else {
            tvLine3.setVisibility(8);
        }
        TextView tvCitystatezip = (TextView) itemView.findViewById(R.id.tv_address_carousel_citystatezip);
        // The city/state/zip row is built by CheckoutTextUtils.buildFullName from the whole
        // profile, and the row is hidden when the result is empty.
        String intermLine = CheckoutTextUtils.buildFullName(profile);
        if (!TextUtils.isEmpty(intermLine)) {
            tvCitystatezip.setText(intermLine);
        } else {
            tvCitystatezip.setVisibility(8);
        }
        TextView tvCountry = (TextView) itemView.findViewById(R.id.tv_address_carousel_country);
        tvCountry.setText(profile.getCountryCode());
        // The country text is set but the row is always hidden.
        tvCountry.setVisibility(8);
        // This block turns the blank page into the add page: it sets the tags, the accessibility
        // text and the add icon, then hides every text row, including any merchant message shown
        // above.
        if (i == this.addresses.size() - 1) {
            itemView.setTag(decodeString(0, 0).intern());
            view.setContentDescription(this.fragmentActivity.getResources().getString(R.string.acc_add_address));
            // The start index for this tag is read from encodedData itself.
            ivAddLeftAddress.setTag(decodeString(encodedData[8] + 1, 0).intern());
            ivAddAddress.setTag(decodeString(13, 1).intern());
            AddressMapper addresses = this.sessionManager.getAddressMapper();
            // If the mapper holds addresses, the left-aligned icon is shown; if it holds none, the
            // centred icon is shown. If the mapper is null, both icons stay hidden.
            if (addresses != null) {
                List<ExtendedProfile> materializedAddressList = addresses.getAddresses();
                if (materializedAddressList != null && materializedAddressList.size() > 0) {
                    ivAddLeftAddress.setVisibility(0);
                    ivAddAddress.setVisibility(8);
                } else {
                    ivAddLeftAddress.setVisibility(8);
                    ivAddAddress.setVisibility(0);
                }
            }
            tvName.setVisibility(8);
            tv_merchant_ship_msg.setVisibility(8);
            tvLine1.setVisibility(8);
            tvLine2.setVisibility(8);
            tvCitystatezip.setVisibility(8);
            tvCountry.setVisibility(8);
        }
        // The first page built is full size and every later one starts at 0.75 scale.
        if (!this.firstPageShown) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
            this.firstPageShown = true;
        } else {
            itemView.setScaleX(0.75f);
            itemView.setScaleY(0.75f);
        }
        view.setOnClickListener(new View.OnClickListener() {

            private static final byte[] encodedKeys = {57, 88, -56, -113, 38, 46, -1, 0, -75, 82, -13, 26, -10, -6, 11, 8, -82, 75, 7, 7, 3, 0, 5, -6, -6, 11, 8, -82, 67, 5, 2, 16, -11, 16, 2, -81, 69, 0, 19, -1, 8, 0, -12, 9, -72};

            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                // In the add-page branch, billing mode posts to the default greenrobot EventBus,
                // while shipping goes through EventBusHolder, so the two events reach different
                // buses.
                if (i == AddressCarouselAdapter.this.addresses.size() - 1) {
                    if (AddressCarouselAdapter.this.billingOnly) {
                        String intern = AddressCarouselAdapter.TAG;
                        byte b = encodedKeys[7];
                        byte b2 = encodedKeys[6];
                        byte b3 = encodedKeys[7];
                        int i2 = b2 + 4;
                        byte[] bArr = encodedKeys;
                        int i3 = 0;
                        byte[] bArr2 = new byte[(3 * b3) + 42];
                        int length = bArr2.length - 1;
                        int b4 = (3 * b) + 34;
                        while (true) {
                            i2++;
                            bArr2[i3] = (byte) b4;
                            if (i3 == length) {
                                break;
                            }
                            i3++;
                            b4 += bArr[i2] - 2;
                        }
                        new String(bArr2, 0).intern();
                        EventBus.getDefault().post(new AddBAFromPICarouselEvent());
                        return;
                    }
                    // The analytics request is submitted before the shipping-address launch event
                    // is published.
                    com.pelvinex.checkout.session.CheckoutSession.getInstance().submitRequest(com.pelvinex.checkout.session.AnalyticsEvent.ADD_SHIPPING_ADDRESS);
                    EventBusHolder.INSTANCE.publish(new LaunchShippingAddressForSignedInEvent());
                    return;
                }
                // In billing mode, taps on real address pages do nothing.
                if (!AddressCarouselAdapter.this.billingOnly) {
                    ExtendedProfile ratesList = (ExtendedProfile) AddressCarouselAdapter.this.addresses.get(i);
                    // The profile is looked up by the captured position at click time, so it
                    // reflects the list as it is then.
                    EditDeleteTrayDialog itemActionDialog = new EditDeleteTrayDialog(AddressCarouselAdapter.this.sessionManager, ratesList, AddressCarouselAdapter.this.hostActivity);
                    itemActionDialog.show(AddressCarouselAdapter.this.fragmentActivity.getSupportFragmentManager(), AddressCarouselAdapter.TAG);
                }
            }
        });
        // The view is added to the pager container and returned as its own key, which
        // isViewFromObject depends on.
        coverflow.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        // The count includes the blank add page.
        return this.addresses.size();
    }

    @Override
    public void destroyItem(ViewGroup coverflow, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        coverflow.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Uses an identity comparison, because the page view itself is the key.
        if (view == obj) {
            return true;
        }
        return false;
    }

    // POSITION_NONE: pages are rebuilt whenever the data set changes
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * After this call, addresses is null, so getCount and instantiateItem would throw; call it
     * only once the pager is finished with the adapter.
     */
    public final void release() {
        this.addresses = null;
        this.hostActivity = null;
        this.fragmentActivity = null;
    }

    // Rebuilds a tag string from the encoded byte table
    private static String decodeString(int start, int len) {
        byte[] bArr = encodedData;
        int i = 29 - (start * 2);
        byte[] bArr2 = new byte[(len * 2) + 13];
        int length = bArr2.length - 1;
        int i2 = 65;
        int i3 = 0;
        while (true) {
            i = i + 1;
            bArr2[i3] = (byte) i2;
            if (i3 == length) {
                return new String(bArr2, 0);
            }
            i3++;
            i2 += 4 - bArr[i];
        }
    }

}
