package com.pelvinex.checkout.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import java.math.BigDecimal;

/**
 * A short merchant app: it initialises the SDK against the services base URL it is given, uses
 * its own view as the checkout button, starts checkout on a tap and shows the result it gets back.
 */
public class MerchantActivity extends Activity {

    /** The services base URL of the wallet service (the example points it at the stand-in). */
    public static final String EXTRA_SERVICES_BASE_URL = "servicesBaseUrl";
    public static final String EXTRA_API_KEY = "apiKey";
    public static final String PROFILE_NAME = "example-shop";
    static final int CHECKOUT_REQUEST = 7;

    private VisaMcomLibrary library;
    private Button payButton;
    private TextView resultView;
    private String apiKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Example shop: one coffee mug, 12.50 USD");
        payButton = new Button(this);
        payButton.setText("Pay with checkout");
        payButton.setEnabled(false);
        resultView = new TextView(this);
        layout.addView(title);
        layout.addView(payButton);
        layout.addView(resultView);
        setContentView(layout);

        apiKey = getIntent().getStringExtra(EXTRA_API_KEY);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                library.checkoutWithPayment(paymentInfo(), CHECKOUT_REQUEST);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished checkout drops the library's context: getLibrary runs again before each checkout,
        // and the SDK enables the view once its initialisation completes.
        VisaEnvironmentConfig environment = new VisaEnvironmentConfig(getIntent().getStringExtra(EXTRA_SERVICES_BASE_URL));
        environment.setMerchantApiKey(apiKey);
        environment.setMerchantProfileName(PROFILE_NAME);
        payButton.setEnabled(false);
        library = VisaMcomLibrary.getLibrary(this, environment, payButton);
    }

    VisaPaymentInfo paymentInfo() {
        VisaMerchantInfo merchantInfo = new VisaMerchantInfo();
        merchantInfo.setMerchantApiKey(apiKey);
        merchantInfo.setExternalProfileId(PROFILE_NAME);
        merchantInfo.setDisplayName("Example shop");
        merchantInfo.setDataLevel(VisaMerchantInfo.MerchantDataLevel.FULL);
        VisaPaymentInfo paymentInfo = new VisaPaymentInfo();
        paymentInfo.setVisaMerchantInfo(merchantInfo);
        paymentInfo.setCurrency("USD");
        paymentInfo.setSubtotal(new BigDecimal("12.50"));
        paymentInfo.setTotal(new BigDecimal("12.50"));
        paymentInfo.setDescription("Coffee mug");
        paymentInfo.setOrderId("order-1");
        return paymentInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CHECKOUT_REQUEST) {
            return;
        }
        StringBuilder text = new StringBuilder("Checkout result: ").append(resultCode);
        // The result's extras carry the payment summary, or the validation errors for result 400.
        if (data != null && data.getExtras() != null) {
            for (String key : data.getExtras().keySet()) {
                Object value = data.getExtras().get(key);
                if (value instanceof VisaPaymentSummary) {
                    VisaPaymentSummary summary = (VisaPaymentSummary) value;
                    text.append(", card ending ").append(summary.getLastFourDigits())
                            .append(", ships to ").append(summary.getPostalCode());
                } else if (value instanceof String) {
                    text.append(", ").append(value);
                }
            }
        }
        if (resultCode == VisaLibrary.RESULT_CANCELED) {
            text.append(" (cancelled)");
        }
        resultView.setText(text);
    }
}
