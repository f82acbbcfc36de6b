/*
 * Click handler that calls the activity's showOrHideKeyboard for the email field with false.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class CreateAccountFragment$8 implements View.OnClickListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$8(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        CreateAccountFragment.getVisaActivity().showOrHideKeyboard(this.fragment.emailField, false);
    }
}
