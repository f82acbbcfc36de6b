/*
 * Shows a web page inside a checkout fragment, either as a plain GET of a URL or, when a payload
 * is given, as a 3DS step that POSTs the payload and watches for a completion URL. newInstance
 * stores the URL, payload and card type under bundle keys built in the static initializer, and
 * sets the static is3dsFlow flag. onCreateView and the WebViewClient callbacks read that flag to
 * pick the layout, enable JavaScript and decide how page events are handled. The client shows and
 * hides the activity's progress loader, arms a 30 second timeout on each page start, and reports
 * analytics through CheckoutSession. On reaching the completion URL it posts a
 * ThreeDSFlowFinishedEvent on the default EventBus, and two decoders at the end build strings from
 * the byte tables at run time.
 */
package com.pelvinex.checkout.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.event.reviewandcontinue.ThreeDSFlowFinishedEvent;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class WebViewFragment extends CheckoutBaseFragment {
    static final String TAG = WebViewFragment.class.getSimpleName();
    public static String ARG_URL;
    private static String ARG_PAYLOAD;
    private static String ARG_CARD_TYPE;
    WebView webView;
    private View rootView;
    /**
     * Static, so it is shared by all instances: each newInstance call overwrites it, and the most
     * recent call decides the mode of any fragment whose view is created afterwards.
     */
    static boolean is3dsFlow = false;
    static final byte[] STRING_DATA = {37, 73, 34, -88, -4, -7, -19, -27, 16, -3, 18, -14, 13, -84, 69, 11, -4, -3, -78, 18, 16,
            14, -52, 81, -14, 13, -4, -2, -2, 4, -15, -70, 28, -30, 48, 14, -71, 66, -16, 23, -14, 2, -15, 2, -56, 70,
            -6, 48, 14, -71, 53, -3, 16, -15, -56, 70, 4, -10, -12, -2, -15, -26, 10, 16, 14, -52, 84, -4, -7, -65, -13,
            79, -2, 3, 0, -12, 4, -8, -72, 12, -1, -14, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5, -16, 8, 5, -71, 54, 18,
            -5, -3, -18, -52, 20, -1, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5, -16, 8, 5, -71, 54, 18, -5, -3, -18, -52,
            36, 1, -20, 7, -6, -3, 16, 83, -6, -80, 48, -2, -44, 46, -14, -5, 18, -16, -16, 18, -5, 17, 12, -11, 13, -4,
            -7, -6, -55, 58, 4, 5, -16, 8, 5, -71, 50, 1, 16, -12, 5, -2, -65, 36, -15, 8, -11, 15, -6, -13, 7, 2, 7,
            -6, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5, -16, 8, 5, -71, 54, 18, -5, -3, -18, -52, 37, -16, 18, -5, -19,
            -4, 19, -14, -5, 17, -75, 71, -4, -7};
    /**
     * Only used ANDed with constants to form offsets for decodeString.
     */
    static int stringMask = 230;
    private static final byte[] CLIENT_STRING_DATA = {5, -78, -119, 40, 34, -18, 0, 2, 14, 0, -82, 11, -12, 71, 8, 5, -84, 70, -1, 0,
            -1, -2, -1, 2, 8, -75, 70, 12, -3, -2, -77, 19, 17, 15, -51, 70, 9, 3, -82, 85, -3, -6, -76, 26, -26, 2, -3,
            -11, 17, -18, 17, -11, 6, -1, -1, -30, 17, 6, -2, -31, 35, 5, -5, 10, -11, -3, -1, -42, -26, -1, -28, 19,
            -2, 2, 4, 13, -17, -1, -17, 32, -7, -39, 45, 0, -3, 3, -56, -26, -1, -30, 17, 6, -2, -18, 33, -19, 17, 2,
            -15, -1, -42, -26, -12, 8, 3, 8, -5, -53, -1, -28, 19, -2, 2, 4, 13, -17, -1, -31, 45, 0, -3, 3, -56, -26};
    private static int clientStringMask = 240;

    static {
        // The bundle keys are built once, when the class initializes, so they exist before
        // newInstance stores arguments or any callback reads them back.
        byte urlSeed = STRING_DATA[74];
        byte urlLength = STRING_DATA[145];
        ARG_URL = decodeString(urlSeed, urlLength, urlLength | 0x46);

        ARG_PAYLOAD = decodeString(168, STRING_DATA[21], STRING_DATA[204]);

        ARG_CARD_TYPE = decodeString(155, STRING_DATA[171], STRING_DATA[204]);
    }

    /**
     * Creates a new instance of the fragment that can be used to invoke the web view containing
     * url.
     * 
     * @param url The url to display in the web view
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url, String payload, String cardType) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // A null or empty payload selects the plain mode. The card type is stored only in 3DS
        // mode, so a missing type makes onCreateView pass null to CardBrand.fromString.
        if (!TextUtils.isEmpty(payload)) {
            is3dsFlow = true;
            args.putString(ARG_PAYLOAD, payload);
            if (!TextUtils.isEmpty(cardType)) {
                args.putString(ARG_CARD_TYPE, cardType);
            }
        } else {
            is3dsFlow = false;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();

        // Takes the title from the WebView's current page and sends a window-state accessibility
        // event so the change is announced. webView is non-null here because onCreateView runs
        // before onResume.
        activity.setTitle(webView.getTitle());
        activity.getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        decodeString(stringMask & 0x15d, STRING_DATA[171], -STRING_DATA[33]);

        // The layout depends on the static flag, not on this instance's own arguments.
        rootView = inflater.inflate(is3dsFlow ? R.layout.visa_3ds_webview_fragment : R.layout.visa_webview_fragment, container, false);

        webView = (WebView) rootView.findViewById(R.id.wv_webview_content);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollbarFadingEnabled(false);

        if (is3dsFlow) {
            // JavaScript is switched on only for the 3DS flow; plain pages keep the WebView's
            // default setting.
            webView.getSettings().setJavaScriptEnabled(is3dsFlow);
            String cardBrandString = getArguments().getString(ARG_CARD_TYPE);
            CardBrand cardBrand = CardBrand.fromString(cardBrandString);
            // Calling equals on the constant keeps the check null-safe. Any other brand, or none,
            // keeps the layout's default logo and text and logs THREE_DS_SHOWN instead.
            if (CardBrand.MASTERCARD.equals(cardBrand)) {
                ((ImageView) rootView.findViewById(R.id.iv_3ds_card_logo)).setImageResource(R.drawable.threeds_mc_securecode);
                ((TextView) rootView.findViewById(R.id.tv_3ds_text)).setText(R.string.tv_3ds_secure_message_mc);
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_MC_SHOWN);
            } else {
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_SHOWN);
            }
        }

        bindErrorViews(rootView);
        setupNavigation(inflater);

        final Context context = inflater.getContext();
        webView.setWebViewClient(new WebViewClient() {

            // This starts true, is set again when a page starts and is cleared in onPageFinished.
            boolean loading = true;
            // Created on the thread running onCreateView, so the delayed timeout task runs on that
            // thread's looper.
            final Handler timeoutHandler = new Handler();

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with the decoded prefix are parsed by MailTo and sent to an email
                // chooser. Returning true stops the WebView from loading them, while false lets
                // the WebView load any other URL itself.
                if (url.startsWith(decodeClientString(98, CLIENT_STRING_DATA[52], CLIENT_STRING_DATA[37]))) {
                    MailTo mailto = MailTo.parse(url);
                    Intent emailIntent = createEmailIntent(mailto.getTo(), mailto.getSubject(), mailto.getBody(), mailto.getCc());
                    Resources res = getResources();

                    startActivity(Intent.createChooser(emailIntent, res.getString(R.string.wv_complete_action_using)));
                    // Reloads the current page after the chooser is launched.
                    view.reload();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                decodeClientString(-CLIENT_STRING_DATA[16], CLIENT_STRING_DATA[8], -CLIENT_STRING_DATA[18]);

                // Matches only when the URL begins with the services base URL followed by
                // THREE_DS_COMPLETE_PATH, and only in 3DS mode; other URLs fall through to the
                // normal loader and timeout handling.
                if (is3dsFlow && url.startsWith(EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.THREE_DS_COMPLETE_PATH)) {
                    byte seed = CLIENT_STRING_DATA[6];
                    decodeClientString(seed, seed | 0x29, 29);

                    Uri uri = Uri.parse(url);
                    // getQueryParameter yields null when the parameter is absent; isEmpty covers
                    // that case, so the replacement runs only on real text. replaceAll treats its
                    // first argument as a regex and its second as a replacement pattern.
                    String payloadFromUrl = uri.getQueryParameter(ApiConstants.PARAM_RESULT_PAYLOAD);
                    if (!TextUtils.isEmpty(payloadFromUrl)) {
                        String regex = decodeString(120, -STRING_DATA[7], STRING_DATA[74]);
                        payloadFromUrl = payloadFromUrl.replaceAll(regex, decodeString(stringMask & 0x15d, -STRING_DATA[7], STRING_DATA[15]));
                    }
                    decodeString(stringMask & 0x3db, STRING_DATA[125], STRING_DATA[34]);
                    ThreeDSFlowFinishedEvent threeDSEvent = new ThreeDSFlowFinishedEvent();
                    // Success is reported even when the payload is null or empty; subscribers
                    // receive whatever was extracted.
                    threeDSEvent.is3dsSuccess = true;
                    threeDSEvent.payloadFrom3ds = payloadFromUrl;
                    EventBus.getDefault().post(threeDSEvent);
                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_COMPLETED);
                    // Stops the completion page from loading and returns before the loader or
                    // timeout are touched, so any timeout armed by an earlier page start stays
                    // pending.
                    view.stopLoading();
                    return;
                }
                // A normal page start clears any earlier error view and shows the loader before
                // the timeout is armed.
                hideError();
                VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
                // Each page start cancels the check of the page before and posts its own, which
                // fires 30 seconds after its page started.
                loading = true;
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The task is never cancelled when a page finishes; it simply does nothing
                        // if onPageFinished has already cleared loading.
                        if (loading) {
                            VisaActivity activity = VisaActivity.getInstance();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError(context.getString(R.string.error_something_went_wrong));
                                    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                                }
                            });
                        }
                    }
                }, 30000L);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                new StringBuilder().append(decodeClientString(65, CLIENT_STRING_DATA[31], -CLIENT_STRING_DATA[18])).append(error);

                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

                // the checked string always contains itself, so this branch never proceeds
                if (!decodeClientString(CLIENT_STRING_DATA[3] + 1, CLIENT_STRING_DATA[36], CLIENT_STRING_DATA[6])
                        .contains(decodeClientString(CLIENT_STRING_DATA[3] + 1, CLIENT_STRING_DATA[36], CLIENT_STRING_DATA[6]))) {
                    handler.proceed();
                } else {
                    showError(VisaActivity.getInstance().getString(R.string.error_something_went_wrong));
                    if (is3dsFlow) {
                        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_ERROR);
                    }
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                decodeClientString(104, clientStringMask & 0x1c, -CLIENT_STRING_DATA[18]);

                byte seed = CLIENT_STRING_DATA[6];
                decodeClientString(-CLIENT_STRING_DATA[16], seed, seed | 0x48);

                view.stopLoading();
                showError(context.getString(R.string.error_something_went_wrong));
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                if (is3dsFlow) {
                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent.THREE_DS_ERROR);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                decodeClientString(50, CLIENT_STRING_DATA[33], -CLIENT_STRING_DATA[18]);

                // Clearing the flag is what disarms a pending timeout.
                loading = false;
                super.onPageFinished(view, url);

                // In 3DS mode the activity title is left alone; plain pages update it the same way
                // onResume does.
                if (!is3dsFlow) {
                    Activity activity = getActivity();

                    activity.setTitle(webView.getTitle());
                    activity.getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }

                // Return and completion pages keep the loader up, and it is hidden only while the
                // fragment is visible.
                if (isVisible()) {
                    if (!url.contains(CheckoutStrings.THREE_DS_COMPLETE_PATH) && !url.contains(CheckoutStrings.THREE_DS_RETURN_PATH)) {
                        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                    }
                }

                // Counts a load only when the finished URL equals the argument URL exactly, so a
                // page reached by redirect or a link does not count. An empty argument URL never
                // counts.
                if (!TextUtils.isEmpty(getArguments().getString(ARG_URL)) && url.equals(getArguments().getString(ARG_URL))) {
                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent.WEBVIEW_PAGE_LOADED);
                }
            }
        });
        String wallet_url = getArguments().getString(ARG_URL);
        decodeString(stringMask & 0x3df, STRING_DATA[39], STRING_DATA[50]);

        // A null or blank URL shows the error view and loads nothing. The client above is still
        // installed but never called.
        if (CheckoutTextUtils.isBlank(wallet_url)) {
            showError(inflater.getContext().getString(R.string.error_something_went_wrong));
        } else if (is3dsFlow) {
            CheckoutSession.getInstance().fetchItems(AnalyticsEvent.THREE_DS_STARTED);
            String payload = getArguments().getString(ARG_PAYLOAD);
            decodeString(139, STRING_DATA[93], STRING_DATA[204]);
            decodeString(STRING_DATA[209], STRING_DATA[39] + 1, STRING_DATA[74]);
            List<NameValuePair> params = new ArrayList<>();

            // The form sends three fields: a return URL built from the services base URL and
            // THREE_DS_RETURN_PATH, the payload, and an empty merchant name.
            NameValuePair currentUrlNameValuePair = new BasicNameValuePair(ApiConstants.PARAM_RETURN_URL, EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.THREE_DS_RETURN_PATH);
            NameValuePair payloadNameValuePair = new BasicNameValuePair(ApiConstants.PARAM_PAYLOAD, payload);
            NameValuePair merchantNameNameValuePair = new BasicNameValuePair(ApiConstants.PARAM_MERCHANT_NAME, "");
            params.add(currentUrlNameValuePair);
            params.add(payloadNameValuePair);
            params.add(merchantNameNameValuePair);

            // URLEncodedUtils.format joins the pairs as name=value separated by '&', encoding each
            // value with the named charset.
            String urlParameters = URLEncodedUtils.format(params, decodeString(143, STRING_DATA[39], STRING_DATA[50]));
            // getBytes uses the platform default charset. postUrl sends the bytes as the body of a
            // POST to the URL.
            webView.postUrl(wallet_url, urlParameters.getBytes());
        } else {
            webView.loadUrl(wallet_url);
        }
        return rootView;
    }

    @Override
    public final String getScreenName() {
        return TAG;
    }

    @Override
    public final void goBack() {
        // Logs the back action before popping one entry off the activity's back stack.
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.WEBVIEW_BACK);
        VisaActivity.getInstance().popBackOnce();
    }

    public static Intent createEmailIntent(String address, String subject, String body, String cc) {
        // Builds an opaque URI from a decoded scheme and the address, then an intent with a
        // decoded action and three extras whose keys are also decoded at run time.
        Uri uri = Uri.fromParts(decodeString(STRING_DATA[32] + 1, STRING_DATA[39] - 1, 77), address, null);
        Intent intent = new Intent(decodeString(-STRING_DATA[44], STRING_DATA[74], -STRING_DATA[69]), uri);
        intent.putExtra(decodeString(stringMask & 0x17b, STRING_DATA[74], -STRING_DATA[69]), subject);
        intent.putExtra(decodeString(STRING_DATA[39] + 1, STRING_DATA[73], -STRING_DATA[69]), body);
        intent.putExtra(decodeString(120, STRING_DATA[91], -STRING_DATA[69]), cc);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the client stops further page callbacks from reaching this fragment once it is
        // destroyed.
        webView.setWebViewClient(null);

        webView = null;
        rootView = null;
    }

    // Builds a string of (28 - length) bytes from STRING_DATA, starting after (201 - offset)
    private static String decodeString(int offset, int length, int seed) {
        // The result holds (28 - length) bytes. For example, length 10 gives 18 bytes, while
        // length 28 or more makes the array empty or negative in size and throws.
        int last = 28 - length;
        // The first byte is seed + 32. Each later byte adds the next table value plus one to the
        // one before it.
        int current = seed + 32;
        byte[] data = STRING_DATA;
        int index = 0;
        // position is incremented before each read, so with offset 168 the steps come from
        // STRING_DATA[34] onward.
        int position = 201 - offset;
        byte[] result = new byte[last];
        last--;
        while (true) {
            position++;
            result[index] = (byte) current;
            if (index == last) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to a char
                // from 0 to 255 by its unsigned value. intern returns the canonical copy of equal
                // strings.
                return new String(result, 0).intern();
            }
            byte step = data[position];
            index++;
            current = current + step + 1;
        }
    }

    // Builds a string of (length + 1) bytes from CLIENT_STRING_DATA, starting at (offset + 4)
    private static String decodeClientString(int offset, int length, int seed) {
        // Unlike decodeString, each step is added without an extra one, and the first byte is 112
        // - seed rather than seed + 32.
        int index = 0;
        int position = offset + 4;
        byte[] data = CLIENT_STRING_DATA;
        int current = 112 - seed;
        // The result holds length + 1 bytes, so a length of -1 makes the first write throw.
        int size = length + 1;
        byte[] result = new byte[size];
        int last = size - 1;
        while (true) {
            result[index] = (byte) current;
            // The post-increment compares the old index to last, so the loop stops right after
            // writing byte number length. The steps come from CLIENT_STRING_DATA[offset + 4]
            // onward; offset 98, for example, starts at index 102.
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            byte step = data[position];
            position++;
            current += step;
        }
    }
}
