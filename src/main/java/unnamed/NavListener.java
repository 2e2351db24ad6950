/*
 * Receives NavFilter's output: a global position with accuracy, status and source after each
 * update, heading changes from setHeading, and the motion type after each location report or tick.
 */
package unnamed;

import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLLocationStatus;
import com.senionlab.slutilities.type.SLMotionType;

public interface NavListener {
    void onLocation(SLCoordinate3D location, double accuracy, SLLocationStatus status, UpdateSource source);

    void onHeading(double heading, SLHeadingStatus status);

    void onMotionType(SLMotionType motionType);
}
