/*
 * Shared state for concrete providers. The Android context, a connectivity detector and an
 * interceptor are fixed at construction, and an updating flag is switched on by the base request
 * call and off by the base remove call. Subclasses reach the collaborators through the getters,
 * and both the listener and the provider name are read from the interceptor.
 */
package com.dorvofen.location_core;

import android.content.Context;

/**
 * Base of the providers: holds the context, connectivity detector and interceptor, and whether
 * updates are running.
 */
public abstract class PwAbstractLocationProvider implements PwLocationProvider {

    private final Context mContext;

    private final PwLocationProviderConnectivityDetector mPwLocationProviderConnectivityDetector;

    private final PwLocationInterceptor mLocationInterceptor;

    /**
     * Only requestLocationUpdates and removeLocationUpdates here change it, so isUpdating stays
     * accurate only if a subclass override calls super.
     */
    protected boolean mUpdating;

    public PwAbstractLocationProvider(Context context) {
        // Leaves the detector and interceptor null, so getPwLocationListener and
        // locationProviderName need the three-argument constructor with a non-null interceptor.
        this(context, null, null);
    }

    public PwAbstractLocationProvider(Context context,
                                      PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                      PwLocationInterceptor locationInterceptor) {
        mContext = context;
        mPwLocationProviderConnectivityDetector = pwLocationProviderConnectivityDetector;
        mLocationInterceptor = locationInterceptor;
    }

    public Context getContext() {
        return mContext;
    }

    public PwLocationProviderConnectivityDetector getPwLocationProviderConnectivityDetector() {
        return mPwLocationProviderConnectivityDetector;
    }

    public PwLocationInterceptor getLocationInterceptor() {
        return mLocationInterceptor;
    }

    protected PwLocationListener getPwLocationListener() {
        return mLocationInterceptor.getPwLocationListener();
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        mUpdating = true;
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        mUpdating = false;
    }

    /**
     * The name the interceptor tags fixes with.
     */
    @Override
    public String locationProviderName() {
        return mLocationInterceptor.mProvider;
    }
}
