/*
 * Shows the user's payment instruments in a ViewPager found in the host activity's layout and
 * tracks the instrument on the current page. It tells the static listener, cast to StateListener,
 * whether the payment action may be enabled. newInstance must run first to set that listener, and
 * onCreate sets the shared left margin before pages are laid out. onDestroy unhooks the pager so
 * late callbacks find it null.
 */
package com.pelvinex.checkout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.carousel.CardCarouselAdapter;
import com.pelvinex.checkout.listener.StateListener;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.utils.CheckoutUtils;

import java.util.List;

/**
 * Fragment that renders the card carousel.
 *
 */
public class CardCarouselFragment extends AbstractCheckoutFragment implements ViewPager.OnPageChangeListener {

    private static final String logTag = CardCarouselFragment.class.getSimpleName();
    /**
     * Listener to know the user choice on the current card.
     */
    private static ReviewAndContinueFragment listener;
    /**
     * Filled from the intent data in onCreateView; it stays null when there is no intent data, and
     * then every page counts as having no instrument.
     */
    private List<PaymentInstrument> paymentInstruments;
    /**
     * Adapter for rendering the card carousel.
     */
    private CardCarouselAdapter adapter;
    private PaymentInstrument selectedInstrument;
    private ViewPager cardPager;
    private static int leftMarginPx;
    private static final byte[] encodedStrings2 = {63, -72, -121, 61, 44, 6, -9, -8, -68, 78, 1, 5, -84, 76, 3, -14, 3, -68, 86, -13, -4, 18, -87, 84, 2, -53, 35, 0, -68, 73, 5, -78, 86, -13, -4, 18, -7, -15, 6, -2, 13, -82, 49, -1, -43, 47, -13, -4, 19, -15, -15, 19, -4, 18, 35, 0, -34, 51, -1, 0, -5, -1, -24, 19, -4, 18, -14, 7, -7, -2, 17, -15, -1, -68, 80, -1, 4, -10, 11, -11, 6, -1, -52, -26};

