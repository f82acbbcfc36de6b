/*
 * Static helpers for checkout screens: reading and checking EditText input, password rules,
 * building styled and clickable text, legal links, splitting expiry dates and phone numbers,
 * masking emails and numbers, building country lists from session data, and screen-size
 * conversion. Apart from the static byte table and seed, none of the methods keeps state.
 * decodeString reads that table and seed to build the fixed separators, prefixes, masks and
 * patterns that several methods need. splitExpiryDate feeds parseCardExpiry, getCountryDialCodes
 * feeds getCountryDialCodeList, and setFieldError delegates to applyFieldError. setLegalLinks runs
 * removeUrlSpans, then addLinkify and replaceUrlSpans in turn for each legal term.
 */
package com.pelvinex.checkout.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;
import com.pelvinex.checkout.walletservices.external.common.WalletState;
import com.pelvinex.checkout.walletservices.external.common.WalletToken;
import com.pelvinex.checkout.widget.ClearableEditText;
import com.pelvinex.checkout.widget.TrimmedTextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static methods and static state. The masking, splitting and joining helpers get their
 * fixed text at call time from decodeString instead of from literals.
 */
public final class CheckoutTextUtils {

    /**
     * @param editText view to get the text from
     * @return returns the trimmed string content of the editText or empty string if the editText is null
     */
    public static String getTrimmedText(EditText editText) {
        if (editText == null) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }

    /**
     * @param editText view to get the text from
     * @return returns the string content of the editText or empty string if the editText is null
     */
    public static String getText(EditText editText) {
        if (editText == null) {
            return "";
        } else {
            return editText.getText().toString();
        }
    }

    /**
     * Checks whether a given sequence consists of one repeated character
     * @param sequence string to check
     * @return true if the sequence is all the same character or has at most one character
     */
    public static boolean isRepeatedChars(String sequence) {
        boolean result = true;
        // Compares each neighbouring pair and stops at the first difference. An empty or
        // one-character string never enters the loop and stays true. For "aab" the check fails at
        // i = 1. A null sequence throws.
        for (int i = 0; i < sequence.length() - 1; i++) {
            if (sequence.charAt(i) != sequence.charAt(i + 1)) {
                result = false;
                break;
            }
        }
        return result;
    }

    // must have atleast six characters
    public static boolean hasMinLength(String password) {
        // Counts UTF-16 chars, and a null password throws. Exactly 6 characters passes.
        return password.length() >= 6;
    }

    // can have up to 32 characters
    public static boolean hasMaxLength(String password) {
        // Exactly 32 characters passes and 33 fails.
        return password.length() <= 32;
    }

    // can have alphanumeric and symbols (! # $ % & * ? @)
    public static boolean containsInvalidChar(String password) {
        // Returns true at the first character that is not an ASCII letter, an ASCII digit or one
        // of the eight listed symbols. An empty password returns false. For "abc-1" the loop stops
        // at '-' and returns true.
        boolean isInvalid = false;
        char[] characterArray = password.toCharArray();

        for (char c : characterArray) {
            boolean isValid = false;

            // The symbol switch and the range checks below are independent, and either one can set
            // isValid for the current character.
            switch (c) {
                case '#':
                case '$':
                case '@':
                case '?':
                case '!':
                case '*':
                case '&':
                case '%':
                    isValid = true;
                    break;
            }
            if (c >= 'a' && c <= 'z') {
                isValid = true;

            } else if (c >= 'A' && c <= 'Z') {
                isValid = true;

            } else if (c >= '0' && c <= '9') {
                isValid = true;
            }
            if (!isValid) {
                isInvalid = true;
                break;
            }
        }
        return isInvalid;
    }

