/*
 * Adds two headers to each HTTP request sent through an OkHttp client holding this interceptor:
 * one carries the cookie value given at construction, and the other has a name and value both
 * decoded from the table.
 */
package com.pelvinex.checkout.analytics;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ButtonInterceptor implements Interceptor {
   private String cookieValue;
   private DynamicButtonManager manager;
   // Encoded string table read by decodeString
   private static final byte[] encodedBytes = {122, -41, 64, -123, 49, 5, 1, 3, 1, 39, 5, 7, 16, 9, 9, -7, 11, 3, -49, 0};

   ButtonInterceptor(DynamicButtonManager manager, String cookieValue) {
      this.manager = manager;
      this.cookieValue = cookieValue;
   }

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      Request.Builder builder = chain.request().newBuilder();
      byte key = encodedBytes[6];
      // Only the header name is decoded; the value is the constructor's string, sent as is.
      Request.Builder withCookie = builder.addHeader(decodeString(key, key, -key).intern(), this.cookieValue);
      byte start = encodedBytes[19];
      byte lengthKey = encodedBytes[6];
      return chain.proceed(withCookie.addHeader(decodeString(start, lengthKey, lengthKey + 3).intern(),
            decodeString(20, encodedBytes[19], encodedBytes[13]).intern()).build());
   }

   // Builds a string of (7 - lengthOffset) chars by walking the encoded table from the given index
   private static String decodeString(int start, int lengthOffset, int index) {
      byte[] data = encodedBytes;
      index += 4;
      // lengthOffset must stay at or below 6: at 7 the array is empty and the first store throws,
      // and above 7 the size is negative.
      int last = 7 - lengthOffset;
      int pos = 0;
      int value = 2 * start;
      value += 65;
      byte[] out = new byte[last];
      last--;

      while(true) {
         out[pos] = (byte) value;
         index++;
         if(pos == last) {
            return new String(out, 0);
         }
         pos++;
         // Deltas come from index + 5 onward, since index is moved 4 ahead and then once more
         // before the first read.
         value = value + data[index] - 5;
      }
   }
}
