/*
 * Shows an address verification screen that sets the address the user entered beside a suggested
 * address, each shown by its own item fragment found by id in the activity's fragment manager.
 * newInstance packs the entered profile fields and the stored suggestion values into the argument
 * bundle, and onCreateView unpacks them into an ExtendedProfile and a StringArrayHolder and binds
 * each to its item fragment along with a status message and an edit flag. While resumed, the
 * fragment is registered on the default EventBus, and its onEvent handlers react to address and
 * payment instrument results. Depending on the event, they hide the progress loader, clear session
 * fields or store an error and pop back. Several bundle keys and a service name are built by
 * decode from the ENCODED table, so they exist only once static initialisation has run in
 * declaration order.
 */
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
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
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
import com.pelvinex.checkout.storage.StringArrayHolder;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

import de.greenrobot.event.EventBus;

/**
 * Provides abilities to display the address suggestion UI
 *
 */
public class AddressSuggestionFragment extends CheckoutBaseFragment {

    /**
     * Returned unchanged by getScreenName.
     */
    private static final String CLASS_NAME = AddressSuggestionFragment.class.getCanonicalName();

    // Encoded string data read by decode(); must be initialized before the keys below
    private static final byte[] ENCODED = {7, 75, -22, 41, -38, 1, -8, -30, 4, 25, -46, -11, -25, 2, -25, -11, 31, -38, -45,
            3, -11, -9, -25, -12, 4, -10, 22, -48, -4, -24, -4, -9, -10, -21, -23, 18, -18, -14, -11, -8, -16, -4, -35,
            19, -14, -11, -25, 2, -25, -11, -60, -10, 19, -28, -31, -9, 3, -45, 3, -11, -9, -25, -12, 4, -10, -61, -30,
            -9, -13, -15, -24, 6, -10, 57, -77, -34, 78, 0, -35, -1, -17, -10, 10, -21, -16, -3, -17, 0, -30, 4, -24};

    /**
     * The shared decoded prefix sets the nine stored-value keys apart from the plain ApiConstants
     * keys, which hold the entered profile in the same bundle, so both sets of fields can hold the
     * same field name without overwriting each other.
     */
    private final static String ENTERED_FIELD_1_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_FIRST_NAME;
    private final static String ENTERED_FIELD_2_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_LAST_NAME;
    private final static String ENTERED_FIELD_3_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_ADDRESS_LINE1;
    private final static String ENTERED_FIELD_4_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_ADDRESS_LINE2;
    private final static String ENTERED_FIELD_5_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_CITY;
    private final static String ENTERED_FIELD_6_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_STATE;
    private final static String ENTERED_FIELD_7_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_POSTAL_CODE;
    private final static String ENTERED_FIELD_8_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_COUNTRY;
    private final static String ENTERED_FIELD_9_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_PHONE;

    /**
     * Uses the same prefix as the field keys, so the stored flag and the profile's preferred flag
     * under ApiConstants.KEY_PREFERRED stay separate entries.
     */
    private final static String ENTERED_FLAG_KEY = decode(ENCODED[9], 53, ENCODED[5]) + ApiConstants.KEY_PREFERRED;

    /**
     * Set in onCreateView from the arguments, and never null there, because a missing message
     * becomes the empty string.
     */
    private String statusMessage;
    /**
     * Read from the arguments in onCreateView and passed to both item fragments when they are
     * bound.
     */
    private boolean isEditFlow;