    public static CardCarouselFragment newInstance(ReviewAndContinueFragment reviewAndContinueFragment) {
        CardCarouselFragment cardCarouselFragment = new CardCarouselFragment();
        cardCarouselFragment.setArguments(new Bundle());
        listener = reviewAndContinueFragment;
        return cardCarouselFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = (Context) VisaActivity.getInstance();
        // Converts 15 dp to pixels, rounded to nearest: at density 1.5, 15 * 1.5 + 0.5 = 23.0
        // gives 23 px; at density 2.0, 30.5 truncates to 30.
        leftMarginPx = (int) (15 * context.getResources().getDisplayMetrics().density + 0.5f);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        decodeString(encodedStrings2[40] - 1, encodedStrings2[27], encodedStrings2[27]).intern();
        int width = getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_carousel_item_width_px);
        // With a 1080 px screen, an 800 px item and a 20 px dimension this gives 260, and the
        // negative margin set below pulls pages 260 px closer so neighbouring cards show at the
        // sides.
        int pageMargin = CheckoutUtils.getScreenWidth(getActivity()) - width
                - getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_twenty_px);
        cardPager = null;
        IntentData data = AuthenticatedUserFlowData.getInstance().getIntentData();
        if (data != null) {
            paymentInstruments = data.getPaymentInstruments();
        }
        adapter = new CardCarouselAdapter(VisaActivity.getInstance());
        // The pager is looked up in the activity's layout, not in an inflated view; if it is
        // missing, the method returns null before the adapter or page listener is attached.
        cardPager = (ViewPager) VisaActivity.getInstance().findViewById(
                R.id.com_pelvinex_checkout_vp_card_carousel_container);
        if (cardPager == null) {
            return null;
        }

        cardPager.removeAllViews();
        cardPager.setAdapter(adapter);
        cardPager.setPageMargin(-pageMargin);
        cardPager.setOnPageChangeListener(this);
        if (paymentInstruments != null) {
            int noOfPaymentNstruments = paymentInstruments.size();
            AuthenticatedUserFlowData userData = AuthenticatedUserFlowData.getInstance();
            // Without a pending scroll to a newly added card, the last page is used: with 3
            // instruments that is position 2, which onPageSelected maps to list index 3 - 1 - 2 =
            // 0.
            final int position = userData.isNeedToScrollToNewlyAddedPI() ? userData
                    .getCardPositionToScrollTo() : noOfPaymentNstruments - 1;
            cardPager.setOffscreenPageLimit(noOfPaymentNstruments);
            if (noOfPaymentNstruments > 0) {
                ((StateListener) listener).onEnabledChanged(true);
                // The jump to the start page is delayed by 100 ms; the null check covers onDestroy
                // clearing the pager before the runnable runs.
                cardPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cardPager != null) {
                            cardPager.setCurrentItem(position);
                        }
                    }
                }, 100);
                // Called directly so the selected instrument, the enabled state and the add button
                // are set at once instead of after the delayed page change.
                onPageSelected(position);
            } else {
                // disable payment button.
                ((StateListener) listener).onEnabledChanged(false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getScreenTitle() {
        return logTag;
    }

    @Override
    public void onNavigateBack() {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each child's id is compared with the page position: as the offset goes from 0 to 1, the
        // current page shrinks from 1 to 0.75 and the next grows from 0.75 to 1, so at 0.4 they
        // are 0.9 and 0.85.
        for (int i = 0; i < cardPager.getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) cardPager.getChildAt(i);

            assert (item != null);

            int tag = item.getId();
            if (tag == position) {
                item.setSelected(true);
                item.setScaleX(1 - (positionOffset / 4));
                item.setScaleY(1 - (positionOffset / 4));
            }
            if (tag == position + 1) {
                item.setScaleX(0.75f + (positionOffset / 4));
                item.setScaleY(0.75f + (positionOffset / 4));
            }
        }
    }

    public final PaymentInstrument getSelectedInstrument() {
        return selectedInstrument;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        decodeString(encodedStrings2[27], encodedStrings2[14], -encodedStrings2[25]).intern();
        // Pages run in reverse list order: with 4 instruments, position 1 picks index 4 - 1 - 1 =
        // 2. The action is disabled if that instrument is expired, not accepted, failed its 3DS
        // check or is NOT_VERIFIED.
        if (paymentInstruments != null && position < paymentInstruments.size()) {
            selectedInstrument = paymentInstruments.get(paymentInstruments.size() - 1 - position);
            if (selectedInstrument.isExpired() || !selectedInstrument.isAccepted() || selectedInstrument.isThreeDSCheckFailed()
                    || VerificationStatus.NOT_VERIFIED.equals(selectedInstrument.getVerificationStatus())) {
                ((StateListener) listener).onEnabledChanged(false);
            } else {
                ((StateListener) listener).onEnabledChanged(true);
            }
            // 3 is the value of Gravity.LEFT, the only value updateAddButton treats as
            // left-aligned.
            updateAddButton(3);

        } else {
            // disable payment button.
            selectedInstrument = null;
            ((StateListener) listener).onEnabledChanged(false);
            updateAddButton(Gravity.CENTER);
        }
    }

    /**
     * Move the add new card button to right position.
     *
     * @param gravity new position of add card button
     */
    private void updateAddButton(int gravity) {
        // If the tagged page or its add button is not there yet, the cast or lookup throws, the
        // exception is caught and the button keeps its current layout.
        try {
            RelativeLayout layout = (RelativeLayout) cardPager.findViewWithTag(decodeString(encodedStrings2[5], encodedStrings2[27], encodedStrings2[14]).intern());
            ImageView addButton = (ImageView) layout.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_add);

            if (gravity == 3) {
                RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                addParams.addRule(RelativeLayout.CENTER_VERTICAL);
                addParams.setMargins(leftMarginPx, 0, 0, 0);
                addButton.setLayoutParams(addParams);
            } else {
                RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                addParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                addButton.setLayoutParams(addParams);
            }
        } catch (Exception e) {
            new StringBuilder().append(decodeString(31, encodedStrings2[40], encodedStrings2[11]).intern()).append(e.getCause());
        }
    }

    /**
     * Builds the same left-aligned parameters as updateAddButton uses for gravity 3, so it relies
     * on leftMarginPx already being set by onCreate.
     */
    public static RelativeLayout.LayoutParams createAddButtonParams() {
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addParams.setMargins(leftMarginPx, 0, 0, 0);
        return addParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unhooking the listener and dropping the pager makes the delayed runnable and any later
        // callback see a null pager.
        if (cardPager != null) {
            cardPager.setOnPageChangeListener(null);
        }
        cardPager = null;
        if (adapter != null) {
            adapter.detachActivity();
        }
    }

    /**
     * The listener is static and outlives each fragment; after this call, newInstance must set a
     * new one before any enabled-state callback runs.
     */
    public static void clearListener() {
        listener = null;
    }
    
    // Decodes an obfuscated string from the byte table.
    private final static String decodeString(int indexSeed, int lengthSeed, int valueSeed){
    	// The string has 13 + 2 * lengthSeed bytes; reading starts after entry 65 - 2 * indexSeed,
    	// and the first byte is 62 + valueSeed.
    	int length = 13 + lengthSeed * 2;
    	int index = 65 - indexSeed*2;
    	int value = 62 + valueSeed;
    	byte[] data = encodedStrings2;
    	byte[] result = new byte[length];
    	int pos = -1;
    	do {
    		// Each later byte adds the next table entry to a running value, and the byte cast
    		// keeps only the low 8 bits of that sum.
    		result[++pos] = (byte) value;
    		if(pos == length - 1)
    			break;
    		value += data[++index];
    	} while(true);
    	return new String(result, 0);
    }
}
