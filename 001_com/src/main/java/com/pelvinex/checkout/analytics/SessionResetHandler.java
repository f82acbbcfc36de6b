/*
 * Tears down the checkout session state when the flow ends, driven by EventBus events. A close
 * event only sets a flag that makes reset return early, while a cancel-intent result, success or
 * failure, clears the flag and runs the full teardown. After teardown the static instance is null,
 * so the next getInstance builds and registers a new handler.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SdkCloseEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentFailureEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentSuccessEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;

import de.greenrobot.event.EventBus;

public final class SessionResetHandler extends CheckoutBase {
   private static SessionResetHandler instance;
   /**
    * Volatile because the flag is written by bus callbacks and read in reset, possibly on
    * different threads.
    */
   private volatile boolean closeRequested = false;
   // Encoded string table read by decodeString
   private static final byte[] encodedBytes = {15, -2, 10, 16, -32, -4, 85, -82, 12, -12, 2, 1, 12, -4, 8, 72, -67, -10, -7, 10,
         67, 13, -86, 23, -7, -10, 12, -4, 8, 72, -69, -8, -2, 83, -66, 3, -12, 12, -1, -6, 77, -72, -4, -5, 16, -8,
         -5, 85, -66, 3, -10, 1, 77, -83, 6, 80, -69, -2, -4, 6, -9, 12, 59, 1, 1, -48, 2, 42, -48, 18, -8, -5, 59,
         27, -34, -29, -12, 12, -1, -6, 36, -36, -5, 16, -8, -5, 47, -26, -7, -2, -8, 4, 14, 33, -48, 18, -8, -5,
         -48, 2, 42, -48, 18, -8, -5, 59, 27, -50, -16, -6, 41, -40, -2, -3, 15, 33, -48, 18, -8, -5, -43, 3, 1, 9,
         -8, 12, -5, -4, 8, 72, -50, 16, -6, 44, -82, 12, -12, 2, 17, -10, -7, 10, 65, 1, 1, -48, 2, 42, -48, 18, -8,
         -5, 59, 27, -34, -29, -12, 12, -1, -6, 36, -36, -5, 16, -8, -5, 34, -33, 19, 1, -1, -13, 1, 47, -48, 18, -8,
         -5};

   /**
    * Recreated when missing or no longer registered, for example after reset unregisters and
    * nulls it. Each new instance registers itself.
    */
   public static SessionResetHandler getInstance() {
      if(instance == null || !EventBus.getDefault().isRegistered(instance)) {
         instance = new SessionResetHandler();
         EventBus.getDefault().register(instance);
      }

      return instance;
   }

   public final void onEvent(SdkCloseEvent event) {
      int value = encodedBytes[11] - 1;
      decodeString(93, value, value);
      // Marks a close as pending, so any reset call before a cancel-intent result is ignored.
      this.closeRequested = true;
   }

   public final void onEvent(CancelIntentFailureEvent event) {
      int index = encodedBytes[62] + 1;
      int value = encodedBytes[11] - 1;
      decodeString(index, value, value | 0xb);
      // The flag is cleared before reset because reset does nothing while it is set.
      this.closeRequested = false;
      this.reset();
   }

   public final void onEvent(CancelIntentSuccessEvent event) {
      int value = encodedBytes[11] - 1;
      decodeString(140, value, value | 0xb);
      this.closeRequested = false;
      this.reset();
   }

   @Override
   public final void reset() {
      if(this.closeRequested) {
         decodeString(encodedBytes[38], encodedBytes[3], 39);
         return;
      }
      decodeString(115, -encodedBytes[43], encodedBytes[35]);

      // Any exception from the session cache reset is swallowed so the rest of the teardown still
      // runs.
      try {
         SessionCache.getInstance();
         AnalyticsEvent sessionEvent = AnalyticsEvent.SESSION_END;
         SessionCache.getInstance();
         SessionCache.resetInstance();
         SessionCache.getInstance();
      } catch (Exception e) {
      }

      Analytics.reset();
      EventBusHolder.INSTANCE.release();
      // This uses the static instance, so it must run before instance is set to null at the end.
      if(EventBus.getDefault().isRegistered(instance)) {
         EventBus.getDefault().unregister(instance);
      }

      // Sticky events are dropped so a later subscriber does not receive events left from this
      // session.
      EventBus.getDefault().removeAllStickyEvents();
      EventBus.clearCaches();
      AuthenticatedUserFlowData.clearData();
      ApiClient.INSTANCE.reset();
      TokenCache.clearTokens();
      TokenCache.releaseResources();
      VisaLibrary.shutdown();
      clearAppContext();
      super.reset();
      // Clearing the singleton makes the next getInstance create and register a fresh handler with
      // closeRequested false.
      instance = null;
   }

   // Builds a string of (length + 23) chars by walking the encoded table from the given index
   private static String decodeString(int index, int value, int length) {
      // The first char is value + 62, and each later one subtracts data[index] and adds 1, reading
      // from index + 5 onward. A length of -20 yields 3 chars; -23 leaves an empty array and the
      // first store throws.
      length += 23;
      value += 62;
      index += 4;
      byte[] data = encodedBytes;
      int pos = 0;
      byte[] out = new byte[length];

      while(true) {
         int current = pos;
         pos++;
         out[current] = (byte) value;
         index++;
         if(pos == length) {
            return new String(out, 0).intern();
         }
         value = value - data[index] + 1;
      }
   }
}
