/*
 * Exercises the shipping-address flows of the checkout under Robolectric against a local
 * WalletServer. Before each test the SDK is reset, and the server gets one account with one card
 * and one address. The shopper then signs in and lands on the review screen, with that address on
 * the first carousel page. Tests drive views by id, wait with CheckoutTestSupport.await, and check
 * both what is shown and how many POST, PUT or DELETE calls reached the address path. A
 * ContentProvider inside the test supplies a contact's postal address for the contacts flow.
 */
package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.pelvinex.checkout.fragment.AddressFragment;
import com.pelvinex.checkout.fragment.AddressVerificationNoSuggestionFragment;
import com.pelvinex.checkout.fragment.ReviewAndContinueFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import walletserver.WalletServer;

/** Adding (through the service's suggestion), editing and deleting shipping addresses from the review screen's address carousel. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    private static final String EMAIL = "ann@example.com";
    /**
     * calls() matches on this path prefix, so calls to other service paths never count.
     */
    private static final String ADDRESSES = "/wallet-services-web/account/ARMGUID/address";
    private WalletServer server;
    private VisaMcomActivity checkout;

    @Before
    public void reachReview() throws Exception {
        CheckoutTestSupport.resetSdk();
        server = CheckoutTestSupport.startServer("ACTIVE");
        server.addAccount(EMAIL, "Secret123");
        server.addCard(EMAIL, "4111111111111111", "VISA", 12, 2030, "Ann Lee");
        server.addAddress(EMAIL, "Ann Lee", "1 Main Street", "Springfield", "IL", "62701", "US", "2175550100");
        // openSignIn brings up the sign-in screen; the username is typed first, then the password
        // is typed and the sign-in button clicked.
        checkout = CheckoutTestSupport.openSignIn(server);
        type(R.id.com_pelvinex_checkout_et_signin_username, EMAIL);
        CheckoutTestSupport.typeAndClick(checkout, R.id.com_pelvinex_checkout_et_signin_password, "Secret123", R.id.com_pelvinex_checkout_bt_signin);
        // The wait needs the review screen, a built first carousel page and the seeded street, so
        // each test starts with one address and the add page at position 1.
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && addressPage(0) != null && texts().contains("1 Main Street"));
    }

    @After
    public void tearDown() {
        // Each test gets its own server from reachReview, so each one is stopped here.
        server.stop();
    }

    /** The address carousel page at the position (the last one is the add page), or null. */
    private View addressPage(int position) {
        // Positions count from 0: with one address the add page is at 1, and after one add it
        // moves to 2.
        return CheckoutTestSupport.carouselPage(checkout, R.id.vp_address_carousel_container, position);
    }

    private List<String> texts() {
        return CheckoutTestSupport.visibleTexts(checkout.getWindow().getDecorView());
    }

    private long calls(String method) {
        // This reads every call since the server started, so counts add up over the whole test;
        // sign-in calls fall outside the prefix.
        return server.getCalls().stream().filter(call -> call.method.equals(method) && call.path.startsWith(ADDRESSES)).count();
    }

    /**
     * The text is set directly, with no key events, so only text watchers see the change.
     */
    private void type(int id, String text) {
        ((EditText) checkout.findViewById(id)).setText(text);
    }

    private void openAddAddress() throws Exception {
        // With the single seeded address, page 1 is the add page, and clicking its item opens the
        // address form.
        addressPage(1).findViewById(R.id.ll_visa_address_carousel_item).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddressFragment);
    }

    /**
     * Every field is filled, with a fixed name, state IL and phone; the caller picks the street,
     * city and zip that decide which screen follows the save.
     */
    private void fillAddress(String line1, String city, String postalCode) {
        type(R.id.et_add_address_first_name, "Bo");
        type(R.id.et_add_address_last_name, "Ray");
        type(R.id.et_add_address_line1, line1);
        type(R.id.et_add_address_city, city);
        type(R.id.et_add_address_state, "IL");
        type(R.id.et_add_address_postal_code, postalCode);
        type(R.id.et_add_address_phone_number, "2175550111");
        checkout.findViewById(R.id.bt_add_address_save).performClick();
    }

    /** Picks the option of the first address's edit/delete tray. */
    private void chooseFromTray(int option) throws Exception {
        addressPage(0).findViewById(R.id.ll_visa_address_carousel_item).performClick();
        // The tray is an AlertDialog list; the tests below treat item 0 as edit and item 1 as
        // delete.
        CheckoutTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        // A condition that is already true makes await just idle the main looper, so the work
        // posted by the item click runs.
        CheckoutTestSupport.await(() -> true);
    }

    @Test
    public void anAddedAddressIsTakenInItsSuggestedFormAndShowsInTheCarousel() throws Exception {
        openAddAddress();
        // Lower case and a double space make the typed form differ from the suggested "5 Elm
        // Street", so both can be told apart on screen.
        fillAddress("5 elm  street", "springfield", "62704");
        // The suggestion screen offers the service's form of the address next to the one entered.
        CheckoutTestSupport.await(() -> texts().contains(checkout.getString(R.string.tv_address_suggestion_suggested)));
        assertTrue(texts().contains("5 Elm Street") && texts().contains("5 elm  street"));
        // Its city, state and zip line shows the suggested town and zip.
        assertTrue(texts().toString(), texts().stream().anyMatch(text -> text.startsWith("Springfield") && text.endsWith("62704")));
        // Exactly one POST by now, before any form is chosen; choosing one makes the second.
        assertEquals(1, calls("POST"));
        checkout.findViewById(R.id.fg_address_suggestion_suggested).findViewById(R.id.bt_address_suggestion_use).performClick();
        CheckoutTestSupport.await(() -> calls("POST") == 2 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && texts().contains("5 Elm Street") && texts().contains("1 Main Street"));
        // Only the chosen suggested form remains, and the typed spelling is gone from review.
        assertFalse(texts().contains("5 elm  street"));
        // Review shows the new address, and the next add form starts empty.
        assertTrue(CheckoutTestSupport.visibleTexts(CheckoutTestSupport.shownCarouselPage(checkout, R.id.vp_address_carousel_container)).contains("5 Elm Street"));
        // With two addresses the add page has moved to position 2, and its form must open with an
        // empty first line.
        addressPage(2).findViewById(R.id.ll_visa_address_carousel_item).performClick();
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddressFragment);
        assertEquals("", ((EditText) checkout.findViewById(R.id.et_add_address_line1)).getText().toString());
    }

    @Test
    public void anAddressKeptAsEnteredOnTheSuggestionScreenKeepsItsSecondLine() throws Exception {
        openAddAddress();
        // The second line stays hidden until its toggle is clicked, so the toggle comes before
        // typing into it.
        checkout.findViewById(R.id.iv_add_address_show_line2).performClick();
        type(R.id.et_add_address_line2, "apt  4");
        fillAddress("5 elm  street", "springfield", "62704");
        CheckoutTestSupport.await(() -> texts().contains(checkout.getString(R.string.tv_address_suggestion_suggested)));
        // The suggestion screen shows the second line both as suggested ("Apt 4") and as typed
        // ("apt  4").
        assertTrue(texts().contains("Apt 4") && texts().contains("apt  4"));
        checkout.findViewById(R.id.fg_address_suggestion_you_entered).findViewById(R.id.bt_address_suggestion_use).performClick();
        CheckoutTestSupport.await(() -> calls("POST") == 2 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment);
        // reduce keeps the second of each pair, so it yields the last matching POST, whose body
        // must still hold the double space.
        assertTrue(server.getCalls().stream().filter(call -> call.method.equals("POST") && call.path.startsWith(ADDRESSES))
                .reduce((first, second) -> second).get().body.contains("apt  4"));
    }

    @Test
    public void anAddressTheServiceCannotVerifyIsKeptAsEntered() throws Exception {
        openAddAddress();
        // A street with no number gets no suggestion, so the no-suggestion screen follows the
        // save.
        fillAddress("Elm Street", "Springfield", "62704");
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddressVerificationNoSuggestionFragment);
        // Saving from that screen keeps the typed form and makes the second POST.
        checkout.findViewById(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_save).performClick();
        CheckoutTestSupport.await(() -> calls("POST") == 2 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && texts().contains("Elm Street"));
    }

    @Test
    public void aPlaceFoundWhileTypingFillsTheForm() throws Exception {
        openAddAddress();
        AutoCompleteTextView search = (AutoCompleteTextView) checkout.findViewById(R.id.et_add_address_search);
        search.requestFocus();
        search.setText("wacker");
        // The drop-down fills from the place search, and "wacker" must give exactly one place.
        CheckoutTestSupport.await(() -> search.getAdapter().getCount() == 1);
        assertEquals("233 South Wacker Drive, Chicago, IL, US", search.getAdapter().getItem(0).toString());
        // The shopper picks the place from the drop-down.
        search.showDropDown();
        CheckoutTestSupport.await(() -> true);
        // onCommitCompletion acts on position 0 only while the popup shows, which is why
        // showDropDown and an idle come first; it stands for the shopper's pick.
        search.onCommitCompletion(new CompletionInfo(0, 0, null));
        // The form fills a little after the pick, so the test waits until the city reads Chicago.
        CheckoutTestSupport.await(() -> "Chicago".equals(((EditText) checkout.findViewById(R.id.et_add_address_city)).getText().toString()));
        String line1 = ((EditText) checkout.findViewById(R.id.et_add_address_line1)).getText().toString();
        assertTrue(line1, line1.startsWith("233") && line1.endsWith("South Wacker Drive"));
        assertEquals("IL", ((EditText) checkout.findViewById(R.id.et_add_address_state)).getText().toString());
        assertEquals("60606", ((EditText) checkout.findViewById(R.id.et_add_address_postal_code)).getText().toString());
    }

    @Test
    public void aContactsPostalAddressFillsTheForm() throws Exception {
        // The provider is registered under the contacts authority, so the SDK's queries reach it.
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(checkout.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openAddAddress();
        checkout.findViewById(R.id.tv_add_address_from_contacts).performClick();
        // The click asks for a contact pick, and the recorded intent points at the contacts list.
        ShadowActivity.IntentForResult picker = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // The picker is answered with contact 7, the one the provider has an address for.
        shadowOf(checkout).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        CheckoutTestSupport.await(() -> true);
        assertEquals("9 Oak Lane", ((EditText) checkout.findViewById(R.id.et_add_address_line1)).getText().toString());
        assertEquals("Peoria", ((EditText) checkout.findViewById(R.id.et_add_address_city)).getText().toString());
        assertEquals("61602", ((EditText) checkout.findViewById(R.id.et_add_address_postal_code)).getText().toString());
    }

    /** The phone's contacts: contact 7 has a postal address. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are always present, so an unmatched query gets an empty cursor rather
            // than null.
            MatrixCursor cursor = new MatrixCursor(new String[] {StructuredPostal.STREET, StructuredPostal.CITY,
                    StructuredPostal.REGION, StructuredPostal.POSTCODE});
            // A row comes back only for the structured-postal URI with "7" as the first selection
            // argument, so the SDK has to pass the contact id there.
            if (uri.equals(StructuredPostal.CONTENT_URI) && args != null && "7".equals(args[0])) {
                cursor.addRow(new Object[] {"9 Oak Lane", "Peoria", "IL", "61602"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anEditedAddressKeepsItsChange() throws Exception {
        // Edit opens the form prefilled from the first address, which the city check confirms.
        chooseFromTray(0);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddressFragment);
        assertEquals("Springfield", ((EditText) checkout.findViewById(R.id.et_add_address_city)).getText().toString());
        type(R.id.et_add_address_line1, "2 Main Street");
        checkout.findViewById(R.id.bt_add_address_save).performClick();
        // Saving an edit sends one PUT, and review replaces the old street with the new one.
        CheckoutTestSupport.await(() -> calls("PUT") == 1 && CheckoutTestSupport.topScreen(checkout) instanceof ReviewAndContinueFragment
                && texts().contains("2 Main Street") && !texts().contains("1 Main Street"));
        // Reopening edit shows the saved street, so the change also reached the data the form
        // reads from.
        chooseFromTray(0);
        CheckoutTestSupport.await(() -> CheckoutTestSupport.topScreen(checkout) instanceof AddressFragment);
        assertEquals("2 Main Street", ((EditText) checkout.findViewById(R.id.et_add_address_line1)).getText().toString());
    }

    @Test
    public void aDeletedAddressIsGone() throws Exception {
        // Delete first asks for confirmation; the dialog's positive button is what sends the
        // DELETE.
        chooseFromTray(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutTestSupport.await(() -> calls("DELETE") == 1 && !texts().contains("1 Main Street"));
    }

    @Test
    public void aBadZipIsRefusedBeforeAnyCall() throws Exception {
        openAddAddress();
        // A four-digit zip fails the form's own check: the error shows on the zip field, no POST
        // is sent and the form stays open.
        fillAddress("5 Elm Street", "Springfield", "6270");
        CheckoutTestSupport.await(() -> true);
        assertEquals(checkout.getString(R.string.add_address_error_invalid),
                String.valueOf(((EditText) checkout.findViewById(R.id.et_add_address_postal_code)).getError()));
        assertEquals(0, calls("POST"));
        assertTrue(CheckoutTestSupport.topScreen(checkout) instanceof AddressFragment);
    }
}
