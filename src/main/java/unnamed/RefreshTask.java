/*
 * Runnable that calls the engine's onStep each time it runs.
 */
package unnamed;

final class RefreshTask implements Runnable {

    private LocationEngine target;

    RefreshTask(LocationEngine target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.onStep();
    }
}
