/*
 * Volley image listener that saves a downloaded merchant header bitmap in SessionState. If an
 * activity instance exists, it then asks that activity to redraw its merchant header.
 */
package com.pelvinex.checkout.address;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.request.SessionState;

public final class ProgressCallback implements Response.Listener<Bitmap> {

    private SdkInitManager owner;

    ProgressCallback(final SdkInitManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Bitmap response) {
        SessionState.setBitmap(response);
        // With no activity instance, only the stored bitmap changes.
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().updateMerchantHeader();
        }
    }
}