    /**
     * Method that creates new instance of the {@link AddressSuggestionFragment} and populates it's arguments with the given
     * parameters(address to be verified and suggested address)
     *
     * @param storedValues the suggested address values
     * @param enteredAddr the address entered by user
     * @param suggestedAddr the message shown with the suggestions, stored only when not empty
     * @param isEditFlow flag passed on to the suggestion item fragments
     * @return the new instance of {@link AddressSuggestionFragment}
     */
    public static AddressSuggestionFragment newInstance(StringArrayHolder storedValues, ExtendedProfile enteredAddr,
            String suggestedAddr, boolean isEditFlow) {
        Bundle args = new Bundle();
        // If either input is null, nothing is put in the bundle, so onCreateView later reads null
        // strings, a null array and false flags for every entry.
        if (enteredAddr != null && storedValues != null) {
            args.putString(ApiConstants.KEY_FIRST_NAME, enteredAddr.getFirstName());
            args.putString(ApiConstants.KEY_LAST_NAME, enteredAddr.getLastName());
            args.putString(ApiConstants.KEY_ADDRESS_LINE1, enteredAddr.getLine1());
            args.putString(ApiConstants.KEY_ADDRESS_LINE2, enteredAddr.getLine2());
            args.putString(ApiConstants.KEY_CITY, enteredAddr.getCity());
            args.putString(ApiConstants.KEY_STATE, enteredAddr.getState());
            args.putString(ApiConstants.KEY_POSTAL_CODE, enteredAddr.getPostalCode());
            args.putString(ApiConstants.KEY_COUNTRY, enteredAddr.getCountry());
            args.putString(ApiConstants.KEY_PHONE, enteredAddr.getPhone());

            args.putBoolean(ApiConstants.KEY_PREFERRED, enteredAddr.isPreferred());
            args.putString(ENTERED_FIELD_1_KEY, storedValues.getEnteredField1());
            args.putString(ENTERED_FIELD_2_KEY, storedValues.getEnteredField2());
            args.putString(ENTERED_FIELD_3_KEY, storedValues.getEnteredField3());
            args.putString(ENTERED_FIELD_4_KEY, storedValues.getEnteredField4());
            args.putString(ENTERED_FIELD_5_KEY, storedValues.getEnteredField5());
            args.putString(ENTERED_FIELD_6_KEY, storedValues.getEnteredField6());
            args.putString(ENTERED_FIELD_7_KEY, storedValues.getEnteredField7());
            args.putString(ENTERED_FIELD_8_KEY, storedValues.getEnteredField8());
            args.putString(ENTERED_FIELD_9_KEY, storedValues.getEnteredField9());
            // The whole value array goes under its own decoded key beside the nine single fields,
            // and onCreateView reads it back with the same decode arguments.
            args.putStringArray(decode(ENCODED[9], -ENCODED[37], -ENCODED[6]), storedValues.getValues());
            args.putBoolean(ENTERED_FLAG_KEY, storedValues.getEnteredFlag());
            // The edit flag is stored only inside this null check, so a fragment built from null
            // inputs always reads isEditFlow as false.
            args.putBoolean(decode(-ENCODED[42], 29, ENCODED[82]),
                    isEditFlow);

            // TextUtils.isEmpty is true for both null and "", so the message key is left out
            // unless there is text, and onCreateView turns its absence into "".
            if(!TextUtils.isEmpty(suggestedAddr)) {
                args.putString(decode(-ENCODED[34], ENCODED[77], ENCODED[0]), suggestedAddr);
            }
        }
        AddressSuggestionFragment fragment = new AddressSuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same screen for a 001 address save: the suggested and the entered 001 address.
     */
    public static AddressSuggestionFragment newInstance(SuggestedAddress suggested, Address entered,
            String addressId, boolean onboarding) {
        // Each source object is converted into a fresh target by AddressFragment.toProfile before
        // delegating. addressId goes into the message slot, so when it is non-empty it ends up as
        // the status message, and onboarding becomes the edit flag.
        return newInstance(AddressFragment.toProfile(suggested, new StringArrayHolder()),
                AddressFragment.toProfile(entered, new ExtendedProfile()), addressId, onboarding);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fall back to the fragment arguments when there is no saved state
        if (savedInstanceState == null) {
            // Only the super call sees this substitution; everything below reads getArguments()
            // directly, whatever was saved.
            savedInstanceState = getArguments();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        // The loader is hidden as soon as this screen is built, whatever request led here.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        // A missing message key gives null from getString, which is mapped to "" so the item
        // fragments never receive a null message.
        statusMessage = (getArguments().getString(decode(-ENCODED[34], ENCODED[77], ENCODED[0])) == null)
                ? ""
                : getArguments().getString(decode(-ENCODED[34], ENCODED[77], ENCODED[0]));
        isEditFlow = (getArguments().getBoolean(decode(-ENCODED[42], 29, ENCODED[82])));
        View view = null;
        try {
            // The inflater comes from the activity's system service rather than the inflater
            // parameter, and the service name is produced by decode at run time.
            LayoutInflater vInflater = (LayoutInflater) VisaActivity.getInstance().
                    getSystemService(decode(ENCODED[77], ENCODED[77] | 0x49, ENCODED[0]));
            // If the service returns null or inflation throws InflateException, view stays null,
            // so the child binding and the setup calls are skipped and null is returned.
            if (vInflater != null) {
                view = vInflater.inflate(R.layout.visa_fragment_add_address_suggestions, container, false);
            }
        } catch (InflateException e) {
            e.getLocalizedMessage();
        }
        if (view != null) {
            FragmentManager fragmentManager = VisaActivity.getInstance().getSupportFragmentManager();
            Bundle args = getArguments();
            if(fragmentManager != null && args != null) {
                // Both item fragments are looked up in the activity's fragment manager by their
                // layout ids. They are bound only when both are found, so one side is never filled
                // without the other.
                AddressSuggestionItemFragment suggestionFragment = (AddressSuggestionItemFragment) fragmentManager
                        .findFragmentById(R.id.fg_address_suggestion_suggested);
                AddressSuggestionItemFragment enteredFragment = (AddressSuggestionItemFragment) fragmentManager
                        .findFragmentById(R.id.fg_address_suggestion_you_entered);
                if (enteredFragment != null && suggestionFragment != null) {
                    // Rebuilds the entered profile field by field from the same keys newInstance
                    // used; a key that is absent yields null, or false for the preferred flag.
                    ExtendedProfile enteredAddr = new ExtendedProfile();
                    enteredAddr.setFirstName(args.getString(ApiConstants.KEY_FIRST_NAME));
                    enteredAddr.setLastName(args.getString(ApiConstants.KEY_LAST_NAME));
                    enteredAddr.setLine1(args.getString(ApiConstants.KEY_ADDRESS_LINE1));
                    enteredAddr.setLine2(args.getString(ApiConstants.KEY_ADDRESS_LINE2));
                    enteredAddr.setCity(args.getString(ApiConstants.KEY_CITY));
                    enteredAddr.setState(args.getString(ApiConstants.KEY_STATE));
                    enteredAddr.setPostalCode(args.getString(ApiConstants.KEY_POSTAL_CODE));
                    enteredAddr.setCountry(args.getString(ApiConstants.KEY_COUNTRY));
                    enteredAddr.setPhone(args.getString(ApiConstants.KEY_PHONE));
                    enteredAddr.setPreferred(args.getBoolean(ApiConstants.KEY_PREFERRED));
                    // The entered side is bound through bind with a profile, while the suggested
                    // side below goes through bindValues with the value holder.
                    enteredFragment.bind(enteredAddr, AddressSuggestionItemFragment.SuggestionSource.ENTERED,
                            statusMessage, isEditFlow);

                    // Rebuilds the holder from the prefixed keys, so the suggested values never
                    // mix with the entered profile fields read above.
                    StringArrayHolder values = new StringArrayHolder();
                    values.setEnteredField1(args.getString(ENTERED_FIELD_1_KEY));
                    values.setEnteredField2(args.getString(ENTERED_FIELD_2_KEY));
                    values.setEnteredField3(args.getString(ENTERED_FIELD_3_KEY));
                    values.setEnteredField4(args.getString(ENTERED_FIELD_4_KEY));
                    values.setEnteredField5(args.getString(ENTERED_FIELD_5_KEY));
                    values.setEnteredField6(args.getString(ENTERED_FIELD_6_KEY));
                    values.setEnteredField7(args.getString(ENTERED_FIELD_7_KEY));
                    values.setEnteredField8(args.getString(ENTERED_FIELD_8_KEY));
                    values.setEnteredField9(args.getString(ENTERED_FIELD_9_KEY));
                    values.setValues(args.getStringArray(decode(ENCODED[9], -ENCODED[37], -ENCODED[6])));
                    values.setEnteredFlag(args.getBoolean(ENTERED_FLAG_KEY));

                    suggestionFragment.bindValues(values, AddressSuggestionItemFragment.SuggestionSource.SUGGESTED,
                            statusMessage, isEditFlow);
                }
            }
            // These three calls run whenever the view was inflated, even when the item fragments
            // were not found or the arguments were null.
            setupNavigation(inflater);
            bindErrorViews(view);
            setupTermsLinks(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both item fragments are removed in one transaction. Any exception here is caught, so
        // super.onDestroyView always runs.
        try {
            FragmentManager fragmentManager = VisaActivity.getInstance().getSupportFragmentManager();
            if(fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if(ft != null) {
                    AddressSuggestionItemFragment suggestionFragment = (AddressSuggestionItemFragment) fragmentManager
                            .findFragmentById(R.id.fg_address_suggestion_suggested);

                    AddressSuggestionItemFragment enteredFragment = (AddressSuggestionItemFragment) fragmentManager
                            .findFragmentById(R.id.fg_address_suggestion_you_entered);

                    if(enteredFragment != null) {
                        ft.remove(enteredFragment);
                    }
                    if(suggestionFragment != null) {
                        ft.remove(suggestionFragment);
                    }
                // The commit and the loader reset sit inside the transaction null check, so
                // neither happens when beginTransaction returns null.
                ft.commit();
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a resume without a matching pause.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }

        getActivity().setTitle(getString(R.string.tv_label_address_suggestion_verify));
        // Sending the window state event lets accessibility services announce the new title just
        // set.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onPause() {
        int seed = -ENCODED[10];
        decode(seed, seed, ENCODED[77]);
        super.onPause();
        // Unregistering here pairs with onResume, so the onEvent handlers receive events only
        // while the fragment is resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final String getScreenName() {
        return CLASS_NAME;
    }

    @Override
    public final void goBack() {
        // The back analytics event is submitted before the activity pops one entry off its back
        // stack.
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_PRESSED);
        VisaActivity.getInstance().popBackOnce();
    }

    /**
     * Guarded by isVisible, so the loader is left alone when this screen is attached but hidden.
     */
    public void onEvent(AddShippingAddressSuccessSignInEvent event) {
        if (isVisible()) {
            // Hide the progress dialog
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(EditShippingAddressSuccessEvent event) {
        if (isVisible()) {
            // Hide the progress dialog
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * On failure the loader is hidden first and the event's error message is then shown on this
     * screen.
     */
    public void onEvent(AddShippingAddressFailureEvent event) {
        if(isVisible()) {
            int seed = ENCODED[1] + 1;
            int index = -ENCODED[65];
            decode(seed, index, index & 7);
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            showError(event.getErrMsg());
        }
    }

    /**
     * Uses isAdded rather than isVisible, so the shared session profile, session id and contact
     * are cleared even while this screen is hidden but attached.
     */
    public void onEvent(AddPIShellAccountSuccessEvent event) {
        if (isAdded()) {
            AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
            session.setProfile(null);
            session.setSessionId(null);
            session.setContact(null);
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    public void onEvent(AddPISignInSuccessEvent event) {
        if (isAdded()) {
            AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
            session.setProfile(null);
            session.setSessionId(null);
            session.setContact(null);
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        }
    }

    /**
     * The error message is stored on the shared session before popping back to the add payment
     * method screen, so it is already set when EventBusHolder publishes.
     */
    public void onEvent(AddPaymentInstrumentFailureEvent event) {
        if(isAdded()) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            AuthenticatedUserFlowData.getInstance().setErrorMessage(event.getMessage());
            VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
            EventBusHolder.INSTANCE.publish();
        }
    }

    /**
     * Handles the update failure exactly as the add failure above: store the message, pop back to
     * the same screen and publish.
     */
    public void onEvent(UpdatePaymentInstrumentFailureEvent event) {
        if(isAdded()) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            AuthenticatedUserFlowData.getInstance().setErrorMessage(event.getMessage());
            VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
            EventBusHolder.INSTANCE.publish();
        }
    }

    // Decodes a string from the ENCODED data
    private static String decode(int seed, int index, int length) {
        // The first output byte is 108 minus seed. Each later byte is the previous one minus
        // ENCODED[index] minus 11, with index starting four past the argument and moving up one
        // per byte. The result has length + 8 characters, so length 0 gives 8 characters and reads
        // 7 table bytes, and an index past the table's end throws ArrayIndexOutOfBoundsException.
        index += 4;
        int pos = 0;
        int value = 108 - seed;
        byte[] data = ENCODED;
        length += 8;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                // The byte-array-and-high-byte String constructor with 0 maps each byte to a char
                // from 0 to 255, and intern returns the pooled instance for equal strings.
                return new String(out, 0).intern();
            }
            pos++;
            byte b = data[index];
            index++;
            value = value - b - 11;
        }
    }
}
