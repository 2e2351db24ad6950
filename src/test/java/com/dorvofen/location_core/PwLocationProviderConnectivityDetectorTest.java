/*
 * Tests how PwLocationProviderConnectivityDetector reads the device state that Robolectric shadows
 * set. That state is the Wi-Fi connection from the ConnectivityManager, the Wi-Fi switch, the
 * default Bluetooth adapter and the GPS source of the LocationManager. Each test sets the state
 * and then reads the detector's answer, in both directions.
 */
package com.dorvofen.location_core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PwLocationProviderConnectivityDetectorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The detector is built with no arguments. Most of its checks take a Context on each call, but
     * isBluetoothEnabled takes none.
     */
    private final PwLocationProviderConnectivityDetector detector = new PwLocationProviderConnectivityDetector();

    /**
     * Installs a Wi-Fi NetworkInfo with subtype 0, marked available, in the given states; each
     * call replaces the one before.
     */
    private void setWifi(NetworkInfo.DetailedState detailedState, NetworkInfo.State state) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailedState, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void wifiConnectionCountsWhileConnectingButNotOnceDisconnected() {
        // A connection still in progress (CONNECTING) is expected to count as connected or
        // connecting.
        setWifi(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        assertTrue(detector.isWifiConnectedOrConnecting(context));
        // Once the state is DISCONNECTED, the detector is expected to report no connection.
        setWifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(detector.isWifiConnectedOrConnecting(context));
    }

    @Test
    public void radiosAndGpsFollowTheirSwitches() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Everything is switched off first and then on, so each getter is checked both ways and
        // can't pass by returning a fixed value.
        wifiManager.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(detector.isWifiOn(context));
        assertFalse(detector.isBluetoothEnabled());
        assertFalse(detector.isGpsEnabled(context));

        wifiManager.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(detector.isWifiOn(context));
        assertTrue(detector.isBluetoothEnabled());
        assertTrue(detector.isGpsEnabled(context));
    }
}
