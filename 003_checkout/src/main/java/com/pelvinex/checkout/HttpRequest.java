/*
 * Holds one outgoing HTTP request: its URL, upper-cased method, header map, UTF-8 body bytes and a
 * tag. All are fixed at construction and exposed through getters.
 */
package com.pelvinex.checkout;

import com.strings.cipher.CharDecoder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class HttpRequest {
    private byte[] body;
    private String method;
    private String tag;
    private String url;
    private Map<String, String> headers;
    private static long key;

    final String getUrl() {
        return this.url;
    }

    final Map<String, String> getHeaders() {
        return this.headers;
    }

    final byte[] getBody() {
        return this.body;
    }

    final String getMethod() {
        return this.method;
    }

    final String getTag() {
        return this.tag;
    }

    public HttpRequest(String str, String str2, Map<String, String> map, String str3, String str4) {
        this.url = str;
        // A null method falls back to a decoded constant; any other method is upper-cased using
        // the default locale.
        this.method = str2 != null ? str2.toUpperCase() : decryptString("").intern();
        this.headers = map;
        // A null body becomes an empty array, so getBody never returns null.
        this.body = str3 == null ? new byte[0] : str3.getBytes(StandardCharsets.UTF_8);
        this.tag = str4;
    }

    static {
        key = -1536028633621533984L;
    }

    // Decodes an obfuscated string constant; the first four chars are the key prefix.
    private static String decryptString(String str) {
        char[] chars = str != null ? str.toCharArray() : null;
        char[] decoded = CharDecoder.decode(key, chars);
        // Each char from index 4 onward is XORed with one of the first four chars in turn and with
        // (pos - 4) * key truncated to 16 bits; for example, pos 6 uses decoded[2] and 2 * key.
        // The first four chars are then dropped, so decoded needs at least four.
        for (int pos = 4; pos < decoded.length; pos++) {
            decoded[pos] = (char) (decoded[pos] ^ decoded[pos % 4] ^ (pos - 4) * key);
        }
        return new String(decoded, 4, decoded.length - 4);
    }
}
