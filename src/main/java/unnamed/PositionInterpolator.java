package unnamed;

public final class PositionInterpolator {
    Pose origin;
    Settings settings;
    int counter;

    public PositionInterpolator() {
        this.origin = null;
        this.settings = Settings.getInstance();
        this.counter = 0;
    }

    /**
     * Linear blend from origin to next: progress 0 gives origin, 1 gives next (the heading up to a
     * full turn). Floor and building always come from next, and origin must be set first.
     */
    Pose interpolate(Pose next, double progress) {
        double x = this.origin.x() * (1.0D - progress) + next.x() * progress;
        double y = this.origin.y() * (1.0D - progress) + next.y() * progress;
        // Headings are in radians and turn the shorter way, across a full turn where needed.
        double turn = next.heading() - this.origin.heading();
        double heading = this.origin.heading() + Math.atan2(Math.sin(turn), Math.cos(turn)) * progress;
        return new Pose(x, y, next.floor(), next.building(), heading);
    }
}
