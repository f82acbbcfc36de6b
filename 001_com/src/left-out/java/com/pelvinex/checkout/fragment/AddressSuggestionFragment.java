package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.SuggestedAddress;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;

/**
 * Shows two address item fragments side by side, the address as entered and the suggested version,
 * both rebuilt from this fragment's arguments. While resumed it listens on the default EventBus so
 * it can stop the progress bar and send failures back to the add-payment-method screen.
 */
public class AddressSuggestionFragment extends AbstractCheckoutFragment
{
    /**
     * Source table for decodeString: each key string is read as a run of successive differences
     * starting at some index. Changing any byte changes every key whose run covers it, so the put
     * calls in newInstance and the matching get calls in onCreateView must keep decoding to the
     * same strings.
     */
    private static final byte[] encodedStrings3 = {92, -32, -25, -70, -38, 1, -8, -30, 4, 25, -46, -11, -25, 2, -25, -11, 31, -38,
            -45, 3, -11, -9, -25, -12, 4, -10, -19, -8, -16, -2, 39, -45, 3, -11, -9, -25, -12, 4, -10, -19, -8, -16,
            -2, 40, -45, 3, -11, -9, -25, -12, 4, -10, -19, -8, -16, -2, 41, -45, 3, -11, -9, -25, -12, 4, -10, 22, -48,
            -4, -24, -4, -9, -10, -21, -23, 18, -18, -14, -11, -8, -16, -4, -35, 19, -14, -11, -25, 2, -25, -11, -60,
            -10, 19, -28, -31, -9, 3, -45, 3, -11, -9, -25, -12, 4, -10, -61, -30, -9, -13, -15, -24, 6, -10, 57, -77,
            -34, 78, -8, -16, -2, 41, 0, -35, -1, -17, -10, 10, -21, -16, -3, -17, 0, -30, 4, -24, -8, -16, -2, 39, -8,
            -16, -2, 40};
    /**
     * Base offset used when building the SUGGESTED_* prefix and in onPause; it is a non-final
     * static, so changing it at runtime would not change keys that are already initialized.
     */
    private static int decodeOffset = 44;

