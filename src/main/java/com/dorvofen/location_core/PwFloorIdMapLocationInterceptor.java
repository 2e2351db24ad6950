/*
 * Sits between a provider and its listener. Fixes are rewritten before they are forwarded, while
 * status and enable/disable callbacks go straight to the listener held by PwLocationInterceptor.
 */
package com.dorvofen.location_core;

import android.location.Location;
import android.os.Bundle;

import java.util.Map;

/**
 * Forwards each callback to its listener. Each fix is tagged with the provider name, and its
 * mapIndex extra becomes the floor id that the map gives for it.
 */
public class PwFloorIdMapLocationInterceptor extends PwLocationInterceptor {

    private static final String KEY_EXTRA_PROVIDER = "com.dorvofen.location.LocationExtras.Provider";

    /**
     * Keys are map index strings as they appear in the extras, and values replace them; for
     * example {"1"→42} turns mapIndex "1" into "42".
     */
    private final Map<String, Long> mFloorIdMap;

    public PwFloorIdMapLocationInterceptor(Map<String, Long> floorIdMap) {
        mFloorIdMap = floorIdMap;
    }

    @Override
    public void onLocationChanged(Location location) {
        Bundle extras = location.getExtras();
        // A fix without extras still gets a bundle, so the provider tag is added to every fix.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(KEY_EXTRA_PROVIDER, mProvider);
        String mapIndex = extras.getString(KEY_EXTRA_MAP_INDEX);
        // An index that is missing from the map, or no index at all, leaves the extra as it was;
        // with {"1"→42}, mapIndex "5" stays "5".
        Long floorId = mapIndex == null ? null : mFloorIdMap.get(mapIndex);
        if (floorId != null) {
            extras.putString(KEY_EXTRA_MAP_INDEX, String.valueOf(floorId));
        }
        // Writes the bundle back, which is required when it was freshly created above.
        location.setExtras(extras);
        mPwLocationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        mPwLocationListener.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        mPwLocationListener.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        mPwLocationListener.onProviderDisabled(provider);
    }
}
