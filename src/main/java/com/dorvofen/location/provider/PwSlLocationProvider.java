package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_senion.PwSlLocationManager;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.senionlab.slutilities.SLIndoorLocationManager;
import com.senionlab.slutilities.geofencing.interfaces.SLGeometry;
import com.senionlab.slutilities.service.SLBroadcastReceiver;
import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLLocationStatus;
import com.senionlab.slutilities.type.SLMotionType;

/**
 * Location provider backed by the SenionLab indoor positioning library. SL fixes are turned into
 * android Location objects and passed through the location interceptor to a single
 * PwLocationListener.
 */
public class PwSlLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwSlLocationProvider.class.getSimpleName();

    private PwSlLocationManager mPwSLLocationManager;

    /** The pw location listener. */
    private PwLocationListener mPwLocationListener;

    /** The sl context. */
    private Context mSLContext;
    /**
     * Built once in the constructor from the manager's map and customer ids. The receiver below
     * starts navigation on it after loading finishes.
     */
    SLIndoorLocationManager locationManager;

    /**
     * Instantiates a new SenionLab location provider.
     *
     * @param context
     *            the context
     * @param pwLocationProviderConnectivityDetector
     *            the pw location provider connectivity detector
     * @param locationInterceptor
     *            the location interceptor
     * @param manager
     *            the manager holding the SenionLab map id and customer id
     */
    public PwSlLocationProvider(Context context,
                                PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                PwLocationInterceptor locationInterceptor, PwSlLocationManager manager) {
        super(context, pwLocationProviderConnectivityDetector, locationInterceptor);
        this.mSLContext = context;
        // Tags intercepted locations with the same "SL" name that locationProviderName returns.
        this.getLocationInterceptor().setProvider("SL");
        mPwSLLocationManager = manager;
        // create the SLIndoorLocationManager
        locationManager =  new SLIndoorLocationManager(context, mPwSLLocationManager.mMapId, mPwSLLocationManager.mCustomerId);
    }

    /**
     * Returns the listener that receives location callbacks.
     */
    protected PwLocationListener getPwLocationListener() {
        return this.mPwLocationListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAvailable() {
        // Because && binds tighter than ||, a Wi-Fi connection alone makes this true on any API
        // level. Bluetooth counts only from API 18 (JELLY_BEAN_MR2) up.
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 &&
               getPwLocationProviderConnectivityDetector().isBluetoothEnabled() ||
               getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSettingIntentAction() {
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                return Settings.ACTION_BLUETOOTH_SETTINGS;
            } else {
                return Settings.ACTION_WIFI_SETTINGS;
            }
        }
        // Null means the provider is available and no settings screen is needed.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }

        // first check to see if Bluetooth or WiFi is available
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.BLUETOOTH_ERROR));
            } else {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
            }
            // On this path the listener is neither stored nor registered; it only receives the
            // failure callback.
            return;
        }

        // keep a reference to listener for callback
        mPwLocationListener = pwLocationListener;

        // if it has not already been started, start SL
        if (!isUpdating()) {
            // Skipped when already updating, but the listener stored above still replaces the
            // previous one, so SL is not restarted for a new listener.
            super.requestLocationUpdates(pwLocationListener);
            // Registers the shared receiver. Results and errors arrive through its callbacks, and
            // navigation starts only in didFinishLoadingManager.
            mPwSLLocationManager.startWithReceiver(mSLBroadcastReceiver);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        super.removeLocationUpdates(pwLocationListener);
        // Stops the shared receiver and this provider's navigation whichever listener is passed in,
        // and mPwLocationListener keeps its value.
        mPwSLLocationManager.stopWithReceiver(mSLBroadcastReceiver);
        locationManager.stop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String locationProviderName() {
        return "SL";
    }

    /** SLBroadcast receiver */
    private SLBroadcastReceiver mSLBroadcastReceiver = new SLBroadcastReceiver() {

        /** This method is called whenever a new location has been calculated */
        public void didUpdateLocation(SLCoordinate3D coordinate3D, double uncertaintyRadius, SLLocationStatus locationStatus) {

            // Set on every callback, including fixes dropped below for a null coordinate, NaN
            // values or a missing listener.
            mUpdating = true;
            if (mPwLocationListener != null && coordinate3D != null) {
                // A NaN latitude or longitude is dropped silently, with no failure callback.
                if (Double.isNaN(coordinate3D.getLatitude()) || Double.isNaN(coordinate3D.getLongitude())) {
                    return;
                }
                // The provider name stays null; the "SL" tag lives on the interceptor instead.
                Location slLocation = new Location((String) null);
                slLocation.setLatitude(coordinate3D.getLatitude());
                slLocation.setLongitude(coordinate3D.getLongitude());
                // The double radius is narrowed to float for the Location accuracy.
                slLocation.setAccuracy((float) uncertaintyRadius);
                Bundle bundle = new Bundle();
                FloorNr floorNr = coordinate3D.getFloorNr();
                // Extras are attached only when a floor number exists, e.g. floor 2 gives mapIndex
                // "2". Otherwise the Location carries no floor extra.
                if (floorNr != null && floorNr.integerValue() != null) {
                    bundle.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, String.valueOf(floorNr.integerValue()));
                    slLocation.setExtras(bundle);
                }
                // Re-pointing the interceptor on each fix keeps it delivering to the listener
                // currently held here.
                getLocationInterceptor().setPwLocationListener(mPwLocationListener);
                getLocationInterceptor().onLocationChanged(slLocation);
            }
        }

        /** This method is called when a new heading is available */
        public void didUpdateHeading(double heading, SLHeadingStatus locationStatus) {
            // conform delegate
        }

        /** This method is called whenever the motion of the user changes (e.g. from "walking" to "standing") */
        public void didUpdateMotionType(SLMotionType motionType) {
            // conform delegate
        }

        /**
         * This method is called as soon as the SLIndoorLocationManager loaded
         * all necessary resources
         */
        public void didFinishLoadingManager() {
            // if loading manager was successful,
            // start navigation to receive SLLocation objects
            locationManager.startNavigation();
        }

        /**
         * This method is called if there was a problem while loading the
         * resources for position estimation
         */
        public void errorWhileLoadingManager(String errorMessage) {
            // The codes in these error callbacks match requestLocationUpdates: 7 where Wi-Fi is
            // not connected, 100 where it is. Code 8 appears only for load errors.
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.INTERNAL_ERROR));
            PwLog.e(TAG, "error while loading manager: " + errorMessage);
        }

        /** This method is called when the WiFi adapter is not enabled. */
        public void errorWifiNotEnabled() {
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
            PwLog.e(TAG, "error Wifi not enabled ");
        }

        /** This method is called when the Bluetooth adapter is not enabled. */
        public void errorBleNotEnabled() {
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.BLUETOOTH_ERROR));
            PwLog.e(TAG, "error Ble not enabled ");
        }

        /** This method is called When Entering the defined Geometries*/
        public void didEnterGeometry(SLGeometry slGeometry) {
            // conform delegate
        }

        /** This method is called when leaving the defined Geometries*/
        public void didLeaveGeometry(SLGeometry slGeometry) {
            // conform delegate
        }

    };

    // GETTERS AND SETTERS
    public SLBroadcastReceiver getSLBroadcastReceiver() {
        // The same instance is passed to startWithReceiver and stopWithReceiver.
        return this.mSLBroadcastReceiver;
    }

}