    public static boolean hasTripleRepeat(String password) {
        // previousChar and repeatChar hold the last two characters seen, so a match against both
        // means three equal characters in a row. Trace for "abbbc": at the third 'b', previousChar
        // is 'b' and repeatChar is 'b', so the method returns true.
        char previousChar = ' ';
        char repeatChar = ' ';
        char[] characterArray = password.toCharArray();

        for (char c : characterArray) {
            if (c == previousChar && c == repeatChar) {
                return true;
            }
            repeatChar = previousChar;
            previousChar = c;
        }
        return false;
    }

    // password must not have a substring of username
    public static boolean containsCommonSubstring(String password, String username) {

        // A username shorter than five characters cannot contain a five-character window, so the
        // method returns false. A null password would throw further down.
        if(username == null || username.length() < 5) {
            return false;
        }

        String uniPassword = password.toUpperCase();
        boolean hasSubstring = false;

        // Slides a five-character window along the username one position at a time and looks for
        // each upper-cased window in the upper-cased password. For "abcdef" the loop runs for i =
        // 0 and 1, testing "ABCDE" and "BCDEF".
        for (int intCounter = 0; intCounter < username.length() - 4; intCounter++) {
            String subString = username.substring(intCounter, intCounter + 5).toUpperCase();
            if (uniPassword.contains(subString)) {
                hasSubstring = true;
                break;
            }
        }
        return hasSubstring;
    }

    // Only resolves the error background resource; nothing is applied to the view
    public static void setErrorBackground(EditText editText, final boolean value) {
        if (editText == null) {
            return;
        }
        if (value) {
            int whiteErrorBackground = R.drawable.edittext_white_error;
            return;
        }
        int greyErrorBackground = R.drawable.edittext_grey_error;
    }

    public static String formatCardNickname(String cardNickname, String cardLast4, Context context) {
        // Both values must be non-empty. Otherwise the method returns an empty string instead of a
        // half-filled format.
        if (TextUtils.isEmpty(cardNickname) || TextUtils.isEmpty(cardLast4)) {
            return "";
        }
        return context.getResources().getString(R.string.rc_card_number_no_nickname,
                new Object[]{cardNickname, cardLast4});
    }

