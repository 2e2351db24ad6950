package com.dorvofen.location_core;

import android.location.LocationListener;

/**
 * Receives a provider's fixes, and the reason when it can't deliver them.
 */
public interface PwLocationListener extends LocationListener {

    void onLocationUpdateFailed(PwLocationUpdateResult result);
}
