package com.pelvinex.checkout.foundation.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.converter.GsonConverter;

/**
 * Holds the Retrofit services of the SDK. They are built on first use against the services base
 * URL of the merchant's environment config, through the {@link ConnectivityAwareClient}, with the
 * {@link AuthHeaderInterceptor}, the {@link VisaErrorHandler} and Gson; they are built again when
 * that URL has changed or after {@link #reset()}.
 */
public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();
    public static final ApiClient instance = INSTANCE;

    /**
     * The response header that carries a fresh access token.
     */
    private static final String ACCESS_TOKEN_HEADER = "v-token";

    private String baseUrl;
    private ConnectivityAwareClient client;
    private VisaCheckoutEndpoints endpoints;
    private GooglePlacesService googlePlacesService;
    private Picasso picasso;

    private ApiClient() {
    }

    public synchronized VisaCheckoutEndpoints getService() {
        String servicesBaseUrl = CheckoutConfig.getEnvironmentConfig().getServicesBaseUrl();
        if (endpoints == null || !TextUtils.equals(servicesBaseUrl, baseUrl)) {
            RestAdapter restAdapter = buildRestAdapter(servicesBaseUrl);
            endpoints = restAdapter.create(VisaCheckoutEndpoints.class);
            googlePlacesService = restAdapter.create(GooglePlacesService.class);
            baseUrl = servicesBaseUrl;
        }
        return endpoints;
    }

    public VisaCheckoutEndpoints getEndpoints() {
        return getService();
    }

    public VisaCheckoutEndpoints getApi() {
        return getService();
    }

    public static VisaCheckoutEndpoints getClient() {
        return INSTANCE.getService();
    }

    /**
     * The places service shares the services base URL, and is rebuilt with it.
     */
    public synchronized GooglePlacesService getGooglePlacesService() {
        getService();
        return googlePlacesService;
    }

    /**
     * The image loader downloads through the same connectivity-aware HTTP client as the services.
     */
    public synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttpDownloader(getHttpClient().getHttpClient()))
                    .build();
        }
        return picasso;
    }

    public Picasso getImageLoader(Context context) {
        return getPicasso(context);
    }

    /**
     * Drops the services and the image loader; the next use builds them again.
     */
    public synchronized void reset() {
        endpoints = null;
        googlePlacesService = null;
        baseUrl = null;
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
    }

    /**
     * Keeps the access token a response hands back in its v-token header.
     */
    public static void handleHeaders(List<Header> headers) {
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            if (ACCESS_TOKEN_HEADER.equalsIgnoreCase(header.getName()) && !TextUtils.isEmpty(header.getValue())) {
                TokenCache.setAccessToken(header.getValue());
            }
        }
    }

    private RestAdapter buildRestAdapter(String servicesBaseUrl) {
        return new RestAdapter.Builder()
                .setEndpoint(servicesBaseUrl)
                .setClient(getHttpClient())
                .setRequestInterceptor(new AuthHeaderInterceptor())
                .setErrorHandler(new VisaErrorHandler())
                .setConverter(new GsonConverter(new Gson()))
                .build();
    }

    private ConnectivityAwareClient getHttpClient() {
        if (client == null) {
            client = new ConnectivityAwareClient();
        }
        return client;
    }
}
