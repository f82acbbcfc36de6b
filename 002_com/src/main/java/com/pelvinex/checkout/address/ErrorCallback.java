/*
 * Base class for the address service callbacks. It implements the cancel path of ServiceCallback
 * once, as a final method, so every subclass shares it, and it leaves onError and onResult to
 * subclasses.
 */
package com.pelvinex.checkout.address;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.request.ServiceCallback;

/**
 * Base service callback whose cancel handling shows an alert dialog and
 * hides the progress loader.
 *
 */
public abstract class ErrorCallback implements ServiceCallback{

    // Encoded string table read by onCancel.
    private static final byte[] ENCODED_STRINGS = {60, -93, -74, -32, -41, -33, -21, -10, -21, -11, 57, -64, -51,
            -23, 66, -66, -52, -5, -32, -4, -27, -24};

    private static int seed = 2;

    /**
     * On cancel, shows the VisaActivity alert dialog with id 987654 and null extra arguments, then
     * hides the progress loader. Both calls go through the VisaActivity singleton, which must
     * exist when a cancel arrives.
     */
    @Override
    public final void onCancel() {
        int base = seed - 2;
        int position = base - 1;
        int count = 0;
        int value = 78 - 4 * base;
        byte[] source = ENCODED_STRINGS;
        position += 4;
        int last;
        byte[] result = new byte[last = 19 - 3 * base];
        last--;
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                new String(result, 0).intern();
                VisaActivity.getInstance().showAlertDialog(
                        VisaActivity.getInstance(), 987654, null, null);

                // Runs after the dialog call, so the loader stays visible until the alert has been
                // requested.
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                return;
            }
            position++;
            count++;
            value = value - source[position] - 18;
        }
    }

}
