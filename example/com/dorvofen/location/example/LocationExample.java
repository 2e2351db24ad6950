package com.dorvofen.location.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.location.provider_gps.GpsProviderFactory;
import com.dorvofen.location.provider_gps.GpsProviderModule;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * An app's part, under Robolectric as the Android host: starts the core with its modules, asks a
 * provider for updates and prints what its listener receives, with the device's fixes fed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {

    private final Context context = RuntimeEnvironment.getApplication();

    private final PwLocationListener printer = new PwLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("fix: " + location.getLatitude() + ", " + location.getLongitude()
                    + " provider=" + location.getExtras().getString("com.dorvofen.location.LocationExtras.Provider")
                    + " mapIndex=" + location.getExtras().getString("mapIndex"));
        }

        @Override
        public void onLocationUpdateFailed(PwLocationUpdateResult result) {
            System.out.println("update failed: code " + result.getErrorCode());
        }
    };

    @Test
    public void run() {
        GpsProviderModule.getInstance();
        PwCoreSession.getInstance().start(context);
        gps();
    }

    private void gps() {
        ShadowLocationManager device = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        PwLocationProvider provider = GpsProviderFactory.create(context).createLocationProvider();
        provider.requestLocationUpdates(printer);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.3676);
        fix.setLongitude(4.9041);
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        provider.removeLocationUpdates(printer);

        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        System.out.println("GPS off: available=" + provider.isAvailable() + " settings=" + provider.getSettingIntentAction());
    }
}