    /**
     * Packs both addresses, the changed-field list, the edit flag and the optional message into
     * the fragment arguments that onCreateView later reads back with the same keys.
     */
    public static AddressSuggestionFragment newInstance(final SuggestedAddress suggestedAddress,
            final Address address, final String message, final boolean isEditing)
    {
        final Bundle bundle = new Bundle();

        // If either address is null, the fragment is still returned, but with an empty bundle, so
        // onCreateView reads nulls and false for every field.
        if (address != null && suggestedAddress != null)
        {
            bundle.putString(StringTable.PERSON_NAME_KEY, address.getPersonName());
            // Line keys come from decodeString, so each line's put here and get in onCreateView
            // must use identical arguments or the value is silently lost.
            bundle.putString(decodeString(encodedStrings3[65], encodedStrings3[120], encodedStrings3[120] | 0x4c), address.getLine1());
            bundle.putString(decodeString(encodedStrings3[120], encodedStrings3[120], encodedStrings3[120] | 0x4c), address.getLine2());
            bundle.putString(decodeString(encodedStrings3[8], encodedStrings3[120], encodedStrings3[120] | 0x4c), address.getLine3());
            bundle.putString(StringTable.CITY_KEY, address.getCity());
            bundle.putString(StringTable.STATE_KEY, address.getStateProvinceCode());
            bundle.putString(StringTable.POSTAL_CODE_KEY, address.getPostalCode());
            bundle.putString(StringTable.PHONE_KEY, address.getPhone());
            bundle.putString(StringTable.COUNTRY_KEY, address.getCountryCode());
            bundle.putBoolean(StringTable.DEFAULT_KEY, address.isDefault());

            // Each suggested key is a shared decoded prefix put in front of the matching plain
            // StringTable key.
            bundle.putString(SUGGESTED_PERSON_NAME_KEY, suggestedAddress.getPersonName());
            bundle.putString(decodeString(94, -encodedStrings3[21], 51), suggestedAddress.getLine1());
            bundle.putString(decodeString(107, -encodedStrings3[21], 51), suggestedAddress.getLine2());
            bundle.putString(decodeString(120, -encodedStrings3[21], 51), suggestedAddress.getLine3());
            bundle.putString(SUGGESTED_CITY_KEY, suggestedAddress.getCity());
            bundle.putString(SUGGESTED_STATE_KEY, suggestedAddress.getStateProvinceCode());
            bundle.putString(SUGGESTED_POSTAL_CODE_KEY, suggestedAddress.getPostalCode());
            bundle.putString(SUGGESTED_PHONE_KEY, suggestedAddress.getPhone());
            bundle.putString(SUGGESTED_COUNTRY_KEY, suggestedAddress.getCountryCode());
            // The list of changed fields only goes to the suggested item, through setChanged.
            bundle.putStringArray(decodeString(81, -encodedStrings3[11], 51), suggestedAddress.getChanged());
            bundle.putBoolean(SUGGESTED_DEFAULT_KEY, suggestedAddress.isDefault());
            bundle.putBoolean(decodeString(66, -encodedStrings3[107], encodedStrings3[56]), isEditing);
            // TextUtils.isEmpty is true for both null and "", so in either case no message key is
            // written.
            if (!TextUtils.isEmpty(message))
            {
                bundle.putString(decodeString(134, encodedStrings3[125], 53), message);
            }
        }

        final AddressSuggestionFragment fragment = new AddressSuggestionFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Tags this screen's state in the shared visaState field for the base fragment.
        visaState = ButtonFragmentConstants.ADDRESS_SUGGESTION;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        // On a fresh creation there is no saved state, so the arguments bundle is passed to the
        // super call instead; the reassignment only affects this local parameter.
        if (savedInstanceState == null)
        {
            savedInstanceState = getArguments();

        }
        super.onCreateView(inflater, container, savedInstanceState);
        // stop progress bar
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        // Requires arguments to be set, as newInstance always does; a missing message is mapped to
        // "" so the item fragments never get null.
        this.message = getArguments().getString(decodeString(134, encodedStrings3[125], 53)) == null ? "" : getArguments()
                .getString(decodeString(134, encodedStrings3[125], 53));
        this.isEditing = getArguments().getBoolean(decodeString(66, -encodedStrings3[107], encodedStrings3[56]));

        View fragView = null;
        try
        {
            // Gets the inflater from the activity's system services rather than using the inflater
            // parameter; the service name is itself a decoded key.
            final LayoutInflater li = (LayoutInflater) VisaActivity.getInstance()
                    .getSystemService(decodeString(encodedStrings3[74], encodedStrings3[125], 76));
            if (li != null)
            {
                // attachToRoot is false because the container attaches the returned view itself.
                fragView = li.inflate(R.layout.com_pelvinex_checkout_fragment_add_address_suggestions,
                        container, false);
            }
        }
        catch (final InflateException e)
        {
            e.getLocalizedMessage();
        }
        // If inflation threw or no inflater was found, fragView stays null; the method then
        // returns null and skips the item, navigation and binding setup.
        if (fragView != null)
        {
            // Both item fragments are found by id in the activity's support FragmentManager;
            // unless both are found, neither is filled.
            final FragmentManager fm = VisaActivity.getInstance().getSupportFragmentManager();
            final Bundle arguments = getArguments();
            if (fm != null && arguments != null)
            {
                final AddressSuggestionItemFragment suggestedFragment =
                        (AddressSuggestionItemFragment) fm.findFragmentById(R.id.com_pelvinex_checkout_fg_address_suggestion_suggested);
                final AddressSuggestionItemFragment youEnteredFragment =
                        (AddressSuggestionItemFragment) fm.findFragmentById(R.id.com_pelvinex_checkout_fg_address_suggestion_you_entered);
                if (youEnteredFragment != null && suggestedFragment != null)
                {
                    // the address as the user entered it
                    final Address enteredAddress = new Address();
                    // Entered address is rebuilt field by field from the plain keys written in
                    // newInstance.
                    enteredAddress.setPersonName(arguments.getString(StringTable.PERSON_NAME_KEY));
                    enteredAddress.setLine1(arguments.getString(decodeString(encodedStrings3[65], encodedStrings3[120], encodedStrings3[120] | 0x4c)));
                    enteredAddress.setLine2(arguments.getString(decodeString(encodedStrings3[120], encodedStrings3[120], encodedStrings3[120] | 0x4c)));
                    enteredAddress.setCity(arguments.getString(StringTable.CITY_KEY));
                    enteredAddress.setStateProvinceCode(arguments.getString(StringTable.STATE_KEY));
                    enteredAddress.setPostalCode(arguments.getString(StringTable.POSTAL_CODE_KEY));
                    enteredAddress.setPhone(arguments.getString(StringTable.PHONE_KEY));
                    enteredAddress.setCountryCode(arguments.getString(StringTable.COUNTRY_KEY));
                    enteredAddress.setDefault(arguments.getBoolean(StringTable.DEFAULT_KEY));
                    // Both items receive the same message and edit flag, and differ only in
                    // address type.
                    youEnteredFragment.setAddress(enteredAddress, AddressSuggestionItemFragment.AddressType.ENTERED,
                            this.message, this.isEditing);

                    // the suggested version of the address
                    final SuggestedAddress suggestedAddress = new SuggestedAddress();
                    // Suggested address is rebuilt from the prefixed keys, including the
                    // changed-field array.
                    suggestedAddress.setPersonName(arguments.getString(SUGGESTED_PERSON_NAME_KEY));
                    suggestedAddress.setLine1(arguments.getString(decodeString(94, -encodedStrings3[21], 51)));
                    suggestedAddress.setLine2(arguments.getString(decodeString(107, -encodedStrings3[21], 51)));
                    suggestedAddress.setCity(arguments.getString(SUGGESTED_CITY_KEY));
                    suggestedAddress.setStateProvinceCode(arguments.getString(SUGGESTED_STATE_KEY));
                    suggestedAddress.setPostalCode(arguments.getString(SUGGESTED_POSTAL_CODE_KEY));
                    suggestedAddress.setPhone(arguments.getString(SUGGESTED_PHONE_KEY));
                    suggestedAddress.setCountryCode(arguments.getString(SUGGESTED_COUNTRY_KEY));
                    suggestedAddress.setChanged(arguments.getStringArray(decodeString(81, -encodedStrings3[11], 51)));
                    suggestedAddress.setDefault(arguments.getBoolean(SUGGESTED_DEFAULT_KEY));
                    suggestedFragment.setAddress(suggestedAddress, AddressSuggestionItemFragment.AddressType.SUGGESTED,
                            this.message, this.isEditing);
                }
            }
            // Shows the left nav icon and routes its clicks through NavigateBackClickListener to
            // onNavigateBack.
            VisaActivity.getInstance().showNavLeftActionIcon(true);
            // The left nav icon is wired to onNavigateBack, which on this screen goes back one
            // step.
            VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));

