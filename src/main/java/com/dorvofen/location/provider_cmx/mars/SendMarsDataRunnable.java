/*
 * Registers the device with MaRS: it hashes the Wi-Fi MAC address with SHA-256 and POSTs the hash
 * as JSON together with the venue guid. It stores the hash locally only after a successful answer.
 * It runs through Utils.executeRunnableInCoreService, which builds it reflectively and runs it on
 * the core's single background thread.
 */
package com.dorvofen.location.provider_cmx.mars;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.provider_cmx.LocationUtil;
import com.dorvofen.location.util.Config;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers this device's hashed Wi-Fi MAC address for the venue guid (ARG_VENUE_GUID) with the
 * MaRS service, and stores the hash once the service has taken it.
 */
public class SendMarsDataRunnable implements Runnable {

    private static final String TAG = SendMarsDataRunnable.class.getSimpleName();

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Context mContext;

    private final String mVenueGuid;

    /**
     * This public (Context, Bundle) constructor is the one executeRunnableInCoreService looks up
     * by reflection.
     */
    public SendMarsDataRunnable(Context context, Bundle args) {
        mContext = context;
        mVenueGuid = args.getString("ARG_VENUE_GUID");
    }

    @Override
    public void run() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String hashedMacAddress = sha256(wifiManager.getConnectionInfo().getMacAddress());
        String body = "{\"macAddress\":\"" + hashedMacAddress + "\",\"venueGuid\":\"" + mVenueGuid + "\"}";
        Request request = new Request.Builder().url(Config.BASE_MARS_URL).post(RequestBody.create(body, JSON)).build();
        // Try-with-resources closes the response, which returns its connection to the shared
        // client.
        try (Response response = ServerUtilities.CLIENT.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // Saved only for a 2xx answer. A rejected or failed call leaves nothing stored,
                // and this runnable does not retry.
                new LocationUtil().storeMacAddressInSharePreferences(mContext, hashedMacAddress);
            } else {
                PwLog.e(TAG, "MaRS did not register the device: " + response.code());
            }
        } catch (IOException e) {
            PwLog.e(TAG, "Cannot send MaRS data: " + e);
        }
    }

    private static String sha256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            // %064x left-pads the value with zeros, because BigInteger drops leading zero bytes.
            // For example, a digest that begins with 0x0a still prints as "0a…" and keeps all 64
            // hex digits.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this rethrow should not be reached.
            throw new IllegalStateException(e);
        }
    }
}
