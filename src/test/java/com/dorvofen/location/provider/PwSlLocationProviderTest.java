/*
 * Drives PwSlLocationProvider from start to stop, feeding one reported device location through
 * PwSlLocationManager and checking the tagged fix that comes out.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;

import com.dorvofen.location.provider_senion.PwSlLocationManager;
import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.RecordingListener;
import com.senionlab.slutilities.SLIndoorLocationManager;
import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.SLCoordinate3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PwSlLocationProviderTest {

    @Test
    public void startsNavigationOnceLoadedAndDeliversFixes() {
        Context context = RuntimeEnvironment.getApplication();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecordingListener listener = new RecordingListener();
        List<Location> fixes = listener.fixes;
        PwSlLocationProvider provider = new PwSlLocationProvider(context, new PwLocationProviderConnectivityDetector(),
                new PwFloorIdMapLocationInterceptor(Collections.singletonMap("1", 101L)),
                new PwSlLocationManager(context, "map-1", "customer-1"));

        provider.requestLocationUpdates(listener);
        // Navigation is expected to be running as soon as requestLocationUpdates returns, with no
        // looper idling.
        assertTrue(provider.locationManager.isNavigating());
        // Floor 1 is looked up as map index "1", so the delivered fix should carry "101".
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(59.33, 18.06, new FloorNr(1)), 2.0);
        provider.removeLocationUpdates(listener);

        // Removal is expected to stop navigation synchronously as well.
        assertFalse(provider.locationManager.isNavigating());

        // Exactly one fix is expected, coming from the single reported location.
        assertEquals(1, fixes.size());
        assertEquals("101", fixes.get(0).getExtras().getString("mapIndex"));
        // SL is the name the interceptor stamps on fixes from this provider.
        assertEquals("SL", fixes.get(0).getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));
    }
}
