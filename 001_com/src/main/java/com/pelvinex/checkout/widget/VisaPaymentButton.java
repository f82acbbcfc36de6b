/*
 * A custom ImageButton that draws a checkout payment button sized from layout attributes, then
 * shows, locks or hides itself in response to SDK initialization events posted on the greenrobot
 * EventBus. The constructor reads ButtonParams, registers with the bus and starts SDK
 * initialization. The SdkInitCompleteEvent and SdkInitFailedEvent handlers choose the button
 * state, but only while CheckoutConfig's current request is MODE_FIRST. onMeasure fits the
 * configured width to the space offered and builds the image on first layout, using a cached
 * bitmap if one exists or else composing one from two nine-patch pieces and a logo. Clicks are
 * wrapped so the library is loaded and the request mode reset before the caller's listener runs.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.DynamicButtonManager;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.analytics.SdkInitializer;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.fragment.AppConfig;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

/**
 *
 * View to display Visa Checkout Payment Button
 *
 */

@SuppressWarnings("unused")
public final class VisaPaymentButton extends ImageButton {

    private static final String TAG = VisaPaymentButton.class.getSimpleName();

    /**
     * Holds the width, height, padding, logo padding and button type. onMeasure overwrites its
     * width, so every later drawable build uses the width the last measure settled on. In edit
     * mode it stays null, so onMeasure's first use of it throws and the catch falls back to the
     * default measure.
     */
    private ButtonParams mParams;

    /**
     * The width from the layout, in dp; onMeasure starts from it each time.
     */
    private int mConfiguredWidth;

    /**
     * Assigned only outside edit mode; the code that reads it runs only when the view is not in
     * edit mode.
     */
    private Context mContext;

    public VisaPaymentButton(final Context context) {

        this(context, null);
    }

    public VisaPaymentButton(final Context context, final AttributeSet attrs) {

        this(context, attrs, 16842824);
    }

    public VisaPaymentButton(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        // Added for IDE Support
        if (isInEditMode()) {
            // In the layout editor only the static logo is shown; no bus registration, params or
            // SDK work happen there.
            setImageResource(R.drawable.com_pelvinex_checkout_button_logo_neutral);
        } else {

            mContext = context;

            // The check is needed because onAttachedToWindow registers again, and EventBus rejects
            // a subscriber that registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            mParams = new ButtonParams(mContext, attrs);
            // Captured before any measure can overwrite the width held in mParams.
            mConfiguredWidth = mParams.getWidthSize();

            // Makes sure onDraw runs, because onDraw is where the SDK version check hides the
            // button.
            setWillNotDraw(false);

            setContentDescription(mContext.getResources().getString(R.string.com_pelvinex_checkout_acc_visa_checkout_button));
            setAdjustViewBounds(true);

            // Initialization starts during construction, so init events may arrive before the
            // first measure.
            startSdkInit();
        }
    }

    /**
     * Method to initialize the SDK
     */

    private void startSdkInit() {
		decodeString(encodedBytes[18], encodedBytes[35], encodedBytes[35] & 0xe7);
		decodeString(163, encodedBytes[18], encodedBytes[18] + 5);
		decodeString(101, encodedBytes[18], encodedBytes[18]);

        // Every event handler below ignores events unless MODE_FIRST is still the current request.
        CheckoutConfig.setCurrentRequest(CheckoutConfig.MODE_FIRST);
        SdkInitializer.getInstance();

        // When the SDK is not ready, initialize is not called here and the button keeps whatever
        // image the measure pass gave it.
        if (SdkInitializer.isInitReady()) {
            SdkInitializer.getInstance().initialize(mContext, CheckoutConfig.getEnvironmentConfig());
        } else {
            decodeString(217, 73, -encodedBytes[2]);
        }

    }

