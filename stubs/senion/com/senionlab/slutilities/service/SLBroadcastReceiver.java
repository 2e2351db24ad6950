package com.senionlab.slutilities.service;

import com.senionlab.slutilities.geofencing.interfaces.SLGeometry;
import com.senionlab.slutilities.type.LocationAvailability;
import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLLocationStatus;
import com.senionlab.slutilities.type.SLMotionType;

/**
 * Stand-in for the Senion SDK: the callbacks of an SLIndoorLocationManager, each doing nothing
 * until overridden.
 */
public abstract class SLBroadcastReceiver {

    public void didUpdateLocation(SLCoordinate3D coordinate, double uncertaintyRadius, SLLocationStatus status) {
    }

    public void didUpdateLocation(SLCoordinate3D coordinate, double uncertaintyRadius) {
    }

    public void didUpdateLocationAvailability(LocationAvailability availability) {
    }

    public void didUpdateHeading(double heading, SLHeadingStatus status) {
    }

    public void didUpdateMotionType(SLMotionType motionType) {
    }

    public void didFinishLoadingManager() {
    }

    public void errorWhileLoadingManager(String error) {
    }

    public void errorWifiNotEnabled() {
    }

    public void errorBleNotEnabled() {
    }

    public void didEnterGeometry(SLGeometry geometry) {
    }

    public void didLeaveGeometry(SLGeometry geometry) {
    }
}
