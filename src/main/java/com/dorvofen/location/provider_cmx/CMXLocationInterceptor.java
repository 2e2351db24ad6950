/*
 * Forwards each location callback unchanged to the listener stored in the PwLocationInterceptor
 * base. It is the default interceptor when no floor map is given, so a listener must be set before
 * callbacks arrive.
 */
package com.dorvofen.location.provider_cmx;

import android.location.Location;
import android.os.Bundle;

import com.dorvofen.location_core.PwLocationInterceptor;

class CMXLocationInterceptor extends PwLocationInterceptor {

    @Override
    public void onLocationChanged(Location location) {
        getPwLocationListener().onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        getPwLocationListener().onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        getPwLocationListener().onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        getPwLocationListener().onProviderDisabled(provider);
    }

}
