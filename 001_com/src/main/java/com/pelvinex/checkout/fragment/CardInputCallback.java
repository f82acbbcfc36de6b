/*
 * Reacts to each formatting change of the card number. It first refreshes the detected brand. It
 * then either highlights that brand and shows the CVV card image, or resets all four logos, clears
 * the CVV image and empties the CVV text. When the number reaches the full length for its brand
 * and passes validation, focus moves to the expiration field. The full length is 15 for AMEX and
 * 16 for other brands.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.utils.FieldFormatWatcher;

/**
 * Updates the card brand, logos and CVV field as the card number changes.
 */
public final class CardInputCallback implements FieldFormatWatcher.Listener {
    private AddPaymentMethodFragment fragment;

    CardInputCallback(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFormatChanged() {
        // The brand is refreshed first because both checks below read currentBrand and cardBrand
        // from the fragment.
        this.fragment.updateCardBrand();

        // Numbers shorter than six characters, or an INVALID currentBrand, take the reset branch.
        if (this.fragment.cardNumber.length() >= 6 &&
                !CardBrand.INVALID.equals(this.fragment.currentBrand)) {
            this.fragment.highlightCardBrand();

            AddPaymentMethodFragment.showCvvCardImage(this.fragment);
            this.fragment.updateHintLabel(this.fragment.cvvField,
                    this.fragment.cvvHint, R.string.com_pelvinex_checkout_pi_et_card_cvv_hint,
                    AddPaymentMethodFragment.cvvSecondaryHint(this.fragment.currentBrand), true);

        } else {
            AddPaymentMethodFragment.resetBrandHighlight(this.fragment);
            // Sets every brand logo back to full opacity.
            this.fragment.amexLogo.setAlpha(1.0F);
            this.fragment.mastercardLogo.setAlpha(1.0F);
            this.fragment.visaLogo.setAlpha(1.0F);
            this.fragment.discoverLogo.setAlpha(1.0F);


            AddPaymentMethodFragment.clearCvvCardImage(this.fragment);
            // The CVV text is emptied whenever this branch runs, including when a known brand
            // turns INVALID again.
            this.fragment.cvvField.setText("");
            this.fragment.updateHintLabel(this.fragment.cvvField,
                    this.fragment.cvvHint, R.string.com_pelvinex_checkout_pi_et_card_cvv_hint,
                    AddPaymentMethodFragment.cvvSecondaryHint(this.fragment.currentBrand), false);
        }

        // This check reads cardBrand, while the one above reads currentBrand. Example: a
        // 15-character AMEX number or a 16-character non-AMEX number reaches validation, but a
        // 15-character non-AMEX number does not.
        if (this.fragment.cardNumber.length() > 14 &&
                !CardBrand.INVALID.equals(this.fragment.cardBrand)) {
            if (CardBrand.AMEX.equals(this.fragment.cardBrand) &&
                    this.fragment.cardNumber.length() == 15 ||
                    !CardBrand.AMEX.equals(this.fragment.cardBrand) &&
                            this.fragment.cardNumber.length() == 16) {
                if (this.fragment.validateCardNumber()) {


                    // Focus moves only after validateCardNumber returns true, so an invalid
                    // full-length number keeps focus.
                    this.fragment.expirationField.requestFocus();
                    if (TextUtils.isEmpty(this.fragment.nicknameError) &&
                            TextUtils.isEmpty(this.fragment.expirationError) &&
                            TextUtils.isEmpty(this.fragment.cvvError)) {
                        AddPaymentMethodFragment.noOp();
                    } else {
                        AddPaymentMethodFragment.noOp();
                    }

                } else {
                    AddPaymentMethodFragment.noOp();
                }
            } else {
                AddPaymentMethodFragment.noOp();
            }
        }
    }
}
