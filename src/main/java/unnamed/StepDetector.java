/*
 * Turns barometric pressure samples into vertical-change events. Each sample updates a two-state
 * Kalman filter on pressure and its rate. A hysteresis trend tracker and a phase machine over
 * DetectionPhase then spot a sustained rise or fall and its end. A completed change is converted
 * from its pressure difference to a signed count of stepLength units and sent to the StepListener,
 * which also hears every phase change. verticalState classifies the current rate for package code;
 * the other sensor callbacks and reset do nothing.
 */
package unnamed;

public final class StepDetector implements SensorListener {
    private StepListener listener;
    boolean started;
    /**
     * Filtered pressure; NaN until the first sample seeds it.
     */
    private double estimate;
    /**
     * Filtered pressure rate per second, since timestamps are converted from nanoseconds.
     */
    private double slope;
    /**
     * variance, covariance and slopeVariance form the 2x2 error covariance of the level and the
     * rate.
     */
    private double variance;
    private double covariance;
    private double slopeVariance;
    private double measurementNoise;
    private double bias;
    private double processNoise;
    private double innovation;
    private double innovationVariance;
    private double previousTime;
    private double currentTime;
    /**
     * Pressure last seen while the rate was flat in UNCHANGED; while it is still NaN a completed
     * change carries no amount.
     */
    private double referenceValue;
    /**
     * Set only on the sample that completes a change and NaN on every other sample.
     */
    private double changeAmount;
    /**
     * Pressure difference that counts as one reported unit.
     */
    private double stepLength;
    private double lastStepTime;
    /**
     * Seconds after the last detected change beyond which the banked change is dropped.
     */
    private double resetInterval;
    private double accumulatedChange;
    /**
     * Bias added to a downward change and subtracted from an upward one before rounding.
     */
    private double stepThreshold;
    int verticalState;
    private double walkThreshold;
    private double lowestSlope;
    private double highestSlope;
    private boolean trendUp;
    /**
     * Margin by which the rate must move back from its extreme before the trend is taken as
     * turned.
     */
    private double upperHysteresis;
    private double settleThreshold;
    /**
     * Rate magnitude that starts a change from UNCHANGED and separates LEVEL from SLOW_VERTICAL.
     */
    private double changeThreshold;
    /**
     * Rate band, plus or minus this value, that counts as flat.
     */
    private double rateThreshold;
    DetectionPhase phase;
    private Settings settings;

    public StepDetector() {
        this(null);
    }

    /**
     * The listener may be null; every callback checks it before use.
     */
    public StepDetector(StepListener listener) {
        this.settings = Settings.getInstance();
        this.listener = listener;
        this.started = false;
        this.variance = 1.0D;
        this.covariance = 0.0D;
        this.slopeVariance = 0.02D;
        this.estimate = Double.NaN;
        this.slope = 0.0D;
        this.measurementNoise = 0.1D;
        this.bias = 0.0D;
        this.processNoise = 1.0E-6D;
        this.previousTime = Double.NaN;
        this.currentTime = Double.NaN;
        this.lastStepTime = Double.NaN;
        this.referenceValue = Double.NaN;
        this.changeAmount = Double.NaN;
        this.stepLength = 0.6D;
        this.stepThreshold = 0.05D;
        this.accumulatedChange = 0.0D;
        this.resetInterval = 30.0D;
        this.trendUp = true;
        this.lowestSlope = Double.POSITIVE_INFINITY;
        this.highestSlope = Double.NEGATIVE_INFINITY;
        this.upperHysteresis = 0.002D;
        this.settleThreshold = 0.001D;
        this.changeThreshold = 0.012D;
        this.rateThreshold = 0.005D;
        this.phase = DetectionPhase.TRANSIENT_PHASE;
        this.verticalState = ModeCodes.LEVEL;
        this.walkThreshold = 0.05D;
    }

