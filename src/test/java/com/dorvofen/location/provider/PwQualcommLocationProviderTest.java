/*
 * Drives PwQualcommLocationProvider through Robolectric's shadow LocationManager, checking both
 * delivery through the floor-id interceptor and the availability rule.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.RecordingListener;
import com.qualcomm.snapdragon.sdk.location.IZatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PwQualcommLocationProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager =
            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The interceptor maps index "1" to 42, and "1" is the index every simulated fix carries.
     */
    private final PwQualcommLocationProvider provider = new PwQualcommLocationProvider(context,
            new PwLocationProviderConnectivityDetector(),
            new PwFloorIdMapLocationInterceptor(Collections.singletonMap("1", 42L)),
            locationManager, new IZatManager());

    @Test
    public void deliversFixesThroughItsInterceptorUntilRemoved() {
        RecordingListener listener = new RecordingListener();
        provider.requestLocationUpdates(listener);
        report();
        provider.removeLocationUpdates(listener);
        // This second fix arrives after removal and must not reach the listener, so exactly one
        // fix is counted.
        report();

        assertEquals(1, listener.fixes.size());
        // Trace: the simulated mapIndex "1" is looked up in the map and comes out as "42".
        assertEquals("42", listener.fixes.get(0).getExtras().getString("mapIndex"));
    }

    private void report() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        Bundle extras = new Bundle();
        extras.putString("mapIndex", "1");
        fix.setExtras(extras);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the main looper runs any callbacks queued by the simulated fix before the
        // assertions read the listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void isNotAvailableWhileTheEulaIsNotAccepted() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Enabling GPS alone is not enough, because the provider still reports unavailable; the
        // test name ties this to an EULA that has not been accepted.
        assertFalse(provider.isAvailable());
    }
}
