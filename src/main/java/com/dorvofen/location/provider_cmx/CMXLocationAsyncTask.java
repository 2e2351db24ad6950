/*
 * Polls a location service for one position fix per run, off the main thread, and hands the result
 * to the provider's listener. doInBackground reads the stored hashed MAC address, builds an
 * environment-specific URL, then fetches and parses a PwBlueDot. IO, no-internet and encryption
 * exceptions become failed updates with a null result. On HTTP 404 it re-runs the venue's MAC
 * registration through LocationUtil. onPostExecute runs on the main thread and turns a non-null
 * result into an android Location with fixed accuracy and floor extras, passed through the
 * provider's interceptor.
 */
package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.provider_cmx.bluedot.BlueDotJsonAdapter;
import com.dorvofen.location.provider_cmx.bluedot.PwBlueDot;
import com.dorvofen.location.util.Config;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;

/**
 * An AsyncTask instance can execute only once, so the provider builds a new one for every poll.
 */
class CMXLocationAsyncTask extends AsyncTask<Void, Void, PwBlueDot> {
    private static final String TAG = CMXLocationAsyncTask.class.getSimpleName();
    private PwCMXLocationProvider pwCMXLocationProvider;
    private String venueGuid;

    /**
     * The context argument is not kept; the task reads the context from the provider each time.
     */
    CMXLocationAsyncTask(PwCMXLocationProvider pwCMXLocationProvider, Context context, String venueGuid) {
        this.pwCMXLocationProvider = pwCMXLocationProvider;
        this.venueGuid = venueGuid;
    }

    /**
     * Returns a parsed blue dot only for HTTP 200. Any other status, or a null response, yields
     * null without notifying the listener.
     */
    protected PwBlueDot getBlueDotDataFromNetwork(Context context, String macAddress, String venueGuid) throws EncryptionException, NoInternetException, IOException {

        // The hashed address and venue guid go into the JSON as-is. The body is sent encoded in
        // the query.
        String body = "{\"macAddress\":\"" + macAddress + "\",\"venueGuid\":\"" + venueGuid + "\"}";
        PwLog.p(TAG, "Requesting a blue dot location. Body is " + body);
        String environment;
        // DEV maps to "-dev", STAGE to "-stage" and any other environment to "", which
        // String.format substitutes into Config.BASE_LOCATION_URL.
        switch (PwCoreSession.getInstance().getEnvironment()) {
            case DEV:
                environment = "-dev";
                break;
            case STAGE:
                environment = "-stage";
                break;
            default:
                environment = "";
                break;
        }
        String url = String.format(Locale.US, Config.BASE_LOCATION_URL, environment);
        // The same JSON is both encoded into the query string and passed as the body argument to
        // get.
        url = url + "/coordinates?" + ServerUtilities.encodeString(body);

        Response response = ServerUtilities.get(url, body);
        // Registering BlueDotJsonAdapter makes Moshi use it when building the PwBlueDot adapter.
        Moshi moshi = new Moshi.Builder().add(new BlueDotJsonAdapter()).build();
        JsonAdapter<PwBlueDot> blueDotJsonAdapter = moshi.adapter(PwBlueDot.class);
        if (response != null) {
            if (response.code() == 200) {
                // OkHttp's ResponseBody.string() reads the whole body and closes it.
                return blueDotJsonAdapter.fromJson(response.body().string());
            } else {
                PwLog.e(TAG, "Blue dot response from network code: " + response.code() + "Message: " + response.message());
                response.close();
                // The status code is still readable after close because it belongs to the
                // response, not the body.
                if (response.code()==404){
                    LocationUtil locationUtil = new LocationUtil();
                    locationUtil.processMacAddressForLocationBasedServices(context,venueGuid);
                }
            }
        }
        return null;
    }

    @Override
    protected PwBlueDot doInBackground(Void... params) {
        LocationUtil locationUtil = new LocationUtil();
        String macAddress = locationUtil.getHashedMacAddressFromSharedPreferences(pwCMXLocationProvider.getContext());


        PwLocationListener pwLocationListener = pwCMXLocationProvider.getLocationInterceptor().getPwLocationListener();
        // With no listener set, nothing is fetched and nothing is reported; the null return makes
        // onPostExecute do nothing.
        if (pwLocationListener != null) {
            // A null or empty hash means no MAC is registered yet, so INTERNAL_ERROR is reported
            // without any request.
            if (!TextUtils.isEmpty(macAddress)){
                try {
                    return getBlueDotDataFromNetwork(pwCMXLocationProvider.getContext(), macAddress, venueGuid);
                } catch (IOException e) {
                    // These failure callbacks run on the background thread, while successful
                    // locations are delivered on the main thread in onPostExecute.
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.INTERNAL_ERROR));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. IOException Error msg: " + e);
                } catch (NoInternetException e) {
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. NoInternetException Error msg: " + e);
                } catch (EncryptionException e) {
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.INTERNAL_ERROR));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. EncryptionException Error msg: " + e);
                }
            }else {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.INTERNAL_ERROR));

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(PwBlueDot result) {
        // A result whose location is null is dropped silently.
        if (result != null && result.getLocation()!=null) {
            PwLog.p(TAG, "Result:" + result.toString());
            PwLocationListener pwLocationListener = pwCMXLocationProvider.getLocationInterceptor().getPwLocationListener();
            if (pwLocationListener != null) {

                // No provider name is set on the Location; the provider is identified through the
                // extras instead.
                Location location = new Location((String) null);
                location.setLatitude(result.getLocation().latitude);
                location.setLongitude(result.getLocation().longitude);

                // fixed accuracy value for MSE locations
                location.setAccuracy(8.5052f);

                Bundle extras = new Bundle();
                // The floor id is stored as a string under the interceptor's map-index key.
                extras.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, String.valueOf(result.getFloorId()));
                extras.putString("com.dorvofen.location.LocationExtras.Provider", "MSE");
                location.setExtras(extras);

                // check if interceptor is set
                if (pwCMXLocationProvider.getLocationInterceptor() != null) {
                    // The listener is set again before forwarding, because the interceptor's
                    // onLocationChanged delivers to its own stored listener.
                    pwCMXLocationProvider.getLocationInterceptor().setPwLocationListener(pwLocationListener);
                    pwCMXLocationProvider.getLocationInterceptor().onLocationChanged(location);
                } else {
                    pwLocationListener.onLocationChanged(location);
                }
            }
        }
    }
}