    @Override
    public final void onPressure(PressureSample pressureSample) {
        this.started = true;
        if (this.settings.pressureCheckEnabled) {
            this.settings.pressureMissing = false;
        }

        // The first sample only seeds the estimate, because a prediction needs two timestamps to
        // form deltaT.
        this.previousTime = this.currentTime;
        this.currentTime = pressureSample.timestampNanos * 1.0E-9D;
        if (Double.isNaN(this.previousTime)) {
            this.estimate = pressureSample.pressure;
        } else {
            double measurement = pressureSample.pressure;
            double deltaT = this.currentTime - this.previousTime;
            // Constant-rate prediction: estimate 1000, slope 0.02 per second and deltaT 0.5 s
            // predict 1000.01.
            double predictedEstimate = this.estimate + deltaT * this.slope;
            double predictedSlope = this.slope;
            // processNoise is added to the rate variance each sample.
            double predictedVariance = this.variance + 2.0D * deltaT * this.covariance + deltaT * deltaT * this.slopeVariance;
            double predictedCovariance = this.covariance + deltaT * this.slopeVariance;
            double predictedSlopeVariance = this.slopeVariance + this.processNoise;
            this.innovation = measurement - predictedEstimate;
            this.innovationVariance = predictedVariance + this.measurementNoise;
            // The gains split the innovation between level and rate; predictedVariance 1 and
            // measurementNoise 0.1 give a level gain of 1/1.1, about 0.91.
            double kalmanGainEstimate = predictedVariance / this.innovationVariance;
            double kalmanGainSlope = predictedCovariance / this.innovationVariance;
            this.estimate = predictedEstimate + kalmanGainEstimate * this.innovation;
            this.slope = predictedSlope + kalmanGainSlope * this.innovation;
            this.variance = (1.0D - kalmanGainEstimate) * predictedVariance;
            this.covariance = (1.0D - kalmanGainEstimate) * predictedCovariance;
            this.slopeVariance = -kalmanGainSlope * predictedCovariance + predictedSlopeVariance;
            double slopeValue = this.slope;
            // highestSlope keeps the highest rate since the last downward turn and lowestSlope the
            // lowest since the last upward turn. A turn must exceed upperHysteresis, so noise does
            // not flip the trend.
            if (slopeValue > this.highestSlope) {
                this.highestSlope = slopeValue;
            }

            if (slopeValue < this.lowestSlope) {
                this.lowestSlope = slopeValue;
            }

            // trendSign is 1 only on the sample where a rising rate turns down, -1 where a falling
            // rate turns up, else 0; highestSlope 0.03 and slope 0.027 is a turn, as 0.027 <
            // 0.028.
            int trendSign = 0;
            if (this.trendUp) {
                if (slopeValue < this.highestSlope - this.upperHysteresis) {
                    this.lowestSlope = slopeValue;
                    this.trendUp = false;
                    trendSign = 1;
                }
            } else if (slopeValue > this.lowestSlope + this.upperHysteresis) {
                this.highestSlope = slopeValue;
                this.trendUp = true;
                trendSign = -1;
            }

            DetectionPhase previousPhase = this.phase;
            // Cleared each sample so only the sample that completes a change carries an amount.
            this.changeAmount = Double.NaN;
            switch (this.phase) {
                case TRANSIENT_PHASE:
                    // Settling ends only when the rate variance is below settleThreshold and the
                    // rate is inside the flat band.
                    if (this.slopeVariance < this.settleThreshold && -this.rateThreshold < this.slope && this.slope < this.rateThreshold) {
                        this.phase = DetectionPhase.UNCHANGED;
                    }
                    break;
                case UNCHANGED:
                    // The reference follows the estimate only while flat, so during a change it
                    // keeps the pressure from before the change began.
                    if (-this.rateThreshold < this.slope && this.slope < this.rateThreshold) {
                        this.referenceValue = this.estimate;
                    }

                    // A pressure rate above changeThreshold starts a down change and one below its
                    // negative starts an up change.
                    if (this.slope > this.changeThreshold) {
                        this.phase = DetectionPhase.DOWN_CHANGE_IN_PROGRESS;
                    } else if (this.slope < -this.changeThreshold) {
                        this.phase = DetectionPhase.UP_CHANGE_IN_PROGRESS;
                    }
                    break;
                case DOWN_CHANGE_IN_PROGRESS:
                    // A down change completes on the first downward turn of the rate, that is,
                    // just past its peak.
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
                    // A detected phase lasts one sample; it then returns to settling, and the rate
                    // variance grows ninefold so the rate follows new samples more closely.
                    this.slopeVariance = 9.0D * this.slopeVariance;
                    break;
                case UP_CHANGE_DETECTED:
                    this.phase = DetectionPhase.TRANSIENT_PHASE;
                    this.slopeVariance = 9.0D * this.slopeVariance;
                    break;
                default:
                    break;
            }

            // Settling and flat phases always give LEVEL. Otherwise a rate magnitude below
            // changeThreshold (0.012) gives LEVEL, below walkThreshold (0.05) SLOW_VERTICAL, and
            // anything higher FAST_VERTICAL.
            if (this.phase.equals(DetectionPhase.TRANSIENT_PHASE)) {
                this.verticalState = ModeCodes.LEVEL;
            } else if (this.phase.equals(DetectionPhase.UNCHANGED)) {
                this.verticalState = ModeCodes.LEVEL;
            } else if (Math.abs(this.slope) < this.changeThreshold) {
                this.verticalState = ModeCodes.LEVEL;
            } else if (Math.abs(this.slope) < this.walkThreshold) {
                this.verticalState = ModeCodes.SLOW_VERTICAL;
            } else {
                this.verticalState = ModeCodes.FAST_VERTICAL;
            }

            // The listener hears only real phase transitions, not each sample.
            if (this.listener != null && !this.phase.equals(previousPhase)) {
                this.listener.onPhaseChanged(this.phase);
            }


            // Only the two DETECTED phases report counts; the down case runs its block and then
            // reaches the shared return.
            switch (this.phase) {
                case DOWN_CHANGE_DETECTED: {
                    double timeSinceLastStep = this.currentTime - this.lastStepTime;
                    // The bank is dropped on the first detection or when over resetInterval
                    // seconds have passed since the last one.
                    if (Double.isNaN(timeSinceLastStep) || timeSinceLastStep > this.resetInterval) {
                        this.accumulatedChange = 0.0D;
                    }

                    // changeAmount 0.5, an empty bank and threshold 0.05 give 0.55/0.6 = 0.92,
                    // which rounds to 1 and is reported as -1.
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

                    // Updated even when nothing is reported, so the reset window counts from the
                    // last detected change.
                    this.lastStepTime = this.currentTime;
                }
                case UNCHANGED:
                case TRANSIENT_PHASE:
                case DOWN_CHANGE_IN_PROGRESS:
                case UP_CHANGE_IN_PROGRESS:
                    return;
                case UP_CHANGE_DETECTED:
                    // Mirrors the down case with the bias subtracted and a positive count;
                    // changeAmount -1.3 gives |(-1.3-0.05)/0.6| = 2.25, reported as 2.
                    double timeSinceLastStep = this.currentTime - this.lastStepTime;
                    if (Double.isNaN(timeSinceLastStep) || timeSinceLastStep > this.resetInterval) {
                        this.accumulatedChange = 0.0D;
                    }

                    double totalChange = this.changeAmount + this.accumulatedChange - this.stepThreshold;
                    int steps = (int) Math.round(Math.abs(totalChange / this.stepLength));
                    if (steps == 0) {
                        this.accumulatedChange += this.changeAmount;
                    } else {
                        this.accumulatedChange = 0.0D;
                        if (this.listener != null) {
                            this.listener.onStepsDetected(steps);
                        }
                    }

                    this.lastStepTime = this.currentTime;
            }

        }
    }

    /**
     * Only pressure drives this detector; these callbacks and reset leave all filter and phase
     * state as it is.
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
