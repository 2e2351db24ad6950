/*
 * Defers a heading update: the heading and its status captured when the task is built are passed
 * to the engine's setHeading when it runs.
 */
package unnamed;

import com.senionlab.slutilities.type.SLHeadingStatus;

final class HeadingUpdateTask implements Runnable {

    private LocationEngine target;
    private double heading;
    private SLHeadingStatus status;

    HeadingUpdateTask(LocationEngine target, double heading, SLHeadingStatus status) {
        this.target = target;
        this.heading = heading;
        this.status = status;
    }

    @Override
    public final void run() {
        this.target.setHeading(this.heading, this.status);
    }
}