    // Checking OS version to set the drawables properly
    private void setButtonBackgroundDrawable(final Drawable image) {

        // setBackground exists only from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(image);
        } else {
            setBackgroundDrawable(image);
        }

    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        try {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // With an UNSPECIFIED width there is no limit to fit against, so the default
            // ImageButton measure is used.
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // If the configured width does not fit the available width, the width setting is overridden
            // for this measure; the next one starts again from the configured width, so the button
            // grows back when more space is offered.
            mParams.setWidth(getContext(), mConfiguredWidth);
            // For example, a configured width of 300dp at density 2 gives 600px.
            int width = (int) CheckoutUtils.dpToPx(mContext, mParams.getWidthSize());

            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            // A zero width, or one wider than the space offered, takes the offered width instead.
            // For example, 600px against an offer of 500px becomes 250dp.
            if (mParams.getWidthSize() == ButtonParams.WidthSize.ZERO.value || width > widthSize) {

                mParams.setWidth(getContext(), (int) CheckoutUtils.pxToDp(getContext(), widthSize));

                // The px-to-dp-to-px round trip truncates twice: 501px at density 2 becomes 250dp,
                // which becomes 500px.
                width = (int) CheckoutUtils.dpToPx(mContext, mParams.getWidthSize());

            }

            // The height always comes from the params; heightMeasureSpec is ignored.
            int height = (int) CheckoutUtils.dpToPx(mContext, mParams.getHeight());
            // The personalised image is requested, and kept, for the size the button settled on.
            DynamicButtonManager.getInstance().setImageSize(mParams.getWidthSize(), mParams.getHeight());

            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));


            // The image is built only when none is set, so a later change of size does not rebuild
            // it here.
            if (getDrawable() == null)
                setVisaCheckoutButtonDrawable(true);

        } catch (Exception e) {
            // On any exception the default measure is used, so the view still gets a size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected final void onDraw(final Canvas canvas) {

        // GONE also removes the button from layout, and returning skips the draw.
        if (!isInEditMode() && !SdkInitializer.getInstance().isSdkVersionSupported(mContext)) {
            setVisibility(View.GONE);
            return;
        }

        super.onDraw(canvas);
    }

    /**
     * When enable is true, a cached image keyed by width and height is tried first. When it is
     * false, the cache is skipped and the disabled look is always composed.
     */
    private void setVisaCheckoutButtonDrawable(final boolean enable) {

        // Check if we have a cached image already
        BitmapDrawable drawable = null;
        if (enable)
            drawable = com.pelvinex.checkout.imagecache.ButtonImageCache.loadCachedDrawable(mContext, mParams.getWidthSize(), mParams.getHeight());

        if (drawable == null) {
            LogReporter.getInstance();
            LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                    .setCategory(CheckoutRequestBuilder.Category.CHECKOUT)
                    .setLabel(CheckoutRequestBuilder.Label.BUTTON)
                    .setAction(CheckoutRequestBuilder.Action.CLICK)));

            final Resources res = getResources();
            // With no Resources the method returns and the current image stays as it is.
            if (res == null) {
                return;
            }

            // Pick the nine-patch resources for the button state
            int resIDnpLeft = 0;
            if (enable) {
                if (mParams.getButtonType().equals(ButtonParams.ButtonType.NEUTRAL)) {
                    resIDnpLeft = R.drawable.com_pelvinex_checkout_button_backround_left_neutral;
                } else {
                    resIDnpLeft = R.drawable.com_pelvinex_checkout_button_backround_left;
                }
            } else {
                resIDnpLeft = R.drawable.com_pelvinex_checkout_button_backround_left_disabled;
            }

            int resIDnpRight = 0;
            if (enable) {
                if (mParams.getButtonType().equals(ButtonParams.ButtonType.NEUTRAL)) {
                    resIDnpRight = R.drawable.com_pelvinex_checkout_button_backround_right_neutral;
                } else {
                    resIDnpRight = R.drawable.com_pelvinex_checkout_button_backround_right;
                }
            } else {
                resIDnpRight = R.drawable.com_pelvinex_checkout_button_backround_right_disabled;
            }

            final int width = (int) CheckoutUtils.dpToPx(mContext, mParams.getWidthSize());
            final int height = (int) CheckoutUtils.dpToPx(mContext, mParams.getHeight());
            // The logo padding in px is also the x position where the left nine-patch piece ends
            // and the right piece begins.
            final int splitValue = (int) CheckoutUtils.dpToPx(mContext, mParams.getLogoPadding());

            // Bitmap.createBitmap throws for a zero width, so composing is skipped until a
            // positive width exists.
            if (width > 0) {
                final BitmapDrawable backgroundBmp = buildBitmapDrawableButtonBackground(resIDnpLeft, resIDnpRight, width, height, splitValue);

                final Drawable logoDrawable;
                if (mParams.getButtonType().equals(ButtonParams.ButtonType.NEUTRAL)) {
                    logoDrawable = res.getDrawable(R.drawable.com_pelvinex_checkout_button_logo_neutral);
                } else {
                    logoDrawable = res.getDrawable(R.drawable.com_pelvinex_checkout_button_logo);
                }

                setVisaCheckoutButtonBackgroundWithLogo(backgroundBmp, logoDrawable);
            }

        } else {
            LogReporter.getInstance();
            LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                    .setCategory(CheckoutRequestBuilder.Category.CHECKOUT)
                    .setLabel(CheckoutRequestBuilder.Label.BUTTON)
                    .setAction(CheckoutRequestBuilder.Action.SUCCESS)));
            // A cached image is passed with no logo, so it becomes the foreground and no
            // background is set.
            setVisaCheckoutButtonBackground(drawable);
        }
    }

    private void setVisaCheckoutButtonBackground(final Drawable backgroundDrawable) {

        setVisaCheckoutButtonBackgroundWithLogo(backgroundDrawable, null);
    }

    /**
     * Set Button Drawable
     *
     * @param backgroundDrawable The image to be used for the background
     * @param logoImageDrawable  The visa logo. Set to null when using cached images
     */
    private void setVisaCheckoutButtonBackgroundWithLogo(final Drawable backgroundDrawable, final Drawable logoImageDrawable) {
        // Cached images are centre-cropped to fill the view; composed ones keep the logo's aspect
        // ratio.
        setScaleType((logoImageDrawable == null) ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);

        // A zero or negative padding gives no inset.
        final int padding = (mParams.getPadding() > 0) ? (int) CheckoutUtils.dpToPx(mContext, mParams.getPadding()) : 0;

        if (logoImageDrawable != null) {
            setButtonBackgroundDrawable(backgroundDrawable);
            setImageDrawable(logoImageDrawable);
            // The extra left inset moves the logo past the split. For example, padding 4dp and
            // logo padding 40dp at density 2 give 88px on the left and 8px on the other sides.
            setPadding(padding + (int) CheckoutUtils.dpToPx(mContext, mParams.getLogoPadding()), padding, padding, padding);
        } else {
            setButtonBackgroundDrawable(null);
            setImageDrawable(backgroundDrawable);
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Returns a BitmapDrawable from two Ninepatch drawables.
     */
    private BitmapDrawable buildBitmapDrawableButtonBackground(final int resLeftDrawable, final int resRightDrawable, final int width, final int height, final int splitValue) {

        // The bitmap has the full pixel size of the button; both pieces are drawn into it.
        final Bitmap b =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);

        // The casts need nine-patch resources; any other drawable type throws ClassCastException.
        final NinePatchDrawable npLeft = (NinePatchDrawable) getResources().getDrawable(resLeftDrawable);
        final NinePatchDrawable npRight = (NinePatchDrawable) getResources().getDrawable(resRightDrawable);

        npLeft.setBounds(new Rect(0, 0, splitValue, height));
        npLeft.draw(c);

        final int padding = mContext.getResources().getDimensionPixelSize(R.dimen.com_pelvinex_checkout_ten_px);

        // The right piece is inset top and bottom by the ten_px dimension. For example, a height
        // of 90px with a 10px inset spans y 10 to 80.
        npRight.setBounds(new Rect(splitValue, padding, width, height - padding));
        npRight.draw(c);

        return new BitmapDrawable(getResources(), b);
    }

    /**
     * Depending on the type of error we hide or lock the payment button
     */
    private void lockOrHidePaymentButton(final boolean isButtonLocked) {

        // A locked button stays visible but shows the disabled image and cannot be clicked.
        // Passing null still goes through the override below, which installs a wrapper that only
        // records analytics.
        if (isButtonLocked) {
            setVisaCheckoutButtonDrawable(false);
            setVisibility(View.VISIBLE);
            setEnabled(false);
            setOnClickListener(null);
        } else {
            // INVISIBLE keeps the button's space in layout, unlike the GONE set in onDraw.
            setVisibility(View.INVISIBLE);
        }
    }

    private void everythingLooksGood() {
        // Rebuilds the enabled image, trying the cache first, and then restores visibility and
        // clicks.
        setVisaCheckoutButtonDrawable(true);
        setVisibility(View.VISIBLE);
        setEnabled(true);
        setClickable(true);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(final SdkInitCompleteEvent event) {

		// The click wrapper sets MODE_FIRST again, so these events are acted on again after each
		// click.
		if (CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_FIRST) {

			decodeString(52, -encodedBytes[150], -encodedBytes[44]);

			everythingLooksGood();
        }

    }

    @SuppressWarnings("unused")
    public final void onEventAsync(final SdkInitCompleteEvent event) {

		if (CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_FIRST) {

			decodeString(-encodedBytes[147], -encodedBytes[150], encodedBytes[5]);

			Analytics.trackForgotPassword(EventConstants.ForgotPasswordActions.SIGN_IN);
		}

    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(final SdkInitFailedEvent event) {

        if (CheckoutConfig.getCurrentRequest() == CheckoutConfig.MODE_FIRST) {
            // A retry request leaves the button as it is and waits for a later event.
            if (event.shouldRetryInitAgain) {

				decodeString(187, encodedBytes[41] - 1, encodedBytes[72]);

            } else {

				decodeString(120, -encodedBytes[150], 24);

				lockOrHidePaymentButton(event.isButtonLocked);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again so that a view detached and then reattached receives events again.
        if (!isInEditMode() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

		// Only the constructor calls startSdkInit, so a reattached view gets no new initialization
		// from this class.
		SdkInitializer.getInstance().reset();
    }

    @SuppressWarnings("unused")
    @Override
    public final void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With a null listener, only the analytics call below runs.
                if (listener != null) {
                    // Initializes the VisaLibrary if not already present
                    if (!VisaLibrary.isVisaLibraryAvailable()) {
						// Loads the library on the first click that finds it unavailable.
						VisaMcomLibrary.getLibrary(getContext(), CheckoutConfig.getEnvironmentConfig());
                    }
                    // Set the current request to First Option
                    CheckoutConfig.setCurrentRequest(CheckoutConfig.MODE_FIRST);

                    // The caller receives this button, not the inner view argument.
                    listener.onClick(VisaPaymentButton.this);
                }
                // Runs on every click, whether or not a listener was given.
                Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.SIGN_IN, AppConfig.SOURCE);
            }
        });
    }

    /**
     * Sets the button width.
     *
     * @param widthInDp Button Width in dp
     */
    public final void setButtonWidth(final int widthInDp) {
        // The width lasts only until the next onMeasure, which resets it to mConfiguredWidth. No
        // relayout is requested here.
        mParams.setWidth(getContext(), widthInDp);
    }

    /**
     * Sets the button height.
     *
     * @param heightInDp Button Height in dp
     */
    public final void setButtonHeight(final int heightInDp) {
        // onMeasure reads the height directly, so it takes effect at the next layout; no relayout
        // is requested here.
        mParams.setHeight(getContext(), heightInDp);
    }

	private static final byte[] encodedBytes = {18,60,-37,86,-51,2,-1,12,-10,-7,83,-66,-20,-1,1,8,6,-20,0,14,-15,82,-71,-13,2,1,76,-78,7,-14,14,-6,6,-14,-7,57,47,-77,-20,-11,17,64,-38,-42,-9,12,-10,2,0,0,7,-10,-7,83,-14,12,-32,77,-74,-6,4,-12,83,-68,-13,1,-4,3,6,-16,14,56,11,-81,-3,2,11,-3,-1,0,-6,-6,6,40,-32,77,-74,-6,4,-12,83,-68,-13,1,-4,3,6,-16,14,68,-34,-51,-7,10,10,-68,-25,-14,14,-6,6,-14,-7,83,-34,-16,6,40,-44,-27,-21,88,-14,12,-32,77,-74,-6,4,-12,83,-71,4,-9,-4,6,0,55,11,-77,-4,11,-9,1,-6,6,70,-80,-4,81,-69,-6,-11,17,-2,-11,2,-6,6,70,-67,-20,0,-1,4,0,47,-68,-25,-14,14,-6,6,-14,-7,83,-49,-35,2,8,-4,-4,6,68,-47,-20,-13,7,68,-14,12,-38,4,-12,83,-71,4,-9,-4,6,0,55,11,-88,13,-4,-1,75,-83,12,-16,1,-8,88,-77,10,-20,14,-14,67,-1,14,-8,42,-74,-6,4,-12,83,-66,-12,-7,12,3,-4,-22,88,-84,-2,18,-18,-3,14,0,67,-80,-4,81,-79,-2,-6,83,-70,-10,-2,-7,13,-2,71,-74,-6,7,-10,78,-85,4,78,-84,-2,18,-18,-3,83,-74,-6,4,-12};
	private static int decodeSeed = 85;

	// Decodes a string from encodedBytes: each next char is the previous one minus the next byte minus one
	private static String decodeString(int index, int value, int length) {
		byte[] data = encodedBytes;
		// The arguments are offsets: the start index is moved by 4, the length by 20 and the first
		// value by 10. For example, a length of 0 gives a 20-character result.
		index += 4;
		length += 20;
		value += 10;
		int outIndex = -1;
		byte[] out = new byte[length];
		// From here on, length holds the last output index.
		length--;
		int minuend = 0;
		int subtrahend = 0;
		boolean emit;
		// encodedBytes is a final array set at class load, so the else branch is the one that runs
		// and the first value is written at once.
		if (data == null) {
			minuend = value;
			subtrahend = length;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				outIndex++;
				// Each value is truncated to a byte when stored; the first character is the
				// adjusted value argument itself.
				out[outIndex] = (byte) value;
				if (outIndex == length) {
					// The hibyte of 0 maps each byte to a char from 0 to 255; intern returns the
					// shared instance for equal strings.
					return new String(out, 0).intern();
				}
				minuend = value;
				subtrahend = data[index];
				emit = false;
				continue;
			}
			// Each next value is the previous value minus the current table byte minus one. For
			// example, a previous value of 70 and a byte of 3 give 66.
			value = minuend - subtrahend - 1;
			index++;
			emit = true;
		}
	}
}
