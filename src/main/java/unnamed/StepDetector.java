package unnamed;

/**
 * Tracks barometric pressure with a two-state Kalman filter (level and rate) and reports each
 * detected change as a signed count of stepLength units through the listener.
 */
public final class StepDetector implements SensorListener {
    private StepListener listener;
    boolean started;
    private double estimate;
    private double slope;
    private double variance;
    private double covariance;
    private double processNoise;
    private double measurementNoise;
    private double bias;
    private double minProcessNoise;
    private double innovation;
    private double innovationVariance;
    private double previousValue;
    private double currentValue;
    private double referenceValue;
    private double changeAmount;
    private double stepLength;
    private double lastStepValue;
    private double resetInterval;
    private double accumulatedChange;
    private double stepThreshold;
    int movementState;
    private double walkThreshold;
    private double maxValue;
    private double minValue;
    private boolean trendUp;
    private double upperHysteresis;
    private double settleThreshold;
    private double changeThreshold;
    private double rateThreshold;
    DetectionPhase phase;
    private Settings settings;

    public StepDetector() {
        this((StepListener) null);
    }

    public StepDetector(StepListener listener) {
        this.settings = Settings.getInstance();
        this.listener = listener;
        this.started = false;
        this.variance = 1.0D;
        this.covariance = 0.0D;
        this.processNoise = 0.02D;
        // NaN marks that no sample has arrived yet; the first pressure seeds the estimate.
        this.estimate = Double.NaN;
        this.slope = 0.0D;
        this.measurementNoise = 0.1D;
        this.bias = 0.0D;
        this.minProcessNoise = 1.0E-6D;
        this.previousValue = Double.NaN;
        this.currentValue = Double.NaN;
        this.lastStepValue = Double.NaN;
        this.referenceValue = Double.NaN;
        this.changeAmount = Double.NaN;
        this.stepLength = 0.6D;
        this.stepThreshold = 0.05D;
        this.accumulatedChange = 0.0D;
        // In seconds: after a longer gap between detections, banked change below one unit is
        // discarded.
        this.resetInterval = 30.0D;
        this.trendUp = true;
        this.maxValue = Double.POSITIVE_INFINITY;
        this.minValue = Double.NEGATIVE_INFINITY;
        this.upperHysteresis = 0.002D;
        this.settleThreshold = 0.001D;
        this.changeThreshold = 0.012D;
        this.rateThreshold = 0.005D;
        this.phase = DetectionPhase.TRANSIENT_PHASE;
        this.movementState = 1;
        this.walkThreshold = 0.05D;
    }

