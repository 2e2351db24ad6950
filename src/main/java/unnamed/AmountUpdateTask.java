/*
 * Captures a value when built and passes it to the target engine's onTick when the task runs.
 */
package unnamed;

final class AmountUpdateTask implements Runnable {

    private SensorSample sample;
    private LocationEngine target;
    private double amount;

    AmountUpdateTask(LocationEngine target, SensorSample sample, double amount) {
        this.target = target;
        this.sample = sample;
        this.amount = amount;
    }

    @Override
    public final void run() {
        this.target.onTick(this.amount);
    }
}
