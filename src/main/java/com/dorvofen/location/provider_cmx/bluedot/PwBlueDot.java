package com.dorvofen.location.provider_cmx.bluedot;

/**
 * A device's position from the location API: where it is and on which floor.
 */
public class PwBlueDot {

    public static class Coordinate {
        public double latitude;
        public double longitude;

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final Coordinate location;

    private final int floorId;

    /**
     * @param location null when the answer held no coordinate
     */
    public PwBlueDot(Coordinate location, int floorId) {
        this.location = location;
        this.floorId = floorId;
    }

    public Coordinate getLocation() {
        return location;
    }

    public int getFloorId() {
        return floorId;
    }

    @Override
    public String toString() {
        return "PwBlueDot{location=" + (location == null ? null : location.latitude + "," + location.longitude)
                + ", floorId=" + floorId + "}";
    }
}
