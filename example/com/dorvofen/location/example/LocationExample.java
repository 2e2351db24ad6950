/*
 * Runs an app's location flow under Robolectric: it creates the GPS, CMX and Senion modules,
 * starts the core, then exercises each provider in turn with one shared printing listener. The
 * modules must exist before the core starts, because each CoreModule registers itself with
 * PwCoreSession when it is constructed, and start only initializes the modules registered so far.
 * For each provider, the test requests updates, feeds in fixes through shadows or the Senion SDK,
 * and then removes the listener.
 */
package com.dorvofen.location.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.location.provider_cmx.CMXProviderFactory;
import com.dorvofen.location.provider_cmx.CMXProviderModule;
import com.dorvofen.location.provider_cmx.LocationUtil;
import com.dorvofen.location.provider_gps.GpsProviderFactory;
import com.dorvofen.location.provider_gps.GpsProviderModule;
import com.dorvofen.location.provider_senion.SenionProviderFactory;
import com.dorvofen.location.provider_senion.SenionProviderModule;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.senionlab.slutilities.SLIndoorLocationManager;
import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.SLCoordinate3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Collections;

/**
 * An app's part, under Robolectric as the Android host: starts the core with its modules, asks a
 * provider for updates and prints what its listener receives, with the device's fixes fed in.
 * CMX asks the MaRS and location API stand-in that the README's command starts; Senion fixes come
 * from the Senion SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {

    /**
     * The Robolectric application context, used for every provider, shadow and system service
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Prints each fix's coordinates along with two string extras read from the location's extras
     * bundle, and prints the error code of any failed update.
     */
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
    public void run() throws InterruptedException {
        // Only constructs the three module singletons, which registers them with the core before
        // start runs.
        GpsProviderModule.getInstance();
        CMXProviderModule.getInstance();
        SenionProviderModule.getInstance();
        // Calls onCoreInitialized on every module registered above, and stores each module's
        // version for the next start.
        PwCoreSession.getInstance().start(context);
        gps();
        cmx();
        senion();
    }

    private void gps() {
        // The shadow LocationManager lets the test inject fixes and switch system providers on and
        // off.
        ShadowLocationManager device = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        PwLocationProvider provider = GpsProviderFactory.create(context).createLocationProvider();
        provider.requestLocationUpdates(printer);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.3676);
        fix.setLongitude(4.9041);
        device.simulateLocation(fix);
        // Runs any callbacks queued on the paused main looper, so the simulated fix reaches the
        // listener before it is removed.
        shadowOf(Looper.getMainLooper()).idle();
        provider.removeLocationUpdates(printer);

        // With both the GPS and network providers disabled, the printed line shows how the
        // provider reports availability and which settings screen it points to.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        System.out.println("GPS off: available=" + provider.isAvailable() + " settings=" + provider.getSettingIntentAction());
    }

    private void cmx() throws InterruptedException {
        CMXProviderModule.getInstance().prepareLocationBasedServices(context, "venue-1");
        // Polls at most 100 times at 50 ms intervals, so it waits up to about 5 seconds for the
        // registration to store the hashed MAC address.
        for (int wait = 0; wait < 100 && !CMXProviderModule.getInstance().isHashedMacAddressAvailable(context); wait++) {
            Thread.sleep(50);
        }
        System.out.println("CMX: device registered for " + new LocationUtil().getVenueGuid(context));
        PwLocationProvider provider = CMXProviderFactory.create(context, "venue-1",
                Collections.singletonMap("3", 1003L)).createLocationProvider();
        provider.requestLocationUpdates(printer);
        // Each round sleeps 500 ms of real time for network answers, then drains the main looper
        // and advances its clock by 3 seconds. Over three rounds that is about 1.5 s of real time
        // and 9 s of looper time.
        for (int poll = 0; poll < 3; poll++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        provider.removeLocationUpdates(printer);
    }

    private void senion() {
        // Turns the shadow Bluetooth adapter on, because the Senion provider's isAvailable counts
        // Bluetooth on API 18 and later.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PwLocationProvider provider = SenionProviderFactory.create(context, "customer-1", "map-1",
                Collections.singletonMap("2", 2002L)).createLocationProvider();
        provider.requestLocationUpdates(printer);
        // Two fixes on floors 1 and 2, each with an uncertainty radius of 2.5. A fix that is
        // forwarded carries its floor as the mapIndex extra, for example "2".
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(59.3326, 18.0649, new FloorNr(1)), 2.5);
        SLIndoorLocationManager.reportDeviceLocation(new SLCoordinate3D(59.3327, 18.0651, new FloorNr(2)), 2.5);
        provider.removeLocationUpdates(printer);
    }
}
