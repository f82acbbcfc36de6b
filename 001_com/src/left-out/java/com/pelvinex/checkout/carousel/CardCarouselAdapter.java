/*
 * Builds the pages of a horizontal pager that shows the user's payment cards followed by one
 * trailing "add a card" page. The constructor copies instruments from the shared
 * AuthenticatedUserFlowData singleton in reverse order and appends a blank PaymentInstrument as
 * the add slot. instantiateItem inflates one page per position, picks card art, label and status
 * text, and wires clicks: the last page posts a sign-in or add-instrument event, and other pages
 * open an edit/delete tray. getItemPosition returns POSITION_NONE, so every page is rebuilt
 * whenever the data set changes.
 */
package com.pelvinex.checkout.carousel;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.SignInService;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.fragment.CardCarouselFragment;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.EditDeleteTrayDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardCarouselAdapter extends PagerAdapter {

    /**
     * Raw list of PaymentInstrument whose last element is always the blank add-card placeholder,
     * so its size is at least 1 and index size-1 always means the add page.
     */
    private ArrayList paymentInstructions;

    /**
     * Set by the first instantiateItem call and never reset in this class, so only the first page
     * this adapter instance builds is drawn at full scale.
     */
    private boolean firstItemShown = false;

    private AuthenticatedUserFlowData userFlowData;

    /**
     * Nulled by detachActivity; instantiateItem and the click handlers dereference it, so they
     * must not run after detaching.
     */
    private VisaActivity activity;

    private static final String simpleName = CardCarouselAdapter.class.getSimpleName();

    // Encoded byte table from which decode() rebuilds strings
    private static final byte[] ENCODED = {113, -104, -20, -97, -30, -17, 14, 68, -65, -17, -2, 84, -85, 3, 6, 76, -78, -1,
            -5, 84, -70, -9, -6, 7, 10, 3, 6, 44, -84, 5, 79, -67, 2, -17, 14, 68, -33, -49, -2, 84, -26, 26, 14, -35,
            0, 34, -51, 1, 0, 5, 1, 43, -34, -9, -6, 15, -13, -35, 0, 34, -51, 1, 0, 5, 1, 24, -19, 4, -18};

    /**
     * Combined with bit masks to form decode arguments, for example seed | 7 = 39 and seed | 0x15
     * = 53; it is a mutable static, so changing it changes those arguments for every instance.
     */
    private static int seed = 32;

    public CardCarouselAdapter(VisaActivity visaActivity) {
        super();
        activity = visaActivity;
        // Reads the flow singleton once; instantiateItem later reads intent data through this same
        // reference, so it sees whatever the singleton holds at that time.
        userFlowData = AuthenticatedUserFlowData.getInstance();
        paymentInstructions = new ArrayList();
        IntentData intentData = userFlowData.getIntentData();
        if (intentData != null && intentData.getPaymentInstruments() != null) {
            paymentInstructions.addAll(intentData.getPaymentInstruments());
            // Reversal happens before the placeholder is appended, so the placeholder stays last;
            // for example [A, B, C] becomes [C, B, A, blank] with a count of 4, and null intent
            // data or a null list gives just [blank] with a count of 1.
            Collections.reverse(paymentInstructions);
            paymentInstructions.add(new PaymentInstrument());
        } else {
            paymentInstructions.add(new PaymentInstrument());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with a null root; the page is attached to the container only at the end of this
        // method.
        RelativeLayout cardView = (RelativeLayout) View.inflate(container.getContext(),
                R.layout.com_pelvinex_checkout_card_carousel_item, null);
        // The view id is set to the page position, so ids within the pager are unique only while
        // the positions are.
        cardView.setId(position);
        int placeHolderArt = R.drawable.com_pelvinex_checkout_carousel_visa_card;
        final ImageView cardArtImageView = (ImageView) cardView.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_cardart);
        final TextView cardNumberLabelTextView = (TextView) cardView.findViewById(R.id.com_pelvinex_checkout_tv_card_carousel_cardnumber);
        final TextView expiryTextView = (TextView) cardView.findViewById(R.id.com_pelvinex_checkout_tv_card_carousel_expiry);
        final ImageView expiredImageView = (ImageView) cardView.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_expiry);
        final ImageView addCardImageView = (ImageView) cardView.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_add);
        addCardImageView.setVisibility(View.GONE);

        // The last index is the add-card page, which shows background art, an add button and no
        // number or expiry text.
        if (position == (paymentInstructions.size() - 1)) {
            cardArtImageView.setImageResource(R.drawable.com_pelvinex_checkout_carousel_bkgnd);
            cardArtImageView.setContentDescription(activity.getResources().getString(R.string.com_pelvinex_checkout_acc_add_a_card));
            // The tag strings are built at runtime by decode from the shared byte table.
            cardView.setTag(decode(-ENCODED[66], seed | 0x15, -ENCODED[21]));
            addCardImageView.setVisibility(View.VISIBLE);
            addCardImageView.setTag(decode(-ENCODED[66], seed | 7, ENCODED[23]));
            final IntentData intentData = userFlowData.getIntentData();
            if (intentData != null) {
                final List<PaymentInstrument> paymentInstruments = intentData.getPaymentInstruments();
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With at least one saved instrument, the add button takes its layout from
                // CardCarouselFragment.createAddButtonParams; otherwise it keeps the layout from
                // the inflated XML.
                if (paymentInstruments != null && paymentInstruments.size() > 0) {
                    addCardImageView.setLayoutParams(CardCarouselFragment.createAddButtonParams());
                }
            }
            cardNumberLabelTextView.setVisibility(View.GONE);
            expiryTextView.setVisibility(View.GONE);
        } else {
            addCardImageView.setVisibility(View.GONE);
            final PaymentInstrument instrument =
                    (PaymentInstrument) paymentInstructions.get(position);
            // A non-VISA brand falls to the default card art below.
            final CardBrand brand = CardBrand.getCardType(instrument.getPaymentType()
                    .getCardBrand());
            if (CardBrand.VISA.equals(brand)) {
                placeHolderArt = instrument.isAccepted()
                        ? R.drawable.com_pelvinex_checkout_carousel_visa_card
                        : R.drawable.com_pelvinex_checkout_carousel_visa_card;
            } else {
                placeHolderArt = R.drawable.com_pelvinex_checkout_carousel_default_card_art;
            }
            // A non-empty nickname is combined with the last four digits; otherwise the label is
            // built from the brand title and the last four digits.
            final String nickName = instrument.getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                final String labledValue = CheckoutUtils.buildLabelValue(nickName,
                        activity.getString(R.string.com_pelvinex_checkout_rc_card_number,
                                instrument.getLastFourDigits()));
                cardNumberLabelTextView.setText(labledValue);
            } else {
                cardNumberLabelTextView.setText(CheckoutUtils.getCardNumberLabel(brand.getCardTitle(), instrument.getLastFourDigits(), activity));
            }
            String expiryText = "";
            // Red is the default status colour; only the normal, valid-card branch switches it to
            // grey.
            expiryTextView.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_carousel_error_red));
            // Status precedence is: unaccepted, then expired, then unverified, then 3DS failure,
            // then the normal expiry line; only the first matching branch sets the text.
            if (!instrument.isAccepted()) {
                expiryText = activity.getResources().getString(R.string.com_pelvinex_checkout_rc_unaccepted_by_merchant);

                // Inside the unaccepted branch, later checks overwrite earlier ones, so an
                // unsupported card brand message beats an unsupported billing country message,
                // which beats the generic unaccepted text.
                if (!CheckoutUtils.isCountrySupported(userFlowData.getIntentData(), instrument.getBillingAddress().getCountryCode())) {
                    expiryText = activity.getResources().getString(R.string.com_pelvinex_checkout_rc_tv_merchant_not_support_billing_msg);
                }

                if (AuthenticatedUserFlowData.getInstance().isPaymentConstraintsAvailable()) {
                    // This chain dereferences intent data, the create response and the merchant
                    // config without null checks, so it relies on them existing whenever payment
                    // constraints are reported as available.
                    if (!(userFlowData.getIntentData().getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().isCardBrandSupportedByMerchant(instrument.getPaymentType().getCardBrand()))) {
                        CardBrand cardType = CardBrand.getCardType(instrument.getPaymentType().getCardBrand());
                        expiryText = activity.getString(R.string.com_pelvinex_checkout_rc_tv_merchant_not_support_card_brand_msg, cardType.getCardTitle());
                    }
                }
            } else if (instrument.isExpired()) {
                expiryText = activity.getString(R.string.com_pelvinex_checkout_rc_expired_card,
                        instrument.getExpirationDate().getMonth(),
                        instrument.getExpirationDate().getYear());
            } else if (VerificationStatus.NOT_VERIFIED.equals(instrument.getVerificationStatus())) {
                expiryText = activity.getResources().getString(R.string.com_pelvinex_checkout_rc_unverified_missing_info);
            } else if (instrument.isThreeDSCheckFailed()) {
                expiryText = activity.getResources().getString(R.string.com_pelvinex_checkout_threeDS_fail_card_message);
                // Dims the art for failed 3DS cards; each page is freshly inflated, so alpha never
                // carries over to another card.
                cardArtImageView.setAlpha(0.2f);
            } else {
                // On this normal path the card can still be past its date, in which case the
                // expired icon is shown next to the usual "expires" text.
                final boolean expired = CheckoutUtils.isExpired(instrument
                                .getExpirationDate().getMonth(),
                        instrument.getExpirationDate().getYear());
                if (expired) {
                    expiredImageView.setVisibility(View.VISIBLE);
                }
                // The month is passed as-is, while the year is shortened by
                // CheckoutUtils.toTwoDigitYear.
                final String expirationDate = CheckoutUtils.toTwoDigitYear(instrument
                        .getExpirationDate().getYear());
                expiryText = activity.getString(R.string.com_pelvinex_checkout_rc_expires_card,
                        instrument.getExpirationDate().getMonth(),
                        expirationDate);
                expiryTextView.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_global_font_medium_grey));

            }
            expiryTextView.setText(expiryText);
            // A remote image is used only when the first CardArt entry exists and has a non-empty
            // base image file name; otherwise the placeholder drawable is shown directly.
            if (instrument.getCardArts() != null
                    && !instrument.getCardArts().getCardArt().isEmpty()
                    && instrument.getCardArts().getCardArt().get(0) != null
                    && !TextUtils.isEmpty(instrument.getCardArts().getCardArt().get(0).getBaseImageFileName())) {
                decode(seed | 7, 21, ENCODED[67]);
                instrument.getCardArts().getCardArt().get(0).getBaseImageFileName();
                // Copied into a final local because placeHolderArt is reassigned and the anonymous
                // Runnable can only capture final variables.
                final int placeholder = placeHolderArt;
                // The Runnable is run at once on the calling thread; the image loader shows the
                // placeholder while loading and again on error.
                new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.instance
                                .getImageLoader(activity)
                                .load(instrument.getCardArts().getCardArt().get(0)
                                        .getBaseImageFileName())
                                .placeholder(placeholder).error(placeholder).into(cardArtImageView);
                    }
                }.run();
            } else {
                byte tableByte = ENCODED[44];
                decode(21, tableByte, tableByte);
                cardArtImageView.setImageResource(placeHolderArt);
            }

            // The accessibility text uses the nickname, or the brand enum's toString when there is
            // none, plus the last four digits, a decoded separator and the status text chosen
            // above.
            final String cardType = TextUtils.isEmpty(instrument.getNickName()) ? brand.toString() : instrument.getNickName();
            byte separatorByte = ENCODED[44];
            cardArtImageView.setContentDescription(activity.getResources().getString(R.string.com_pelvinex_checkout_acc_card_ending_in, cardType, instrument.getLastFourDigits()) + decode(separatorByte, separatorByte | 0x26, -ENCODED[2]) + expiryText);
        }
        // Pages other than the first built are scaled to 0.75, giving a smaller look to
        // neighbouring cards.
        if (!firstItemShown) {
            cardView.setScaleX(1);
            cardView.setScaleY(1);
            firstItemShown = true;
        } else {
            cardView.setScaleX((float) 0.75);
            cardView.setScaleY((float) 0.75);
        }
        // Clicks are handled on the card art only, not the whole page.
        cardArtImageView.setOnClickListener(new View.OnClickListener() {
            // Encoded byte table from which decodeListenerString() rebuilds strings
            private final byte[] listenerEncoded = {1, 76, 82, 47, 0, 17, 2, -9, 7, -5, -69, 69, 0, 19, -12, -66, 67, 21, -82,
                    82, 1, 6, -8, 13, -9, 8, 1, -76, 20, 9, -5, 0, 19, -13, 1, -66, 50, 19, 26, -10, -6, 11, 8, -82, 43,
                    39, 7, 3, 0, 5, -6, -6, 11, 8, -82};

            @Override
            public void onClick(View v) {
                // position is captured from instantiateItem, but the list size is read at click
                // time.
                if (position == paymentInstructions.size() - 1) {
                    sendAddInsturmentFromCarosuelEvent();
                } else {
                    int firstStart = -listenerEncoded[0];
                    byte firstByte = listenerEncoded[0];
                    decodeListenerString(firstStart, firstByte, firstByte).intern();
                    PaymentInstrument selectedCardInstruments = (PaymentInstrument) paymentInstructions.get(position);
                    byte secondByte = listenerEncoded[4];
                    decodeListenerString(23, secondByte, secondByte).intern();
                    selectedCardInstruments.getLastFourDigits();
                    // The tray is shown through VisaActivity.getInstance()'s fragment manager, not
                    // the activity field, and is tagged with the adapter's simple class name.
                    new EditDeleteTrayDialog(selectedCardInstruments, activity).show(VisaActivity.getInstance().getSupportFragmentManager(), simpleName);
                }
            }

            private void sendAddInsturmentFromCarosuelEvent() {
                // The session cache is populated before either event is posted.
                SessionCache.PopulateSessionCache();
                AnalyticsEvent eventName = AnalyticsEvent.DEFAULT;
                // Users who signed in with OAuth and fingerprint get the sign-in modal on
                // SignInService instead of the add-instrument event.
                if (AuthenticatedUserFlowData.getInstance()
                        .getAuthType() == AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
                    // OAuth-with-fingerprint users get the sign-in modal and return early; all
                    // other users reach the add-instrument event on EventBusHolder.bus.
                    SignInModalEvent event = new SignInModalEvent(2);
                    SignInService.getDefault().post(event);
                    return;
                }
                EventBusHolder.bus.post(new AddPaymentInstrumentEvent());
            }

            // Rebuilds a string from the listener's encoded byte table
            private String decodeListenerString(int index, int lengthParam, int valueParam) {
                // Output length is 28 - 3 * lengthParam, so lengthParam 2 gives 22 bytes; the
                // first byte is valueParam * 20 + 83, and each following byte adds the next table
                // byte minus 2.
                int length = 28 - 3 * lengthParam;
                index += 4;
                int value = valueParam * 20;
                value += 83;
                byte[] source = listenerEncoded;
                int pos = 0;
                byte[] out = new byte[length];
                length--;
                while (true) {
                    // The index is incremented before each read, so the first table byte read is
                    // at the original index + 5.
                    index++;
                    out[pos] = (byte) value;
                    if (pos++ == length) {
                        // The hibyte String constructor maps each byte to one char with a zero
                        // high byte.
                        return new String(out, 0);
                    }
                    // value is an int, and only its low 8 bits survive the byte cast, so
                    // wrap-around is harmless.
                    value = value + source[index] - 2;
                }
            }
        });
        container.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the exact view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paymentInstructions.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        if (view == object) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-instantiate every page after notifyDataSetChanged instead
        // of reusing existing pages.
        return POSITION_NONE;
    }

    public final void detachActivity() {
        // After this call, any instantiateItem or click on an existing page would dereference
        // null.
        activity = null;
    }

    // Rebuilds a string from the encoded byte table
    private static String decode(int value, int index, int lengthParam) {
        // The output length is 22 - lengthParam, the first byte is value + 46, and each following
        // byte subtracts the next table byte, starting at index + 4; the result is interned, so
        // equal results share one instance.
        value += 46;
        int pos = 0;
        index += 4;
        int length = 22 - lengthParam;
        byte[] source = ENCODED;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == length) {
                return new String(out, 0).intern();
            }
            byte step = source[index];
            index++;
            value += -step;
        }
    }
}
