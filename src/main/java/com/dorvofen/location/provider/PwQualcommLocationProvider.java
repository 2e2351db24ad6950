/*
 * Delivers location updates from Android's LocationManager, offered only when Qualcomm iZat can
 * serve them. isAvailable requires GPS to be enabled, precise indoor positioning to be supported
 * and the iZat EULA to be accepted. requestLocationUpdates hands the listener to the shared
 * interceptor, and the interceptor, not the listener, is what gets registered with and later
 * removed from LocationManager.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.qualcomm.snapdragon.sdk.location.IZatManager;

public class PwQualcommLocationProvider extends PwAbstractLocationProvider {
    private static final String TAG = PwQualcommLocationProvider.class.getSimpleName();

    protected static final String QUIPS_ENABLE_DEBUG_OUT_ALL = "quips_enable_debug_out:ALL";
    /**
     * Minimum time between updates in milliseconds, so a fix arrives at most every 1.5 seconds.
     */
    protected static final long LOCATION_UPDATES_INTERVAL = 1500;

    protected LocationManager mLocationManager;

    private IZatManager iZatManager;

    public PwQualcommLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
            PwLocationInterceptor locationInterceptor, LocationManager locationManager, IZatManager iZatManager) {
        super(context, pwLocationProviderConnectivityDetector, locationInterceptor);
        // Both managers are checked before either is stored, so the fields are never null after
        // construction.
        if (locationManager == null) {
            throw new IllegalArgumentException("locationManager should not be null");
        }
        if (iZatManager == null) {
            throw new IllegalArgumentException("iZatManager should not be null");
        }
        this.mLocationManager = locationManager;
        this.iZatManager = iZatManager;
    }

    protected boolean isPreciseIndoorPositioningAvailable(Context context) {
        // Feature id 1: precise indoor positioning
        return IZatManager.isFeatureSupported(context, 1);
    }

    @Override
    public boolean isAvailable() {
        // All three conditions must hold; the && order means the feature and EULA checks run only
        // when GPS is enabled.
        return getPwLocationProviderConnectivityDetector().isGpsEnabled(getContext())
                && isPreciseIndoorPositioningAvailable(getContext()) && iZatManager.isEulaAccepted();
    }

    @Override
    public String getSettingIntentAction() {
        return Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // Done before the isUpdating guard, so a repeat call swaps the delivery target without
        // registering again.
        getLocationInterceptor().setPwLocationListener(pwLocationListener);

        if (!isUpdating()) {
            super.requestLocationUpdates(pwLocationListener);

            PwLog.d(TAG, "@requestLocationUpdates: enabling Qualcomm iZat");

            // LocationManager picks the provider that matches these criteria: high horizontal
            // accuracy, with any power cost allowed.
            Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

            // Updates are delivered to the location interceptor; debug output is enabled on the GPS provider
            mLocationManager.requestLocationUpdates(LOCATION_UPDATES_INTERVAL, 0.0f, criteria, getLocationInterceptor(),
                    null);
            // Sent to the GPS provider by name, whichever provider the criteria selected.
            mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, QUIPS_ENABLE_DEBUG_OUT_ALL, null);
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        if (isUpdating()) {
            super.removeLocationUpdates(pwLocationListener);
            // Disable Qualcomm iZat
            PwLog.d(TAG, "@removeLocationUpdates: disabling Qualcomm iZat");

            // Passes the same interceptor instance that was registered, so this removes that
            // registration.
            mLocationManager.removeUpdates(getLocationInterceptor());
        }
    }

}
