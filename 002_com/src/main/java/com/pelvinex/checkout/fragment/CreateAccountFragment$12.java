/*
 * Focus listener for the CPF field that refreshes its hint label and, once focus leaves a
 * non-empty field, stores whether the CPF is valid in fieldValidity under the field's view id.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

final class CreateAccountFragment$12 extends CheckoutBaseFragment.BaseFocusListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$12(CreateAccountFragment this$0) {
        this$0.super();
        this.fragment = this$0;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        // Re-reads the text on each focus change, so cpfValue reflects the field even if the
        // watcher ignored edits while input was disabled.
        this.fragment.cpfValue = CheckoutTextUtils.getText(this.fragment.cpfField);
        CreateAccountFragment createAccountFragment = this.fragment;
        createAccountFragment.updateHintLabel(createAccountFragment.cpfField, this.fragment.cpfLabel, R.string.cac_etCreateAccountCpf_hint, R.string.cac_etCreateAccountCpf_secondaryHint, hasFocus);
        // Validity is stored only on blur with text present, so an empty CPF field keeps no entry
        // in the map.
        if (!hasFocus && !TextUtils.isEmpty(this.fragment.cpfValue)) {
            boolean isCpfValid = this.fragment.isCpfValid(this.fragment.cpfValue);
            this.fragment.fieldValidity.put(this.fragment.cpfField.getId(), isCpfValid);
        }
    }
}
