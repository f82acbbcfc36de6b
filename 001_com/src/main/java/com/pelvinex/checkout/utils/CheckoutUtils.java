/*
 * Static helpers for a checkout screen. They check password text against several rules, read and
 * flag EditText fields, and attach clickable, italic or label spans to TextViews. They also parse
 * and mask card, email and phone text, format addresses, list a merchant's accepted countries, and
 * convert screen units. Most methods stand alone. The methods that split on, compare with or
 * append fixed text build that text at call time with decodeBytes, which reads the shared
 * encodedData table and, for masking, the offset field. Any change to the table or to those
 * arguments changes what those methods produce. setLegalLinks must run its steps in order: it
 * first strips old URL spans, then for each policy it linkifies a pattern and converts the new
 * URLSpans.
 */
package com.pelvinex.checkout.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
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
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.IntentData;
import com.pelvinex.checkout.model.walletservices.external.common.BillingConstraints;
import com.pelvinex.checkout.model.walletservices.external.common.BillingRegion;
import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.model.walletservices.external.common.ShippingConstraints;
import com.pelvinex.checkout.model.walletservices.external.common.ShippingRegion;
import com.pelvinex.checkout.model.walletservices.internal.common.MerchantConfig;
import com.pelvinex.checkout.widget.ClearableEditText;
import com.pelvinex.checkout.widget.TrimmedTextView;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CheckoutUtils {

    /**
     * A null widget yields "" so callers can compare the result without a null check; a field
     * holding "  ab " yields "ab".
     */
    public static String getTrimmedText(EditText widget) {
        return widget == null ? "" : widget.getText().toString().trim();
    }

    /**
     * trimText chooses between the trimmed and the raw text; like getTrimmedText, a null widget
     * gives "" in both modes.
     */
    public static String getText(EditText widget, boolean trimText) {
        String text = "";
        if (widget == null) {
            return text;
        }
        if (trimText) {
            return widget.getText().toString().trim();
        }
        return widget.getText().toString();
    }

    /**
     * Compares each adjacent pair and stops at the first mismatch, so "aab" is false and "aaa" is
     * true. Empty and one-character strings return true because the loop never runs; null input
     * throws.
     */
    public static boolean isAllSameChar(String passwordText) {
        boolean allSameChar = true;
        for (int i = 0; i < passwordText.length() - 1; i++) {
            if (passwordText.charAt(i) != passwordText.charAt(i + 1)) {
                allSameChar = false;
                break;
            }
        }
        return allSameChar;
    }

    /**
     * The bound is inclusive, so "abcdef" (6 characters) passes and "abcde" fails.
     */
    public static boolean hasMinLength(String passwordText) {
        if (passwordText.length() >= 6) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * The bound is inclusive, so a 32-character password passes and a 33-character one fails.
     */
    public static boolean hasMaxLength(String passwordText) {

        if (passwordText.length() <= 32) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * A character counts as allowed if it is one of the eight listed symbols, an ASCII lowercase
     * letter (97–122), an uppercase letter (65–90) or a digit (48–57). The method returns true at
     * the first character outside that set, so "ab-c" is true at '-', and any non-ASCII letter is
     * invalid too. An empty string returns false.
     */
    public static boolean containsInvalidChar(String passwordText) {
        for (char ch : passwordText.toCharArray()) {
            boolean isAllowedChar = false;
            switch (ch) {
                case '!':
                case '#':
                case '$':
                case '%':
                case '&':
                case '*':
                case '?':
                case '@':
                    isAllowedChar = true;
                    break;
                default:
                    break;
            }
            if (ch >= 97 && ch <= 122) {
                isAllowedChar = true;
            } else if (ch >= 65 && ch <= 90) {
                isAllowedChar = true;
            } else if (ch >= 48 && ch <= 57) {
                isAllowedChar = true;
            }
            if (!isAllowedChar) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the last two characters seen and returns true as soon as a third equal one follows, so
     * "abbbc" is true at the third 'b' and "abbc" is false. Both trackers start as a space, so a
     * password whose first character is a space already counts as a run.
     */
    public static boolean hasRepeatedRun(String passwordText) {
        boolean hasRepeatedRun = false;
        char previouslyVisitedChar, current, previous;
        previouslyVisitedChar = current = previous = ' ';
        for (char ch : passwordText.toCharArray()) {
            current = ch;
            if ((current == previous) && (previous == previouslyVisitedChar)) {
                hasRepeatedRun = true;
                return hasRepeatedRun;
            } else {
                previouslyVisitedChar = previous;
                previous = current;
            }
        }
        return hasRepeatedRun;
    }

    /**
     * Slides a five-character window over the name and checks, ignoring case, whether the password
     * contains any window. For the name "Johnny" the windows are "JOHNN" and "OHNNY", so the
     * password "xohnny1" matches. A null name or one shorter than five characters returns false
     * before the password is read.
     */
    public static boolean containsFiveCharSequence(String passwordText, String billingFirstName) {
        int minNumOfCharsSequence = 5;
        int maxStartIdx, i = 0;
        String charSequence = "";
        boolean isMatching;
        if (billingFirstName == null || billingFirstName.length() < minNumOfCharsSequence) {
            return false;

        } else {
            String passwordTextUpperCase = passwordText.toUpperCase();
            maxStartIdx = billingFirstName.length() - minNumOfCharsSequence;
            while (i <= maxStartIdx) {
                charSequence = billingFirstName.substring(i, i + minNumOfCharsSequence).toUpperCase();
                isMatching = passwordTextUpperCase.contains(charSequence);
                if (isMatching) {
                    return true;
                } else {
                    i++;
                }
            }
            return false;
        }
    }

    public static void setErrorBackground(EditText field, boolean hasWhiteBackground) {

        if (field == null) {
            return;
        }

        if (hasWhiteBackground) {
            int errorBackground = R.drawable.com_pelvinex_checkout_edittext_white_error;
            return;
        }
        int errorBackground = R.drawable.com_pelvinex_checkout_edittext_grey_error;

    }

    /**
     * Returns "" if either part is missing. Otherwise both values are passed as format arguments
     * to the string resource, and the activity is used only to reach its resources.
     */
    public static String getCardNumberLabel(String lastFour, String cardNickname, VisaActivity activity) {
        String label = "";
        if (TextUtils.isEmpty(lastFour) || TextUtils.isEmpty(cardNickname)) {
            return label;
        }
        label = activity.getResources().getString(R.string.com_pelvinex_checkout_rc_card_number_no_nickname, new Object[]{lastFour, cardNickname});
        return label;
    }

    /**
     * The click posts the given event on the default EventBus, and updateDrawState drops the
     * underline while keeping the other link styling from the superclass.
     */
    public static void setSignInPreferencesLink(TextView mTextView, final VmeEvent event, final Context context) {

        SpannableString hyperLinkString = new SpannableString(context.getResources().getString(
                R.string.com_pelvinex_checkout_tvSignIn_Preferences));

        final String linkToClick = context.getResources().getString(
                R.string.com_pelvinex_checkout_tvSignIn_Preferences_linkify_anchor);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(event);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int linkIndex = 0;

        try {
            // If the anchor text is not found, indexOf gives -1 and the start falls back to 0, so
            // the whole string becomes clickable rather than none of it.
            linkIndex = hyperLinkString.toString().indexOf(linkToClick);
            if (linkIndex < 0 || linkIndex > hyperLinkString.toString().length()) {
                linkIndex = 0;
            }
        } catch (Exception e) {
            linkIndex = 0;
        }

        // The span runs from the anchor start to the end of the text, not just over the anchor, so
        // any text after the anchor is clickable as well.
        hyperLinkString.setSpan(clickableSpan, linkIndex, hyperLinkString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(hyperLinkString);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan and
        // the link never fires.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Unlike setSignInPreferencesLink, this posts through EventBusHolder.INSTANCE and records a
     * hyperlink-click screen for fragmentTag. The span covers only the first occurrence of
     * linkToClick.
     */
    public static void setClickableLink(TextView textView, String linkToClick, final VmeEvent event, final FragmentActivity context, final ButtonFragmentConstants fragmentTag) {

        SpannableString hyperLinkString = new SpannableString(textView.getText());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventBusHolder.INSTANCE.post(event);
                Analytics.trackScreen(EventConstants.ScreenKeys.HYPERLINK_CLICK, fragmentTag);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);

                textPaint.setUnderlineText(false);
                // The link colour is read from resources on every draw, and the underline is
                // turned off.
                textPaint.setColor(context.getResources().getColor(R.color.com_pelvinex_checkout_global_font_hyperlink));
            }
        };

        int linkIndex;

        // When linkToClick is absent, no span is added, but the text is still reset and the
        // movement method is still installed.
        if ((linkIndex = hyperLinkString.toString().indexOf(linkToClick)) != -1) {
            hyperLinkString.setSpan(clickableSpan, linkIndex, linkIndex
                    + linkToClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(hyperLinkString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Starts by removing every existing URLSpan so that stale links do not survive. Then, for each
     * of the three policies, it turns the policy's resource text into a regex, links every match
     * to that policy's URL for the given locale, and converts the URLSpans that now exist through
     * UrlSpanConverter.
     */
    public static void setLegalLinks(TextView view, VisaLocale visaLocale, Context context) {

        SpannableString spannableString = new SpannableString(view.getText());
        spannableString = removeUrlSpans(spannableString, URLSpan.class);
        view.setText(spannableString);


        // The resource text is compiled as a regex, so regex metacharacters in a localized string
        // are treated as pattern syntax rather than literal text.
        Pattern pattern = Pattern.compile(context.getResources().getString(R.string.com_pelvinex_checkout_termsOfService));
        linkifyPattern(view, pattern, LegalUrlProvider.TERMS_OF_SERVICE.getUrl(visaLocale));
        // Each round reads the view's current text, so the spans added in earlier rounds are
        // included in the conversion.
        spannableString = replaceUrlSpans((Spanned) view.getText(), URLSpan.class, new UrlSpanConverter());
        view.setText(spannableString);

        pattern = Pattern.compile(context.getResources().getString(R.string.com_pelvinex_checkout_privacyPolicy));
        linkifyPattern(view, pattern, LegalUrlProvider.PRIVACY_POLICY.getUrl(visaLocale));
        spannableString = replaceUrlSpans((Spanned) view.getText(), URLSpan.class, new UrlSpanConverter());
        view.setText(spannableString);

        pattern = Pattern.compile(context.getResources().getString(R.string.com_pelvinex_checkout_electronicCommunicationsPolicy));
        linkifyPattern(view, pattern, LegalUrlProvider.ELECTRONIC_COMMUNICATIONS_POLICY.getUrl(visaLocale));
        spannableString = replaceUrlSpans((Spanned) view.getText(), URLSpan.class, new UrlSpanConverter());
        view.setText(spannableString);

    }

    /**
     * Sets the default typeface before the transformation, so the field shows its characters
     * masked while keeping the default font.
     */
    public static void makePasswordField(EditText view) {

        view.setTypeface(Typeface.DEFAULT);
        view.setTransformationMethod(new PasswordTransformationMethod());
    }

    private static void linkifyPattern(TextView view, Pattern pattern, final String url) {

        decodeBytes(20, 55, encodedData[0] - 1);
        // The TransformFilter ignores the matched text and returns the fixed url, so every match
        // of the pattern links to the same address. No scheme prefixes or match filter are passed.
        Linkify.addLinks(view, pattern, null, null, new Linkify.TransformFilter() {

            @Override
            public String transformUrl(Matcher match, String url1) {
                return url;
            }
        });
    }

    /**
     * Mutates the given SpannableString in place and returns that same instance.
     */
    private static SpannableString removeUrlSpans(SpannableString spannable, Class spanClass) {
        for (Object span : spannable.getSpans(0, spannable.length(), spanClass)) {
            spannable.removeSpan(span);
        }
        return spannable;
    }

    /**
     * Copies source into a new SpannableString. For each span it reads the start, end and flags
     * before calling removeSpan, because those values can no longer be read afterwards. The
     * converted span is set over the same range with the same flags. The cast requires sourceClass
     * to be URLSpan or a subclass; any other class throws ClassCastException.
     */
    private static SpannableString replaceUrlSpans(Spanned source, Class sourceClass, UrlSpanConverter converter) {
        SpannableString spannable = new SpannableString(source);
        for (Object span : spannable.getSpans(0, spannable.length(), sourceClass)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int spanFlags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            URLSpan urlSpanReplaced = converter.toPolicySpans((URLSpan) span);
            spannable.setSpan(urlSpanReplaced, start, end, spanFlags);
        }
        return spannable;
    }

    // Lookup table used by decodeBytes
    private static final byte[] encodedData = {
            0x60, (byte) 0xc3, 0x12, (byte) 0x94, (byte) 0xfa, (byte) 0xee, 0x09, (byte) 0xf8, (byte) 0xef, 0x08, (byte) 0xf4, (byte) 0xd1,
            (byte) 0xe2, (byte) 0xfa, 0x1f, (byte) 0xff, (byte) 0xfc, (byte) 0xe4, 0x19, 0x01, (byte) 0xf9, (byte) 0xda, 0x21, (byte) 0xe2,
            0x0d, 0x0f, (byte) 0xf8, (byte) 0xc2, (byte) 0xe2, 0x4f, (byte) 0xfd, (byte) 0xfa, (byte) 0xf3, 0x01, (byte) 0xf5, (byte) 0xb5,
            0x50, (byte) 0xf7, (byte) 0xad, 0x45, 0x01, 0x02, (byte) 0xed, (byte) 0xfe, (byte) 0xfa, 0x09,
            (byte) 0xb8, (byte) 0xee, (byte) 0xd0, 0x2a, (byte) 0xe1, 0x49, (byte) 0xf0, 0x0e, (byte) 0xf4, (byte) 0xf6,
            (byte) 0xfb, (byte) 0xb8, 0x16, (byte) 0xe2, (byte) 0xfc, (byte) 0xf0, (byte) 0xf8, 0x2d, 0x02,
            (byte) 0xc8, 0x49, (byte) 0xc3, (byte) 0xe8, 0x29, (byte) 0xff, (byte) 0xca, (byte) 0xff, (byte) 0xf8, 0x23, (byte) 0xf4,
            (byte) 0xf1, (byte) 0xff, 0x09, (byte) 0xd0, 0x25, (byte) 0xff, (byte) 0xf7, (byte) 0xf0, 0x0f, (byte) 0xcd,
            0x2f, (byte) 0xe7, (byte) 0xfe, 0x07, 0x00, (byte) 0xf1, 0x02, (byte) 0xfb, (byte) 0xae, 0x53,
            (byte) 0xed, (byte) 0xfd, (byte) 0xff, (byte) 0xf5, (byte) 0xb7, 0x4c, (byte) 0xed,
            0x0d, (byte) 0xfd, (byte) 0xf2, 0x01, (byte) 0xf5, (byte) 0xb5, (byte) 0xce};

    /**
     * Read only by maskEmail and maskCardNumber, which pass offset + 5 (49) as the indexKey for
     * their mask string. No shown code assigns it, but because it is not final, changing it
     * changes that mask.
     */
    private static int offset = 44;

    /**
     * Returns null for empty input and for input of four or more characters that lacks the decoded
     * marker. Longer input is split with a decoded regex; if the second field has exactly two
     * characters, a decoded prefix is put in front of it. Input of one to three characters is
     * split without the marker check.
     */
    public static String[] splitExpirationDate(String inputDate) {

        if (TextUtils.isEmpty(inputDate)) {
            return null;
        }
        // contains() treats its argument as literal text, but split() treats its argument as a
        // regex, so the two decoded values must stay consistent for the split to find the marker.
        if (inputDate.length() >= 4 && inputDate.contains(decodeBytes(encodedData[74], encodedData[74] << 1, encodedData[0]))) {
            String[] expirationDateFields = inputDate.split(decodeBytes(encodedData[22], encodedData[18] + 1, -encodedData[1]));
            if (expirationDateFields.length >= 2 && expirationDateFields[1].length() == 2) {
                expirationDateFields[1] = decodeBytes(encodedData[74] - 1, 67, encodedData[0]) + expirationDateFields[1];
            }
            return expirationDateFields;
        } else if (inputDate.length() > 0 && inputDate.length() < 4) {
            // If the pattern does not occur, split returns a one-element array holding the whole
            // input, which parseExpiration treats as a month only.
            return inputDate.split(decodeBytes(encodedData[22], encodedData[18] + 1, -encodedData[1]));
        } else {
            return null;
        }
    }

    /**
     * Null or whitespace-only input gives an empty SpannableString. Otherwise a single italic span
     * covers the whole original string, including any surrounding spaces.
     */
    public static SpannableString makeItalic(String inputString) {

        if (inputString == null || inputString.trim().equals("")) {
            return new SpannableString("");
        }
        SpannableString styledString = new SpannableString(inputString);
        styledString.setSpan(new StyleSpan(Typeface.ITALIC), 0, inputString.length(), 0);

        return styledString;

    }

    public static boolean isBlank(String param) {
        // Whitespace-only strings count as blank, so "  " returns true.
        return (param == null || param.trim().equals(""));
    }

    public static boolean areEqualNullSafe(String str1, String str2) {
        // The reference check covers two nulls (true), and a null paired with a non-null value
        // returns false without throwing.
        return (str1 == str2 || (str1 != null && str1.equals(str2)));
    }

    public static String trimOrEmpty(String param) {
        return param == null ? "" : param.trim();
    }

    public static void setFieldError(EditText field, String errorMessage) {
        applyError(field, errorMessage);
    }

    /**
     * A null message clears the error and restores the content description from the view's tag.
     * The tag must therefore be a CharSequence or null, otherwise the cast throws. A non-null
     * message clears the ClearableEditText pre-populated flag, shows the message in white as the
     * error, and sends an accessibility event so it gets announced.
     */
    public static void applyError(EditText view, String errorMessage) {
        if (errorMessage == null) {
            view.setError(null);
            view.setContentDescription((CharSequence) view.getTag());
            if ((view instanceof ClearableEditText) && (((ClearableEditText) view).isPrePopulated())) {
                ((ClearableEditText) view).setPrePopulatedFlag(true);
            }
        } else {
            if (view instanceof ClearableEditText) {
                ((ClearableEditText) view).setPrePopulatedFlag(false);
            }
            // The span is white and covers the whole message; the same styled text also becomes
            // the content description.
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMessage);
            ssbuilder.setSpan(fcs, 0, errorMessage.length(), 0);
            view.setError(ssbuilder);
            view.setContentDescription(ssbuilder);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }

    }

    /**
     * Returns null, not "", for a null or empty list. The decoded separator is appended after
     * every line including the last, so a non-empty result always ends with it. A null element is
     * appended as "null".
     */
    public static String joinWithSeparator(ArrayList<String> addressLines) {

        if (addressLines == null || addressLines.isEmpty()) {
            return null;
        }

        StringBuilder fullAddress = new StringBuilder();
        for (String addressLine : addressLines) {
            fullAddress.append(addressLine).append(decodeBytes(encodedData[74], encodedData[74] | 0x48, (encodedData[74] | 0x48) - 2));
        }
        return fullAddress.toString();
    }

    /**
     * Writes the trace into a StringWriter through a PrintWriter and returns the collected text. A
     * null throwable throws NullPointerException.
     */
    public static String getStackTraceString(Throwable t) {

        StringBuilder sb = new StringBuilder();
        PrintWriter pw;
        StringWriter sw = new StringWriter();
        pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        sb.append(sw.toString());
        pw.close();

        return sb.toString();
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Always returns a non-null ExpirationDate. Two fields give a month and a year; one field, or
     * more than two, gives the first field as the month and "" as the year; and input that
     * splitExpirationDate rejects gives "" for both.
     */
    public static ExpirationDate parseExpiration(String expirationDate) {

        ExpirationDate parsedExpirationDate = new ExpirationDate();
        final String[] splitFields = splitExpirationDate(expirationDate);
        if (splitFields != null) {
            if (splitFields.length == 2) {
                parsedExpirationDate.setMonth(splitFields[0]);
                parsedExpirationDate.setYear(splitFields[1]);
            } else {
                parsedExpirationDate.setMonth(splitFields[0]);
                parsedExpirationDate.setYear("");
            }
        } else {
            parsedExpirationDate.setMonth("");
            parsedExpirationDate.setYear("");
        }
        return parsedExpirationDate;
    }


    /**
     * Get the list of accepted countries from the config response
     *
     * @param config             the merchantConfig from response
     * @param isForBillingFields a specifier to get accepted billing or shipping countries
     * @return an {@code Country.class} array
     */
    public static Country[] getAcceptedCountries(MerchantConfig config, boolean isForBillingFields) {

        final Country[] allSupportedCountries = Country.values();
        final List<Country> acceptedCountryList = new ArrayList<Country>();

        final List<BillingRegion> billingRegions;
        final List<ShippingRegion> shippingRegions;

        if (isForBillingFields) {
            // If the chosen constraints or their accepted regions are null, the list stays empty
            // and an empty array is returned. A null config throws.
            BillingConstraints billingConstraints = config.getBillingConstraints();
            if (billingConstraints != null && billingConstraints.getAcceptedRegions() != null) {
                billingRegions = billingConstraints.getAcceptedRegions().getRegion();

                for (BillingRegion region : billingRegions) {
                    // Each region's code is mapped through Country.fromCountryCode in the order
                    // received; duplicate codes are not removed.
                    Country country = Country.fromCountryCode(region.getCountryCode());
                    acceptedCountryList.add(country);
                }
            }
        } else {
            ShippingConstraints shippingConstraints = config.getShippingConstraints();
            if (shippingConstraints != null && shippingConstraints.getAcceptedRegions() != null) {
                shippingRegions = shippingConstraints.getAcceptedRegions().getRegion();

                for (ShippingRegion region : shippingRegions) {
                    Country country = Country.fromCountryCode(region.getCountryCode());
                    acceptedCountryList.add(country);
                }
            }
        }

        if (acceptedCountryList.size() > 0) {
            //Sort the country list by display name
            Collections.sort(acceptedCountryList, new Comparator<Country>() {
                @Override
                public int compare(Country object1, Country object2) {

                    return object1.getDisplayName().compareTo(object2.getDisplayName());
                }
            });
        }

        // Passing a zero-length array makes toArray allocate one of the right size.
        return acceptedCountryList.toArray(new Country[]{});
    }


    public static List<Country> getAcceptedCountryList(MerchantConfig config, boolean isForBillingFields) {
        // Arrays.asList returns a fixed-size view of the array, so calling add or remove on the
        // result throws UnsupportedOperationException.
        return Arrays.asList(getAcceptedCountries(config, isForBillingFields));
    }

    public static String stripCountryPrefix(String inputNumber, Country country) {

        String outputNumber = inputNumber;

        // Input is returned unchanged if it is empty, contains the decoded marker, or fully
        // matches the decoded regex. In those cases separators are not stripped either.
        if (TextUtils.isEmpty(inputNumber) || inputNumber.contains(decodeBytes(encodedData[74], 53, encodedData[0])) || inputNumber.matches(decodeBytes(encodedData[58] + 1, 71, encodedData[86]))) {
            return outputNumber;
        }

        // PhoneNumberUtils.stripSeparators keeps only dialable characters, so spaces, dashes and
        // brackets are removed before the prefix checks.
        outputNumber = PhoneNumberUtils.stripSeparators(inputNumber);

        // Remove a one-character leading prefix
        if (outputNumber.startsWith(decodeBytes(encodedData[74], encodedData[51] + 1, encodedData[0]))) {
            outputNumber = outputNumber.substring(1);
        }

        // Remove country code if matches selected country
        if (outputNumber.startsWith(country.dialingCode)) {
            // Only the first dialing-code match at the start is removed. For a two-character
            // dialing code, the first two remaining characters are dropped, and the prefix is
            // added back only for PRIMARY_MARKET.
            outputNumber = outputNumber.substring(country.dialingCode.length(), outputNumber.length());
            // Prepend a fixed prefix for this country
            if (country == Country.PRIMARY_MARKET) {
                outputNumber = decodeBytes(encodedData[74], encodedData[39], encodedData[0]) + outputNumber;
            }
        }
        return outputNumber;
    }

    public static SpannableStringBuilder buildLabelValue(String title, String value) {

        SpannableStringBuilder laidOutText = new SpannableStringBuilder();
        SpannableString fieldTitle = new SpannableString(title);
        // Marking the title span INCLUSIVE_EXCLUSIVE means text appended after the title, meaning
        // the separator and value, does not take on the title style.
        fieldTitle.setSpan(TrimmedTextView.Styles.TITLE_SPAN, 0, fieldTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        laidOutText.append(fieldTitle);
        laidOutText.append(decodeBytes(encodedData[74], 85, 105));
        laidOutText.append(value);
        return laidOutText;
    }


    /**
     * Computes the value modulo 2000 with no zero padding. 2000 to 2009 come back as a single
     * digit (2000 gives "0"), and values below 2000, including two-digit input such as "25", pass
     * through unchanged. Empty or non-numeric input returns "".
     */
    public static String toTwoDigitYear(String year) {

        int yearMod = 0;
        String yearValue = "";
        if (!TextUtils.isEmpty(year)) {
            try {
                yearMod = Integer.parseInt(year.trim()) % 2000;
                yearValue = String.valueOf(yearMod);
            } catch (NumberFormatException exp) {
                decodeBytes(encodedData[90], encodedData[90] | 0x27, encodedData[74]);
                decodeBytes(-encodedData[52], -encodedData[52] | 0x45, encodedData[36]);
                exp.getLocalizedMessage();
            }
        }

        return yearValue;
    }

    public static void setRightArrow(Context context, TextView view) {

        // setCompoundDrawables uses the drawable's own bounds, so setBounds must run first. The
        // arrow is 40-px-dimension square, pushed down by the five-px dimension. The existing
        // left, top and bottom drawables are kept and only the right one is replaced.
        Drawable rightArrow = context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_icon_rightarrow);
        int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_forty_px);
        int width = context.getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_forty_px);
        int top = context.getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_five_px);

        rightArrow.setBounds(0, top, width, top + arrowSize);
        Drawable[] compoundDrawable = view.getCompoundDrawables();
        view.setCompoundDrawables(compoundDrawable[0], compoundDrawable[1], rightArrow, compoundDrawable[3]);

    }


    /**
     * Shows the container, fills in the text and starts the slide animation; the listener hides
     * the container again when the animation ends. The activity is used only to load the animation
     * resource.
     */
    public static void showSlideInMessage(final FragmentActivity activity, final RelativeLayout container, TextView message, String messageStr) {

        Animation slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.com_pelvinex_checkout_slide_in_to_out);

        //Display the message
        container.setVisibility(View.VISIBLE);
        message.setText(messageStr);

        //Start the animation
        container.startAnimation(slideInAnim);

        //Register on animation listener
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting the container to GONE on completion makes the message disappear after
                // one run; a later call shows it again.
                container.setVisibility(View.GONE);
            }
        });

        // Moving focus to the message and sending the event lets accessibility services announce
        // the new text.
        message.requestFocus();
        message.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }


    /**
     * Get the width of the screen
     */
    public static int getScreenWidth(FragmentActivity activity) {
        int screenWidth;
        Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
        // Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older releases fall back to
        // the deprecated getWidth. Both branches return pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    public static float dpToPx(Context context, float dp) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so at densityDpi 480 the density is 3.0 and 10 dp becomes 30 px.
        float density = (float) metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return dp * density;
    }

    public static float pxToDp(Context context, float px) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is the inverse of dpToPx: at densityDpi 480, 30 px becomes 10 dp.
        float density = (float) metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return px / density;
    }

    /**
     * Returns false if the intent data, its create response or the merchant config is missing.
     * When billing constraints are absent, every code is treated as supported; otherwise the
     * constraints decide.
     */
    public static boolean isCountrySupported(IntentData intentData, String code) {
        boolean isSupportedCountry = false;
        if (intentData != null) {
            if (intentData.getIntentCreateResponse() != null && intentData.getIntentCreateResponse().getMerchantConfig() != null) {
                if (intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints() != null) {
                    isSupportedCountry = intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints().isCountrySupportedForBilling(code);
                } else {
                    isSupportedCountry = true;
                }
            }
        }
        return isSupportedCountry;
    }

    public static String formatCityStateZip(NewAddress address) {

        final StringBuilder cityCommaStateZip = new StringBuilder("");

        // A part is added only when it is non-empty, and the decoded separator goes only between
        // parts that are present. If only the city and postal code are present, the result is
        // city, separator, postal code. A null address throws.
        if (!TextUtils.isEmpty(address.getCity())) {
            cityCommaStateZip.append(address.getCity());
        }

        if (!TextUtils.isEmpty(address.getStateProvinceCode())) {
            if (cityCommaStateZip.length() > 0) {
                cityCommaStateZip.append(decodeBytes(encodedData[74] - 1, encodedData[51], -encodedData[48]));
            }
            cityCommaStateZip.append(address.getStateProvinceCode());
        }

        if (!TextUtils.isEmpty(address.getPostalCode())) {
            if (cityCommaStateZip.length() > 0) {
                cityCommaStateZip.append(decodeBytes(encodedData[74] - 1, encodedData[51], -encodedData[48]));
            }
            cityCommaStateZip.append(address.getPostalCode());
        }

        return cityCommaStateZip.toString();
    }

    public static String maskEmail(String email) {

        // Returns "" for empty text or for text that AddressFieldValidator rejects as an email.
        if (TextUtils.isEmpty(email) || !AddressFieldValidator.isValidEmail(email)) {
            return "";
        }
        // Keep only a few characters of the local part and of each domain label
        String uniqueCharacter = decodeBytes(encodedData[74] - 1, -encodedData[35], offset + 5);
        final StringBuilder partialEmail = new StringBuilder();
        // The same decodeBytes arguments are used here to split and at the rejoin below, so both
        // use the same string. TextUtils.split treats that string as a regex.
        String[] emailFields = TextUtils.split(email, decodeBytes(encodedData[74], 53, encodedData[0]));
        if (emailFields != null && emailFields.length > 1) {
            String userName = emailFields[0];
            if (!TextUtils.isEmpty(userName)) {
                // A local part longer than four characters keeps its first two characters and its
                // last character around the mask, so "abcdef" becomes "ab", mask, "f". Shorter
                // local parts keep only the first character.
                if (userName.length() > 4) {
                    partialEmail.append(userName.charAt(0)).append(userName.charAt(1)).append(uniqueCharacter).append(userName.charAt(userName.length() - 1));
                } else {
                    partialEmail.append(userName.charAt(0)).append(uniqueCharacter);
                }
                partialEmail.append(decodeBytes(encodedData[74], 53, encodedData[0]));
                String[] domainNames = TextUtils.split(emailFields[1], decodeBytes(encodedData[74] - 1, encodedData[18], encodedData[90]));
                // The domain labels are masked only when there are at least two of them. A
                // single-label domain leaves nothing after the separator.
                if (domainNames != null && domainNames.length > 1) {
                    for (int index = 0; index < domainNames.length; index++) {
                        String names = domainNames[index];
                        if (!TextUtils.isEmpty(names)) {
                            partialEmail.append(names.charAt(0)).append(uniqueCharacter);
                            // Empty labels are skipped without adding a separator. Each non-empty
                            // label except the last is followed by the joining string.
                            if (index != domainNames.length - 1) {
                                partialEmail.append(decodeBytes(encodedData[74], 71, encodedData[0]));
                            }
                        }
                    }
                }
            }
        }
        decodeBytes(encodedData[18] + 1, encodedData[90], encodedData[90] | 0x69);
        decodeBytes(encodedData[18], 58, 59);
        return partialEmail.toString();
    }

    public static String maskCardNumber(String cardNumber) {

        // Because && binds tighter than ||, this returns "" when the text is empty or when it
        // fails phone validation for all three markets; passing for any one market is enough.
        if (TextUtils.isEmpty(cardNumber) || !(AddressFieldValidator.validatePhone(cardNumber, Country.TERTIARY_MARKET).equals(AddressFieldValidator.ValidationResult.VALID))
                && !(AddressFieldValidator.validatePhone(cardNumber, Country.SECONDARY_MARKET).equals(AddressFieldValidator.ValidationResult.VALID))
                && !(AddressFieldValidator.validatePhone(cardNumber, Country.PRIMARY_MARKET).equals(AddressFieldValidator.ValidationResult.VALID))) {
            return "";
        }
        String uniqueCharacter = decodeBytes(encodedData[74] - 1, -encodedData[35], offset + 5);
        StringBuilder partialCardNumber = new StringBuilder();
        // Reads indexes 0, 1, 5, 8 and 9, so the input must be at least ten characters long or
        // charAt throws. The input "0123456789" becomes "01", mask, "5", mask, "89".
        partialCardNumber.append(cardNumber.charAt(0)).append(cardNumber.charAt(1)).append(uniqueCharacter)
                .append(cardNumber.charAt(5)).append(uniqueCharacter)
                .append(cardNumber.charAt(8)).append(cardNumber.charAt(9));
        decodeBytes(encodedData[18] + 1, encodedData[90], encodedData[90] | 0x69);
        decodeBytes(encodedData[18], 58, 59);
        return partialCardNumber.toString();
    }

    /**
     * Checks if a card is expired or expires within the span of the current and next month
     */
    public static boolean isExpired(String expirationMonth, String expirationYear) {
        // Get expiration date
        Calendar expiryDate = Calendar.getInstance();
        Calendar expiryMonthStart = Calendar.getInstance();
        // The month is 1-based in the input and 0-based in Calendar, hence the -1. Starting at day
        // 1 lets getActualMaximum return that month's length. expiryDate keeps the current time of
        // day, because set(y, m, d) leaves the hour fields alone. Non-numeric month or year text
        // throws NumberFormatException.
        expiryMonthStart.set(Integer.parseInt(expirationYear), Integer.parseInt(expirationMonth) - 1, 1);
        expiryDate.set(Integer.parseInt(expirationYear), Integer.parseInt(expirationMonth) - 1,
                expiryMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Get current date
        Calendar today = Calendar.getInstance();

        // This value is negative once the last day of the expiry month, at the current clock time,
        // is in the past.
        long millisDiff = expiryDate.getTimeInMillis() - today.getTimeInMillis();

        String currentMonthString = String.valueOf(today.get(Calendar.MONTH) + 1);
        // Get number of days in the current month
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(today.get(Calendar.YEAR), Integer.parseInt(currentMonthString) - 1, 1);
        int numDaysThisMonth = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        String nextMonthString = String.valueOf(today.get(Calendar.MONTH) + 2);
        // Get number of days in the next month
        Calendar nextCalendar = Calendar.getInstance();
        // In December the month index becomes 12, and the lenient Calendar rolls this over to
        // January of the next year, so the count is 31.
        nextCalendar.set(today.get(Calendar.YEAR), Integer.parseInt(nextMonthString) - 1, 1);
        int numDaysNextMonth = nextCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Get total number of days in the current and next month
        int totalNumDays = numDaysThisMonth + numDaysNextMonth;

        boolean isExpired = false;
        // If expiry date is in the past
        if (millisDiff < 0) {
            isExpired = true;
        } else {
            // Get difference between expiry and today's date in Days
            long diffInDays = (millisDiff / (1000 * 60 * 60 * 24)) + 1;

            // Take into account the last few days of the current month and the
            // first few of the next month
            if (diffInDays <= totalNumDays) {
                isExpired = true;
            } else {
                isExpired = false;
            }
        }

        return isExpired;
    }

    // Builds a string from the lookup table: each byte is the previous one plus the next table entry plus 4
    private static String decodeBytes(final int lengthKey, final int startKey, final int indexKey) {

        int length = 36 - lengthKey;
        byte[] fromByteArray = new byte[length];
        int position = 0;
        int index = 108 - indexKey;
        int value = 117 - startKey;
        while (true) {
            index += 1;
            fromByteArray[position] = (byte) value;
            position += 1;
            if (position == length) {
                break;
            }
            value = value + encodedData[index] + 4;
        }
        // The high-byte String constructor maps each byte, taken as unsigned, to the character
        // with that code, so bytes wrapped by the cast become characters in the 128–255 range.
        // intern() makes repeated calls return the same String instance.
        return new String(fromByteArray, 0).intern();
    }

}
