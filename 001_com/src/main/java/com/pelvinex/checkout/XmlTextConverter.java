/*
 * Serializes the element tree read from an Android XmlResourceParser into a single markup string.
 * flattenXml walks parser events until END_DOCUMENT and writes each start tag with its attributes
 * sorted by name. Each end tag is written either as a full close or, for an element with no
 * content, by rewriting the open tag as self-closing; text is copied verbatim. isNegativeNumber
 * filters attribute values. Every separator, prefix and suffix comes from decode using the shared
 * encodedBytes table and seed, either at call time or once in the static initializer.
 */
package com.pelvinex.checkout;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.util.TreeMap;

public final class XmlTextConverter {

    public static String flattenXml(XmlResourceParser xmlResourceParser) throws Exception {
        StringBuilder sb = new StringBuilder();
        int eventType = xmlResourceParser.next();
        int previousEventType = 0;
        String str = null;
        // Event codes follow XmlPullParser: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT; any
        // other code is ignored.
        while (eventType != 1) {
            if (eventType == 2) {
                sb.append(decode(seed & 14, (seed & 14) | 9, encodedBytes[5] + 1));
                sb.append(xmlResourceParser.getName());
                String name = xmlResourceParser.getName();
                // A TreeMap sorts attributes by name, so output order does not depend on parser
                // order. Empty values and values that isNegativeNumber accepts are left out.
                TreeMap<String, String> treeMap = new TreeMap<>();
                for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
                    String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
                    if (!TextUtils.isEmpty(attributeValue) && !isNegativeNumber(attributeValue)) {
                        treeMap.put(xmlResourceParser.getAttributeName(attributeCount), attributeValue);
                    }
                }
                for (String str2 : treeMap.keySet()) {
                    sb.append(decode(seed & 14, (seed & 14) - 1, ((seed & 14) - 1) - 1));
                    sb.append(str2);
                    sb.append(decode(seed & 5, (seed & 5) + 4, ((seed & 5) + 4) | 24));
                    sb.append(treeMap.get(str2));
                    sb.append(decode(seed & 14, (seed & 14) - 2, ((seed & 14) - 2) + 2));
                }
                sb.append(decode(seed & 14, (seed & 14) | 9, 30));
                // str holds only the most recent start tag name, which the end-tag branch uses to
                // spot an element closed right after it was opened.
                str = name;
            } else if (eventType == 3) {
                // An end tag gets the full closing form when its name differs from the last opened
                // tag or when text came just before it. An end tag that directly follows its own
                // start tag takes the self-closing branch.
                if (!xmlResourceParser.getName().equals(str) || previousEventType == 4) {
                    sb.append(decode(seed & 5, (seed & 5) + 1, encodedBytes[5] + 1));
                    sb.append(xmlResourceParser.getName());
                    sb.append(decode(seed & 14, (seed & 14) | 9, 30));
                } else {
                    // Element without content: turn the open tag into a self-closing one.
                    sb.setLength(sb.length() - 1);
                    sb.append(decode(seed & 5, encodedBytes[14] + 1, 15));
                }
            } else if (eventType == 4) {
                sb.append(xmlResourceParser.getText());
            }
            previousEventType = eventType;
            eventType = xmlResourceParser.next();
        }
        return sb.toString();
    }

    private static boolean isNegativeNumber(String attributeString) {
        // A value starting with either decoded prefix returns true at once, without any number
        // parsing.
        if (attributeString.startsWith(decode(seed & 14, seed & 14, seed >>> 2), 0) || attributeString.startsWith(decode(seed & 14, (seed & 14) | 9, ((seed & 14) | 9) | 20), 0)) {
            return true;
        }
        // Suffixes are tried in array order and the first match decides. replaceAll treats the
        // suffix as a regular expression and removes every match. A remainder that is not a number
        // makes Float.parseFloat throw, and the exception propagates out of flattenXml.
        for (String str : decodedStrings) {
            if (attributeString.endsWith(str)) {
                float parseFloat = Float.parseFloat(attributeString.replaceAll(str, ""));
                return parseFloat < 0.0f;
            }
        }
        return false;
    }

    private static final String[] decodedStrings;
    private static final byte[] encodedBytes = {96, 34, -37, -61, 24, 27, 37, -51, 19, 51, 19, 17, 16, 20, 9};
    /**
     * Every decode argument is derived from seed, so changing it changes every decoded string.
     */
    private static int seed = 131;

    static {
        String[] strings = new String[8];
        strings[0] = decode(seed & 5, encodedBytes[14] - 1, 80);
        strings[1] = decode(0, 6, 68);
        strings[2] = decode(seed & 5, seed & 5, (seed & 5) | 0x52);
        strings[3] = decode(seed & 5, encodedBytes[14], 80);
        strings[4] = decode(seed & 5, (seed & 5) + 3, 73);
        strings[5] = decode(seed & 5, (seed & 5) - 1, ((seed & 5) - 1) | 0x4d);
        strings[6] = decode(seed & 14, seed & 14, (seed & 14) + 3);
        strings[7] = decode(seed & 5, (seed & 5) + 2, ((seed & 5) + 2) + 2);
        decodedStrings = strings;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int lengthReduction, int offset, int value) {
        // Builds 3 - lengthReduction bytes. The first is value + 32, and each next one is the
        // previous minus encodedBytes[offset + 4 + k] plus 24, for k = 0, 1, and so on. The result
        // is interned, so equal outputs share one instance.
        byte[] table = encodedBytes;
        int index = -1;
        value += 32;
        offset += 4;
        int last = 3 - lengthReduction;
        byte[] bytes = new byte[last];
        last--;
        while (true) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0).intern();
            }
            byte b = table[offset];
            offset++;
            value = value - b + 24;
        }
    }
}
