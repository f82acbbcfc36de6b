/*
 * Drives the address form from start to send. A factory method keeps the starting address, flow
 * type and optional message, and onCreateView binds the views, fills them through fillForm and
 * attaches the listeners. The String fields mirror what is typed, and the validators check those
 * strings and record each result in fieldValidity under the view id. submitAddress reads every
 * field, runs every check, stores the entered address in AuthenticatedUserFlowData as a profile
 * and as a pending NewAddress, shows the loader and hands off to AddressManager. Between onResume
 * and onPause the fragment is on the EventBus, so a save failure can bring it back with the
 * server's message.
 */
package com.pelvinex.checkout.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.carousel.AutocompleteAdapter;
import com.pelvinex.checkout.event.GooglePlacesDetailsSuccessEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.SimpleTextWatcher;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

import de.greenrobot.event.EventBus;

/**
 * The address form: adds or edits a shipping address, or collects the billing address of a card.
 * The entered address is stored in the flow data as the pending shipping or billing address and
 * sent by {@link AddressManager}.
 */
public class AddressFragment extends CheckoutBaseFragment {

    /**
     * What the form is opened for.
     */
    public enum FlowType {
        /**
         * The two SHIPPING types leave isBilling false, and the two BILLING types set it true in
         * newInstance.
         */
        SHIPPING_ADD,
        SHIPPING_EDIT,
        BILLING_NEW_CARD,
        BILLING_UPDATE
    }

    /**
     * Returned by getScreenName as the screen's name.
     */
    public static final String CLASS_NAME = AddressFragment.class.getCanonicalName();

    /** The code of the discard-changes dialog shown on back. */
    private static final int DISCARD_DIALOG = 9876541;
    /** The request code of the contacts picker and of its permission (ContactsPermissionClickListener). */
    private static final int CONTACTS_REQUEST = 101;

    /**
     * Not read by the form itself; submitAddress passes it unchanged to AddressManager.
     */
    private FlowType flowType;
    /** The address the form starts from; null for an empty form. */
    private ProfileData address;
    /** A message shown above the form when it opens; may be null. */
    private String message;
    /**
     * Chooses whether submitAddress stores the address as the billing or the shipping profile and
     * pending address.
     */
    boolean isBilling;

    /** The country whose address format the form follows. */
    Country addressFormat = Country.PRIMARY_MARKET;
    /**
     * Gives the spinner its order; indexOf maps addressFormat to a spinner position.
     */
    Country[] countries = Country.values();

    /**
     * Bound in onCreateView, so these are null before the view exists.
     */
    EditText firstNameField;
    EditText lastNameField;
    EditText addressLine1Field;
    EditText addressLine2Field;
    EditText regionField;
    EditText cityField;
    EditText stateField;
    EditText postalCodeField;
    EditText phoneNumberField;
    TextView firstNameLabel;
    TextView lastNameLabel;
    TextView addressLine1Label;
    TextView addressLine2Label;
    TextView regionLabel;
    TextView cityLabel;
    TextView stateLabel;
    TextView postalCodeLabel;
    TextView phoneNumberLabel;
    /**
     * Only one of the two is visible at a time, as set by showAddressLine2 and hideAddressLine2.
     */
    View addAddressLine2Button;
    View hideAddressLine2Button;
    /** Gets the focus once the postal code is complete. */
    View nextFocusView;
    private Spinner countrySpinner;

    /** The place search above the form; its drop-down lists the places found for the text. */
    AutoCompleteTextView searchField;
    TextView searchLabel;
    View searchClearButton;
    View searchContainer;
    /** The other ways to fill the form; hidden while a search is typed. */
    View addressSuggestions;
    /**
     * Read by updateSearch; null or empty shows the suggestions.
     */
    String searchText;
    ButtonFragmentConstants visaState = ButtonFragmentConstants.NONE;

