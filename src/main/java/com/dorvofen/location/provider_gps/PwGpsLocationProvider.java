/*
 * Wraps the Android LocationManager as a location provider. requestLocationUpdates stores one
 * listener and registers this object with both the network and GPS providers. Each fix that
 * reaches onLocationChanged is tagged and passed to that listener. removeLocationUpdates
 * unregisters from both providers at once. The provider enable and disable callbacks set the
 * inherited mUpdating flag.
 */
package com.dorvofen.location.provider_gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationListener;

/**
 * GPS implementation of the PwLocationProvider.
 */
public class PwGpsLocationProvider extends PwAbstractLocationProvider
        implements LocationListener {

    private static final String TAG = PwGpsLocationProvider.class.getSimpleName();

    private LocationManager mLocationManager;
    private PwLocationListener mPwLocationListener;
    
    public PwGpsLocationProvider(final Context context) {
        super(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    @Override
    public boolean isAvailable() {
        // Counts as available when either GPS or network positioning is switched on, so a device
        // with GPS off but network location on still qualifies.
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }    
    
    @Override
    public void requestLocationUpdates(final PwLocationListener listener) {
        super.requestLocationUpdates(listener);
        mPwLocationListener = listener;

        // A minimum time and distance of zero deliver every fix from both providers to
        // onLocationChanged.
        mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, this);
        mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, this);
    }
    
    @Override
    public void removeLocationUpdates(final PwLocationListener listener) {
        super.removeLocationUpdates(listener);
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(final Location location) {
        // A missing extras bundle is created and attached first so the provider tag can be
        // written; fixes from the network provider are tagged GPS too.
        Bundle extras = location.getExtras();
        if (extras == null) {
            extras = new Bundle();
            location.setExtras(extras);
        }
        location.getExtras().putString("com.dorvofen.location.LocationExtras.Provider", "GPS");
        mPwLocationListener.onLocationChanged(location);
    }    
    
    @Override
    public void onProviderDisabled(final String provider) {
        // This fires for either provider, so turning off network location alone also clears the
        // updating flag.
        mUpdating = false;
     }
    
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
    
    @Override
    public void onProviderEnabled(final String provider) {
        mUpdating = true;
    }
    
    @Override
    public String locationProviderName() {
        return "GPS";
    }

    @Override
    public String getSettingIntentAction() {
        return android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }

}
