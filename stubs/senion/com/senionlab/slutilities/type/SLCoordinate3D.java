package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: a position and its floor.
 */
public class SLCoordinate3D {

    private final double latitude;

    private final double longitude;

    private final FloorNr floorNr;

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.floorNr = floorNr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }
}