    public static void setPreferencesLink(TextView textView, Context context) {
        SpannableString preferencesLink = new SpannableString(context.getResources().getString(R.string.tvSignIn_Preferences));
        // A final copy lets the anonymous ClickableSpan capture the context for its click handler.
        final Context  context1 = context;

        String anchor = context.getResources().getString(R.string.tvSignIn_Preferences_linkify_anchor);
        int startLinkIndex;
        try {
            // If the anchor text is not found, the index falls back to 0 and the whole text
            // becomes clickable.
            startLinkIndex = preferencesLink.toString().indexOf(anchor);
            if (startLinkIndex < 0 || startLinkIndex > preferencesLink.toString().length()) {
                startLinkIndex = 0;
            }
        } catch (Exception e) {
            startLinkIndex = 0;
        }

        // A click opens a dialog with no title bar that shows the username preferences layout.
        // updateDrawState keeps the default link styling but removes the underline.
        ClickableSpan clickableSpan = new ClickableSpan()  {
            @Override
            public void onClick(View widget) {
                Dialog dialog = new Dialog(context1);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.visa_dialog_username_prefs);
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };

        // The span runs from the anchor to the end of the text, not just over the anchor itself.
        preferencesLink.setSpan(clickableSpan, startLinkIndex, preferencesLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(preferencesLink);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Add links for the legal terms found in the given view
     * @param legalTextView view to set linkified  uRL
     * @param locale current locale for lookup
     */
    public static void setLegalLinks(final TextView legalTextView, final VisaLocale locale, final Context context) {
        // remove URL spans already present in the text
        legalTextView.setText(removeUrlSpans(new SpannableString(legalTextView.getText()), URLSpan.class));

        // if TOS present, update mapped URL if different
        Pattern tosPattern = Pattern.compile(context.getResources().getString(R.string.termsOfService));
        // Each term goes through the same three steps. Its localised name is compiled as a regex,
        // every match is linked to the locale's URL, and the URLSpans are then swapped for links
        // built by UrlSpanParser. Because the pattern comes from a string resource, regex special
        // characters in that resource change what matches.
        String tosUrl = LegalUrlProvider.TERMS_OF_SERVICE.getUrl(locale);
        addLinkify(legalTextView, tosPattern, tosUrl);
        // The cast expects the text to be Spanned once Linkify has run. Each replacement pass
        // handles every URLSpan present at that point, not only those added for this term.
        legalTextView.setText(replaceUrlSpans((Spanned)legalTextView.getText(), URLSpan.class, new UrlSpanParser()));

        // if Privacy Policy present, update mapped URL if different
        Pattern ppPattern = Pattern.compile(context.getResources().getString(R.string.privacyPolicy));
        String ppUrl = LegalUrlProvider.PRIVACY_POLICY.getUrl(locale);
        addLinkify(legalTextView, ppPattern, ppUrl);
        legalTextView.setText(replaceUrlSpans((Spanned)legalTextView.getText(), URLSpan.class, new UrlSpanParser()));

        // if Visa eCommunications Policy present, update mapped URL if different
        Pattern ecpPattern = Pattern.compile(context.getResources().getString(R.string.electronicCommunicationsPolicy));
        String ecpUrl = LegalUrlProvider.ELECTRONIC_COMMUNICATIONS_POLICY.getUrl(locale);
        addLinkify(legalTextView, ecpPattern, ecpUrl);
        legalTextView.setText(replaceUrlSpans((Spanned)legalTextView.getText(), URLSpan.class, new UrlSpanParser()));
    }

    public static void setPasswordMask(EditText password) {
        // Keeps the default typeface while PasswordTransformationMethod shows each character as a
        // dot.
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
    }

    /*
    * add linkify to a text with given pattern and return string transformed
    * */
    private static void addLinkify(TextView textView, Pattern pattern, final String linkUrl) {
        int seed = encodedTable[88] + 1;
        decodeString(98, seed, seed & 0x5f);
        // The transform filter ignores the matched text and returns linkUrl, so every match of the
        // pattern points to the same URL. No match filter is applied.
        Linkify.addLinks(textView, pattern, null, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher match, String url) {
                return linkUrl;
            }
        });
    }

    /*
    * remove url spans requested from SpannableString
    * */
    private static SpannableString removeUrlSpans(SpannableString spannableString, Class clazz) {
        // The cast to URLSpan[] requires clazz to be URLSpan or a subclass. Spans are removed from
        // the object that was passed in, and that same object is returned.
        for(URLSpan span : (URLSpan[]) spannableString.getSpans(0, spannableString.length(), clazz)) {
            spannableString.removeSpan(span);
        }
        return spannableString;
    }