    @Override
    public final void onPressure(PressureSample pressureSample) {
        this.started = true;
        if (this.settings.pressureCheckEnabled) {
            this.settings.pressureMissing = false;
        }

        this.previousValue = this.currentValue;
        // Nanoseconds to seconds, e.g. 2.5e9 ns becomes 2.5 s.
        this.currentValue = pressureSample.timestampNanos * 1.0E-9D;
        if (Double.isNaN(this.previousValue)) {
            this.estimate = pressureSample.pressure;
        } else {
            double measurement = pressureSample.pressure;
            double deltaT = this.currentValue - this.previousValue;
            double predictedEstimate = this.estimate + deltaT * this.slope;
            double predictedSlope = this.slope;
            // processNoise acts as the rate variance here; minProcessNoise is added to it each
            // sample as process noise.
            double predictedVariance = this.variance + 2.0D * deltaT * this.covariance + deltaT * deltaT * this.processNoise + 0.0D;
            double predictedCovariance = this.covariance + deltaT * this.processNoise;
            double predictedProcessNoise = this.processNoise + this.minProcessNoise;
            this.innovation = measurement - predictedEstimate;
            this.innovationVariance = predictedVariance + this.measurementNoise;
            double kalmanGainEstimate = predictedVariance / this.innovationVariance;
            double kalmanGainSlope = predictedCovariance / this.innovationVariance;
            this.estimate = predictedEstimate + kalmanGainEstimate * this.innovation;
            this.slope = predictedSlope + kalmanGainSlope * this.innovation;
            this.variance = (1.0D - kalmanGainEstimate) * predictedVariance;
            this.covariance = (1.0D - kalmanGainEstimate) * predictedCovariance;
            // Updated rate variance; it must drop below settleThreshold before TRANSIENT_PHASE can
            // settle.
            this.processNoise = -kalmanGainSlope * predictedCovariance + predictedProcessNoise;
            double slopeValue = this.slope;
            // minValue keeps the highest rate since the last downward turn and maxValue the lowest
            // since the last upward turn. A turn must exceed upperHysteresis, so noise does not
            // flip the trend.
            if (slopeValue > this.minValue) {
                this.minValue = slopeValue;
            }

            if (slopeValue < this.maxValue) {
                this.maxValue = slopeValue;
            }

            int trendSign = 0;
            if (this.trendUp) {
                if (slopeValue < this.minValue - this.upperHysteresis) {
                    this.maxValue = slopeValue;
                    this.trendUp = false;
                    trendSign = 1;
                }
            } else if (slopeValue > this.maxValue + this.upperHysteresis) {
                this.minValue = slopeValue;
                this.trendUp = true;
                trendSign = -1;
            }

            DetectionPhase previousPhase = this.phase;
            // Stays NaN unless a change completes on this very sample.
            this.changeAmount = Double.NaN;
            switch (this.phase) {
                case TRANSIENT_PHASE:
                    // Settles only once the rate variance is small and the rate lies within plus
                    // or minus rateThreshold.
                    if (this.processNoise < this.settleThreshold && -this.rateThreshold < this.slope && this.slope < this.rateThreshold) {
                        this.phase = DetectionPhase.UNCHANGED;
                    }
                    break;
                case UNCHANGED:
                    if (-this.rateThreshold < this.slope && this.slope < this.rateThreshold) {
                        // The reference follows the estimate while pressure is flat, so a change
                        // is measured from the last flat level.
                        this.referenceValue = this.estimate;
                    }

                    // A rising pressure rate above changeThreshold starts a DOWN change and a
                    // falling one starts an UP change.
                    if (this.slope > this.changeThreshold) {
                        this.phase = DetectionPhase.DOWN_CHANGE_IN_PROGRESS;
                    } else if (this.slope < -this.changeThreshold) {
                        this.phase = DetectionPhase.UP_CHANGE_IN_PROGRESS;
                    }
                    break;
                case DOWN_CHANGE_IN_PROGRESS:
                    // Completes when the rate peaks and the trend turns. The amount is estimate
                    // minus reference, e.g. 1013.1 - 1012.7 = 0.4.
                    if (trendSign == 1) {
                        this.phase = DetectionPhase.DOWN_CHANGE_DETECTED;
                        if (!Double.isNaN(this.referenceValue)) {
                            this.changeAmount = this.estimate - this.referenceValue;
                        }
                    }
                    break;
                case UP_CHANGE_IN_PROGRESS:
                    if (trendSign == -1) {
                        this.phase = DetectionPhase.UP_CHANGE_DETECTED;
                        if (!Double.isNaN(this.referenceValue)) {
                            this.changeAmount = this.estimate - this.referenceValue;
                        }
                    }
                    break;
                case DOWN_CHANGE_DETECTED:
                    this.phase = DetectionPhase.TRANSIENT_PHASE;
                    // Inflating the rate variance ninefold makes the filter re-adapt before it can
                    // settle again.
                    this.processNoise = 9.0D * this.processNoise;
                    break;
                case UP_CHANGE_DETECTED:
                    this.phase = DetectionPhase.TRANSIENT_PHASE;
                    this.processNoise = 9.0D * this.processNoise;
                    break;
                default:
                    break;
            }


            boolean tmp1 = this.phase.equals(DetectionPhase.TRANSIENT_PHASE);


            // Settling and flat phases always give FIRST. Otherwise a rate magnitude below
            // changeThreshold (0.012) gives FIRST, below walkThreshold (0.05) SECOND, and anything
            // higher THIRD.
            if (tmp1) {
                this.movementState = ModeCodes.FIRST;
            } else if (this.phase.equals(DetectionPhase.UNCHANGED)) {
                this.movementState = ModeCodes.FIRST;
            } else if (Math.abs(this.slope) < this.changeThreshold) {
                this.movementState = ModeCodes.FIRST;
            } else if (Math.abs(this.slope) < this.walkThreshold) {
                this.movementState = ModeCodes.SECOND;
            } else {
                this.movementState = ModeCodes.THIRD;
            }

            // The listener hears only real transitions, once per change of phase.
            if (this.listener != null && !this.phase.equals(previousPhase)) {
                this.listener.onPhaseChanged(this.phase);
            }


            switch (this.phase) {
                case DOWN_CHANGE_DETECTED: {
                    double timeSinceLastStep = this.currentValue - this.lastStepValue;
                    // With no earlier detection, or a gap longer than resetInterval, banked change
                    // is dropped.
                    if (Double.isNaN(timeSinceLastStep) || timeSinceLastStep > this.resetInterval) {
                        this.accumulatedChange = 0.0D;
                    }

                    // E.g. change 0.4 with nothing banked gives |0.45 / 0.6| = 0.75, which rounds
                    // to 1 and is reported as -1.
                    double totalChange = this.changeAmount + this.accumulatedChange + this.stepThreshold;
                    int steps = (int) Math.round(Math.abs(totalChange / this.stepLength));
                    // A change too small to round to one unit is banked and added to the next
                    // change; once reported, the bank is spent.
                    if (steps == 0) {
                        this.accumulatedChange += this.changeAmount;
                    } else {
                        this.accumulatedChange = 0.0D;
                        if (this.listener != null) {
                            this.listener.onStepsDetected(-steps);
                        }
                    }

                    // Set even when nothing is reported, so the gap check runs from the last
                    // detection.
                    this.lastStepValue = this.currentValue;
                }
                case UNCHANGED:
                case TRANSIENT_PHASE:
                case DOWN_CHANGE_IN_PROGRESS:
                case UP_CHANGE_IN_PROGRESS:
                    return;
                case UP_CHANGE_DETECTED:
                    double timeSinceLastStep_1 = this.currentValue - this.lastStepValue;
                    if (Double.isNaN(timeSinceLastStep_1) || timeSinceLastStep_1 > this.resetInterval) {
                        this.accumulatedChange = 0.0D;
                    }

                    // An UP change is negative, so subtracting stepThreshold enlarges it: -0.25 -
                    // 0.05 = -0.3 gives |-0.3 / 0.6| = 0.5, which rounds to 1.
                    double totalChange_1 = this.changeAmount + this.accumulatedChange - this.stepThreshold;
                    int steps_1 = (int) Math.round(Math.abs(totalChange_1 / this.stepLength));
                    if (steps_1 == 0) {
                        this.accumulatedChange += this.changeAmount;
                    } else {
                        this.accumulatedChange = 0.0D;
                        if (this.listener != null) {
                            this.listener.onStepsDetected(steps_1);
                        }
                    }

                    this.lastStepValue = this.currentValue;
            }

        }
    }

    /**
     * Only pressure samples drive this detector; the other sensor callbacks do nothing.
     */
    @Override
    public final void onGnss(GnssMeasurement gnssMeasurement) {
    }

    @Override
    public final void onAccelerometer(AccelerometerSample accelerometerSample) {
    }

    @Override
    public final void onMagnetometer(MagnetometerSample magnetometerSample) {
    }

    @Override
    public final void reset() {
    }
}
