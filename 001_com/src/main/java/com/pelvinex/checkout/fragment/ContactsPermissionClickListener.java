/*
 * Handles a tap that depends on a runtime permission. If the permission is not granted, it asks
 * the fragment to request it. Once the permission is granted, it starts an activity for result
 * with an intent aimed at the contacts content URI. The permission name and the intent action are
 * both rebuilt at runtime by decode from the shared byte table. Both paths use request code 101,
 * so the fragment's result callbacks must match that code.
 */
package com.pelvinex.checkout.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelvinex.checkout.VisaActivity;

final class ContactsPermissionClickListener implements View.OnClickListener
{

    private AddressFragment outer;

    ContactsPermissionClickListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    /**
     * Byte table that decode reads as steps between successive character codes. Changing any entry
     * changes the strings passed to the permission and intent calls.
     */
    private static final byte[] encodedKeys = {
            113, -104, -20, -97, -15, 8, -16, 1, 4, 3, 52, -68, 9, -15, 3, 2, -12, -2, 8, -8, -1, 62, -38, 11, 2, -5, -29, 26, -14, -1,
            -8, 17, -4, -19, -1, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -36, 5, 4, -10
    };

    @Override
    public final void onClick (View v) {

        VisaActivity visaActivity = AddressFragment.getVisaActivity();

        // The same base value is used for all three permission calls, and decode depends only on
        // its arguments, so each of those calls gets the same string.
        int base = encodedKeys[7] - 1;
        int permissionState = ContextCompat.checkSelfPermission(visaActivity,
                decode(base, base, encodedKeys[20]).intern());

        // If we don't have permissions, check rationale and request permissions from the user
        if (permissionState != PackageManager.PERMISSION_GRANTED)
        {

            outer.shouldShowRequestPermissionRationale(decode(base, base, encodedKeys[20]).intern());

            // Request permissions from the user
            outer.requestPermissions(new String[]{decode(base, base, encodedKeys[20]).intern()},
                        101);

        }
        // If we have permission, open the contacts with an Intent
        else
        {

            // The arguments differ from those used for the permission name, so decode returns a
            // different string here, which becomes the intent action.
            Intent intent = new Intent(decode(encodedKeys[7], base, base | 0x1e).intern(), ContactsContract.Contacts.CONTENT_URI);
            outer.startActivityForResult(intent, 101);

        }
    }

    /**
     * Builds a string from encodedKeys
     */
    private static String decode (int lengthFactor, int startFactor, int offset)
    {
        // The result has 32 minus six times lengthFactor bytes, and its first code is 97 minus
        // four times startFactor. Each later code subtracts the current table entry plus 2 from
        // the previous code. Before any table read, the offset has been raised by 4 and then by 1
        // more for each byte already written. Callers must keep every read inside the table.
        int pos = 0;
        offset += 4;
        int value = 97 - 4 * startFactor;
        byte[] arr = new byte[32 - lengthFactor * 6];
        while (true)
        {
            arr[pos++] = (byte) value;
            offset++;
            if (pos == arr.length)
            {
                // The hibyte String constructor turns each byte into one char with a zero high
                // byte, so no charset is involved.
                return new String (arr, 0);
            }
            value = value - encodedKeys[offset] - 2;
        }
    }

}
