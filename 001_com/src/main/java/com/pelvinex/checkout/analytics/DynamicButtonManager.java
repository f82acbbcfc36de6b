/*
 * Fetches a button image for a user with a remembered username and caches it on the device.
 * showButton clears cached images, requestButtonImage gathers brand, image file name, card brands
 * and locale from the flow data, and postFetchEvent builds a URL and posts a fetch event on the
 * default EventBus. The manager registers just before posting, so onEventAsync receives the event,
 * downloads through Picasso with the cookie header added, stores the bitmap and unregisters again.
 * Image size and locale code from the setters are shared across these steps.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.pelvinex.checkout.event.FetchDynamicButtonEvent;
import com.pelvinex.checkout.imagecache.ButtonImageCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.widget.ButtonParams;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DynamicButtonManager extends CheckoutBase {
   private static DynamicButtonManager instance;
   private static String urlFormat;
   private static String urlPrefix;
   private boolean buttonVisible = false;
   private int imageWidth;
   private int imageHeight;
   private String localeCode;
   // Encoded string table read by decodeString
   private static final byte[] encodedBytes = {24, 112, 20, 5, -2, -17, -2, -72, 22, -11, 0, 7, -15, 71, -70, 14, -13, -4, 13, 6,
         -2, -14, 70, -74, 18, 3, 51, -73, 9, 64, -51, -19, 1, 0, 5, 1, 64, -66, 2, 7, 40, -52, -1, -5, 13, 7, 40,
         24, -12, 13, -79, 77, -77, 10, -17, 21, 40, 24, -13, 14, -79, 77, -70, -3, 12, 2, -11, 7, 40, 24, -14, 15,
         -79, 77, -61, 2, -17, 14, 34, -48, 17, -13, 10, -15, 54, 24, -15, 16, -79, 77, -81, 14, 5, -16, 12, 43, 24,
         -16, 17, -79, 77, -66, 3, -4, 2, -1, -12, 55, 24, -17, 18, -79, 77, -61, -12, 3, -3, -3, 53, 24, -18, 19,
         -79, -4, 12, -6, 2, 54, 5, -1, 1, 9, -34, 13, 69, -67, -12, 1, 10, -5, -11, 11, -6, 1, -5, 83, -84, 5, 79,
         -77, 12, -10, 6, 69, -84, 12, 3, 69, -38, -31, -15, 17, -5, 72, -36, -53, 11, 13, -12, 4, 6, 67, -34, -51,
         1, 0, 5, 1, 78, -35, -30, -11, 0, 76, -73, -10, 83, -77, 4, -10, 0, 10, -5, 7, -12, 3, -3, -3, -30, -13, 71,
         -77, 84, -82, 13, -15, 2, 9, 4, -17, 17, 69, -73, -4, 12, -6, 2, 69, -70, -9, -3, 82, -85, 3, 6, 76, -26,
         26};

   static {
      // Both URL pieces are decoded once at class load; urlFormat is later filled by String.format
      // with seven arguments in a fixed order, so its placeholders must follow that order.
      urlFormat = decodeString(116, encodedBytes[38], encodedBytes[25]);
      urlPrefix = decodeString(encodedBytes[25], encodedBytes[42], encodedBytes[26]);
   }

   public static DynamicButtonManager getInstance() {
      if(instance == null) {
         instance = new DynamicButtonManager();
      }

      return instance;
   }

   /**
    * Suppression in the merchant info wins: cached images are deleted and no fetch happens.
    * Without a remembered username nothing is deleted or fetched.
    */
   public final void showButton(Context context) {
      if(AuthenticatedUserFlowData.getInstance().getPaymentInfo().getVisaMerchantInfo().isSuppressDynamicButton()) {
         ButtonImageCache.deleteButtonImages(context);
         return;
      }
      if(RememberedData.getInstance().hasRememberedUsername()) {
         ButtonImageCache.deleteButtonImages(context);
         // Explicit dimensions are sent only when both are positive, with a button size of 0;
         // otherwise the default widget size goes out with width and height 0, so
         // setImageSize(300, 0) falls back to the default size.
         if(this.imageHeight > 0 && this.imageWidth > 0) {
            this.requestButtonImage(context, 0, this.imageWidth, this.imageHeight);
            return;
         }
         this.requestButtonImage(context, ButtonParams.WidgetDimensions.instance.getDefault(), 0, 0);
      }
   }

   private void requestButtonImage(Context context, int buttonSize, int width, int height) {
      AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
      byte key = encodedBytes[10];
      String segment = decodeString(key, key | 0x76, encodedBytes[3]);
      // The fetch starts only on the first-mode request when intent data, its UI art, brand and
      // base image file name are all present; in every other case no event is posted.
      if(CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_FIRST && flowData.getIntentData() != null
            && flowData.getIntentData().getUiArt() != null && flowData.getIntentData().getUiArt().getBrand() != null
            && flowData.getIntentData().getUiArt().getBaseImageFileName() != null) {
         String brand = flowData.getIntentData().getUiArt().getBrand();
         String baseImageFileName = flowData.getIntentData().getUiArt().getBaseImageFileName();
         List paymentTypes = flowData.getIntentData().getIntentCreateResponse().getMerchantConfig()
               .getPaymentConstraints().getPaymentTypes().getPaymentType();
         List<Object> cardBrands = new ArrayList<>();
         // Each payment type's card brand is mapped through CardBrand.getCardType and the results
         // are joined in order with a decoded separator.
         for(PaymentType type : (List<PaymentType>) paymentTypes) {
            cardBrands.add(CardBrand.getCardType(type.getCardBrand()));
         }
         List<Object> brandList = Collections.unmodifiableList(cardBrands);
         byte separatorKey = encodedBytes[10];
         String joinedBrands = TextUtils.join(decodeString(separatorKey, separatorKey | 0x76, encodedBytes[10]), brandList);
         String formattedString = AuthenticatedUserFlowData.getInstance().getVisaLocale().getFormattedString();
         String cookieValue = buildUrl(segment, brand, baseImageFileName);
         byte paramKey = encodedBytes[169];
         // Zero or negative sizes become empty strings, so a default-size request leaves the width
         // and height slots of the URL blank.
         this.postFetchEvent(context, cookieValue, decodeString(paramKey, paramKey | 0xb9, encodedBytes[107]),
               buttonSize > 0 ? String.valueOf(buttonSize) : "", width > 0 ? String.valueOf(width) : "",
               height > 0 ? String.valueOf(height) : "", formattedString, joinedBrands);
         return;
      }

      decodeString(62, 127, -encodedBytes[164]);
   }

   private void postFetchEvent(Context context, String cookieValue, String fixedParam, String size, String width,
         String height, String locale, String cardBrands) {
      // Argument order is fixed: fixed parameter, size, locale, card brands, height, width, then
      // the locale code from setLocaleCode.
      String path = String.format(urlFormat, fixedParam, size, locale, cardBrands, height, width, this.localeCode);
      String imageUrl = CheckoutConfig.getEnvironmentConfig().getServicesBaseUrl() + path;
      // Registering before posting lets onEventAsync receive the event; the check avoids a second
      // registration, which EventBus rejects.
      if(!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      FetchDynamicButtonEvent event = new FetchDynamicButtonEvent();
      event.context = context;
      event.cookieValue = cookieValue;
      event.imageUrl = imageUrl;
      EventBus.getDefault().post(event);
   }

   /**
    * Joins urlPrefix, a decoded separator and the segment, then the brand and the base image file
    * name, each preceded by the same decoded separator because both calls use identical arguments.
    * The result travels as the cookie value, not as the image URL.
    */
   private static String buildUrl(String segment, String brand, String baseImageFileName) {
      StringBuilder builder = new StringBuilder().append(urlPrefix);
      byte key = encodedBytes[10];
      StringBuilder withSegment = builder.append(decodeString(key, key | 0x76, encodedBytes[80])).append(segment);
      byte brandKey = encodedBytes[10];
      StringBuilder withBrand = withSegment.append(decodeString(brandKey, brandKey | 0xc1, encodedBytes[148] + 1)).append(brand);
      byte fileKey = encodedBytes[10];
      return withBrand.append(decodeString(fileKey, fileKey | 0xc1, encodedBytes[148] + 1)).append(baseImageFileName).toString();
   }

   public final void setButtonVisible(boolean visible) {
      this.buttonVisible = visible;
   }

   public final void setImageSize(int width, int height) {
      this.imageWidth = width;
      this.imageHeight = height;
   }

   public final void setLocaleCode(String localeCode) {
      this.localeCode = localeCode;
   }

   /**
    * Runs on an EventBus background thread, so the blocking Picasso get call does not hold up the
    * thread that posted.
    */
   public final void onEventAsync(FetchDynamicButtonEvent event) {
      Context context = event.context;
      String cookieValue = event.cookieValue;
      OkHttpClient client = new OkHttpClient();
      byte key = encodedBytes[19];
      decodeString(key, key | 0x70, -encodedBytes[74]);
      client.interceptors().add(new ButtonInterceptor(this, cookieValue));
      // The two decoded strings come from identical arguments and are always equal, so logging is
      // turned off.
      Picasso picasso = new Picasso.Builder(context).downloader(new OkHttpDownloader(client))
            .loggingEnabled(!decodeString(encodedBytes[25], 124, encodedBytes[78]).equals(decodeString(encodedBytes[25], 124, encodedBytes[78]))).build();

      try {
         Bitmap bitmap = picasso.load(event.imageUrl).get();
         // The size is read now, not when the event was posted, so a setImageSize call in between
         // changes the saved file name; unless both dimensions are positive, the default button
         // image slot is used.
         if(((this.imageWidth > 0 ? 1 : 0) & (this.imageHeight > 0 ? 1 : 0)) != 0) {
            ButtonImageCache.saveBitmap(event.context, bitmap, ButtonImageCache.buildFileName(this.imageWidth, this.imageHeight));
         } else {
            ButtonImageCache.saveButtonImage(event.context, bitmap);
         }

         picasso.shutdown();
      } catch (IOException e) {
         decodeString(-encodedBytes[180], 193, encodedBytes[0] - 1);
      }

      // Unregistering after each fetch means postFetchEvent registers again for the next one; a
      // failed download still reaches this step because the IOException is caught above.
      if(EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   // Builds a string of length + 1 chars by walking the encoded table from the given offset
   private static String decodeString(int length, int offset, int value) {
      // Deltas are subtracted from data at offset + 5 onward, so length 2 yields 3 chars and reads
      // offset + 5 and offset + 6. A length of -1 gives an empty array and the first store throws.
      int pos = 0;
      length++;
      byte[] data = encodedBytes;
      value += 44;
      offset += 4;
      byte[] out = new byte[length];
      length--;

      while(true) {
         out[pos] = (byte) value;
         int current = pos;
         offset++;
         pos++;
         if(current == length) {
            return new String(out, 0).intern();
         }
         value -= data[offset];
      }
   }
}
