/*
 * Wraps either a string or an arbitrary object and serializes it, with a caller-supplied level, as
 * a JSON object. fromString supplies the value through an anonymous getValue override and leaves
 * payload null, while fromObject does the reverse, so toJson receives null for the other slot.
 * Entry names come from unscramble, which decodes character pairs with the four static keys.
 */
package com.pelvinex.checkout;

import com.common.codec.CharPairDecoder;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonPayload {
    
  private Object payload;
  static private char keyB;
  static private char keyD;
  static private char keyC;
  static private char A;
  static private int index;
  static private int counter;
  
  static {
    index = 0;
    counter = 1;
    keyB = '\ua9a4';
    keyD = '\u2d91';
    keyC = '\u5a6e';
    A = '\ub234';
  }
    
  public static JsonPayload fromString(final String string) {
    int n = 2 % 2;
    final JsonPayload j = new JsonPayload() { @Override public final String getValue() { return string; } };
    int a = counter + 1;
    index = a%128;
    if (a % 2 != 0)
    {
      int m = 8 / 0;
    }
    return j;
  }
  
  public static JsonPayload fromObject(Object obj) {
    int n = 2 % 2;
    JsonPayload j;
    j = new JsonPayload() { @Override public final String getValue() { return null; } };
    j.payload = obj;
    int a = counter + 35;
    index = a%128;
    return j;
  }
  
  public abstract String getValue() ;

  /**
   * Android's JSONObject.put removes the name when the value is null, so each result carries only
   * one of the value and payload entries; a JSONException is swallowed, keeping whatever entries
   * were put before it.
   */
  public final String toJson(String level) {
    int n = 2 % 2;
    JSONObject jObj = new JSONObject();
    try {
      jObj.put(unscramble("").intern(), unscramble("").intern());  
      jObj.put(unscramble("").intern(), level);
      jObj.put(unscramble("").intern(), getValue());
      jObj.put(unscramble("").intern(), payload);
    } catch (JSONException e) {
    }
    String json = jObj.toString();
    int b = counter + 53;
    index = b%128;
    return json;
  }

  // Decodes the scrambled characters two at a time; the first decoded character holds the length.
  private static String unscramble(String str) {
    char[] value = null;
    int n = 2 % 2;
    int a = index + 45;
    counter = a%128;
    if (str != null) {
      value = str.toCharArray();
      int b = counter + 5;
      index = b%128;
    }
    char[] output = new char[value.length];
    int i = 0;
    // Reads characters in pairs, so the input length must be even; if 6 characters decode with a
    // leading length of 3, output[1..3] is returned and the last two are dropped.
    while (i < value.length) {
      char[] pair = new char[2];
      pair[0] = value[i];
      pair[1] = value[i + 1];
      CharPairDecoder.decode(pair, A, keyB, keyC, keyD);
      output[i] = pair[0];
      output[i + 1] = pair[1];
      i += 2;
    }
    int strLen = output[0];
    return new String(output, 1, strLen);
  }

}
