package com.pelvinex.checkout.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a card field while it is typed in: a card number in groups of four digits, an expiry
 * date as MM/YY, a security code as digits only; the text is cut to the given length. The plain
 * value (the card number without spaces) is kept apart from the shown text, so a masked number
 * can be shown while the real one is read back with {@link #getValue()}.
 */
public class FieldFormatWatcher implements TextWatcher {

    public enum FieldFormatType {
        CARD_NUMBER,
        EXPIRATION,
        DATE_MONTH_YEAR_TWO_DIGIT,
        CVV
    }

    /**
     * Told after each change of the field has been formatted.
     */
    public interface Listener {
        void onFormatChanged();
    }

    private static final int CARD_GROUP_SIZE = 4;
    private static final int EXPIRY_MONTH_LENGTH = 2;

    private final FieldFormatType type;
    private final int maxLength;
    private Listener callback;
    private String value = "";
    private boolean formatting;

    /**
     * @param field     the field this watcher is added to
     * @param maxLength the longest text the field shows, separators included
     */
    public FieldFormatWatcher(EditText field, FieldFormatType type, int maxLength) {
        this.type = type;
        this.maxLength = maxLength;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the plain value without changing the shown text.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String formatted = text;
        if (type == FieldFormatType.CARD_NUMBER) {
            // A shown text with other characters than digits and spaces is a masked number: the
            // plain value set with setValue stays.
            if (text.matches("[0-9 ]*")) {
                String digits = text.replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % CARD_GROUP_SIZE == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                formatted = cut(grouped.toString());
                value = formatted.replace(" ", "");
            }
        } else if (type == FieldFormatType.CVV) {
            formatted = cut(text.replaceAll("[^0-9]", ""));
            value = formatted;
        } else {
            // The slash is added once the year is begun, so deleting it is not undone.
            String digits = text.replaceAll("[^0-9]", "");
            if (digits.length() > EXPIRY_MONTH_LENGTH) {
                formatted = cut(digits.substring(0, EXPIRY_MONTH_LENGTH) + "/" + digits.substring(EXPIRY_MONTH_LENGTH));
            } else {
                formatted = digits;
            }
            value = formatted;
        }
        if (!formatted.equals(text)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        if (callback != null) {
            callback.onFormatChanged();
        }
    }

    private String cut(String text) {
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
