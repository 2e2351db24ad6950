/*
 * Each check reads one Android system service at call time and keeps no state, so providers can
 * call the checks repeatedly when deciding whether they are available.
 */
package com.dorvofen.location_core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the radios and location sources that the providers need from Android's managers.
 */
public class PwLocationProviderConnectivityDetector {

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, and that case counts as
        // disabled.
        return adapter != null && adapter.isEnabled();
    }

    public boolean isWifiConnectedOrConnecting(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only while a Wi-Fi network is associated or associating, whereas isWifiOn reports
        // only whether the radio is switched on.
        return wifi != null && wifi.isConnectedOrConnecting();
    }

    public boolean isWifiOn(Context context) {
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS source alone and does not consider network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
