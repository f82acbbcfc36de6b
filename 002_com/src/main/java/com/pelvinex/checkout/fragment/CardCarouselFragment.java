/*
 * Shows the session's address-mapper entries as a swipeable ViewPager carousel, tracks the entry
 * on the current page as an OrderDetails, and reports through the host's StateListener whether
 * continuing is allowed. onCreateView wires the pager, picks a starting page and calls
 * onPageSelected at once. onPageSelected maps pages to entries in reverse order and sets the
 * enabled state and the add-button layout, while onPageScrolled scales the two pages being swiped
 * between. host and cardMargin are static, so every instance shares them; newInstance sets host
 * and onCreate sets cardMargin.
 */
package com.pelvinex.checkout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

import java.util.ArrayList;

public class CardCarouselFragment extends CheckoutBaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = CardCarouselFragment.class
            .getSimpleName();
    private ViewPager carouselPager;
    private ArrayList cards;
    private OrderDetails selectedCard;
    /**
     * Must implement StateListener, since every state report casts it; it is null until
     * newInstance runs and again after clearHost.
     */
    private static ReviewAndContinueFragment host;
    private static int cardMargin;
    private CardCarouselAdapter adapter;

    public static CardCarouselFragment newInstance(ReviewAndContinueFragment fragment) {
        final CardCarouselFragment frag = new CardCarouselFragment();
        final Bundle args = new Bundle();
        frag.setArguments(args);
        host = fragment;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 15 density-independent pixels rounded to whole pixels, computed before super.onCreate;
        // at density 2.0 this is 15*2+0.5=30.5, truncated to 30, and at 1.5 it is 23.
        cardMargin = (int) (15 * ((Context) VisaActivity.getInstance()).getResources().getDisplayMetrics().density + 0.5f);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        decodeString(encodedStrings[27], encodedStrings[27], encodedStrings[27] | 12).intern();
        final int itemWidth = getResources().getDimensionPixelSize(R.dimen.carousel_item_width_px);
        final int margin = getResources().getDimensionPixelSize(R.dimen.twenty_px);
        // Width left beside one card, used as a negative page margin so neighbouring pages overlap
        // into view; for example screen 1080, item 800 and margin 20 give 260 and a page margin of
        // -260.
        final int ITEM_VISIBLE = CheckoutTextUtils.getScreenWidth(getActivity()) - itemWidth - margin;
        carouselPager = null;
        AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
        AddressMapper mapper = session.getAddressMapper();
        if (null != mapper) {
            cards = mapper.getEntries();
        }
        adapter = new CardCarouselAdapter(VisaActivity.getInstance());
        // The pager is taken from the activity's view tree, not from this fragment's inflated
        // layout; if it is missing the method returns null without calling super.onCreateView.
        carouselPager = (ViewPager) VisaActivity.getInstance().findViewById(
                R.id.vp_card_carousel_container);
        if (null == carouselPager) {
            return null;
        }
        carouselPager.removeAllViews();
        carouselPager.setAdapter(adapter);
        carouselPager.setPageMargin(-ITEM_VISIBLE);
        carouselPager.setOnPageChangeListener(this);
        if (cards != null) {
            final int count = cards.size();
            // A pending index from the session wins; otherwise the last page is chosen, which
            // onPageSelected maps to entry 0, so 3 entries start at page 2, entry 0.
            final int currentIndex = session.isSelectionPending() ? session.getPendingIndex() : count -1;
            // Keeps every page attached, so onPageScrolled can find both neighbours among the
            // pager's children.
            carouselPager.setOffscreenPageLimit(count);
            if (count > 0) {
                ((StateListener) host).onEnabledChanged(true);
                // The scroll runs 100 ms later and checks for null because onDestroy may have
                // cleared carouselPager by then.
                carouselPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (carouselPager != null) {
                            carouselPager.setCurrentItem(currentIndex);
                            // Cleared once the carousel that is shown has read it: a carousel that
                            // is replaced before its scroll runs leaves it to the next one.
                            if (session.isSelectionPending()) {
                                session.setSelectionPending(false, (OrderDetails) null);
                            }
                        }
                    }
                }, 100);
                // Called directly so selectedCard and the enabled state are set before the delayed
                // scroll fires; that scroll may trigger it again through the listener.
                onPageSelected(currentIndex);
            } else {
                ((StateListener) host).onEnabledChanged(false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Matches children by view id against page positions: the page at position shrinks from 1
        // to 0.75 as positionOffset goes from 0 to 1, and the next page grows from 0.75 to 1; at
        // offset 0.4 they scale to 0.9 and 0.85.
        for (int i = 0; i < carouselPager.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) carouselPager.getChildAt(i);
            assert layout != null;
            if (layout.getId() == position) {
                layout.setSelected(true);
                layout.setScaleX(1 - positionOffset / 4);
                layout.setScaleY(1 - positionOffset / 4);
            }
            if (layout.getId() == position + 1) {
                layout.setScaleX(0.75f + positionOffset / 4);
                layout.setScaleY(0.75f + positionOffset / 4);
            }
        }
    }

    public final OrderDetails getSelectedCard() {
        return selectedCard;
    }

    @Override
    public void onPageSelected(final int currentIndex) {
        decodeString(encodedStrings[14], -encodedStrings[25], encodedStrings[27]).intern();
        // Pages at or past the entry count have no card, so selection is cleared, continuing is
        // disabled and the add button is centred.
        if (cards != null && currentIndex < cards.size()) {
            // Pages run in reverse entry order: with 4 entries page 0 shows entry 3 and page 3
            // shows entry 0.
            selectedCard = (OrderDetails) cards.get(cards.size() - 1 - currentIndex);
            // Enabled only for a card that is ready, not finalized, not verified and whose
            // settings are not NOT_VERIFIED.
            if (!selectedCard.isFinalized() && selectedCard.getReady() && !selectedCard.getVerified()
                    && !VerificationStatus.NOT_VERIFIED.equals(selectedCard.getSettings())) {
                ((StateListener) host).onEnabledChanged(true);
            } else {
                ((StateListener) host).onEnabledChanged(false);
            }
            updateAddButton(3);
        } else {
            selectedCard = null;
            ((StateListener) host).onEnabledChanged(false);
            updateAddButton(17);
        }
    }

    /**
     * Gravity 3 pins the add button to the vertical centre with cardMargin on its left, and any
     * other value centres it in its parent; an exception from the lookup or casts is caught and
     * leaves the layout unchanged.
     */
    private void updateAddButton(int gravity) {
        try {
            ImageView addButton = (ImageView) ((RelativeLayout) carouselPager.findViewWithTag(decodeString(encodedStrings[27], encodedStrings[14], encodedStrings[5]).intern())).findViewById(R.id.iv_card_carousel_add);

            if (gravity == 3) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(cardMargin, 0, 0, 0);
                addButton.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                addButton.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            new StringBuilder().append(decodeString(encodedStrings[40], encodedStrings[11], encodedStrings[11] | 26).intern()).append(e.getCause());
        }
    }

    /**
     * Same layout as the gravity-3 case in updateAddButton; cardMargin is still 0 until some
     * instance's onCreate has run.
     */
    public static RelativeLayout.LayoutParams createAddButtonParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(cardMargin, 0, 0, 0);
        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the scroll posted in onCreateView does nothing after destruction.
        carouselPager = null;
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public final void goBack() {
    }

    public static void clearHost() {
        // newInstance must set the host again before any page reports state.
        host = null;
    }

    @Override
    public final String getScreenName() {
        return TAG;
    }
    private static final byte[] encodedStrings = {39, -40, -8, -73, 44, 6, -9, -8, -68, 78, 1, 5, -84, 76, 3, -14, 3, -68, 86, -13, -4, 18, -87, 84, 2, -53, 35, 0, -68, 73, 5, -78, 86, -13, -4, 18, -7, -15, 6, -2, 13, -82, 49, -1, -43, 47, -13, -4, 19, -15, -15, 19, -4, 18, 35, 0, -34, 51, -1, 0, -5, -1, -24, 19, -4, 18, -14, 7, -7, -2, 17, -15, -1, -68, 80, -1, 4, -10, 11, -11, 6, -1, -52, -26};

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthSeed, int value, int offsetSeed) {
        // Builds 2*lengthSeed+13 chars: the first is value+62 and each later one adds the next
        // table byte, starting at index 66-2*offsetSeed; each byte becomes a char with high byte
        // 0.
        value += 62;
        int index = 65 - 2 * offsetSeed;
        int position = 0;
        int length = 2 * lengthSeed + 13;
        byte[] data = encodedStrings;
        byte[] output = new byte[length];

        while (true) {
            int current = position;
            index++;
            position++;
            output[current] = (byte) value;

            if (position == length) {
                return new String(output, 0);
            }
            value += data[index];
        }
    }

}