            // Error views and terms links are bound only after the view exists and the items are
            // filled.
            bindErrorViews(fragView);
            bindTermsLinks(fragView);
        }
        return fragView;
    }

    @Override
    public void onDestroyView()
    {
        // Any exception is caught so that super.onDestroyView always runs; this also covers commit
        // throwing once the activity has saved its state.
        try
        {
            final FragmentManager fm = VisaActivity.getInstance().getSupportFragmentManager();
            if (fm != null)
            {
                // Removes both item fragments from the activity's manager in one transaction when
                // this view is torn down, so they do not stay attached to it.
                final FragmentTransaction transaction = fm.beginTransaction();
                if (transaction != null)
                {
                    final AddressSuggestionItemFragment suggestedFragment =
                            (AddressSuggestionItemFragment) fm.findFragmentById(R.id.com_pelvinex_checkout_fg_address_suggestion_suggested);
                    final AddressSuggestionItemFragment youEnteredFragment =
                            (AddressSuggestionItemFragment) fm.findFragmentById(R.id.com_pelvinex_checkout_fg_address_suggestion_you_entered);
                    if (youEnteredFragment != null)
                    {
                        transaction.remove(youEnteredFragment);
                    }
                    if (suggestedFragment != null)
                    {
                        transaction.remove(suggestedFragment);
                    }
                    transaction.commit();
                    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                }
            }
        }
        catch (final Exception e)
        {
            e.getLocalizedMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // greenrobot EventBus throws when an already registered subscriber registers again, so the
        // check guards repeated resumes; together with onPause, events arrive only while resumed.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        getActivity().setTitle(getString(R.string.com_pelvinex_checkout_tv_label_address_suggestion_verify));
        // The window-state event lets accessibility services announce the new title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onPause()
    {
        decodeString(decodeOffset + 5, encodedStrings3[19], -encodedStrings3[7]);
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    private static final String CLASS_NAME = AddressSuggestionFragment.class.getCanonicalName();

    @Override
    public final String getScreenTitle()
    {
        // Returns the canonical class name, not a user-visible title.
        return CLASS_NAME;
    }

    @Override
    public final void onNavigateBack()
    {
        SessionCache.getInstance();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.NAV_BACK;
        // Pops a single back-stack entry, so the user returns to the previous screen.
        VisaActivity.getInstance().popBackOnce();
    }

    public void onEvent(AddShippingAddressSuccessSignInEvent event)
    {
        // Only a visible screen hides the progress bar for address-success events.
        if (isVisible())
        {
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(EditShippingAddressSuccessEvent event)
    {
        if (isVisible())
        {
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * On an add failure, while visible, the progress bar is stopped and the event's error message
     * is shown through showError.
     */
    public void onEvent(AddShippingAddressFailureEvent event)
    {
        if (isVisible())
        {
            decodeString(-encodedStrings3[114], -encodedStrings3[6], encodedStrings3[120]);
            // stop progress bar and show the error message
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            showError(event.getErrMsg());
        }
    }

    public void onEvent(final AddPIShellAccountSuccessEvent event)
    {
        // isAdded rather than isVisible, so pending new payment-instrument data is cleared even
        // while this screen is hidden but still attached.
        if (isAdded())
        {
            AuthenticatedUserFlowData.getInstance().clearNewPIData();
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(final AddPISignInSuccessEvent event)
    {
        if (isAdded())
        {
            AuthenticatedUserFlowData.getInstance().clearNewPIData();
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * The failure message is stored in the shared flow data before the back stack is popped to the
     * add-payment-method screen, then the bus holder is refreshed.
     */
    public void onEvent(final AddPaymentInstrumentFailureEvent event)
    {
        if (isAdded())
        {
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            // update the error
            AuthenticatedUserFlowData.getInstance().setNewBillingAddressError(event.getMessage());

            VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
            EventBusHolder.INSTANCE.refresh();

        }
    }

    /**
     * Handles update failures the same way as add failures: store the error, pop to the
     * add-payment-method screen, refresh the bus holder.
     */
    public void onEvent(final UpdatePaymentInstrumentFailureEvent event)
    {
        if (isAdded())
        {
            // stop progress bar
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            // update the error
            AuthenticatedUserFlowData.getInstance().setNewBillingAddressError(event.getMessage());

            VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);

            EventBusHolder.INSTANCE.refresh();
        }
    }

    /**
     * all are in order
     * List of keys:
     * address name, line1, line2, line3, city, state, postal code, phone, country, default
     * Suggested versions follow the same pattern
     * Followed by
     * array of changed fields
     * isEditing
     * message
     */
    private static final String SUGGESTED_PERSON_NAME_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.PERSON_NAME_KEY;

    /**
     * Static fields initialize in the order they are written, so these keys rely on
     * encodedStrings3 and decodeOffset being declared above; decodeOffset - 2 gives index 42 for
     * the shared prefix.
     */
    private static final String SUGGESTED_CITY_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.CITY_KEY;
    private static final String SUGGESTED_STATE_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.STATE_KEY;
    private static final String SUGGESTED_POSTAL_CODE_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.POSTAL_CODE_KEY;
    private static final String SUGGESTED_PHONE_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.PHONE_KEY;
    private static final String SUGGESTED_COUNTRY_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.COUNTRY_KEY;
    private static final String SUGGESTED_DEFAULT_KEY = decodeString(decodeOffset - 2, encodedStrings3[8], 51) + StringTable.DEFAULT_KEY;

    /**
     * Set in onCreateView from the arguments and passed to both item fragments.
     */
    private boolean isEditing;
    private String message;

    // Builds a string of the given length from successive differences in encodedStrings3
    private static String decodeString(int index, int length, int value)
    {
        // Starts at -1 because pos is incremented before each write.
        int pos = -1;
        value += 32;
        length += 5;
        // dataIndex is incremented before it is used, so reading starts at 138 - index; for
        // example, index 134 reads from position 4 onward. index and length must keep every read
        // inside the table, or an ArrayIndexOutOfBoundsException is thrown.
        int dataIndex = 137 - index;
        final byte[] data = encodedStrings3;
        final byte[] out = new byte[length];
        length--;
        while (true)
        {
            dataIndex++;
            pos++;
            // The cast keeps only the low 8 bits, so value may drift negative or above 255 without
            // error.
            out[pos] = (byte) value;
            if (pos == length)
            {
                // The high-byte-0 String constructor turns each byte into a character from 0 to
                // 255; intern returns the shared instance for equal keys.
                return new String(out, 0).intern();
            }
            // Runs only after the last-position check, so the final character never consumes an
            // extra table byte.
            value = value - data[dataIndex] - 11;
        }
    }
}
