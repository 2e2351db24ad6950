package unnamed;

import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLIndoorLocationException;

/**
 * Runnable that applies a captured position and heading to the target when executed.
 */
final class CoordinateUpdateTask implements Runnable {

    private LocationEngine target;
    private SLCoordinate3D position;
    private double heading;

    CoordinateUpdateTask(LocationEngine target, SLCoordinate3D position, double heading) {
        this.target = target;
        this.position = position;
        this.heading = heading;
    }

    @Override
    public final void run() {
        // A rejected position is only printed, so the exception never leaves run.
        try {
            this.target.setPosition(this.position, this.heading);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        }
    }
}
