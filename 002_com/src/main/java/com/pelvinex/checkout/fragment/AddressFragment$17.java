package com.pelvinex.checkout.fragment;

import android.content.DialogInterface;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

/**
 * Dialog button handler. It drops the saved billing profile or the saved shipping profile,
 * depending on the fragment's isBilling flag, and then closes the address form.
 */
final class AddressFragment$17 implements DialogInterface.OnClickListener {
    private AddressFragment fragment;

    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.fragment.isBilling) {
            // The null cast selects the ProfileData overload of the setter.
            AuthenticatedUserFlowData.getInstance().setBillingProfile((ProfileData) null);
        } else {
            AuthenticatedUserFlowData.getInstance().setShippingProfile((ProfileData) null);
        }
        this.fragment.closeForm();
    }

    AddressFragment$17(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
