/*
 * Click handler that forwards the tap to the fragment's onActionClicked without examining the
 * view.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class CreateAccountFragment$4 implements View.OnClickListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$4(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        this.fragment.onActionClicked();
    }
}
