/*
 * Shows payment cards as swipeable pager pages, followed by one blank OrderDetails page that
 * serves as the "add card" page. The constructor copies the session's entries in reversed order
 * and sets up a Volley request queue, an LRU bitmap cache and an ImageLoader that fetches card
 * art. instantiateItem picks placeholder art by brand and a status line by card state, loads
 * remote art when a wallet id is present, and sets each page's scale by the shared initialized
 * flag. Clicks on the art either start adding a card or open an edit/delete dialog. release stops
 * the queue and clears the cache.
 */
package com.pelvinex.checkout.carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.UpdateIntentController;
import com.pelvinex.checkout.fragment.CardCarouselFragment;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.BitmapLruCache;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.WalletSession;
import com.pelvinex.checkout.widget.EditDeleteTrayDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardCarouselAdapter extends PagerAdapter {

    private static final String TAG;
    /**
     * Read by the outer decodeString, and some of its entries also serve as arguments at the call
     * sites, so its contents are tied to those calls.
     */
    private static final byte[] encodedData = {39, 74, 94, 79, 3, 6, 44, -84, 5, 79, -67, 2, -17, 14, 68, -33, -49, -2, 84, -26, 26, 14, -35, 0, 34, -51, 1, 0, 5, 1, 43, -34, -9, -6, 15, -13, -35, 0, 34, -51, 1, 0, 5, 1, 24, -19, 4, -18};
    /**
     * This static value is masked in instantiateItem to derive decodeString arguments.
     */
    private static int seed = 97;
    private VisaActivity activity;
    /**
     * The application context is used for string resources, Volley and the edit/delete dialog.
     */
    private Context appContext;

    private ArrayList cards;
    /**
     * Same role as a first-page flag: only the first view built is drawn at full scale.
     */
    private boolean initialized = false;
    /**
     * The ImageLoader reads through imageCache and fetches over requestQueue; release tears both
     * down.
     */
    private ImageLoader imageLoader;
    private BitmapLruCache imageCache;
    private RequestQueue requestQueue;
    private AuthenticatedUserFlowData sessionManager;


    static {
        TAG = CardCarouselAdapter.class.getSimpleName();
    }

    /**
     * Example: entries [X, Y] become [Y, X, blank] and getCount is 3. With a null mapper or null
     * entries, only the blank page is added.
     */
    public CardCarouselAdapter(VisaActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.requestQueue = Volley.newRequestQueue(this.appContext);
        this.imageCache = new BitmapLruCache();
        this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
        this.sessionManager = AuthenticatedUserFlowData.getInstance();
        this.cards = new ArrayList();
        AddressMapper sessionAddressMapper = this.sessionManager.getAddressMapper();
        if (sessionAddressMapper != null && sessionAddressMapper.getEntries() != null) {
            this.cards.addAll(sessionAddressMapper.getEntries());
            Collections.reverse(this.cards);
            this.cards.add(new OrderDetails());
            return;
        }
        this.cards.add(new OrderDetails());
    }

    @Override
    public Object instantiateItem(ViewGroup coverflow, int i) {
        RelativeLayout itemView = (RelativeLayout) View.inflate(coverflow.getContext(), R.layout.visa_card_carousel_item, null);
        itemView.setId(i);
        // The default placeholder is used unless the brand check below switches it to generic card
        // art.
        int defaultImagePlaceHolder = R.drawable.carousel_visa_card;
        NetworkImageView networkImageView = (NetworkImageView) itemView.findViewById(R.id.iv_card_carousel_cardart);
        TextView tvCardnumber = (TextView) itemView.findViewById(R.id.tv_card_carousel_cardnumber);
        TextView tvExpiry = (TextView) itemView.findViewById(R.id.tv_card_carousel_expiry);
        ImageView ivAddCard = (ImageView) itemView.findViewById(R.id.iv_card_carousel_add);
        ivAddCard.setVisibility(8);
        // On the blank add page, the card art is replaced by the background drawable and only the
        // add icon stays visible.
        if (i == this.cards.size() - 1) {
            networkImageView.setDefaultImageResId(R.drawable.carousel_bkgnd);
            networkImageView.setErrorImageResId(R.drawable.carousel_bkgnd);
            networkImageView.setImageResource(R.drawable.carousel_bkgnd);
            networkImageView.setContentDescription(this.activity.getResources().getString(R.string.acc_add_a_card));
            itemView.setTag(decodeString(encodedData[23], encodedData[23] | 11, -encodedData[45]).intern());
            ivAddCard.setVisibility(0);
            ivAddCard.setTag(decodeString(encodedData[13], -encodedData[35], -encodedData[45]).intern());
            AddressMapper sessionAddressMapper = this.sessionManager.getAddressMapper();
            if (sessionAddressMapper != null) {
                List<OrderDetails> sessionCards = sessionAddressMapper.getEntries();
                new RelativeLayout.LayoutParams(-2, -2);
                // When the session already has cards, the add icon takes layout params from
                // CardCarouselFragment; otherwise it keeps the layout from the XML.
                if (sessionCards != null && sessionCards.size() > 0) {
                    ivAddCard.setLayoutParams(CardCarouselFragment.createAddButtonParams());
                }
            }
            tvCardnumber.setVisibility(8);
            tvExpiry.setVisibility(8);
        } else {
            ivAddCard.setVisibility(8);
            OrderDetails cart = (OrderDetails) this.cards.get(i);
            // The brand comes from the product code. Only the brand constant tested here keeps the
            // default drawable; every other brand gets generic card art.
            com.pelvinex.checkout.model.CardBrand brand = com.pelvinex.checkout.model.CardBrand.fromCode(cart.getProduct().getCode());
            if (com.pelvinex.checkout.model.CardBrand.VISA.equals(brand)) {
                if (cart.getReady()) {
                    defaultImagePlaceHolder = R.drawable.carousel_visa_card;
                }
            } else {
                defaultImagePlaceHolder = R.drawable.carousel_default_card_art;
            }
            // A non-empty nickname is shown with the rc_card_number label, formatted with
            // getCurrency; otherwise the text is built from the brand's display name and
            // getCurrency.
            String cardNumber = cart.getNickname();
            if (!TextUtils.isEmpty(cardNumber)) {
                tvCardnumber.setText(CheckoutTextUtils.buildLabeledText(cardNumber, this.activity.getString(R.string.rc_card_number, new Object[]{cart.getCurrency()})));
            } else {
                tvCardnumber.setText(CheckoutTextUtils.formatCardNickname(brand.getDisplayName(), cart.getCurrency(), this.appContext));
            }
            // The status line defaults to red, and only the normal expiry case below switches it
            // to grey.
            tvExpiry.setTextColor(this.activity.getResources().getColor(R.color.carousel_error_red));
            String expiry = "";
            // When the card is not ready, each later check overwrites the text, so the last match
            // wins. The order is: the unaccepted message, then the billing-country message when
            // the country fails the check, then the brand message.
            if (!cart.getReady()) {
                expiry = this.appContext.getResources().getString(R.string.rc_unaccepted_by_merchant);
                if (!CheckoutTextUtils.hasCountryCode(this.sessionManager.getAddressMapper(), cart.getProfile().getCountryCode())) {
                    expiry = this.appContext.getResources().getString(R.string.rc_tv_merchant_not_support_billing_msg);
                }
                com.pelvinex.checkout.model.AuthenticatedUserFlowData.getInstance();
                // Once the brand check is enabled, this needs a non-null address mapper, profile,
                // customer (the merchant config) and its accepted brands.
                if (com.pelvinex.checkout.model.AuthenticatedUserFlowData.isBrandCheckEnabled() && !this.sessionManager.getAddressMapper().getProfile().getCustomer().getShipping().containsItem(cart.getProduct().getCode())) {
                    com.pelvinex.checkout.model.CardBrand cb = com.pelvinex.checkout.model.CardBrand.fromCode(cart.getProduct().getCode());
                    expiry = this.activity.getString(R.string.rc_tv_merchant_not_support_card_brand_msg, new Object[]{cb.getDisplayName()});
                }
            } else {
                // When the card is ready, the checks run in order. If getVerified is true, the
                // expired-card text is shown. Otherwise an UNVERIFIED status gives the
                // missing-info text, and a finalized card gives the failure text with the art
                // dimmed to 0.2 alpha. Any other card shows month and two-digit year in grey.
                if (cart.getVerified()) {
                    expiry = this.activity.getString(R.string.rc_expired_card, new Object[]{cart.getExpiration().getMonth(), cart.getExpiration().getYear()});
                } else if (VerificationStatus.UNVERIFIED.equals(cart.getSettings())) {
                    expiry = this.appContext.getResources().getString(R.string.rc_unverified_missing_info);
                } else if (cart.isFinalized()) {
                    expiry = this.appContext.getResources().getString(R.string.threeDS_fail_card_message);
                    networkImageView.setAlpha(0.2f);
                } else {
                    String expiration = CheckoutTextUtils.toTwoDigitYear(cart.getExpiration().getYear());
                    expiry = this.activity.getString(R.string.rc_expires_card, new Object[]{cart.getExpiration().getMonth(), expiration});
                    tvExpiry.setTextColor(this.activity.getResources().getColor(R.color.global_font_medium_grey));
                }
            }
            tvExpiry.setText(expiry);
            // The default and error images are set before any URL is given, so the brand
            // placeholder shows while loading and after a failed load.
            networkImageView.setDefaultImageResId(defaultImagePlaceHolder);
            networkImageView.setErrorImageResId(defaultImagePlaceHolder);
            // Remote art is loaded only when the card has details, a non-empty item list and a
            // non-null first item whose wallet id is non-empty. That wallet id is passed to
            // setImageUrl as the URL.
            if (!(cart.getDetails() == null || cart.getDetails().getItems().isEmpty() || cart.getDetails().getItems().get(0) == null || TextUtils.isEmpty(((WalletSession) cart.getDetails().getItems().get(0)).getWalletId()))) {
                int i34 = seed & 184;
                decodeString(i34, i34 >>> 1, encodedData[0]).intern();
                cart.getDetails().getItems().get(0);
                networkImageView.setImageUrl(((WalletSession) cart.getDetails().getItems().get(0)).getWalletId(), this.imageLoader);
            }
            // The card label falls back to the brand's toString when there is no nickname.
            String cardLabel = TextUtils.isEmpty(cart.getNickname()) ? brand.toString() : cart.getNickname();
            // The accessibility text joins the card-ending string, a decoded piece and the same
            // status text shown in tvExpiry.
            StringBuilder append = new StringBuilder().append(this.activity.getResources().getString(R.string.acc_card_ending_in, new Object[]{cardLabel, cart.getCurrency()})).append(decodeString(encodedData[34], encodedData[23], encodedData[23]).intern());
            networkImageView.setContentDescription(append.append(expiry).toString());
        }
        // The first page built is full size and every later one starts at 0.75 scale.
        if (!this.initialized) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
            this.initialized = true;
        } else {
            itemView.setScaleX(0.75f);
            itemView.setScaleY(0.75f);
        }
        // The listener is attached to the card art image rather than the whole page, and it
        // captures the position i.
        networkImageView.setOnClickListener(new View.OnClickListener() {

            // Read only by the listener's own decodeString.
            private static final byte[] encodedKeys = {32, 31, -56, 62, 0, -17, -2, 9, -7, 5, 69, -69, 0, -19, 12, 66, -67, -21, 82, -82, -1, -6, 8, -13, 9, -8, -1, 76, -20, -9, 5, 0, -19, 13, -1, 66, -50, -19, -26, 10, 6, -11, -8, 82, -43, -39, -7, -3, 0, -5, 6, 6, -11, -8, 82};

            // Rebuilds a string from the listener's encoded byte table
            private static String decodeString(int start, int len, int offset) {
                byte[] bArr = encodedKeys;
                byte[] bArr2 = new byte[28 - (start * 3)];
                int length = bArr2.length;
                int i = (offset * 20) + 83;
                int i2 = (len * 24) + 4;
                int i3 = 0;
                while (true) {
                    bArr2[i3] = (byte) i;
                    i3++;
                    if (i3 == length) {
                        return new String(bArr2, 0);
                    }
                    i -= bArr[i2] + 2;
                    i2++;
                }
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The add page submits the ADD_CARD analytics request before posting the
                // add-payment-instrument event through UpdateIntentController.
                if (i == CardCarouselAdapter.this.cards.size() - 1) {
                    com.pelvinex.checkout.session.CheckoutSession.getInstance().submitRequest(com.pelvinex.checkout.session.AnalyticsEvent.ADD_CARD);
                    UpdateIntentController.getInstance();
                    AuthenticatedUserFlowData session = CardCarouselAdapter.this.sessionManager;
                    UpdateIntentController.postAddPaymentInstrumentEvent();
                    return;
                }
                String str = CardCarouselAdapter.TAG;
                decodeString(-encodedKeys[20], encodedKeys[4], -encodedKeys[20]).intern();
                // Card pages always open the dialog, which gets the card chosen by the captured
                // position and the application context.
                OrderDetails cart = (OrderDetails) CardCarouselAdapter.this.cards.get(i);
                String tag = CardCarouselAdapter.TAG;
                decodeString(encodedKeys[4], -encodedKeys[20], encodedKeys[4]).intern();
                new EditDeleteTrayDialog(cart, CardCarouselAdapter.this.appContext).show(CardCarouselAdapter.this.activity.getSupportFragmentManager(), CardCarouselAdapter.TAG);
            }
        });
        coverflow.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup coverflow, int position, Object object) {
        // The object is the view returned by instantiateItem.
        coverflow.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count includes the blank add page.
        return this.cards.size();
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
     * The queue is stopped before its reference is dropped, and the cache is emptied. cards is not
     * cleared, so getCount still works, but a second call would fail on the null requestQueue.
     */
    public final void release() {
        this.appContext = null;
        this.requestQueue.stop();
        this.requestQueue = null;
        this.imageCache.evictAll();
        this.imageCache = null;
        this.imageLoader = null;
        this.activity = null;
    }

    // Rebuilds a tag string from the encoded byte table
    private static String decodeString(int start, int len, int offset) {
        int sOffSet2 = offset + 46;
        int sLen2 = len + 2;
        byte[] encoded = encodedData;
        byte[] buffer = new byte[sLen2];
        int sI = 35 - start;
        int ch = 0;
        while (true) {
            buffer[ch] = (byte) sOffSet2;
            if (ch == buffer.length - 1) {
                return new String(buffer, 0);
            }
            ch++;
            sI++;
            sOffSet2 -= encoded[sI];
        }
    }

}
