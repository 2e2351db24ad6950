/*
 * Tests PwFloorIdMapLocationInterceptor, built with a floor map "2" to 1234 and the provider name
 * "SL", on its way to a listener. The test expects every fix to come out tagged "SL", even one
 * that had no extras. It expects a mapIndex the map doesn't hold to pass through as given, and
 * onProviderDisabled to reach the listener unchanged.
 */
package com.dorvofen.location_core;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PwFloorIdMapLocationInterceptorTest {

    @Test
    public void tagsEveryFixAndMapsOnlyKnownFloors() {
        List<String> disabled = new ArrayList<>();
        PwFloorIdMapLocationInterceptor interceptor =
                new PwFloorIdMapLocationInterceptor(Collections.singletonMap("2", 1234L));
        interceptor.setProvider("SL");
        // The anonymous subclass records onProviderDisabled calls, which RecordingListener itself
        // doesn't keep.
        RecordingListener listener = new RecordingListener() {
            @Override
            public void onProviderDisabled(String provider) {
                disabled.add(provider);
            }
        };
        interceptor.setPwLocationListener(listener);
        List<Location> fixes = listener.fixes;

        // This fix has no provider and no extras, yet fixes.get(0).getExtras() is read without a
        // null check, so the interceptor is expected to supply a Bundle that holds the tag.
        interceptor.onLocationChanged(new Location((String) null));
        Location unknownFloor = new Location((String) null);
        Bundle extras = new Bundle();
        extras.putString("mapIndex", "5");
        unknownFloor.setExtras(extras);
        // Floor "5" isn't a key in the map, so its mapIndex is expected to stay "5".
        interceptor.onLocationChanged(unknownFloor);
        interceptor.onProviderDisabled("gps");

        assertEquals("SL", fixes.get(0).getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));
        assertEquals(null, fixes.get(0).getExtras().getString("mapIndex"));
        assertEquals("5", fixes.get(1).getExtras().getString("mapIndex"));
        // The name "gps" is forwarded as it came, not replaced by "SL".
        assertEquals(Collections.singletonList("gps"), disabled);
    }
}
