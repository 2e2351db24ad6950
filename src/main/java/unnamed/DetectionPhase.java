/*
 * Phases of the pressure change detector, from settling through change in progress to detected.
 */
package unnamed;

public enum DetectionPhase {
    TRANSIENT_PHASE,
    UNCHANGED,
    DOWN_CHANGE_IN_PROGRESS,
    UP_CHANGE_IN_PROGRESS,
    DOWN_CHANGE_DETECTED,
    UP_CHANGE_DETECTED;

    public static DetectionPhase[] copyValues() {
        return values().clone();
    }
}
