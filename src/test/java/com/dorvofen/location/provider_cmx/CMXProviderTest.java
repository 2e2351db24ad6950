/*
 * Exercises the CMX provider against local HTTP endpoints. It covers registering the device to
 * store a hash and a venue, polling for positions every three seconds, and the failure codes for
 * Wi-Fi off, a missing hash and an unknown device. Registration and polls finish off the main
 * thread, so tests wait with await and advance the main looper clock to trigger the next poll.
 */
package com.dorvofen.location.provider_cmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.RecordingListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmx.CmxServers;

/**
 * Runs against the MaRS and location API stand-in on the port that the test config.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public class CMXProviderTest {

    private static HttpServer servers;

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final List<Location> fixes = listener.fixes;
    private final List<Integer> failures = listener.failures;

    @BeforeClass
    public static void startServers() throws Exception {
        // Each venue lists latitude,longitude,map index points separated by semicolons, in the
        // order that polls return them. For example, venue-1 first yields 52.1/4.3 on index 2 and
        // then 52.2 on index 3.
        servers = CmxServers.start(18080, "venue-1=52.1,4.3,2;52.2,4.4,3", "venue-2=48.8,2.3,1");
    }

    @AfterClass
    public static void stopServers() {
        servers.stop(0);
    }

    /**
     * Tries up to 500 times at 10 ms each, about five seconds, idling the main looper every round
     * so posted results are delivered. A condition that is still false after that fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void register() throws InterruptedException {
        CMXProviderModule.getInstance().prepareLocationBasedServices(context, "venue-1");
        // Registration completes asynchronously, so the appearance of the stored hash is the
        // signal that it has finished.
        await(() -> CMXProviderModule.getInstance().isHashedMacAddressAvailable(context));
    }

    @Test
    public void preparingRegistersTheDeviceAndStoresItsHashAndVenue() throws Exception {
        assertFalse(CMXProviderModule.getInstance().isHashedMacAddressAvailable(context));
        register();
        assertEquals(64, CMXProviderModule.getInstance().retrieveHashedMacAddress(context).length());
        assertEquals("venue-1", new LocationUtil().getVenueGuid(context));
    }

    @Test
    public void pollsTheBlueDotEveryThreeSecondsUntilRemoved() throws Exception {
        register();
        PwLocationProvider provider = CMXProviderFactory.create(context, "venue-1",
                Collections.singletonMap("3", 1234L)).createLocationProvider();
        provider.requestLocationUpdates(listener);
        // The first poll delivers without the clock moving, and each later poll needs three
        // seconds of looper time.
        await(() -> fixes.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> fixes.size() == 2);
        provider.removeLocationUpdates(listener);
        // Six more seconds plus a short real sleep give two further polls and any in-flight
        // request the chance to finish. A count that stays at two therefore shows that removal
        // stopped polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, fixes.size());
        Location first = fixes.get(0);
        assertEquals(52.1, first.getLatitude(), 0);
        assertEquals(4.3, first.getLongitude(), 0);
        // Index 2 has no entry in the map and passes through unchanged, whereas index 3 on the
        // second fix becomes 1234.
        assertEquals("2", first.getExtras().getString("mapIndex"));
        assertEquals("MSE", first.getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));
        assertEquals(52.2, fixes.get(1).getLatitude(), 0);
        assertEquals("1234", fixes.get(1).getExtras().getString("mapIndex"));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void wifiOffFailsWithNetworkErrorAndPointsToWifiSettings() {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        PwLocationProvider provider = CMXProviderFactory.create(context, "venue-1").createLocationProvider();
        provider.requestLocationUpdates(listener);

        // With Wi-Fi off, the request fails immediately with code 7, the network error, without
        // any looper idling.
        assertEquals(Collections.singletonList(7), failures);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, provider.getSettingIntentAction());
    }

    @Test
    public void withoutAStoredHashItRegistersAndEachPollFailsWithInternalError() throws Exception {
        PwLocationProvider provider = CMXProviderFactory.create(context, "venue-unknown").createLocationProvider();
        // Creating the factory already stores the venue guid, before any request is made.
        assertEquals("venue-unknown", new LocationUtil().getVenueGuid(context));
        provider.requestLocationUpdates(listener);
        await(() -> failures.size() == 1);

        // Code 8 is the internal error, and the listener sees it without any fix being delivered.
        assertEquals(Integer.valueOf(8), failures.get(0));
        assertTrue(fixes.isEmpty());
        provider.removeLocationUpdates(listener);
    }

    @Test
    public void anUnknownDeviceRegistersAgainAndTheNextPollDelivers() throws Exception {
        // The endpoints do not know this hash, so the provider has to register again and replace
        // it.
        new LocationUtil().storeMacAddressInSharePreferences(context, "not-registered");
        PwLocationProvider provider = CMXProviderFactory.create(context, "venue-2").createLocationProvider();
        provider.requestLocationUpdates(listener);
        await(() -> !"not-registered".equals(CMXProviderModule.getInstance().retrieveHashedMacAddress(context))
                && ((PwCMXLocationProvider) provider).getAsyncTask().getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(fixes.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The next poll, three seconds later, delivers the single venue-2 point.
        await(() -> fixes.size() == 1);
        provider.removeLocationUpdates(listener);
    }

    @Test
    public void startingTheCoreClearsTheStoredHash() {
        new LocationUtil().storeMacAddressInSharePreferences(context, "hash");
        // Getting the module first makes sure it exists when the core starts, and the start then
        // clears its stored hash.
        CMXProviderModule.getInstance();
        PwCoreSession.getInstance().start(context);
        assertNull(CMXProviderModule.getInstance().retrieveHashedMacAddress(context));
    }
}
