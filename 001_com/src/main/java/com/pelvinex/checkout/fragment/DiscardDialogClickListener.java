package com.pelvinex.checkout.fragment;

import android.content.DialogInterface;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

/**
 * Submits the payment from the dialog and clears the new payment instrument data.
 */
final class DiscardDialogClickListener implements DialogInterface.OnClickListener {
    private AddPaymentMethodFragment fragment;

    DiscardDialogClickListener(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The payment is submitted first and the new card data is cleared afterwards. which is not
        // checked, so every button does both.
        this.fragment.submitPayment();
        AuthenticatedUserFlowData.getInstance().clearNewPIData();
    }
}
