package com.pelvinex.checkout.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.validation2.CardNumberValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Checks what the shopper types into the address, card, sign-in and sign-up forms. Each check
 * returns a {@link ValidationResult} naming the first problem found, or VALID.
 */
public final class AddressFieldValidator {

    public enum ValidationResult {
        VALID,
        EMPTY,
        MISSING,
        REQUIRED,
        INVALID,
        INVALID_LENGTH,
        MONTH_INVALID,
        YEAR_INVALID,
        EXPIRED,
        CVV_INVALID,
        CVV_TOO_SHORT,
        NICKNAME_INVALID,
        EMPTY_EMAIL,
        INVALID_EMAIL
    }

    private static final int MAX_NAME_LENGTH = 35;
    private static final int MAX_ADDRESS_LINE_LENGTH = 35;
    private static final int MAX_CITY_LENGTH = 35;
    private static final int MAX_STATE_LENGTH = 35;
    private static final int MAX_NICKNAME_LENGTH = 25;
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * An expiry year further ahead than this is taken for a typing error.
     */
    private static final int MAX_EXPIRY_YEARS_AHEAD = 20;

    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L} .'\\-]+");
    private static final Pattern CITY_PATTERN = Pattern.compile("[\\p{L}0-9 .'\\-]+");
    private static final Pattern NICKNAME_PATTERN = Pattern.compile("[^<>\"%;&]*");
    private static final Pattern EXPIRY_PATTERN = Pattern.compile("\\d\\d/\\d\\d");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private AddressFieldValidator() {
    }

    /**
     * A name (first, last or whole) is required, at most 35 characters, of letters, spaces,
     * dots, apostrophes and hyphens.
     */
    public static ValidationResult validatePersonName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return ValidationResult.REQUIRED;
        }
        String trimmed = name.trim();
        if (trimmed.length() > MAX_NAME_LENGTH || !NAME_PATTERN.matcher(trimmed).matches()) {
            return ValidationResult.INVALID;
        }
        return ValidationResult.VALID;
    }

    /**
     * An address line may be empty (the second line is optional; the form requires the first
     * itself) but at most 35 characters long.
     */
    public static ValidationResult validateAddressLine(String line) {
        if (line != null && line.trim().length() > MAX_ADDRESS_LINE_LENGTH) {
            return ValidationResult.INVALID_LENGTH;
        }
        return ValidationResult.VALID;
    }

    public static ValidationResult validateAddressLine(String line, Country country) {
        return validateAddressLine(line);
    }

    public static ValidationResult validateCity(String city, Country country) {
        if (TextUtils.isEmpty(city) || city.trim().length() == 0) {
            return ValidationResult.REQUIRED;
        }
        String trimmed = city.trim();
        if (trimmed.length() > MAX_CITY_LENGTH) {
            return ValidationResult.INVALID_LENGTH;
        }
        if (!CITY_PATTERN.matcher(trimmed).matches()) {
            return ValidationResult.INVALID;
        }
        return ValidationResult.VALID;
    }

    /**
     * The state or province is required in the countries whose addresses carry one.
     */
    public static ValidationResult validateStateProvince(String state, Country country) {
        if (TextUtils.isEmpty(state) || state.trim().length() == 0) {
            return (country == Country.US || country == Country.CA || country == Country.AU || country == Country.BR)
                    ? ValidationResult.REQUIRED : ValidationResult.VALID;
        }
        if (state.trim().length() > MAX_STATE_LENGTH) {
            return ValidationResult.INVALID_LENGTH;
        }
        return ValidationResult.VALID;
    }

    /**
     * Checks the postal code against the format of the country. Hong Kong has no postal codes,
     * so there it may be empty.
     */
    public static ValidationResult validatePostalCode(String postalCode, Country country) {
        if (TextUtils.isEmpty(postalCode) || postalCode.trim().length() == 0) {
            return country == Country.HK ? ValidationResult.VALID : ValidationResult.REQUIRED;
        }
        String code = postalCode.trim().toUpperCase();
        String pattern;
        if (country == Country.US) {
            pattern = "\\d{5}(-?\\d{4})?";
        } else if (country == Country.CA) {
            pattern = "[A-Z]\\d[A-Z] ?\\d[A-Z]\\d";
        } else if (country == Country.GB) {
            pattern = "[A-Z]{1,2}\\d[A-Z\\d]? ?\\d[A-Z]{2}";
        } else if (country == Country.AU) {
            pattern = "\\d{4}";
        } else if (country == Country.BR) {
            pattern = "\\d{5}-?\\d{3}";
        } else if (country == Country.CN) {
            pattern = "\\d{6}";
        } else {
            pattern = "[A-Z0-9 \\-]{2,10}";
        }
        return code.matches(pattern) ? ValidationResult.VALID : ValidationResult.INVALID;
    }

    /**
     * A phone number, separators removed, must have the number of digits used in the country:
     * 10 in the North American numbering plan, 10 or 11 in the United Kingdom and Brazil, 8 in
     * Hong Kong, 9 in Australia, 11 in China.
     */
    public static ValidationResult validatePhone(String phone, Country country) {
        if (TextUtils.isEmpty(phone) || phone.trim().length() == 0) {
            return ValidationResult.REQUIRED;
        }
        String digits = PhoneNumberUtils.stripSeparators(phone);
        if (!DIGITS.matcher(digits).matches()) {
            return ValidationResult.INVALID;
        }
        int length = digits.length();
        boolean lengthOk;
        if (country == Country.US || country == Country.CA) {
            lengthOk = length == 10;
        } else if (country == Country.GB || country == Country.BR) {
            lengthOk = length == 10 || length == 11;
        } else if (country == Country.HK) {
            lengthOk = length == 8;
        } else if (country == Country.AU) {
            lengthOk = length == 9;
        } else if (country == Country.CN) {
            lengthOk = length == 11;
        } else {
            lengthOk = length >= 6 && length <= 15;
        }
        return lengthOk ? ValidationResult.VALID : ValidationResult.INVALID_LENGTH;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static ValidationResult validateEmail(String email) {
        if (TextUtils.isEmpty(email) || email.trim().length() == 0) {
            return ValidationResult.EMPTY_EMAIL;
        }
        return isValidEmail(email) ? ValidationResult.VALID : ValidationResult.INVALID_EMAIL;
    }

    public static ValidationResult validateEmailAddress(String email) {
        if (TextUtils.isEmpty(email) || email.trim().length() == 0) {
            return ValidationResult.EMPTY;
        }
        return isValidEmail(email) ? ValidationResult.VALID : ValidationResult.INVALID;
    }

    public static ValidationResult checkEmail(String email) {
        if (TextUtils.isEmpty(email) || email.trim().length() == 0) {
            return ValidationResult.REQUIRED;
        }
        return isValidEmail(email) ? ValidationResult.VALID : ValidationResult.INVALID;
    }

    /**
     * The rules a password must keep.
     */
    public enum PasswordRule {
        /** At least 6 characters. */
        LENGTH,
        /** At least one letter and one digit. */
        LETTER_AND_DIGIT,
        /** None of the shopper's own data (user id, names) in it. */
        PERSONAL_DATA
    }

    /**
     * The rules are the same in every country.
     *
     * @param personalData values the password must not contain (case-insensitive); null or empty
     *                     entries are skipped
     * @return the rules the password breaks; empty when it is valid
     */
    public static ArrayList<PasswordRule> validate(Country country, String password, String[] personalData) {
        ArrayList<PasswordRule> broken = new ArrayList<PasswordRule>();
        String value = password == null ? "" : password;
        if (value.length() < MIN_PASSWORD_LENGTH) {
            broken.add(PasswordRule.LENGTH);
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        if (!hasLetter || !hasDigit) {
            broken.add(PasswordRule.LETTER_AND_DIGIT);
        }
        if (personalData != null) {
            String lower = value.toLowerCase();
            for (String data : personalData) {
                if (!TextUtils.isEmpty(data) && data.trim().length() > 0 && lower.contains(data.trim().toLowerCase())) {
                    broken.add(PasswordRule.PERSONAL_DATA);
                    break;
                }
            }
        }
        return broken;
    }

    /**
     * @return the messages of the password rules broken, the user id being the personal data;
     * empty when the password is valid
     */
    public static ArrayList<String> validatePassword(Context context, String password, String userId) {
        ArrayList<String> errors = new ArrayList<String>();
        for (PasswordRule rule : validate(null, password, new String[]{userId})) {
            if (rule == PasswordRule.LENGTH) {
                errors.add(context.getString(R.string.com_pelvinex_checkout_password_rule_length, MIN_PASSWORD_LENGTH));
            } else if (rule == PasswordRule.LETTER_AND_DIGIT) {
                errors.add(context.getString(R.string.com_pelvinex_checkout_password_rule_letter_digit));
            } else {
                errors.add(context.getString(R.string.com_pelvinex_checkout_password_rule_user_id));
            }
        }
        return errors;
    }

    /**
     * Checks a card number, spaces removed: present, of digits, of the length of its brand
     * (15 for American Express, 16 for the others, 13 to 16 while the brand is not known) and
     * passing the Luhn checksum.
     */
    public static ValidationResult checkCardNumber(String cardNumber, CardBrand cardBrand) {
        if (TextUtils.isEmpty(cardNumber) || cardNumber.trim().length() == 0) {
            return ValidationResult.MISSING;
        }
        String digits = cardNumber.replace(" ", "");
        if (!DIGITS.matcher(digits).matches()) {
            return ValidationResult.INVALID;
        }
        int length = digits.length();
        boolean lengthOk;
        if (cardBrand == CardBrand.AMEX) {
            lengthOk = length == 15;
        } else if (cardBrand == CardBrand.VISA) {
            lengthOk = length == 13 || length == 16;
        } else if (cardBrand == CardBrand.MASTERCARD || cardBrand == CardBrand.DISCOVER) {
            lengthOk = length == 16;
        } else {
            lengthOk = length >= 13 && length <= 16;
        }
        if (!lengthOk) {
            return ValidationResult.INVALID_LENGTH;
        }
        return CardNumberValidator.isValid(digits) ? ValidationResult.VALID : ValidationResult.INVALID;
    }

    /**
     * Checks an expiry date typed as MM/YY: present, five characters, of that form, a month from
     * 01 to 12, a year not too far ahead, and not in the past.
     */
    public static ValidationResult checkExpiration(String expiration) {
        if (TextUtils.isEmpty(expiration) || expiration.trim().length() == 0) {
            return ValidationResult.MISSING;
        }
        String value = expiration.trim();
        if (value.length() != 5) {
            return ValidationResult.INVALID_LENGTH;
        }
        if (!EXPIRY_PATTERN.matcher(value).matches()) {
            return ValidationResult.INVALID;
        }
        int month = Integer.parseInt(value.substring(0, 2));
        int year = 2000 + Integer.parseInt(value.substring(3, 5));
        if (month < 1 || month > 12) {
            return ValidationResult.MONTH_INVALID;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        if (year > currentYear + MAX_EXPIRY_YEARS_AHEAD) {
            return ValidationResult.YEAR_INVALID;
        }
        if (year < currentYear || (year == currentYear && month < currentMonth)) {
            return ValidationResult.EXPIRED;
        }
        return ValidationResult.VALID;
    }

    /**
     * EMPTY for a blank value, otherwise the result of {@link #checkExpiration(String)}.
     */
    public static ValidationResult parseExpiration(String expiration) {
        if (TextUtils.isEmpty(expiration) || expiration.trim().length() == 0) {
            return ValidationResult.EMPTY;
        }
        return checkExpiration(expiration);
    }

    /**
     * The security code has 4 digits on American Express cards and 3 on the others.
     */
    public static ValidationResult checkCvv(String cvv, CardBrand cardBrand) {
        if (TextUtils.isEmpty(cvv) || cvv.trim().length() == 0) {
            return ValidationResult.MISSING;
        }
        String value = cvv.trim();
        if (!DIGITS.matcher(value).matches()) {
            return ValidationResult.INVALID;
        }
        if (value.length() > 4) {
            return ValidationResult.INVALID_LENGTH;
        }
        int expected = cardBrand == CardBrand.AMEX ? 4 : 3;
        if (value.length() < expected) {
            return ValidationResult.CVV_TOO_SHORT;
        }
        if (value.length() != expected) {
            return ValidationResult.CVV_INVALID;
        }
        return ValidationResult.VALID;
    }

    /**
     * A card nickname is optional, at most 25 characters, without markup characters.
     */
    public static ValidationResult checkNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return ValidationResult.VALID;
        }
        if (nickname.length() > MAX_NICKNAME_LENGTH) {
            return ValidationResult.INVALID_LENGTH;
        }
        return NICKNAME_PATTERN.matcher(nickname).matches() ? ValidationResult.VALID : ValidationResult.NICKNAME_INVALID;
    }

    /**
     * Trims an answer and folds runs of white space into one space. Null stays null.
     */
    public static String normalize(String input) {
        if (input == null) {
            return null;
        }
        return input.trim().replaceAll("\\s+", " ");
    }
}
