package com.pelvinex.checkout.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import java.util.Locale;

/**
 * Locale utilities
 */

public final class LocaleUtils {

    private static final byte[] encodedBytes = {39, -40, -8, -73, 28, -19, -9, 4, -14, -76, 19, -33, 66, -2, -12, 4, -37, 12, 3, -25, -28, 28, -19, -9, 4, -14, -76, 80, -21, 4, -19, -79, 61, -6, 10, -20, -13, -5, -76, 69, -4, -19, -9, 4, -14, -50, -33, 28, -19, -9, 4, -14, -76, 19, -33, 66, -2, -12, 4, -37, 12, 3, -25, -28, 28, -19, -9, 4, -14, -76, 80, -21, 4, -19, -79, 70, -15, 6, -22, -2, -14, 6, -1, -47, 28, -19, -9, 4, -14, -50, -33};

    /**
     * Decodes a string from the encoded table.
     *
     * @return the decoded string
     */

    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        // Length is 44 + paramInt1. The index is pre-incremented, so the first byte read is at 47
        // - 43 * paramInt3. The first char is 76 + 4 * paramInt2, and each later one adds 7 plus
        // the table byte. The result is not interned here; callers intern it.
        final byte[] arrby = new byte[44 + paramInt1];
        int i = 46 - 43 * paramInt3;
        final int n = arrby.length;
        int j = 0;
        int k = 76 + 4 * paramInt2;
        do {
            final int m = j + 1;
            arrby[j] = ((byte) k);
            if (m != n)
                k += 7 + encodedBytes[++i];
            else
                return new String(arrby, 0);
            j = m;
        } while (true);
    }

    /**
     * Applies locale to context.
     *
     * @param context
     *            Context for the operation.
     * @param storedLocale
     *            Locale to apply; the default locale is used when
     *            {@code null}.
     * @return {@code true} if modification has been made, {@code false}
     *         otherwise.
     */
    public static boolean applyLocale(final Context context, final VisaLocale storedLocale) {
        // A null locale falls back to VisaLocale.getDefault().
        Locale targetLocale =
                storedLocale != null ? storedLocale.toLocale() : VisaLocale.getDefault().toLocale();
        Configuration configuration = context.getResources().getConfiguration();
        // The configuration is only touched when its locale differs, so the return value tells the
        // caller whether resources changed.
        if (configuration.locale == null || !(configuration.locale.equals(targetLocale))) {
            configuration.locale = targetLocale;
            // This updates the context's Resources in place, so everything sharing them sees the
            // new locale.
            context.getResources().updateConfiguration(configuration,
                    context.getResources().getDisplayMetrics());
            return true;
        }
        return false;
    }

    /**
     * Stores the merchant's preferred locale in {@link AuthenticatedUserFlowData}, or the
     * system {@link Resources} configuration locale when none is set.
     *
     * @param context
     *            Context for the operation.
     */

    public static void initLocale(final Context context) {
        VisaLocale merchantLocale =
                VisaMcomLibrary.getInstance().getPaymentInfo().getVisaMerchantInfo()
                        .getPreferredLocale();
        if (merchantLocale != null) {
            AuthenticatedUserFlowData.getInstance().setLocale(merchantLocale);
            new StringBuilder().append(decode(-encodedBytes[82], -encodedBytes[82] - 1, -encodedBytes[82] - 1).intern())
                    .append(merchantLocale);
        } else {
            // getSystem() is static, so this reads the system locale rather than any locale
            // applied to this context by applyLocale.
            AuthenticatedUserFlowData.getInstance().setLocale(
                    VisaLocale.fromLocale(context.getResources().getSystem().getConfiguration().locale));
            new StringBuilder().append(decode(1 + encodedBytes[82], 1 + encodedBytes[82], -encodedBytes[82]).intern())
                    .append(VisaLocale.fromLocale(context.getResources().getSystem().getConfiguration().locale));
        }

    }

}
