/*
 * A Runnable that, when the worker thread runs it, passes its stored BLE measurement list to the
 * owning filter's onBleMeasurements.
 */
package unnamed;

import java.util.List;

final class ListUpdateTask implements Runnable {
    private List items;
    private AsyncNavFilter owner;

    ListUpdateTask(AsyncNavFilter parent, List itemList) {
        this.owner = parent;
        this.items = itemList;
    }

    @Override
    public final void run() {
        this.owner.onBleMeasurements(this.items);
    }
}
