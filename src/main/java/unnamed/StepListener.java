/*
 * Receives signed unit counts from vertical changes and every detection phase transition.
 */
package unnamed;

public interface StepListener {
    void onStepsDetected(int count);

    void onPhaseChanged(DetectionPhase phase);
}