    /**
     * The values the validators check. submitAddress refreshes them from their fields through
     * readFieldValue, passing the current value as the second argument.
     */
    String firstName;
    String lastName;
    String addressLine1;
    String addressLine2;
    String region;
    String city;
    String state;
    String postalCode;
    String phoneNumber;

    /**
     * Opens the form for a new address, filled from the given pending address when there is one.
     */
    public static AddressFragment newInstance(ProfileData pendingAddress, FlowType type) {
        // A null message means no error shows when the form opens.
        return newInstance(pendingAddress, type, null);
    }

    /**
     * Opens the form for the given address; the message, when not empty, is shown as an error
     * above the form.
     */
    public static AddressFragment newInstance(ProfileData address, FlowType type, String message) {
        AddressFragment fragment = new AddressFragment();
        // The bundle stays empty; the address, type and message are kept in plain fields set just
        // below.
        fragment.setArguments(new Bundle());
        fragment.address = address;
        fragment.flowType = type;
        fragment.message = message;
        // For example, BILLING_UPDATE gives true and SHIPPING_EDIT gives false.
        fragment.isBilling = type == FlowType.BILLING_NEW_CARD || type == FlowType.BILLING_UPDATE;
        return fragment;
    }

    /**
     * Opens the form for a new address, filled from the given 001 draft when there is one.
     */
    public static AddressFragment forNewAddress(NewAddress draft, FlowType type) {
        // A null draft makes toProfile return null, so the form opens empty.
        return newInstance(toProfile(draft, new ExtendedProfile()), type);
    }

    /**
     * Opens the form for the given 001 address; the message, when not empty, is shown as an error.
     */
    public static AddressFragment forExistingAddress(Address address, FlowType type, String message) {
        // Address is passed where a NewAddress is expected, so it is a NewAddress and toProfile
        // copies its fields.
        ExtendedProfile profile = toProfile(address, new ExtendedProfile());
        // A null address gives a null profile, and the id copy is skipped because it would read
        // from the null address.
        if (profile != null) {
            // The address id is kept as the profile's login, which getId() reads.
            profile.setLogin(address.getId());
        }
        return newInstance(profile, type, message);
    }

    /**
     * Copies a 001 address into the given profile; a null address gives null.
     */
    static <T extends ExtendedProfile> T toProfile(NewAddress address, T profile) {
        if (address == null) {
            return null;
        }
        // The person name is set as a single value, and fillForm later reads it back through
        // getFirstName and getLastName.
        profile.setName(address.getPersonName());
        profile.setLine1(address.getLine1());
        profile.setLine2(address.getLine2());
        // Line3 carries the district, which fillForm reads into region.
        profile.setLine3(address.getLine3());
        profile.setCity(address.getCity());
        // The state or province code goes to the profile's state.
        profile.setState(address.getStateProvinceCode());
        profile.setPostalCode(address.getPostalCode());
        profile.setCountry(address.getCountryCode());
        profile.setPhone(address.getPhone());
        return profile;
    }

