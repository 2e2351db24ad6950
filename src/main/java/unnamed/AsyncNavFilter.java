/*
 * Moves each navigation input off the caller's thread by wrapping it in a task and handing it to
 * an executor with one worker and an unbounded FIFO queue. Inputs are therefore processed one at a
 * time, in the order they were submitted. The tasks call back into this filter; ListUpdateTask,
 * for example, calls onBleMeasurements. As a result, the queued updates never run concurrently
 * with each other. Only the position setter checks anything before queuing.
 */
package unnamed;

import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLIndoorLocationException;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncNavFilter extends NavFilter {
    // The worker thread ends after a minute idle, so a discarded filter leaves no thread behind.
    private ThreadPoolExecutor executor=new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    {
        executor.allowCoreThreadTimeOut(true);
    }

    public AsyncNavFilter(FloorPlan floorPlan) {
        super(floorPlan);
    }

    @Override
    public final void setPositionAsync(SLCoordinate3D positionCoordinate, double uncertainty) throws SLIndoorLocationException {
        // The floor is checked here, before queuing, so that the caller receives the exception; an
        // exception thrown by a task on the worker thread would not reach the caller.
        if (!this.floorPlan.isValidFloor(positionCoordinate.getFloorNr())) {
            throw new SLIndoorLocationException("Invalid floor number: "+ positionCoordinate.getFloorNr());
        } else {
            executor.execute(new CoordinateUpdateTask(this, positionCoordinate, uncertainty));
        }
    }

    @Override
    public final void setHeadingAsync(double headingRadian, SLHeadingStatus headingStatus) {
        executor.execute(new HeadingUpdateTask(this, headingRadian, headingStatus));
    }

    @Override
    public final void onStepAsync() {
        executor.execute(new RefreshTask(this));
    }

    @Override
    public final void onWifiMeasurementsAsync(List<? extends SignalMeasurement> measurements) {
        executor.execute(new WifiListUpdateTask(this, measurements));
    }

    @Override
    public final void onBleMeasurementsAsync(List<BeaconMeasurement> measurements) {
        // The list is handed over as is. The task later passes it to onBleMeasurements, whose
        // processing removes rejected entries from it, so the caller's list changes after this
        // call.
        executor.execute(new ListUpdateTask(this, measurements));
    }

    @Override
    public final void onStepsDetected(int stepCount) {
        executor.execute(new ValueSetTask(this, stepCount));
    }

    @Override
    public final void onPhaseChanged(FloorChangePhase newPhase) {
        executor.execute(new PhaseUpdateTask(this, newPhase));
    }

    @Override
    public final void onMotionAsync(MovementState motionType, double timeStamp) {
        executor.execute(new AmountUpdateTask(this, motionType, timeStamp));
    }
}
