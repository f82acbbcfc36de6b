package com.pelvinex.checkout.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.request.ProgressRequest;
import com.pelvinex.checkout.request.RequestKeys;
import com.pelvinex.checkout.request.RequestParams;
import com.pelvinex.checkout.request.SessionState;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley transport of the requests. Each ApiCall goes out with its method, its URL from getName()
 * and its JSON body; the RequestParams are sent as headers. Replies come back on the main thread,
 * and a service token a reply hands back in the header the token is sent under replaces the one in
 * SessionState.
 * A reply the server accepted is handed to onError, the callback method every controller reads its
 * success body in; an error reply goes to onResult with its JSON body (or ClientBase.createPayload
 * when it has none), and a call that got no reply at all ends in onCancel.
 */
public final class ApiClient extends ClientBase {

    private static ApiClient instance;

    /**
     * Built on first use with the application context and released again by close().
     */
    private RequestQueue requestQueue;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private synchronized RequestQueue getRequestQueue(final Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new CustomHurlStack());
        }
        return requestQueue;
    }

    /**
     * A request that holds an imageListener is fetched as an image; every other one as JSON.
     */
    @Override
    public void handleRequest(final Context activity, final ApiCall request, final ErrorCallback errorCallback,
            final RequestParams params) {
        if (request.imageListener != null) {
            getRequestQueue(activity).add(createImageRequest(request));
            return;
        }
        final Map<String, String> headers = new HashMap<String, String>();
        if (params != null) {
            final ArrayMap values = params.getParams();
            // A value the session does not hold yet (e.g. no token before sign-in) is not sent.
            for (int i = 0; i < values.size(); i++) {
                if (values.valueAt(i) != null) {
                    headers.put((String) values.keyAt(i), (String) values.valueAt(i));
                }
            }
        }
        final JsonResponseRequest jsonRequest = new JsonResponseRequest(request.method, request.getName(),
                request.jsonBody, new Response.Listener<ParsedResponse>() {
                    @Override
                    public void onResponse(final ParsedResponse response) {
                        final String token = response.getHeaders() == null ? null
                                : response.getHeaders().get(RequestKeys.STATE.getKey());
                        if (!TextUtils.isEmpty(token)) {
                            SessionState.setToken(token);
                        }
                        if (errorCallback != null) {
                            errorCallback.onError(response.getJson());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (errorCallback == null) {
                            return;
                        }
                        if (error.networkResponse == null) {
                            errorCallback.onCancel();
                        } else {
                            errorCallback.onResult(parseErrorBody(error.networkResponse));
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        getRequestQueue(activity).add(jsonRequest);
    }

    /**
     * Fetches the image of a ProgressRequest at once, without going through the bus.
     */
    @Override
    public void handleResponse(final Context context, final ProgressRequest request) {
        getRequestQueue(context).add(createImageRequest(request));
    }

    /**
     * Cancels whatever is still queued and stops the queue; the next getInstance() builds a new
     * client.
     */
    public void close() {
        synchronized (this) {
            if (requestQueue != null) {
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(final Request<?> queued) {
                        return true;
                    }
                });
                requestQueue.stop();
                requestQueue = null;
            }
        }
        synchronized (ApiClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * attempts and retries carry the largest width and height the bitmap is decoded to (0 keeps
     * the image's own size). A failed image has no error listener: the caller just gets no bitmap.
     */
    private static ImageRequest createImageRequest(final ApiCall request) {
        return new ImageRequest(request.getName(), request.imageListener, request.attempts, request.retries,
                Bitmap.Config.ARGB_8888, null) {
            @Override
            public Request.Priority getPriority() {
                return request.priority.getPriority();
            }
        };
    }

    private static JSONObject parseErrorBody(final NetworkResponse response) {
        if (response.data != null && response.data.length > 0) {
            try {
                return new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                return createPayload();
            } catch (JSONException e) {
                return createPayload();
            }
        }
        return createPayload();
    }
}
