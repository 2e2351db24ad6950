/*
 * Robolectric tests for the provider that GpsProviderFactory builds, fed through Robolectric's
 * shadow LocationManager. The report helper simulates one fix, and then runs the main looper so
 * that any delivery is done before the next step. The tests expect fixes from both the network and
 * GPS sources to reach a RecordingListener, each tagged "GPS", until the listener is removed. They
 * also expect the provider to stay available while either source is enabled.
 */
package com.dorvofen.location.provider_gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsProviderTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh listener
     * and an empty list of fixes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private final RecordingListener listener = new RecordingListener();
    /**
     * Aliases the listener's own list, so the assertions read exactly what the provider delivered.
     */
    private final List<Location> fixes = listener.fixes;

    /**
     * Longitude is always 2.0, so the latitude alone tells the fixes apart in the assertions.
     */
    private void report(String provider, double latitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(2.0);
        locationManager.simulateLocation(fix);
        // Runs the callbacks queued on the main looper, so a fix posted to the main thread is
        // delivered before the caller's next line rather than after the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversNetworkAndGpsFixesTaggedGpsUntilRemoved() {
        PwLocationProvider provider = GpsProviderFactory.create(context).createLocationProvider();
        provider.requestLocationUpdates(listener);

        // A network fix (latitude 1.0) and a GPS fix (3.0) are both expected through. The GPS fix
        // at 5.0 comes after removal and must not arrive, which is why exactly two fixes are
        // expected.
        report(LocationManager.NETWORK_PROVIDER, 1.0);
        report(LocationManager.GPS_PROVIDER, 3.0);
        provider.removeLocationUpdates(listener);
        report(LocationManager.GPS_PROVIDER, 5.0);

        assertEquals(2, fixes.size());
        assertEquals(1.0, fixes.get(0).getLatitude(), 0);
        assertEquals(3.0, fixes.get(1).getLatitude(), 0);
        for (Location fix : fixes) {
            // The tag is the same for every fix, whichever LocationManager source reported it.
            assertEquals("GPS", fix.getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));
        }
        assertEquals("GPS", provider.locationProviderName());
    }

    @Test
    public void isAvailableWhileGpsOrNetworkIsOn() {
        PwLocationProvider provider = GpsProviderFactory.create(context).createLocationProvider();
        // GPS off and network on still counts as available; only with both off is the provider
        // expected to be unavailable.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(provider.isAvailable());

        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(provider.isAvailable());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, provider.getSettingIntentAction());
    }
}
