/*
 * Holds an engine and a detection phase; running the task calls the engine's onMotionType.
 */
package unnamed;

final class PhaseUpdateTask implements Runnable {

    private DetectionPhase phase;
    private LocationEngine target;

    PhaseUpdateTask(LocationEngine target, DetectionPhase phase) {
        this.target = target;
        this.phase = phase;
    }

    @Override
    public final void run() {
        this.target.onMotionType();
    }
}
