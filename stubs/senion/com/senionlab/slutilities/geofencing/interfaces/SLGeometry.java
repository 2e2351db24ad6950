package com.senionlab.slutilities.geofencing.interfaces;

/**
 * Stand-in for the Senion SDK: a geofence's shape.
 */
public interface SLGeometry {
}
