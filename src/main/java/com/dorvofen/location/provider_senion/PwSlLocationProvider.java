/*
 * Adapts callbacks from the SL indoor positioning library to the core location provider contract.
 * requestLocationUpdates checks the radios, stores the listener and starts the location manager
 * with one lazily built broadcast receiver. removeLocationUpdates stops the manager with that same
 * receiver and resets the timing state. The receiver turns coordinate callbacks into Android
 * Location objects, with the floor number in the extras, and passes them through the location
 * interceptor. It does so only after an AVAILABLE callback has arrived. The timing fields measure
 * how long the manager takes to load and how long the first update takes after each start.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.senionlab.slutilities.geofencing.interfaces.SLGeometry;
import com.senionlab.slutilities.service.SLBroadcastReceiver;
import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.LocationAvailability;
import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLLocationStatus;
import com.senionlab.slutilities.type.SLMotionType;

public class PwSlLocationProvider extends PwAbstractLocationProvider {
    private static final String TAG = PwSlLocationProvider.class.getSimpleName();

    private Context mSLContext;

    private PwSlLocationManager mPwSLLocationManager;

    private PwLocationListener mPwLocationListener;

    private long startTime = 0L;

    private long loadManagerTime = 0L;

    private long firstUpdateTime = 0L;

    private boolean firstRun = true;

    private String mapId;

    private String customerId;

    private SLBroadcastReceiver mSLBroadcastReceiver;


    public PwSlLocationProvider(Context context,
                                PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                PwLocationInterceptor pwLocationInterceptor,
                                PwSlLocationManager pwSlLocationManager) {
        super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
        mSLContext = context;
        // The interceptor is tagged with the same "SL" name that locationProviderName returns.
        getLocationInterceptor().setProvider("SL");
        mPwSLLocationManager = pwSlLocationManager;
        mapId = pwSlLocationManager.mMapId;
        customerId = pwSlLocationManager.mCustomerId;
    }

    @Override
    protected PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }

    @Override
    public boolean isAvailable() {
        // Either radio is enough: Bluetooth counts only on API level JELLY_BEAN_MR2 or later,
        // while a Wi-Fi connection, finished or in progress, counts on any level.
        return
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        getPwLocationProviderConnectivityDetector().isBluetoothEnabled()) ||
                        getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(
                                getContext());
    }

    @Override
    public String getSettingIntentAction() {
        // A null result means no settings screen is needed because the provider is already
        // available.
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(
                    getContext())) {
                return Settings.ACTION_BLUETOOTH_SETTINGS;
            } else {
                return Settings.ACTION_WIFI_SETTINGS;
            }
        }
        return null;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        PwLog.d(TAG, "requestLocationUpdates begin");

        // A null listener is rejected before any availability check, so no failure callback is
        // attempted.
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }
        // When unavailable, the failure goes to the listener synchronously and nothing is stored
        // or started.
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(
                    getContext())) {
                pwLocationListener.onLocationUpdateFailed(
                        new PwLocationUpdateResult(PwLocationUpdateResult.BLUETOOTH_ERROR));
            } else {
                pwLocationListener.onLocationUpdateFailed(
                        new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
            }
            return;
        }
        // The listener is replaced even while already updating, so a repeat call redirects updates
        // to the new listener without restarting the manager.
        mPwLocationListener = pwLocationListener;
        if (!isUpdating()) {
            super.requestLocationUpdates(pwLocationListener);
            PwLog.d(TAG, "before serviceManager start()");
            // The timing is reset and startTime is stamped just before the manager starts, so the
            // logged intervals measure from this start.
            firstRun = true;
            startTime = 0L;
            loadManagerTime = 0L;
            firstUpdateTime = 0L;
            startTime = System.currentTimeMillis();
            // The cached receiver from getSLBroadcastReceiver is passed here and to
            // stopWithReceiver, so start and stop get the same object.
            mPwSLLocationManager.startWithReceiver(getSLBroadcastReceiver());
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        super.removeLocationUpdates(pwLocationListener);
        PwLog.d(TAG, "before serviceManager.stop()");
        // This reset re-arms firstRun, so the next start logs its first update again and
        // getFirstUpdateTime returns 0 until then.
        firstRun = true;
        startTime = 0L;
        loadManagerTime = 0L;
        firstUpdateTime = 0L;
        mPwSLLocationManager.stopWithReceiver(getSLBroadcastReceiver());
    }

    @Override
    public String locationProviderName() {
        return "SL";
    }

    private SLBroadcastReceiver buildBroadcastReceiver() {
        return new SLBroadcastReceiver() {
            // This starts false, so coordinates are dropped until an AVAILABLE callback arrives.
            // The receiver is cached, so the flag keeps its value across stop and start.
            private boolean senionAvailable;

            // This overload is ignored; only the two-argument overload delivers locations.
            @Override
            public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double uncertaintyRadius,
                                          SLLocationStatus slLocationStatus) {
            }

            @Override
            public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double uncertaintyRadius) {
                // The first callback after a start logs the elapsed seconds, for example a start
                // at 1000 ms and an update at 3500 ms give "2.500 secs". This happens even if the
                // coordinate is then discarded.
                if (firstRun) {
                    firstRun = false;
                    firstUpdateTime = System.currentTimeMillis();
                    PwLog.d(TAG, String.format("Total time for first update : %.3f secs ",
                            ((firstUpdateTime - startTime) / 1000F)));
                }
                // Any coordinate callback marks the provider as updating, even one later dropped
                // for availability or NaN values.
                mUpdating = true;
                if (mPwLocationListener != null && senionAvailable) {
                    // Null coordinates or NaN latitude or longitude are skipped silently, with no
                    // failure reported.
                    if (slCoordinate3D == null || Double.isNaN(slCoordinate3D.getLatitude()) ||
                            Double.isNaN(slCoordinate3D.getLongitude())) {
                        return;
                    }
                    // The Location gets a null provider string, and the uncertainty radius is
                    // narrowed to float for the accuracy.
                    Location location = new Location((String) null);
                    location.setLatitude(slCoordinate3D.getLatitude());
                    location.setLongitude(slCoordinate3D.getLongitude());
                    location.setAccuracy((float) uncertaintyRadius);
                    Bundle extras = new Bundle();
                    FloorNr floorNr = slCoordinate3D.getFloorNr();
                    // The floor is stored as a decimal string, for example floor 2 becomes "2".
                    // Extras are attached only when a floor number exists; otherwise the location
                    // carries none.
                    if (floorNr != null && floorNr.integerValue() != null) {
                        extras.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, String.valueOf(floorNr.integerValue()));
                        location.setExtras(extras);
                    }
                    // The listener is reassigned on every update, so the interceptor always
                    // delivers to the listener stored most recently.
                    getLocationInterceptor().setPwLocationListener(mPwLocationListener);
                    getLocationInterceptor().onLocationChanged(location);
                }
            }

            @Override
            public void didUpdateLocationAvailability(LocationAvailability locationAvailability) {
                // Availability values other than these two leave the flag unchanged.
                if (locationAvailability == LocationAvailability.AVAILABLE) {
                    PwLog.v(TAG, "LocationAvailability.AVAILABLE");
                    senionAvailable = true;
                } else if (locationAvailability == LocationAvailability.NOT_AVAILABLE) {
                    PwLog.v(TAG, "LocationAvailability.NOT_AVAILABLE");
                    senionAvailable = false;
                }
            }

            @Override
            public void didUpdateHeading(double heading, SLHeadingStatus slHeadingStatus) {

            }

            @Override
            public void didUpdateMotionType(SLMotionType slMotionType) {

            }

            @Override
            public void didFinishLoadingManager() {
                // The load time is logged only while no location has arrived since the last start.
                if (firstRun) {
                    loadManagerTime = System.currentTimeMillis();
                    PwLog.d(TAG, String.format("Total time to load manager : %.3f secs ",
                            ((loadManagerTime - startTime) / 1000F)));
                }
            }

            @Override
            public void errorWhileLoadingManager(String error) {
                // Each error callback clears the updating flag and reports a matching code:
                // INTERNAL_ERROR for a loading failure, NETWORK_ERROR for Wi-Fi and
                // BLUETOOTH_ERROR for BLE.
                mUpdating = false;
                mPwLocationListener.onLocationUpdateFailed(
                        new PwLocationUpdateResult(PwLocationUpdateResult.INTERNAL_ERROR));
                PwLog.e(TAG, "error while loading manager: " + error);
            }

            @Override
            public void errorWifiNotEnabled() {
                mUpdating = false;
                mPwLocationListener.onLocationUpdateFailed(
                        new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
                PwLog.e(TAG, "error Wifi not enabled ");
            }

            @Override
            public void errorBleNotEnabled() {
                mUpdating = false;
                mPwLocationListener.onLocationUpdateFailed(
                        new PwLocationUpdateResult(PwLocationUpdateResult.BLUETOOTH_ERROR));
                PwLog.e(TAG, "error Ble not enabled ");
            }

            @Override
            public void didEnterGeometry(SLGeometry slGeometry) {
                //do nothing
            }

            @Override
            public void didLeaveGeometry(SLGeometry slGeometry) {
                //do nothing
            }

        };
    }

    /**
     * The receiver is built on first use and then reused, so start, stop and availability state
     * all share one instance.
     */
    public SLBroadcastReceiver getSLBroadcastReceiver() {
        if (mSLBroadcastReceiver == null) {
            mSLBroadcastReceiver = buildBroadcastReceiver();
        }
        return mSLBroadcastReceiver;
    }

    /**
     * The result is in milliseconds, for example 3500 − 1000 = 2500. After a stop both values are
     * 0, giving 0. Between a start and the first update, firstUpdateTime is still 0, so the result
     * is −startTime.
     */
    public long getFirstUpdateTime() {
        return firstUpdateTime - startTime;
    }
}
