/*
 * Abstract Android location listener holding a provider label and the Dorvofen listener that
 * subclasses forward intercepted locations to.
 */
package com.dorvofen.location_core;

import android.location.LocationListener;

public abstract class PwLocationInterceptor implements LocationListener {

    /**
     * Bundle extras key whose value is a floor number stored as a string.
     */
    public static final String KEY_EXTRA_MAP_INDEX = "mapIndex";

    protected String mProvider;

    protected PwLocationListener mPwLocationListener;

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    /**
     * Set the Dorvofen LocationListener.
     * @param locationListener the listener that receives intercepted locations
     */
    public void setPwLocationListener(PwLocationListener locationListener){
        this.mPwLocationListener = locationListener;
    }

    public PwLocationListener getPwLocationListener() {
        return this.mPwLocationListener;
    }
}
