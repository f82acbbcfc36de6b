/*
 * Shows the terms page in a WebView with an agree button and a legal notice, and records
 * page-load, page-view and back analytics. Each newInstance stores its request under ARG_KEY;
 * AgreeClickListener reads it back to choose where the agreement goes, and TcWebViewClient drives
 * the loader and error display while the page loads. ARG_KEY is computed from keyData in the
 * static initializer.
 */
package com.pelvinex.checkout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.model.UpdateTermsAndConditionRequest;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.ValueListHolder;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.EnvironmentHolder;

/**
 * Fragment responsible for showing checkout terms and conditions to the user and receiving the user's input.
 */
public class UpdateTcFragment extends CheckoutBaseFragment{
    /**
     * Bundle key shared by both newInstance methods and AgreeClickListener; class initialization
     * sets it before any static method here can run.
     */
    public static String ARG_KEY;
    static final String tag;
    /**
     * Passed by AgreeClickListener to TermsEventHandler.submitTerms.
     */
    VisaActivity activity;
    private WebView contentWebView;
    /**
     * Built when the fragment object is constructed, so the environment config must be available
     * by then.
     */
    private String termsUrl = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.TERMS_AND_CONDITIONS_URL;
    private TextView noticeText;
    private Button agreeButton;

    public static UpdateTcFragment newInstance(final ValueListHolder parameters) {
        final UpdateTcFragment fragment = new UpdateTcFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_KEY, parameters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same screen for the terms request TermsManager builds; agreeing sends it through
     * TermsManager.
     */
    public static UpdateTcFragment newInstance(final UpdateTermsAndConditionRequest request) {
        final UpdateTcFragment fragment = new UpdateTcFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_KEY, request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared VisaActivity instance, stored for AgreeClickListener to use on agree.
        activity = VisaActivity.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        decodeString( keyData[23], -keyData[59], -keyData[59] ).intern();
        CheckoutSession.getInstance().fetchItems(AnalyticsEvent.PAGE_LOAD);
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PAGE_VIEW);
        final View view = inflater.inflate(R.layout.visa_fragment_update_tc, container, false);
        VisaActivity.getInstance().setNavLeftText(getString(R.string.bt_back), true);
        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
        agreeButton = (Button) view.findViewById(R.id.bt_update_tc_agree_continue);
        contentWebView = (WebView) view.findViewById(R.id.wv_update_tc_content);
        contentWebView.getSettings().setBuiltInZoomControls(true);
        contentWebView.setVerticalScrollBarEnabled(true);
        contentWebView.setHorizontalScrollBarEnabled(true);
        noticeText = (TextView) view.findViewById(R.id.tv_tc_notice);
        setupTermsLinks(view);
        hideError();
        bindErrorViews(view);
        agreeButton.setOnClickListener(new AgreeClickListener(this));
        // The client is installed before loadUrl so the first page start already posts its timeout
        // and shows the loader.
        contentWebView.setWebViewClient(new TcWebViewClient(this));
        CheckoutTextUtils.setLegalLinks(noticeText, AuthenticatedUserFlowData.getInstance().getVisaLocale(), activity);
        contentWebView.loadUrl(termsUrl);
        setupNavigation(inflater);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sending TYPE_WINDOW_STATE_CHANGED after setting the title lets accessibility services
        // announce the new screen title.
        getActivity().setTitle(getString(R.string.tc_accessibility_title));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public final String getScreenName() {
        return tag;
    }

    @Override
    public final void goBack() {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_CLICK);
        VisaActivity.getInstance().confirmExit();
    }

    /**
     * Must stay declared above the static block: static initializers run in text order, and
     * decoding ARG_KEY reads this array.
     */
    private static final byte[] keyData = {94,55,72,-66,-66,-16,26,-64,-4,-13,-36,-2,-2,-36,-13,-35,70,-70,-44,-5,-14,-36,-2,0,-34,-30,-12,-23,33,-62,-7,16,-61,-16,-7,-22,-28,-6,-23,-16,23,
            -61,0,-23,-23,-9,-26,-23,-12,-5,-14,-36,-2,0,0,-32,-36,-29,-21,-1,-31,-18,};

    static
    {
        tag = UpdateTcFragment.class.getSimpleName();
        ARG_KEY = decodeString( -keyData[59], keyData[23], keyData[23] ).intern();
    };

    /**
     * Produces multipl * 30 + 15 bytes: the first is 117 - 55 * offset, and each later one is the
     * previous minus (keyData[i1] + 17), with i1 starting at 44 * loops + 4 and advancing after
     * each read. new String(bytes, 0) maps each byte to the char with the same low eight bits.
     */
    private static String decodeString( int loops, int multipl, int offset )
    {
        final byte[] buffer = keyData;
        int value = 117 - ( 55 * offset );
        int end = ( multipl * 30 ) + 15;
        byte[] array = new byte[ end ];
        int i = 0;
        int i1 = ( 44 * loops ) + 4;
        --end;
        for ( ;;)
        {
            array[ i ] = (byte) value;
            if ( i == end ) break;

            value -= buffer[ i1++ ] + 17;
            i++;
        }
        return new String( array, 0 );
    }
}
