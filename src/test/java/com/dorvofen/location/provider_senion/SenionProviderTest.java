/*
 * Tests the provider that SenionProviderFactory builds from a customer id, a map key and a floor
 * map that turns floor "2" into 2002, run against the SLIndoorLocationManager shown here. Fixes
 * reach it through SLIndoorLocationManager.reportDeviceLocation, which passes each fix to the
 * receivers of every navigating manager. The setRadios helper sets the Wi-Fi switch, the Wi-Fi
 * connection and Bluetooth through Robolectric shadows before each request. The tests record fixes
 * and failure codes on a RecordingListener.
 */
package com.dorvofen.location.provider_senion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dorvofen.location_core.RecordingListener;
import com.senionlab.slutilities.SLIndoorLocationManager;
import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.SLCoordinate3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SenionProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final List<Location> fixes = listener.fixes;
    private final List<Integer> failures = listener.failures;

    /**
     * The three settings are independent, so a test can have Wi-Fi switched on but not connected.
     */
    private void setRadios(boolean wifiOn, boolean wifiConnected, boolean bluetoothOn) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
        // The DetailedState is chosen by the same name as the State, so CONNECTED gives
        // DetailedState.CONNECTED and DISCONNECTED gives DetailedState.DISCONNECTED.
        NetworkInfo.State state = wifiConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
    }

    /**
     * The customer id is always "customer-1", so only the map key varies. An empty key makes
     * hasMap false in SLIndoorLocationManager.start, which leads to a load error.
     */
    private PwSlLocationProvider provider(String mapKey) {
        return (PwSlLocationProvider) SenionProviderFactory.create(context, "customer-1", mapKey,
                Collections.singletonMap("2", 2002L)).createLocationProvider();
    }

    @Test
    public void deliversFloorMappedFixesTaggedSlUntilRemoved() {
        setRadios(true, true, true);
        PwSlLocationProvider provider = provider("map-1");
        provider.requestLocationUpdates(listener);
        // A negative value means that no fix has come yet.
        assertTrue(provider.getFirstUpdateTime() < 0);

        // reportDeviceLocation calls both didUpdateLocation forms for each receiver, yet only one
        // fix is expected from this call. The NaN-latitude fix on the next line must also be
        // dropped.
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(59.33, 18.06, new FloorNr(2)), 3.5);
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(Double.NaN, 18.06, new FloorNr(2)), 3.5);
        assertTrue(provider.getFirstUpdateTime() >= 0);
        provider.removeLocationUpdates(listener);
        // This fix comes after removal, so it must not reach the listener.
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(59.34, 18.07, new FloorNr(2)), 3.5);

        assertEquals(1, fixes.size());
        Location fix = fixes.get(0);
        assertEquals(59.33, fix.getLatitude(), 0);
        // The accuracy comes from the uncertainty radius, 3.5, as a float.
        assertEquals(3.5f, fix.getAccuracy(), 0);
        // Floor 2 is looked up in the floor map, and its value 2002 is stored as the string
        // "2002".
        assertEquals("2002", fix.getExtras().getString("mapIndex"));
        assertEquals("SL", fix.getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));
        assertEquals(0, provider.getFirstUpdateTime());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void withNeitherBluetoothNorWifiItFailsWithNetworkErrorAndPointsToWifiSettings() {
        // Wi-Fi is switched on but not connected, and Bluetooth is off. The test expects the
        // single code 7 and no separate Bluetooth error.
        setRadios(true, false, false);
        PwSlLocationProvider provider = provider("map-1");
        provider.requestLocationUpdates(listener);

        assertEquals(Collections.singletonList(7), failures);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, provider.getSettingIntentAction());
        // No new request is made here, yet the action changes: turning Bluetooth on, with Wi-Fi
        // still not connected, is expected to clear it.
        setRadios(true, false, true);
        assertNull(provider.getSettingIntentAction());
    }

    @Test
    public void loadWifiAndBluetoothErrorsReachTheListener() {
        setRadios(true, true, true);
        // Each call uses a new provider but the same listener, so the codes pile up in order. An
        // empty map key gives 8, Wi-Fi off gives 7, and Bluetooth off with Wi-Fi connected gives
        // 100.
        provider("").requestLocationUpdates(listener);
        setRadios(false, false, true);
        provider("map-1").requestLocationUpdates(listener);
        setRadios(true, true, false);
        provider("map-1").requestLocationUpdates(listener);

        assertEquals(Arrays.asList(8, 7, 100), failures);
    }
}
