/*
 * Shows the billing or shipping address the user just entered when address verification returned
 * no suggestion, and lets the user go back to edit it or save it as typed. The address comes from
 * AuthenticatedUserFlowData, and the isBilling argument picks which one. Saving hands off to
 * AddressManager and shows the loader. Results come back as EventBus events, delivered only
 * between onResume and onPause, which hide the loader, show an error, or pop back to the
 * payment-method screen. The argument keys are built by decodeString, so newInstance and onCreate
 * must make identical calls.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.event.address.AddShippingAddressFailureEvent;
import com.pelvinex.checkout.event.address.AddShippingAddressSuccessSignInEvent;
import com.pelvinex.checkout.event.address.EditShippingAddressSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPIShellAccountSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPISignInSuccessEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentFailureEvent;
import com.pelvinex.checkout.event.paymentinstrument.UpdatePaymentInstrumentFailureEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutUtils;

import de.greenrobot.event.EventBus;

public class AddressVerificationNoSuggestionFragment extends AbstractCheckoutFragment {
  /**
   * Also returned as the screen title by getScreenTitle.
   */
  private static final String TAG =
      AddressVerificationNoSuggestionFragment.class
          .getSimpleName();
  /**
   * Never null after onCreate, because a missing argument becomes an empty string.
   */
  String referenceId;
  private boolean isBilling;
  /**
   * The line2 and line3 views are made visible only when they have text; otherwise they keep the
   * visibility set in the layout.
   */
  private TextView nameView, line1View, line2View, line3View, cityStateZipView;
  private Button editButton, saveButton;
  /**
   * Read by decodeString, and some entries are also negated and passed directly as its arguments,
   * so changing any byte changes both the decoded keys and those arguments.
   */
  private static final byte[] ENCODED_STRINGS = {110, -49, 71, -112, -6, 1, -8, -30, 4, -37, 19, -14, -11, -25, 2,
      -25, -11, -23, 11, -6, -21, -23, 18, -18, -14, -11, -8, -16, -4, -35, 19, -14, -11, -25, 2, -25, -11, -60, -10,
      19, -28, -31, -9, 3, -61, -30, -9, -13, -15, -24, 6, -10, 57, -77, -34, 78};
  
  /**
   * referenceId is stored only when it is non-empty, and onCreate maps the missing key to "".
   * isBilling is always stored.
   */
  public static AddressVerificationNoSuggestionFragment newInstance(String referenceId,
      boolean isBilling) {
    AddressVerificationNoSuggestionFragment fragment =
        new AddressVerificationNoSuggestionFragment();

    // Put arguments in the argument bundle.
    Bundle args = new Bundle();
    if (!TextUtils.isEmpty(referenceId)) {
      // The key must be built by exactly the same call as in onCreate, or the reads there find
      // nothing.
      args.putString(decodeString(-ENCODED_STRINGS[42], 53, -ENCODED_STRINGS[5]).intern(), referenceId);
    }
    args.putBoolean(decodeString(-ENCODED_STRINGS[38], 41, -ENCODED_STRINGS[48]).intern(), isBilling);

    // Attach the arguments bundle to the fragment.
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The key lookup is repeated to turn a null result into "".
    referenceId =
        getArguments().getString(decodeString(-ENCODED_STRINGS[42], 53, -ENCODED_STRINGS[5]).intern()) == null ? ""
            : getArguments().getString(decodeString(-ENCODED_STRINGS[42], 53, -ENCODED_STRINGS[5]).intern());
    // getBoolean falls back to false if the key is absent.
    isBilling = getArguments().getBoolean(decodeString(-ENCODED_STRINGS[38], 41, -ENCODED_STRINGS[48]).intern());
    // Sent with every analytics call made from the two buttons.
    visaState = ButtonFragmentConstants.INITIAL_STATE;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Inflated with no parent, so the layout root's layout_ attributes are not applied; the
    // fragment manager attaches the returned view.
    View view =
        inflater.inflate(R.layout.com_pelvinex_checkout_fragment_address_verification_no_suggestion,
            null);

    nameView =
        (TextView) view
            .findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_name);
    line1View =
        (TextView) view
            .findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line1);
    line2View =
        (TextView) view
            .findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line2);
    line3View =
        (TextView) view
            .findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line3);
    cityStateZipView =
        (TextView) view
            .findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_citystatezip);

    editButton =
        (Button) view
            .findViewById(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_edit);

    // Edit pops one back-stack entry to return to the entry form, then logs the action with the
    // current visaState.
    editButton.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {

        SessionCache.getInstance();
        AnalyticsEvent eventType = AnalyticsEvent.EDIT_ADDRESS;
        VisaActivity.getInstance().popBackOnce();
        Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.EDIT_ADDRESS, visaState);

      }

    });


    saveButton =
        (Button) view
            .findViewById(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_save);
    // Save clears any shown error and turns on the loader, which stays up until an onEvent handler
    // or the next onResume hides it.
    saveButton.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        SessionCache.getInstance();
        AnalyticsEvent eventType = AnalyticsEvent.SAVE_ADDRESS;
        hideError();
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        // Both branches pass a non-null id, and an empty referenceId is sent as "".
        if (!TextUtils.isEmpty(referenceId)) {
          AddressManager.getInstance().saveAddress(false, referenceId);
        } else {
          AddressManager.getInstance().saveAddress(false, "");
        }
        Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.SAVE_ADDRESS ,
            visaState);
      }

    });
    // The chosen address is used without a null check, so it must already be set in the flow data
    // before this view is created.
    NewAddress newAddress =
        isBilling ? AuthenticatedUserFlowData.getInstance().getNewBillingAddress()
            : AuthenticatedUserFlowData.getInstance().getNewShippingAddress();

    // A blank person name hides its row entirely rather than showing an empty line.
    if (CheckoutUtils.isBlank(newAddress.getPersonName())) {
      nameView.setVisibility(View.GONE);
    } else {
      nameView.setText(newAddress.getPersonName());
    }

    line1View.setText(newAddress.getLine1());

    if (!CheckoutUtils.isBlank(newAddress.getLine2())) {
      line2View.setVisibility(View.VISIBLE);
      line2View.setText(newAddress.getLine2());
    }

    if (!CheckoutUtils.isBlank(newAddress.getLine3())) {
      line3View.setVisibility(View.VISIBLE);
      line3View.setText(newAddress.getLine3());
    }

    // City, state and zip are combined by CheckoutUtils into one line.
    cityStateZipView.setText(CheckoutUtils.formatCityStateZip(newAddress));

    // Bound after inflation so the error and terms views come from this layout before any click
    // handler can run.
    bindErrorViews(view);
    bindTermsLinks(view);

    VisaActivity.getInstance().showNavLeftActionIcon(true);
    // The left nav icon is shown and given a listener built around this fragment.
    VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Hides any loader left over from the previous screen or from a save that was pending when the
    // fragment paused.
    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    // greenrobot EventBus throws if the same subscriber registers twice, so registration is
    // guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    getActivity().setTitle(getString(R.string.com_pelvinex_checkout_tv_label_address_suggestion_verify));
    // Sent after the title change so accessibility services announce the new screen.
    getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
  }

  @Override
  public void onPause() {
    int length = ENCODED_STRINGS[5] - 1;
    int value = -ENCODED_STRINGS[7];
    decodeString(length, value, value + 2).intern();
    super.onPause();
    // Unregistering here means events that arrive while the fragment is paused are not delivered
    // to it.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

  }

  @Override
  public final String getScreenTitle() {
    return TAG;
  }

  /**
   * Pops one back-stack entry like Edit, but logs no analytics action.
   */
  @Override
  public final void onNavigateBack() {
    SessionCache.getInstance();
    AnalyticsEvent eventType = AnalyticsEvent.NEXT_CLICKED;
    VisaActivity.getInstance().popBackOnce();

  }

  /**
   * A success result only clears the loader; isVisible skips this when the fragment is attached
   * but not shown.
   */
  public void onEvent(AddShippingAddressSuccessSignInEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    }

  }

  public void onEvent(EditShippingAddressSuccessEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isVisible()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    }

  }



  /**
   * Shows the event's message in this screen's error view, so the user can edit or retry.
   */
  public void onEvent(AddShippingAddressFailureEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isVisible()) {
      int length = ENCODED_STRINGS[50] - 1;
      int value = length - 5;
      decodeString(length, value, value | 0x27).intern();
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      showError(event.getErrMsg());
    }
  }


  /**
   * The payment-instrument handlers check isAdded rather than isVisible, so they also run while
   * the fragment is attached but hidden.
   */
  public void onEvent(AddPIShellAccountSuccessEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isAdded()) {
      AuthenticatedUserFlowData.getInstance().clearNewPIData();
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    }

  }

  public void onEvent(AddPISignInSuccessEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isAdded()) {
      AuthenticatedUserFlowData.getInstance().clearNewPIData();
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
    }
  }

  /**
   * Records the message as the billing address error, unwinds the back stack to the
   * add-payment-method screen, and resets EventBusHolder.
   */
  public void onEvent(AddPaymentInstrumentFailureEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isAdded()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      AuthenticatedUserFlowData.getInstance().setNewBillingAddressError(event.getMessage());
      VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
      EventBusHolder.INSTANCE.reset();
    }

  }

  /**
   * Handles update failures in the same way as add failures.
   */
  public void onEvent(UpdatePaymentInstrumentFailureEvent event) {
    // Handles the case if fragment is not in context, but still receives the
    // callback.
    if (isAdded()) {
      VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
      AuthenticatedUserFlowData.getInstance().setNewBillingAddressError(event.getMessage());
      VisaActivity.getInstance().popTillThisFragment(AddPaymentMethodFragment.CANONICAL_NAME);
      EventBusHolder.INSTANCE.reset();
    }
  }

  // Rebuilds an encoded string from the byte table.
  private static String decodeString(int length, int value, int index) {
    int position = -1;
    length += 8;
    index += 4;
    value += 32;
    byte[] data = ENCODED_STRINGS;
    byte[] out = new byte[length];
    length--;
    while (true) {
      position++;
      out[position] = (byte) value;
      index++;
      if (position == length) {
        return new String(out, 0);
      }
      value = value - data[index] - 11;
    }
  }
}
