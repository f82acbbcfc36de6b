/*
 * Dialog button handler that discards the pending new address on the shared authenticated-user
 * flow data and then closes the address form.
 */
package com.pelvinex.checkout.fragment;

import android.content.DialogInterface;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

final class ClearAddressDialogListener implements DialogInterface.OnClickListener
{

    private AddressFragment outer;

    ClearAddressDialogListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onClick (DialogInterface dialogInterface, int i)
    {
        // Only the address matching the fragment's billing flag is cleared; the other one is left
        // as it is.
        if (outer.isBilling)
        {
            AuthenticatedUserFlowData.getInstance().setNewBillingAddress (null);
        }
        else
        {
            AuthenticatedUserFlowData.getInstance().setNewShippingAddress (null);
        }
        outer.closeForm();
    }
}
