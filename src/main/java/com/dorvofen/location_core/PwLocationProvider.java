package com.dorvofen.location_core;

/**
 * A source of fixes for a PwLocationListener.
 */
public interface PwLocationProvider {

    boolean isAvailable();

    /**
     * @return the settings screen that makes the provider available, or null when it is
     */
    String getSettingIntentAction();

    void requestLocationUpdates(PwLocationListener pwLocationListener);

    void removeLocationUpdates(PwLocationListener pwLocationListener);

    String locationProviderName();
}
