/*
 * Focus listener for the phone field that refreshes its hint label. When focus leaves a non-empty
 * field, it strips the country code of the current locale, writes the result back to the field and
 * starts a phone-number check. The field's validity is first reset to false so that the form is
 * not treated as valid while the check runs.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

final class CreateAccountFragment$9 extends CheckoutBaseFragment.BaseFocusListener {
    private CreateAccountFragment fragment;
    /**
     * Source table for decodeText, read as running offsets rather than as characters.
     */
    private static final byte[] encodedBytes = {(byte) 47, (byte) 66, (byte) -23, (byte) -83, (byte) 55, (byte) -32, (byte) 46, (byte) -15, (byte) 29, (byte) 2, (byte) 19, (byte) 28, (byte) 3, (byte) 23, (byte) 36, (byte) -9, (byte) 8, (byte) 16, (byte) 24, (byte) 38, (byte) -24, (byte) 23, (byte) 26, (byte) 12, (byte) 2, (byte) 71, (byte) 41, (byte) -71, (byte) 36, (byte) 4, (byte) 18, (byte) 20, (byte) 18, (byte) -4, (byte) 30, (byte) 36, (byte) -9, (byte) 8, (byte) 16, (byte) 24, (byte) 38, (byte) -24, (byte) 23, (byte) 26, (byte) 12, (byte) 2, (byte) 44, (byte) -15, (byte) 29, (byte) 2, (byte) 19, (byte) 28, (byte) 3, (byte) 23, (byte) 58, (byte) 41};

    CreateAccountFragment$9(CreateAccountFragment this$0) {
        this$0.super();
        this.fragment = this$0;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        // The text is trimmed, so input made only of spaces counts as empty and skips the blur
        // logic below.
        this.fragment.phoneValue = CheckoutTextUtils.getTrimmedText(this.fragment.phoneField);
        CreateAccountFragment createAccountFragment = this.fragment;
        createAccountFragment.updateHintLabel(createAccountFragment.phoneField, this.fragment.phoneLabel, R.string.cac_etCreateAccountUsernamePhoneNumber_hint, 0, hasFocus);
        if (!hasFocus && !TextUtils.isEmpty(this.fragment.phoneValue)) {
            // The country comes from the shared AuthenticatedUserFlowData locale, the same one the
            // country spinner stores on selection.
            this.fragment.phoneValue = CheckoutTextUtils.stripCountryCode(this.fragment.phoneValue, AuthenticatedUserFlowData.getInstance().getLocale().getCountry());
            // The field is rewritten with the stripped number, so the user sees exactly what
            // checkPhoneNumber receives.
            this.fragment.phoneField.setText(this.fragment.phoneValue);
            // Marked invalid before the check starts; any later update to validity is left to
            // checkPhoneNumber or what it triggers.
            this.fragment.fieldValidity.put(this.fragment.phoneField.getId(), false);
            this.fragment.checkPhoneNumber(this.fragment.phoneValue);
            String tag = CreateAccountFragment.TAG;
            decodeText(19, 0, 0).intern();
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int n1, int n2, int n3) {
        // The table read starts at index 4 - 2*n3, the first byte is 2*n2 + 109, and the output is
        // 2*n1 + 15 bytes long.
        int n4 = 4 - (2 * n3);
        n2 = (2 * n2) + 109;
        byte[] byArray = encodedBytes;
        n1 = (2 * n1) + 15;
        byte[] byArray2 = new byte[n1];
        n3 = 0;
        while (true) {
            byArray2[n3++] = (byte)n2;
            if (n3 == n1) break;
            // Each later byte is the previous byte minus the current table entry plus 15; reading
            // past the table end throws ArrayIndexOutOfBoundsException.
            n2 = n2 - byArray[n4] + 15;
            ++n4;
        }
        // With a high byte of 0, each byte becomes the char (byte & 0xff).
        return new String(byArray2, 0);
    }
}
