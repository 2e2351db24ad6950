/*
 * Defers a position update: the coordinate and accuracy captured when the task is built go to the
 * engine's setPosition when it runs.
 */
package unnamed;

import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLIndoorLocationException;

/**
 * Runnable that applies a captured position and its accuracy to the target when executed.
 */
final class CoordinateUpdateTask implements Runnable {

    private LocationEngine target;
    private SLCoordinate3D position;
    private double accuracy;

    CoordinateUpdateTask(LocationEngine target, SLCoordinate3D position, double accuracy) {
        this.target = target;
        this.position = position;
        this.accuracy = accuracy;
    }

    @Override
    public final void run() {
        // Runnable.run cannot declare the checked exception, so a rejected position is caught here
        // and only its stack trace is printed.
        try {
            this.target.setPosition(this.position, this.accuracy);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        }
    }
}
