package com.dorvofen.location_core;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps what a provider delivers: its fixes and the codes of its failures.
 */
public class RecordingListener implements PwLocationListener {

    public final List<Location> fixes = new CopyOnWriteArrayList<>();

    public final List<Integer> failures = new CopyOnWriteArrayList<>();

    @Override
    public void onLocationChanged(Location location) {
        fixes.add(location);
    }

    @Override
    public void onLocationUpdateFailed(PwLocationUpdateResult result) {
        failures.add(result.getErrorCode());
    }
}
