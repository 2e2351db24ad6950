/*
 * Defers passing a list to the engine's onWifiMeasurements until the task runs; the list is held
 * by reference, not copied.
 */
package unnamed;

import java.util.List;

final class WifiListUpdateTask implements Runnable {

    private List list;
    private LocationEngine target;

    WifiListUpdateTask(LocationEngine target, List list) {
        this.target = target;
        this.list = list;
    }

    @Override
    public final void run() {
        this.target.onWifiMeasurements(this.list);
    }
}