    /**
     * Stores the address as 001's pending billing or shipping address, which AddressManager sends;
     * the reverse of {@link #toProfile(NewAddress, ExtendedProfile)}.
     */
    static void setNewAddress(ExtendedProfile profile, boolean billing) {
        NewAddress address = new NewAddress();
        // Uses the full name, where submitAddress had set first and last name separately.
        address.setPersonName(profile.getFullName());
        address.setLine1(profile.getLine1());
        address.setLine2(profile.getLine2());
        address.setLine3(profile.getLine3());
        address.setCity(profile.getCity());
        address.setStateProvinceCode(profile.getState());
        address.setPostalCode(profile.getPostalCode());
        address.setCountryCode(profile.getCountry());
        address.setPhone(profile.getPhone());
        // Fills only one pending slot; the other one is left as it was.
        if (billing) {
            AuthenticatedUserFlowData.getInstance().setNewBillingAddress(address);
        } else {
            AuthenticatedUserFlowData.getInstance().setNewShippingAddress(address);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the container attaches the returned view.
        View view = inflater.inflate(R.layout.visa_fragment_add_address, container, false);

        firstNameField = (EditText) view.findViewById(R.id.et_add_address_first_name);
        lastNameField = (EditText) view.findViewById(R.id.et_add_address_last_name);
        addressLine1Field = (EditText) view.findViewById(R.id.et_add_address_line1);
        addressLine2Field = (EditText) view.findViewById(R.id.et_add_address_line2);
        regionField = (EditText) view.findViewById(R.id.et_add_address_region);
        cityField = (EditText) view.findViewById(R.id.et_add_address_city);
        stateField = (EditText) view.findViewById(R.id.et_add_address_state);
        postalCodeField = (EditText) view.findViewById(R.id.et_add_address_postal_code);
        phoneNumberField = (EditText) view.findViewById(R.id.et_add_address_phone_number);
        firstNameLabel = (TextView) view.findViewById(R.id.tv_add_address_first_name_hint);
        lastNameLabel = (TextView) view.findViewById(R.id.tv_add_address_last_name_hint);
        addressLine1Label = (TextView) view.findViewById(R.id.tv_add_address_line1_hint);
        addressLine2Label = (TextView) view.findViewById(R.id.tv_add_address_line2_hint);
        regionLabel = (TextView) view.findViewById(R.id.tv_add_address_region_hint);
        cityLabel = (TextView) view.findViewById(R.id.tv_add_address_city_hint);
        stateLabel = (TextView) view.findViewById(R.id.tv_add_address_state_hint);
        postalCodeLabel = (TextView) view.findViewById(R.id.tv_add_address_postal_code_hint);
        phoneNumberLabel = (TextView) view.findViewById(R.id.tv_add_address_phone_number_hint);
        addAddressLine2Button = view.findViewById(R.id.iv_add_address_show_line2);
        hideAddressLine2Button = view.findViewById(R.id.iv_add_address_hide_line2);
        countrySpinner = (Spinner) view.findViewById(R.id.sp_add_address_country);
        Button saveButton = (Button) view.findViewById(R.id.bt_add_address_save);
        searchContainer = view.findViewById(R.id.ll_add_address_search);
        searchField = (AutoCompleteTextView) view.findViewById(R.id.et_add_address_search);
        searchLabel = (TextView) view.findViewById(R.id.tv_add_address_search_hint);
        searchClearButton = view.findViewById(R.id.iv_add_address_search_clear);
        addressSuggestions = view.findViewById(R.id.ll_add_address_suggestions);
        // The phone field gets the focus after the postal code, unless this is changed.
        nextFocusView = phoneNumberField;

        // Runs before any watcher is attached, so filling from the starting address triggers none
        // of them. It also sets addressFormat before the spinner selection below reads it.
        fillForm();

        ArrayAdapter<Country> countryAdapter = new ArrayAdapter<Country>(getActivity(),
                android.R.layout.simple_spinner_item, countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        // An addressFormat not found in countries selects position 0.
        countrySpinner.setSelection(indexOf(addressFormat));
        // onCountrySelected returns early when the country equals addressFormat, so selecting the
        // current format changes nothing.
        countrySpinner.setOnItemSelectedListener(new AddressFragment$16(this));

        firstNameField.addTextChangedListener(new AddressFragment$11(this));
        firstNameField.setOnFocusChangeListener(new AddressFragment$13(this));
        lastNameField.addTextChangedListener(new AddressFragment$14(this));
        lastNameField.setOnFocusChangeListener(new AddressFragment$15(this));
        addressLine1Field.addTextChangedListener(new AddressFragment$20(this));
        addressLine1Field.setOnFocusChangeListener(new AddressFragment$21(this));
        addressLine2Field.addTextChangedListener(new AddressFragment$22(this));
        addressLine2Field.setOnFocusChangeListener(new AddressFragment$23(this));
        regionField.addTextChangedListener(new AddressFragment$9(this));
        regionField.setOnFocusChangeListener(new AddressFragment$10(this));
        cityField.addTextChangedListener(new AddressFragment$24(this));
        cityField.setOnFocusChangeListener(new AddressFragment$25(this));
        stateField.addTextChangedListener(new AddressFragment$2(this));
        stateField.setOnFocusChangeListener(new AddressFragment$3(this));
        // The postal code field has two text watchers.
        postalCodeField.addTextChangedListener(new AddressFragment$4(this));
        postalCodeField.addTextChangedListener(new AddressFragment$6(this));
        postalCodeField.setOnFocusChangeListener(new AddressFragment$5(this));
        phoneNumberField.setOnFocusChangeListener(new AddressFragment$7(this));
        phoneNumberField.setOnEditorActionListener(new AddressFragment$8(this));
        addAddressLine2Button.setOnClickListener(new AddressFragment$1(this));
        hideAddressLine2Button.setOnClickListener(new AddressFragment$12(this));
        saveButton.setOnClickListener(new AddressFragment$19(this));
        searchField.setAdapter(new AutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        searchField.setOnFocusChangeListener(new SearchFocusListener(this));
        searchField.setOnItemClickListener(new AutocompleteItemClickListener(this));
        searchClearButton.setOnClickListener(new ClearTextClickListener(this));
        // The contacts link reports back through onRequestPermissionsResult and onActivityResult
        // with CONTACTS_REQUEST.
        view.findViewById(R.id.tv_add_address_from_contacts).setOnClickListener(new ContactsPermissionClickListener(this));

        setupNavigation(inflater);
        bindErrorViews(view);
        // The form is ready, so any loader from the screen before is hidden.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        // The opening message is shown only after the views, error views included, are bound.
        if (!TextUtils.isEmpty(message)) {
            showError(message);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps the fragment from being registered twice with the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while the fragment is paused do not reach it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A failed save leaves the shopper on the form with the server's message.
     */
    public void onEvent(AddShippingAddressFailureEvent event) {
        // A failure that arrives while the form isn't visible leaves the loader and the error
        // views alone.
        if (isVisible()) {
            VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            showError(event.getErrMsg());
        }
    }

    /**
     * A place picked from the search fills the street, town, state and postal code of the form.
     */
    public void onEvent(GooglePlacesDetailsSuccessEvent event) {
        NewAddress place = event.getAddress();
        // The place's third line fills the district only when the format has one. For example,
        // with BR it fills the region field, and with US it is dropped.
        if (place.getLine3() != null && hasRegion(addressFormat)) {
            regionField.setText(place.getLine3());
        }
        // Null parts of the place are passed on too, and a TextView shows null as empty text, so
        // they clear their fields.
        fillStreetToPostalCode(place.getLine1(), place.getCity(), place.getStateProvinceCode(), place.getPostalCode());
    }

    /**
     * Puts a found street, town, state and postal code into their fields; the fields' watchers
     * take the values.
     */
    private void fillStreetToPostalCode(String line1, String city, String state, String postalCode) {
        // Each setText runs that field's watchers attached in onCreateView.
        addressLine1Field.setText(line1);
        cityField.setText(city);
        stateField.setText(state);
        postalCodeField.setText(postalCode);
    }

    /**
     * Once the shopper lets the form read the contacts, the picker opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request was interrupted, hence the length check before
        // reading index 0. When granted, the same click path that asked for the permission runs
        // again.
        if (requestCode == CONTACTS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ContactsPermissionClickListener(this).onClick(getView());
        }
    }

    /**
     * The contact picked fills the street, town, state and postal code with its postal address; a
     * contact without one leaves the form as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result without a contact URI.
        if (requestCode != CONTACTS_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Looks up postal rows for the contact whose id is the trailing number of the returned
        // URI; for example, a URI ending in /42 gives the id "42".
        Cursor cursor = getActivity().getContentResolver().query(StructuredPostal.CONTENT_URI, null,
                StructuredPostal.CONTACT_ID + " = ?", new String[] {String.valueOf(ContentUris.parseId(data.getData()))}, null);
        // The resolver can return null, and then the form stays unchanged.
        if (cursor == null) {
            return;
        }
        // Only the contact's first postal address is used; with no rows moveToFirst is false and
        // nothing is filled.
        if (cursor.moveToFirst()) {
            fillStreetToPostalCode(cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET)),
                    cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY)),
                    cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION)),
                    cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE)));
        }
        // Reached on both branches once the cursor is non-null, so the cursor is always closed.
        cursor.close();
    }

    /**
     * Copies the starting address into the fields and the field values.
     */
    private void fillForm() {
        // With no starting address the String fields are still null, so every field starts empty.
        if (address != null) {
            // Only an ExtendedProfile supplies first name, last name and district; any other
            // ProfileData leaves them null.
            if (address instanceof ExtendedProfile) {
                firstName = ((ExtendedProfile) address).getFirstName();
                lastName = ((ExtendedProfile) address).getLastName();
                region = ((ExtendedProfile) address).getLine3();
            }
            addressLine1 = address.getLine1();
            addressLine2 = address.getLine2();
            city = address.getCity();
            state = address.getState();
            postalCode = address.getPostalCode();
            phoneNumber = address.getPhone();
            // An unknown or missing country code keeps the current format, PRIMARY_MARKET by
            // default.
            Country country = Country.fromCountryCode(address.getCountry());
            if (country != null) {
                addressFormat = country;
            }
        }
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        addressLine1Field.setText(addressLine1);
        addressLine2Field.setText(addressLine2);
        regionField.setText(region);
        cityField.setText(city);
        stateField.setText(state);
        postalCodeField.setText(postalCode);
        phoneNumberField.setText(phoneNumber);
        // An empty second line is hidden, which also sets addressLine2 to "". Otherwise the line
        // is shown and takes the focus.
        if (TextUtils.isEmpty(addressLine2)) {
            hideAddressLine2();
        } else {
            showAddressLine2();
        }
        // Runs last so the labels match the final format and the filled text.
        applyAddressFormat();
    }

    /**
     * Compares by identity and returns 0 when the country is absent.
     */
    private int indexOf(Country country) {
        for (int i = 0; i < countries.length; i++) {
            if (countries[i] == country) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the labels and the region field for the address format of the selected country.
     */
    private void applyAddressFormat() {
        // The district field shows only for BR, CN and HK.
        regionField.setVisibility(hasRegion(addressFormat) ? View.VISIBLE : View.GONE);
        // The label is INVISIBLE rather than GONE, so it keeps its space next to a visible
        // district field.
        regionLabel.setVisibility(hasRegion(addressFormat) ? View.INVISIBLE : View.GONE);
        // Each field passes its own focus state with its hint; for example CA gives province for
        // state, city for town and postal code.
        updateHintLabel(firstNameField, firstNameLabel, getFirstNameHint(), 0, firstNameField.hasFocus());
        updateHintLabel(lastNameField, lastNameLabel, R.string.sup_etSignUpLastName_hint, 0, lastNameField.hasFocus());
        updateHintLabel(addressLine1Field, addressLine1Label, getAddressLine1Hint(), 0, addressLine1Field.hasFocus());
        updateHintLabel(addressLine2Field, addressLine2Label, R.string.et_hint_add_address_addressline2, 0, addressLine2Field.hasFocus());
        updateHintLabel(regionField, regionLabel, getRegionHint(addressFormat), 0, regionField.hasFocus());
        updateHintLabel(cityField, cityLabel, getCityHint(addressFormat), 0, cityField.hasFocus());
        updateHintLabel(stateField, stateLabel, getStateHint(addressFormat), 0, stateField.hasFocus());
        updateHintLabel(postalCodeField, postalCodeLabel, getPostalCodeHint(addressFormat), 0, postalCodeField.hasFocus());
        updateHintLabel(phoneNumberField, phoneNumberLabel, R.string.et_hint_add_address_phone_number, 0, phoneNumberField.hasFocus());
    }

    /**
     * Addresses in these countries carry a district line.
     */
    private static boolean hasRegion(Country country) {
        return country == Country.BR || country == Country.CN || country == Country.HK;
    }

    static int getRegionHint(Country country) {
        // BR says neighborhood and every other country says district; it only shows for BR, CN and
        // HK.
        return country == Country.BR ? R.string.et_hint_add_address_neighborhood : R.string.et_hint_add_address_district;
    }

    static int getCityHint(Country country) {
        // GB says town and every other country says city.
        return country == Country.GB ? R.string.et_hint_add_address_town : R.string.et_hint_add_address_city;
    }

    static int getStateHint(Country country) {
        // The checks run in order: CA province, GB county, US, AU and BR state. Any other country,
        // CN for example, gets region.
        if (country == Country.CA) {
            return R.string.et_hint_add_address_province;
        }
        if (country == Country.GB) {
            return R.string.et_hint_add_address_county;
        }
        if (country == Country.US || country == Country.AU || country == Country.BR) {
            return R.string.et_hint_add_address_state;
        }
        return R.string.et_hint_add_address_region;
    }

    static int getPostalCodeHint(Country country) {
        return country == Country.US ? R.string.et_hint_add_address_zip_code : R.string.et_hint_add_address_postal_code;
    }

    /**
     * The fragment argument is not read; the hint is the same for every form.
     */
    static int getSearchHint(AddressFragment fragment) {
        return R.string.et_hint_add_address_search;
    }

    /**
     * The other ways to fill the form show while the search is empty; once the shopper leaves the
     * field its clear button goes too.
     */
    static void updateSearch(AddressFragment fragment, boolean leaving) {
        // A null searchText counts as empty, so the suggestions show.
        fragment.addressSuggestions.setVisibility(TextUtils.isEmpty(fragment.searchText) ? View.VISIBLE : View.GONE);
        if (leaving) {
            fragment.searchClearButton.setVisibility(View.GONE);
        }
    }

    final int getFirstNameHint() {
        return R.string.sup_etSignUpFirstName_hint;
    }

    final int getAddressLine1Hint() {
        return R.string.et_hint_add_address_addressline1;
    }

    static void clearText(EditText field) {
        // The error is cleared along with the text.
        field.setText("");
        field.setError(null);
    }

    final void showAddressLine2() {
        addressLine2Field.setVisibility(View.VISIBLE);
        addressLine2Label.setVisibility(View.INVISIBLE);
        hideAddressLine2Button.setVisibility(View.VISIBLE);
        addAddressLine2Button.setVisibility(View.GONE);
        // Also runs from fillForm when the starting address has a second line, so that line opens
        // focused.
        addressLine2Field.requestFocus();
    }

    final void hideAddressLine2() {
        // Resets only the stored value; the field's text is left in place.
        addressLine2 = "";
        addressLine2Field.setVisibility(View.GONE);
        addressLine2Label.setVisibility(View.GONE);
        hideAddressLine2Button.setVisibility(View.GONE);
        addAddressLine2Button.setVisibility(View.VISIBLE);
    }

    final void onCountrySelected(Country country) {
        // A repeat selection skips the reset and the checks below.
        if (country == addressFormat) {
            return;
        }
        addressFormat = country;
        // Moving to a country without a district empties both the value and the field.
        if (!hasRegion(country)) {
            region = "";
            regionField.setText(region);
        }
        applyAddressFormat();
        // Values already entered are checked again against the new country's format.
        if (!TextUtils.isEmpty(state)) {
            // Passing true shows the error if the state no longer fits.
            validateState(true);
        }
        if (!TextUtils.isEmpty(postalCode)) {
            validatePostalCode(true);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            validatePhoneNumber();
        }
    }

    /**
     * Records whether the field is valid; shows the error when asked, and clears it once the field
     * is valid.
     */
    private boolean showValidity(EditText field, AddressFieldValidator.ValidationResult result, boolean showError) {
        // Only VALID counts as valid. fieldValidity is keyed by the field's view id.
        boolean valid = result == AddressFieldValidator.ValidationResult.VALID;
        fieldValidity.put(field.getId(), valid);
        if (valid) {
            field.setError(null);
        } else if (showError) {
            // INVALID_LENGTH maps to too long and INVALID to invalid; any other result, REQUIRED
            // for example, maps to required.
            field.setError(getString(result == AddressFieldValidator.ValidationResult.INVALID_LENGTH
                    ? R.string.add_address_error_too_long
                    : result == AddressFieldValidator.ValidationResult.INVALID
                    ? R.string.add_address_error_invalid : R.string.add_address_error_required));
        }
        return valid;
    }

    final boolean validateName(boolean showError, String name, EditText field) {
        return showValidity(field, AddressFieldValidator.validatePersonName(name), showError);
    }

    final boolean validateAddressLine1(boolean showError) {
        // Text made only of spaces counts as REQUIRED before the country's validator runs; for
        // example, "   " shows the required message.
        AddressFieldValidator.ValidationResult result = TextUtils.isEmpty(addressLine1) || addressLine1.trim().length() == 0
                ? AddressFieldValidator.ValidationResult.REQUIRED
                : AddressFieldValidator.validateAddressLine(addressLine1, addressFormat);
        return showValidity(addressLine1Field, result, showError);
    }

    final boolean validateAddressLine2() {
        // Errors are always shown here, because this is called only on submit.
        return showValidity(addressLine2Field, AddressFieldValidator.validateAddressLine(addressLine2, addressFormat), true);
    }

    final boolean validateRegion(boolean showError) {
        // Without a district, the region entry is removed from fieldValidity so a stale result
        // can't count, and the check passes.
        if (!hasRegion(addressFormat)) {
            fieldValidity.delete(regionField.getId());
            return true;
        }
        if (region != null) {
            // The stored value is trimmed in place, so submitAddress sends the trimmed district.
            region = region.trim();
        }
        return showValidity(regionField, AddressFieldValidator.validateAddressLine(region, addressFormat), showError);
    }

    final boolean validateCity(boolean showError) {
        return showValidity(cityField, AddressFieldValidator.validateCity(city, addressFormat), showError);
    }

    final boolean validateState(boolean showError) {
        return showValidity(stateField, AddressFieldValidator.validateStateProvince(state, addressFormat), showError);
    }

    final boolean validatePostalCode(boolean showError) {
        return showValidity(postalCodeField, AddressFieldValidator.validatePostalCode(postalCode, addressFormat), showError);
    }

    final boolean validatePhoneNumber() {
        return showValidity(phoneNumberField, AddressFieldValidator.validatePhone(phoneNumber, addressFormat), true);
    }

    /**
     * Reads the phone number and keeps only its digits.
     */
    final void readPhoneNumber() {
        phoneNumber = readFieldValue(phoneNumberField, phoneNumber);
        String digits = Country.normalize(phoneNumber);
        // A null from normalize becomes "", so phoneNumber is never null after this.
        phoneNumber = digits == null ? "" : digits;
    }

    /**
     * A corrected postal code makes the server's message about the address obsolete.
     */
    final void onPostalCodeEdited() {
        hideError();
    }

    /**
     * Puts a valid postal code into the form its country writes it in.
     */
    final void onPostalCodeCompleted() {
        // postalCode must be non-null here. For CA, "k1a0b1" becomes "K1A0B1" and then "K1A 0B1";
        // "K1A 0B1" already has 7 characters and stays as it is.
        String code = postalCode.trim().toUpperCase();
        if (addressFormat == Country.CA && code.length() == 6) {
            code = code.substring(0, 3) + " " + code.substring(3);
        }
        postalCode = code;
    }

    /**
     * A changed district makes the server's message about the address obsolete.
     */
    final void onRegionChanged() {
        hideError();
    }

    /**
     * @return true once the postal code is complete for the selected country.
     */
    final boolean isInputComplete() {
        // True only while the postal field has the focus and the code is VALID for the format.
        return postalCodeField.hasFocus() && AddressFieldValidator.validatePostalCode(postalCode, addressFormat)
                == AddressFieldValidator.ValidationResult.VALID;
    }

    final void hideKeyboard() {
        VisaActivity.getInstance().showOrHideKeyboard(getView(), false);
    }

    /**
     * Checks every field; a valid address is stored as the pending shipping or billing address
     * and sent.
     */
    final void submitAddress() {
        // All fields are read first so the checks below see the current text.
        firstName = readFieldValue(firstNameField, firstName);
        lastName = readFieldValue(lastNameField, lastName);
        addressLine1 = readFieldValue(addressLine1Field, addressLine1);
        addressLine2 = readFieldValue(addressLine2Field, addressLine2);
        region = readFieldValue(regionField, region);
        city = readFieldValue(cityField, city);
        state = readFieldValue(stateField, state);
        postalCode = readFieldValue(postalCodeField, postalCode);
        readPhoneNumber();
        // Every check runs, so all errors are shown at once.
        boolean valid = validateName(true, firstName, firstNameField);
        // &= does not short-circuit, so each check runs and sets its own error even after one
        // fails.
        valid &= validateName(true, lastName, lastNameField);
        valid &= validateAddressLine1(true);
        valid &= validateAddressLine2();
        valid &= validateRegion(true);
        valid &= validateCity(true);
        valid &= validateState(true);
        valid &= validatePostalCode(true);
        valid &= validatePhoneNumber();
        // isFormValid must also pass, besides the checks above.
        if (!valid || !isFormValid()) {
            return;
        }
        // A new profile is built rather than editing the starting one; the starting id is passed
        // on separately below.
        ExtendedProfile entered = new ExtendedProfile();
        entered.setFirstName(firstName);
        entered.setLastName(lastName);
        entered.setLine1(addressLine1);
        entered.setLine2(addressLine2);
        entered.setLine3(region);
        entered.setCity(city);
        entered.setState(state);
        entered.setPostalCode(postalCode);
        // The country comes from addressFormat, which only onCountrySelected and fillForm change.
        entered.setCountry(addressFormat.getCode());
        entered.setPhone(phoneNumber);
        // The profile and the pending NewAddress are stored in the same billing or shipping slot.
        if (isBilling) {
            AuthenticatedUserFlowData.getInstance().setBillingProfile(entered);
        } else {
            AuthenticatedUserFlowData.getInstance().setShippingProfile(entered);
        }
        setNewAddress(entered, isBilling);
        hideError();
        // The loader stays on until a result arrives; the failure event hides it again.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        // Only a starting ExtendedProfile has an id, which forExistingAddress took from the
        // address's login. A new address sends null.
        String addressId = address instanceof ExtendedProfile ? ((ExtendedProfile) address).getId() : null;
        AddressManager.getInstance().submitAddress(flowType, addressId);
    }

    /**
     * Leaves the form.
     */
    final void closeForm() {
        hideKeyboard();
        VisaActivity.getInstance().popBackOnce();
    }

    @Override
    public final String getScreenName() {
        return CLASS_NAME;
    }

    /**
     * Changes made on the form are only dropped after the shopper confirms.
     */
    @Override
    public final void goBack() {
        // valueChanged decides whether leaving needs the shopper's confirmation.
        if (valueChanged) {
            // The dialog is shown under DISCARD_DIALOG, with AddressFragment$17 as its handler.
            VisaActivity.getInstance().showAlertDialog(getActivity(), DISCARD_DIALOG, new AddressFragment$17(this), null);
        } else {
            closeForm();
        }
    }
}