    /*
    * reset url spans for requested url spans
    * */
    private static SpannableString replaceUrlSpans(Spanned spanned, Class clazz, UrlSpanParser parser) {
        // Works on a copy, so the given Spanned keeps its own spans. Each URLSpan is replaced by
        // the parser's link over the same start, end and flags.
        SpannableString spannableString = new SpannableString(spanned);
        for(URLSpan span : (URLSpan[]) spannableString.getSpans(0, spannableString.length(), clazz)) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            int flag = spannableString.getSpanFlags(span);
            spannableString.removeSpan(span);
            spannableString.setSpan(parser.createLink(span), start, end, flag);
        }
        return spannableString;
    }

    /**
     * Splits an expiry date string into its parts.
     * @param date expiry date input
     * @return the month and year parts, with a prefix added to a two-character year part,
     * only the first part for short input, or null if the string is of some other form.
     */
    public static String[] splitExpiryDate(String    date) {
        String[] returnStrings;
        // Null or empty input returns null.
        if (TextUtils.isEmpty(date)) {
            return null;

        } else if (date.length() >= 4 && date.contains(decodeString(99, -encodedTable[83], encodedTable[2]))) {
            // Input of four or more characters must contain the separator decoded above. It is
            // then split with the regex decoded here, which the short-input branch also uses
            // because the arguments are identical.
            int seed = decodeSeed & 0x160;
            returnStrings =  date.split(decodeString(seed, seed | 0x11, -encodedTable[22]));

            // A second part of exactly two characters gets a fixed decoded prefix. Parts of any
            // other length are left as they are.
            if (returnStrings.length >= 2 && returnStrings[1].length() == 2) {
                returnStrings[1] = decodeString(99, 40, encodedTable[2] - 1) + returnStrings[1];
            }

        } else if (date.length() > 0 && date.length() < 4) {
            // Input of one to three characters is split the same way without the separator check,
            // so it can come back as a single part.
            int seed = decodeSeed & 0x160;
            returnStrings =  date.split(decodeString(seed, seed | 0x11, -encodedTable[22]));

        } else {
            // Four or more characters without the separator give null.
            returnStrings = null;
        }

        return returnStrings;
    }

    /**
     * builds a SpannableString with bold text
     */
    public static SpannableString makeBoldText(String text) {
        SpannableString spanString;
        if (text != null && !text.trim().equals("")) {
            spanString = new SpannableString(text);
            // Applies a bold style over the whole text. Null, empty or whitespace-only input
            // gives an empty SpannableString.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        } else {
            spanString = new SpannableString("");
        }
        return spanString;
    }

    /**
     * checks if a string is null or blank
     */
    public static boolean isBlank(String str) {
        boolean result;
        // Null and whitespace-only strings both count as blank.
        if (str == null || str.trim().equals("")) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static boolean areStringsEqual(String stringOne, String stringTwo) {
        // The reference check makes two nulls equal. After that, a null first argument gives
        // false, and equals handles a null second argument.
        return stringOne == stringTwo || (stringOne != null && stringOne.equals(stringTwo));
    }

    /**
     * Trims a string or returns an empty string if the string is null
     */
    public static String trimOrEmpty(final String str) {
        if (str == null) {
            return "";
        }
        return str.trim();
    }

    public static void setFieldError(EditText editText, String message) {
        applyFieldError(editText, message);
    }

    public static void applyFieldError(EditText editText, String message) {
        // A null message clears the error and restores the content description from the view's
        // tag. The tag must be a CharSequence or null for the cast to succeed.
        if (message == null) {
            editText.setError(null);
            editText.setContentDescription((CharSequence) editText.getTag());
            if (editText instanceof ClearableEditText) {
                // For a ClearableEditText that reports being pre-populated, the pre-populated flag
                // is set again once the error is cleared.
                if (((ClearableEditText) editText).isPrePopulated()) {
                    ((ClearableEditText) editText).setPrePopulatedFlag(true);
                }
            }
            return;
        }

        // Showing an error clears the pre-populated flag.
        if (editText instanceof ClearableEditText) {
            ((ClearableEditText) editText).setPrePopulatedFlag(false);
        }
        // The message gets a white foreground span over its full length and is used as both the
        // error text and the content description.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        editText.setError(ssbuilder);
        editText.setContentDescription(ssbuilder);
        // The accessibility event lets accessibility services pick up the new description.
        editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Joins the elements of a list of strings into a new string, appending a separator after each element
     */
    public static String joinList(ArrayList<String> stringList) {
        // A null or empty list gives null, not an empty string.
        if (stringList == null || stringList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = stringList.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            // The separator goes after every element, including the last. For ["a", "b"] the
            // result is a, separator, b, separator.
            sb.append(decodeString(108, encodedTable[93], encodedTable[2]));
        }
        return sb.toString();
    }

    public static String stackTraceToString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes through the PrintWriter into the StringWriter's buffer, which is
        // then copied out as text.
        e.printStackTrace(pw);
        sb.append(sw.toString());
        pw.close();
        return sb.toString();
    }

    public static String getJsonStringOrEmpty(final JSONObject jsonObject, final String name) {
        // optString gives an empty string for a missing key. A value equal, ignoring case, to the
        // decoded string is also turned into an empty string, and any other value is returned
        // unchanged.
        if (jsonObject.optString(name).equalsIgnoreCase(decodeString(encodedTable[21], 100, 32))) {
            return "";
        }
        return jsonObject.optString(name);
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static com.pelvinex.checkout.walletservices.external.common.Reference parseCardExpiry(String expirationDate){

        com.pelvinex.checkout.walletservices.external.common.Reference expRef = new com.pelvinex.checkout.walletservices.external.common.Reference();
        // splitExpiryDate returns null, one part or several parts, and the branches below map each
        // case onto code and description.
        String[] splitString = splitExpiryDate(expirationDate);

        if(splitString != null){
            // Exactly two parts fill code and description.
            if(splitString.length == 2){
                expRef.setCode(splitString[0]);
                expRef.setDescription(splitString[1]);
            } else {
                // One part, or more than two, keeps only the first part as the code and leaves the
                // description empty.
                expRef.setCode(splitString[0]);
                expRef.setDescription("");
            }
        } else{ // couldnt be split
            // Input that cannot be split still gives a Reference, with both fields empty.
            expRef.setCode("");
            expRef.setDescription("");
        }
        return expRef;
    }

    public static Country[] getCountryDialCodes(final SessionState sessionState, boolean useItemsServices) {
        Country.values();
        List<Country> codes = new ArrayList<>();
        // useItemsServices chooses the source: either the values of the payment-info entries or
        // the tokens of the profile config. Each value is turned into a Country by
        // fromCountryCode.
        if (useItemsServices) {
            ItemsContainer itemsContainer = sessionState.getPaymentInfo();
            if(itemsContainer != null && itemsContainer.getEntries() != null) {
                List<com.pelvinex.checkout.walletservices.external.common.Token> entries =
                        itemsContainer.getEntries().getEntries();
                for(com.pelvinex.checkout.walletservices.external.common.Token entry : entries) {
                    codes.add(Country.fromCountryCode(entry.getValue()));
                }
            }

        } else {
            WalletState walletState = sessionState.getProfile();
            if (walletState != null && walletState.getConfig() != null) {
                List<WalletToken> countries = walletState.getConfig().getItems();
                for (WalletToken token : countries) {
                    codes.add(Country.fromCountryCode(token.getToken()));
                }
            }
        }

        // Sorts by display name with String.compareTo, so the order is case-sensitive and by
        // UTF-16 value. An empty list skips the sort and yields an empty array.
        if (codes.size() > 0) {
            Collections.sort(codes, new Comparator() {
                @Override
                public int compare(Object code1, Object code2) {
                    return ((Country) code1).getDisplayName().compareTo(((Country) code2).getDisplayName());
                }
            });
        }
        return codes.toArray(new Country[0]);
    }

    public static List<Country> getCountryDialCodeList(final SessionState sessionState, boolean useItemsServices) {
        Country[] codes = getCountryDialCodes(sessionState, useItemsServices);
        // Arrays.asList returns a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(codes);
    }

    /**
     * Strips all separators and country code from phone number
     */
    public static String stripCountryCode(final String input, final Country countryCode) {
        // Empty input is returned unchanged. So is input that contains the decoded marker or
        // matches the decoded regex; none of these are stripped.
        if (TextUtils.isEmpty(input) || input.contains(CheckoutTextUtils.decodeString(99, encodedTable[71], encodedTable[2]))
                || input.matches(CheckoutTextUtils.decodeString(encodedTable[112], encodedTable[2] + 1, encodedTable[68] - 1))) {
            return input;
        }
        // PhoneNumberUtils.stripSeparators drops separators such as spaces and dashes and keeps
        // digits and dialable characters.
        String noSeps = PhoneNumberUtils.stripSeparators(input);
        // When the result starts with the decoded prefix, exactly one leading character is
        // removed.
        if (noSeps.startsWith(decodeString(99, -encodedTable[22], encodedTable[2]))) {
            noSeps = noSeps.substring(1);
        }
        // A leading dialing code is cut off: with a dialing code of "7", "7123" becomes "123". For
        // Country.US a decoded prefix is then put in front. A null countryCode throws here, and
        // without a match the separator-stripped number is returned.
        if (noSeps.startsWith(countryCode.dialingCode)) {
            String noCountry = noSeps.substring(countryCode.dialingCode.length(), noSeps.length());
            if (countryCode == Country.US) {
                noCountry =   CheckoutTextUtils.decodeString(99, encodedTable[21], encodedTable[2])+noCountry;
            }
            return noCountry;
        }
        return noSeps;
    }

    public static SpannableStringBuilder buildLabeledText(final String label, final String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString labelSpan = new SpannableString(label);

        // The title style covers only the label. SPAN_INCLUSIVE_EXCLUSIVE does not extend the span
        // at its end, so the appended separator and value stay unstyled.
        labelSpan.setSpan(TrimmedTextView.Styles.TITLE_SPAN, 0, labelSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The result is the label, then a decoded separator, then the value as given.
        builder.append(labelSpan).append(decodeString(108, -encodedTable[58], encodedTable[2])).append(value);
        return builder;
    }

    public static String toTwoDigitYear(String yearString) {
        String adjustedYear = "";
        if (!TextUtils.isEmpty(yearString)) {
            try {
                // Trims the input before parsing and keeps the remainder of division by 2000.
                // "2025" gives "25", "2005" gives "5" with no leading zero, and "99" stays "99".
                int year = Integer.parseInt(yearString.trim());
                return String.valueOf(year % 2000);
            } catch (NumberFormatException ex) {
                decodeString(encodedTable[2], decodeSeed & 0x165, encodedTable[93]);
                decodeString(encodedTable[38], -encodedTable[58], encodedTable[52]);
                ex.getLocalizedMessage();
            }
        }
        // Empty, null or unparsable input returns the empty string.
        return adjustedYear;
    }

    /**
     * Add a small right-pointing arrow to the right of the given text view
     *
     * @param context       context, used to load resources
     * @param textView      TextView to add the icon to
     */
    public static void addArrowIcon(Context context, TextView textView) {
        Drawable arrowIcon = context.getResources().getDrawable(R.drawable.icon_rightarrow);

        // The icon is square, with both sides taken from the forty_px dimension, and is shifted
        // down by five_px. Its bounds are (0, top, width, top + height).
        int dimension = context.getResources().getDimensionPixelSize(R.dimen.forty_px);
        int width = context.getResources().getDimensionPixelSize(R.dimen.forty_px);
        int top = context.getResources().getDimensionPixelSize(R.dimen.five_px);
        int bottom = dimension + top;
        arrowIcon.setBounds(0, top, width, bottom);
        // getCompoundDrawables returns the left, top, right and bottom drawables, and only the
        // right slot is replaced. setCompoundDrawables uses the bounds set above, not the
        // drawable's intrinsic size.
        Drawable drawables[] = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], arrowIcon, drawables[3]);
    }


    public static int getScreenWidth(FragmentActivity activity) {
        Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
        int width;
        // Display.getSize is available from API 13; older versions fall back to getWidth. Both
        // report the width in pixels.
        if(Build.VERSION.SDK_INT < 13)
        {
            width = display.getWidth();
        }
        else
        {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi relative to the 160 dpi baseline. At 320 dpi, 10 dp gives 20 px.
        float px = dp * (displayMetrics.densityDpi / 160f);
        return px;
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This is the inverse of dpToPx. At 480 dpi, 30 px gives 10 dp.
        float dp = px / (displayMetrics.densityDpi / 160f);
        return dp;
    }

    // checks whether the mapper's shipping details contain a token with the given value
    public static boolean hasCountryCode(final AddressMapper storageMapper, final String tokenVal){
        // Checks each object in the chain for null before reading the entries, and any missing one
        // gives false.
        if(storageMapper != null &&
                storageMapper.getProfile() != null &&
                storageMapper.getProfile().getCustomer() != null &&
                storageMapper.getProfile().getCustomer().getPaymentInfo() != null) {
            List<com.pelvinex.checkout.walletservices.external.common.Token> tokens =
                    storageMapper.getProfile().getCustomer().getPaymentInfo().getEntries().getEntries();
            for(com.pelvinex.checkout.walletservices.external.common.Token token : tokens) {
                // The comparison ignores case, and a null tokenVal never matches.
                if(token.getValue().equalsIgnoreCase(tokenVal)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String buildFullName(ProfileData profile) {
        // Appends country, phone and owner name in that order, skipping empty ones, and puts the
        // decoded separator only between parts that are present. An empty country, phone "P" and
        // owner "O" give P, separator, O.
        StringBuilder fullName = new StringBuilder("");
        if (!TextUtils.isEmpty(profile.getCountry())) {
            fullName.append(profile.getCountry());
        }
        if (!TextUtils.isEmpty(profile.getPhone())) {
            if (fullName.length() > 0) {
                fullName.append(decodeString(encodedTable[88], encodedTable[88] & 0xee, encodedTable[88] & 0xee));
            }
            fullName.append(profile.getPhone());
        }

        if (!TextUtils.isEmpty(profile.getOwnerName())) {
            if (fullName.length() > 0) {
                fullName.append(decodeString(encodedTable[88], encodedTable[88] & 0xee, encodedTable[88] & 0xee));
            }
            fullName.append(profile.getOwnerName());
        }

        return fullName.toString();
    }

    public static String maskEmail(String username) {
        // Input that fails AddressFieldValidator.isValidEmail returns an empty string.
        if (TextUtils.isEmpty(username) || !AddressFieldValidator.isValidEmail(username)) {
            return "";
        }

        int seed = encodedTable[88];
        // The mask text is decoded once and reused after each kept character.
        final String mask = CheckoutTextUtils.decodeString(seed + 1, (seed + 1) & 0xe8, ((seed + 1) & 0xe8) + 2);
        StringBuilder sb = new StringBuilder();
        String text;
        // TextUtils.split treats the decoded separator as a regex, and only the first two pieces
        // are used. An empty first piece leaves the result empty.
        String[] parts = TextUtils.split(username, CheckoutTextUtils.decodeString(99, encodedTable[71], encodedTable[2]));
        if (parts != null && parts.length > 1) {
            if (!TextUtils.isEmpty((text = parts[0]))) {
                // A local part longer than four characters keeps its first two characters and its
                // last one: "abcdefg" becomes ab, mask, g. One to four characters keep only the
                // first character.
                if (text.length() > 4) {
                    sb.append(text.charAt(0)).append(text.charAt(1)).append(mask).append(text.charAt(text.length() - 1));
                }
                else {
                    sb.append(text.charAt(0)).append(mask);
                }
                sb.append(CheckoutTextUtils.decodeString(99, encodedTable[71], encodedTable[2]));
                // The text after the separator is split again, and each non-empty piece is cut to
                // its first character plus the mask, with a decoded joiner between pieces. If this
                // split yields only one piece, nothing follows the separator.
                parts = TextUtils.split(parts[1],
                        CheckoutTextUtils.decodeString(encodedTable[93], encodedTable[97], encodedTable[2] - 1));
                if (parts != null && parts.length > 1) {
                    for (int i = 0; i < parts.length; i++) {
                        if (!TextUtils.isEmpty((text = parts[i]))) {
                            sb.append(text.charAt(0)).append(mask);
                            if (i != parts.length - 1) {
                                sb.append(CheckoutTextUtils.decodeString(99, encodedTable[2] + 1, encodedTable[2]));
                            }
                        }
                    }
                }
            }
        }

        CheckoutTextUtils.decodeString(108, 107, 26);
        CheckoutTextUtils.decodeString(encodedTable[27], encodedTable[112] - 1, encodedTable[90]);
        return sb.toString();
    }

    public static String maskCardNumber(String input) {
        // Input that does not validate as a phone number for Country.GB, CA or US returns an empty
        // string.
        if (TextUtils.isEmpty(input) ||
                !(AddressFieldValidator.validatePhone(input, Country.GB).equals(AddressFieldValidator.ValidationResult.VALID) ||
                        AddressFieldValidator.validatePhone(input, Country.CA).equals(AddressFieldValidator.ValidationResult.VALID) ||
                        AddressFieldValidator.validatePhone(input, Country.US).equals(AddressFieldValidator.ValidationResult.VALID))) {
            return "";
        }
        int seed = encodedTable[88];
        final String mask = CheckoutTextUtils.decodeString(seed + 1, (seed + 1) & 0xe8, ((seed + 1) & 0xe8) + 2);
        StringBuilder sb = new StringBuilder();

        // Keeps the characters at positions 0, 1, 5, 8 and 9, with the mask between groups. Input
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        sb.append(input.charAt(0)).append(input.charAt(1)).append(mask).append(input.charAt(5)).append(mask).
                append(input.charAt(8)).append(input.charAt(9));
        CheckoutTextUtils.decodeString(108, 107, 26);
        CheckoutTextUtils.decodeString(encodedTable[27], encodedTable[112] - 1, encodedTable[90]);
        return sb.toString();
    }

    /**
     * Byte table read only by decodeString. Each output byte is the previous one minus a table
     * entry plus 4, so changing one entry alters every string whose window covers it, from that
     * byte onward.
     */
    private final static byte[] encodedTable = {80, -25, 35, -72, 6, 18, -9, 8, 17, -8, 12, 47, 30, 6, -31, 1, 4, 28,
            -25, -1, 7, 38, -33, 30, -13, -15, 8, 62, 30, -79, 3, 6, 13, -1, 11, 75, -80, 9, 83, -69, -1, -2, 19, 2,
            6, -9, 72, 18, 48, -42, 31, -73, 16, -14, 12, 10, 5, 72, -22, 30, 4, 16, 8, -45, -2, 56, -73, 61, 24, -41,
            1, 54, 1, 8, -3, 13, 4, -35, 12, 15, 1, -9, 48, -37, 1, 9, 16, -15, 51, -47, 25, 2, -7, 0, 15, -2, 5, 82,
            -83, 19, 3, 1, 11, 73, -76, 19, -13, 3, 14, -1, 11, 75, 50};
    /**
     * Non-final seed that splitExpiryDate and toTwoDigitYear mask with constants to derive
     * decodeString arguments. Changing it changes those strings.
     */
    private static int decodeSeed = 222;

    /**
     * Builds a string of 36 - length bytes. The first byte is seed + 10, and each later byte is
     * the previous one minus encodedTable[tableIndex] plus 4, with tableIndex starting at 112 -
     * start and moving up by one. A larger length gives a shorter string, a length of 36 or more
     * throws, and the window must stay inside encodedTable. The deprecated String constructor maps
     * each byte to a char with a high byte of 0, and the result is interned.
     */
    private static String decodeString(int start, int seed, int length) {
        int up = seed + 10;
        byte[] arr = encodedTable;
        int last = 36 - length;
        int i = 0;
        int tableIndex = 112 - start;
        byte[] result = new byte[last];
        last--;
        while (true) {
            result[i] = (byte) up;
            if (i == last) {
                return new String(result, 0).intern();
            }
            byte x = arr[tableIndex];
            i++;
            tableIndex++;
            up = up - x + 4;
        }
    }
}
