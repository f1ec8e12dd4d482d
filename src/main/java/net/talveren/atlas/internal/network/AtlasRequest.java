/*
 * Builds signed JSON HTTP requests for the Volley queue and routes their outcome to an
 * AtlasListener. The constructor puts parameters in the query string for GET or in the body for
 * POST, turns off caching and installs a retry policy with doubling waits. setAtlasHeaders, called
 * on the built request, signs the method, URL path and query, a fresh nonce, a UTC timestamp and
 * the body with HMAC-SHA1. Volley results pass through SuccessListener or ErrorListener, which
 * turn server errors into the listener's onError call.
 */
package net.talveren.atlas.internal.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.talveren.atlas.AtlasError;
import net.talveren.atlas.AtlasListener;
import net.talveren.atlas.internal.util.AppInfoSource;
import net.talveren.atlas.internal.util.Security;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlasRequest<T> extends JsonObjectRequest {
    private static final String TAG = "AtlasRequest";
    /**
     * Null until setAtlasHeaders runs; getHeaders returns it as is.
     */
    private Map<String, String> mHeaders = null;

    /**
     * Parsed form of the final URL with its query string; its getFile() part is what gets signed.
     */
    @NonNull
    private URL mUrlObject;

    /**
     * Retries only failures that have no HTTP response or a status below 400, up to six times,
     * sleeping 1000, 2000, 4000 ms and so on before each retry; the 0.0f multiplier keeps Volley's
     * 60000 ms timeout fixed.
     */
    private static class AtlasRetryPolicy extends DefaultRetryPolicy {
        private static final int DEFAULT_MAX_RETRIES = 6;
        private static final int DEFAULT_RETRY_INTERVAL = 1000;
        private static final int DEFAULT_RETRY_INTERVAL_MULTIPLIER = 2;
        private static final int DEFAULT_RETRY_TIMEOUT_MS = 60000;
        private Request<?> mRequest;
        private int mRetryInterval;

        public AtlasRetryPolicy(Request<?> req) {
            super(DEFAULT_RETRY_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 0.0f);
            this.mRequest = req;
            this.mRetryInterval = DEFAULT_RETRY_INTERVAL;
        }

        public void retry(VolleyError error) throws VolleyError {
            // A status of 400 or above skips to the throw at the end, so client and server errors
            // are never retried.
            if (error == null || error.networkResponse == null || error.networkResponse.statusCode < 400) {
                if (this.mRequest != null && this.mRequest.isCanceled()) {
                    throw error;
                }
                // Volley's policy counts the attempt and throws once the six retries are used up,
                // before any sleep happens.
                super.retry(error);
                if (this.mRetryInterval > 0) {
                    try {
                        // Sleeping blocks the thread calling retry; an interrupt skips the
                        // doubling, so the next wait repeats the same interval.
                        Thread.sleep(this.mRetryInterval);
                        this.mRetryInterval *= DEFAULT_RETRY_INTERVAL_MULTIPLIER;
                    } catch (InterruptedException e) {
                        Log.d(AtlasRequest.TAG, "Retry interval sleep interrupted.");
                    }
                    // A request cancelled during the wait fails now instead of being sent again.
                    if (this.mRequest != null && this.mRequest.isCanceled()) {
                        throw error;
                    }
                    return;
                }
                return;
            }
            throw error;
        }
    }

    private static class ErrorListener<T> implements Response.ErrorListener {
        private AtlasListener<T> mListener;

        ErrorListener(AtlasListener<T> listener) {
            this.mListener = listener;
        }

        /**
         * The result of AtlasError.newServerError is thrown and caught at once so its code and
         * message reach onError; with no listener the error is dropped.
         */
        public void onErrorResponse(VolleyError error) {
            Log.d(AtlasRequest.TAG, "Volley onErrorResponse");
            if (this.mListener != null) {
                try {
                    throw AtlasError.newServerError(error);
                } catch (AtlasError e) {
                    this.mListener.onError(e.code, e.getMessage());
                }
            }
        }
    }

    private static class SuccessListener<T> implements Response.Listener<JSONObject> {
        private AtlasListener<T> mListener;

        SuccessListener(AtlasListener<T> listener) {
            this.mListener = listener;
        }

        public void onResponse(JSONObject response) {
            Log.d(AtlasRequest.TAG, "Volley onResponse");
            if (this.mListener != null) {
                try {
                    // A body that AtlasError judges to be a server error goes to onError instead
                    // of onSuccess.
                    AtlasError.throwIfServerError(response);
                    this.mListener.onSuccess(fromJson(response));
                } catch (AtlasError e) {
                    this.mListener.onError(e.code, e.getMessage());
                }
            }
        }

        public T fromJson(JSONObject result) {
            return null;
        }
    }

    public AtlasRequest(int method, String path, JSONObject params, AtlasListener<T> listener) throws MalformedURLException {
        // GET puts params in the URL. POST sends them as the JSON body.
        super(method, makeUrlWithQueryString(method, path, params), makeHttpBody(method, params), new SuccessListener<>(listener), new ErrorListener<>(listener));
        // The policy holds this request so it can stop retrying once the request is cancelled.
        setRetryPolicy(new AtlasRetryPolicy(this));
        setShouldCache(false);
        // getOriginUrl is the URL built by makeUrlWithQueryString, so the query parameters become
        // part of the signed path.
        this.mUrlObject = new URL(getOriginUrl());
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    /**
     * Any method other than POST, or null params, gets no body at all.
     */
    private static String makeHttpBody(int method, JSONObject params) {
        if (method != Request.Method.POST || params == null) {
            return null;
        }
        return params.toString();
    }

    /**
     * Each parameter value is turned into text with toString and appended unless it is empty; for
     * example path /v1/items with page 2 and an empty q gives /v1/items?page=2. A key whose value
     * cannot be read is logged and skipped, and non-GET methods keep the path unchanged.
     */
    private static String makeUrlWithQueryString(int method, String path, JSONObject params) {
        String url = path;
        if (method == Request.Method.GET && params != null) {
            Uri.Builder builder = Uri.parse(path).buildUpon();
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    String p = params.get(key).toString();
                    if (!p.isEmpty()) {
                        builder.appendQueryParameter(key, p);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
            url = builder.build().toString();
        }
        return url;
    }

    /**
     * Call after construction, since the signature covers getBody; the same nonce and date go into
     * both the headers and the signed string, so each header matches what was signed.
     */
    public void setAtlasHeaders(String consumerKey, String consumerSecret) throws InvalidKeyException, IllegalArgumentException {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("User-Agent", AppInfoSource.getUserAgent());
        String nonce = Security.randomString();
        headers.put("X-Auth-Nonce", nonce);
        // NO_WRAP, so the header value has no line breaks.
        headers.put("X-Auth-Access-Key", Base64.encodeToString(consumerKey.getBytes(), Base64.NO_WRAP));
        String date = makeDateString();
        headers.put("X-Auth-Date", date);
        headers.put("X-Auth-Signature", makeSignature(date, consumerSecret, nonce));
        this.mHeaders = headers;
    }

    /**
     * Formats the current time in UTC with a numeric offset, so the value always ends in +0000.
     */
    private String makeDateString() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz, Locale.ENGLISH);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        df.setTimeZone(tz);
        return df.format(calendar.getTime());
    }

    /**
     * Joins method, URL path with query, nonce, date and body with newlines, then signs the result
     * with HMAC-SHA1 keyed by the secret and returns it Base64-encoded; a GET to /v1/items?page=2
     * gives five lines, the last one empty.
     */
    private String makeSignature(String date, String consumerSecret, String nonce) throws InvalidKeyException {
        String method;
        byte[] rawBody = getBody();
        // A missing body is signed as an empty string, which still leaves the newline before it.
        String body = rawBody == null ? "" : new String(rawBody);
        // Every method other than POST is signed as GET.
        if (getMethod() == Request.Method.POST) {
            method = "POST";
        } else {
            method = "GET";
        }
        String signatureBaseString = String.format("%s\n%s\n%s\n%s\n%s", method, this.mUrlObject.getFile(), nonce, date, body);
        return Security.HMACSHA1Base64String(signatureBaseString, consumerSecret);
    }
}
