package com.dorvofen.core.internal;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP calls of the core and its modules.
 */
public final class ServerUtilities {

    private static final String TAG = ServerUtilities.class.getSimpleName();

    /**
     * The one client of the core and its modules, so they share its connections and threads.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    private ServerUtilities() {
    }

    public static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GETs the url and returns the response, whatever its code. A GET carries no request body, so
     * callers put the body in the url; here it is only logged.
     *
     * @throws NoInternetException when the server can't be reached at all
     */
    public static Response get(String url, String body)
            throws EncryptionException, NoInternetException, IOException {
        PwLog.p(TAG, "GET " + url + " for " + body);
        try {
            return CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        } catch (UnknownHostException | ConnectException e) {
            throw new NoInternetException("Cannot reach " + url, e);
        }
    }
}
