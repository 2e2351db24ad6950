/*
 * Defers a floor change: when run, writes the captured integer into the engine's floor field.
 */
package unnamed;

final class ValueSetTask implements Runnable {

    private int value;
    private LocationEngine target;

    ValueSetTask(LocationEngine target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        this.target.floor = this.value;
    }
}
