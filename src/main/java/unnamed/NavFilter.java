/*
 * Runs a particle filter for indoor positioning: weighted particles on the floor plan are moved on
 * each step, weighed or reinitialised on each Wi-Fi or BLE scan, and summarised as a weighted mean
 * position, a spread and the most likely floor. start registers the heading tracker and floor
 * change detector with the sensor dispatcher, and registers the filter with the signal and scan
 * dispatchers when radio is enabled; stop removes them again. The heading stored by setHeading
 * feeds later steps and estimates, while floorChangeCount and currentFloor steer floor
 * reinitialisation during scans. Each step, scan or manual position ends in notifyListener, which
 * may smooth the estimate before reporting it to the one registered NavListener.
 */
package unnamed;

import com.senionlab.slutilities.type.FloorNr;
import com.senionlab.slutilities.type.SLCoordinate2D;
import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLHeadingStatus;
import com.senionlab.slutilities.type.SLIndoorLocationException;
import com.senionlab.slutilities.type.SLLocationStatus;
import com.senionlab.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NavFilter implements LocationFilter, StepListener, ScanListener, SignalListener, HeadingTrackerListener, MotionSensorListener {
    private ParticleSet particles;
    private StepUpdater stepUpdater;
    private MeasurementUpdater measurementUpdater;
    private WifiLocalizer wifiLocalizer;
    private double lastTime;
    protected final FloorPlan floorPlan;
    private NavListener listener;
    private double heading;
    private static final Config config = Config.getInstance();
    private int stepCount;
    int floorChangeCount;
    private FloorNr currentFloor;
    private Map<TransmitterId, Double> lastSignalValues;
    private SLLocationStatus locationStatus;
    private UpdateType lastUpdateType;
    private final SensorFusion sensorFusion;
    private final HeadingTracker headingTracker;
    private FloorChangeDetector floorChangeDetector;
    private boolean running;
    private PositionSmoother positionSmoother;

    public NavFilter(FloorPlan floorPlan) {
        this(floorPlan, config.particleCount);
    }

    private NavFilter(FloorPlan floorPlan, int numParticles) {
        // A negative value marks that no scan has been seen yet; updateWifi then uses the first
        // scan's own time, so that scan's time step is zero.
        this.lastTime = -1.0D;
        // Starting at the threshold makes the step counter look stale until the first standard
        // radio update resets it to 0.
        this.stepCount = config.stepsUntilUnconfirmed;
        this.locationStatus = SLLocationStatus.NO_LOCATION_AVAILABLE;
        this.lastUpdateType = UpdateType.NO_USED_WIFI;
        this.running = false;
        this.floorPlan = floorPlan;
        this.particles = new ParticleSet(numParticles, floorPlan.getWalkableArea());
        this.wifiLocalizer = new WifiLocalizer(floorPlan);
        this.measurementUpdater = new MeasurementUpdater(floorPlan);
        this.stepUpdater = new StepUpdater(floorPlan);
        this.heading = 0.0D;
        this.floorChangeCount = 0;
        this.lastSignalValues = new HashMap();
        CoordinateTransform transform = floorPlan.getTransform();
        SLCoordinate2D originCoord = transform.origin;
        this.sensorFusion = new SensorFusion();
        // The sensor fusion and the heading tracker both report back into this filter.
        this.sensorFusion.listener = this;
        this.headingTracker = new HeadingTracker(floorPlan.getMapOrientation());
        this.headingTracker.setOrigin(originCoord);
        this.headingTracker.listener = this;
        this.floorChangeDetector = new FloorChangeDetector(this);
        this.positionSmoother = new PositionSmoother();
    }

    @Override
    public final void start() {
        SensorDispatcher.register(this.headingTracker);
        this.sensorFusion.start();
        SensorDispatcher.register(this.floorChangeDetector);
        // Radio listeners are registered only when the floor plan has radio enabled; stop
        // unregisters them either way.
        if (this.floorPlan.isRadioEnabled()) {
            SignalDispatcher.register(this);
            ScanDispatcher.register(this);
        }

        this.running = true;
    }

    @Override
    public final void stop() {
        this.running = false;
        this.sensorFusion.stop();
        SensorDispatcher.unregister(this.headingTracker);
        SensorDispatcher.unregister(this.floorChangeDetector);
        SignalDispatcher.unregister(this);
        ScanDispatcher.unregister(this);
    }

    @Override
    public String toString() {
        return "NavFilter information:\n" + this.particles.toString() + this.floorPlan.toString();
    }

    private SLMotionType getMotionType() {
        return motionTypeOf(this.sensorFusion.activityDetector.getMovementState(), this.floorChangeDetector.verticalState);
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public final void setListener(NavListener listener) {
        this.listener = listener;
    }

    @Override
    public final void clearListener() {
        this.listener = null;
    }

    /**
     * Builds a local estimate from the particles: the weighted mean position, the weighted
     * root-mean-square distance from that mean as accuracy, the floor with the most weight, and
     * the current heading.
     */
    private PositionEstimate computeEstimate() {
        List particleList = this.particles.particles;
        double[] weights = this.particles.weights;
        int numParticles = weights.length;
        double meanX = 0.0D;
        double meanY = 0.0D;
        double variance = 0.0D;
        double[] xs = new double[numParticles];
        double[] ys = new double[numParticles];
        List floorList = new ArrayList();
        List floorWeights = new ArrayList();
        double weightSum = MathUtils.sum(weights);
        // Guards the divisions below. With all weights zero, every term becomes 0, so the mean
        // lands at the local origin instead of NaN.
        if (weightSum <= 0.0D) {
            weightSum = 1.0E-6D;
        }

        for (int i = 0; i < numParticles; ++i) {
            LocalPose coord = this.floorPlan.toPose((Particle) particleList.get(i));
            // For example, weights 1 and 3 at x = 0 and x = 4 give a sum of 4 and meanX = 0.25*0 +
            // 0.75*4 = 3.
            meanX += weights[i] / weightSum * coord.getX();
            meanY += weights[i] / weightSum * coord.getY();
            // floorList and floorWeights are parallel lists; each distinct floor keeps one slot
            // holding the summed normalised weight of its particles.
            if (floorList.contains(coord.getFloorNr())) {
                int floorIndex = floorList.indexOf(coord.getFloorNr());
                floorWeights.set(floorIndex, (Double) floorWeights.get(floorIndex) + weights[i] / weightSum);
            } else {
                floorList.add(coord.getFloorNr());
                floorWeights.add(weights[i] / weightSum);
            }

            xs[i] = coord.getX();
            ys[i] = coord.getY();
        }

        // This second pass is needed because the mean must be known first. With the example above,
        // the variance is 0.25*9 + 0.75*1 = 3, which gives an accuracy of about 1.73.
        for (int i = 0; i < numParticles; ++i) {
            double dx = xs[i] - meanX;
            double dy = ys[i] - meanY;
            variance += weights[i] / weightSum * (dx * dx + dy * dy);
        }

        double stdDev = Math.sqrt(variance);
        int numFloors = floorList.size();
        Double maxFloorWeight = 0.0D;
        int maxWeightIndex = 0;

        // The comparison is strictly greater, so the first floor seen wins a tie, and index 0
        // stays the default.
        for (int i = 0; i < numFloors; ++i) {
            Double w = (Double) floorWeights.get(i);
            FloorNr floorNr = (FloorNr) floorList.get(i);
            if (w > maxFloorWeight && !floorNr.equals(-100)) {
                maxFloorWeight = w;
                maxWeightIndex = i;
            }
        }

        FloorNr bestFloor = (FloorNr) floorList.get(maxWeightIndex);
        PositionEstimate rawEstimate = new PositionEstimate(new LocalPose(new LocalPoint(meanX, meanY, bestFloor), 0.0D), stdDev);
        // The stored heading is in local radians; it is converted to a global heading and then to
        // degrees, so pi/2 becomes 90.
        double headingDegrees = this.floorPlan.getTransform().toGlobalHeading(this.heading) * 180.0D / Math.PI;
        return new PositionEstimate(rawEstimate.getX(), rawEstimate.getY(), rawEstimate.getFloorNr(), headingDegrees, rawEstimate.getAccuracy());
    }

    @Override
    public final SLCoordinate3D getPosition() {
        // Recomputes the estimate from the particles on each call, without the smoothing that
        // notifyListener may apply.
        PositionEstimate localPos = this.computeEstimate();
        return this.floorPlan.getTransform().toGlobal(localPos);
    }

    /**
     * Filters a scan against the previous one, propagates the particles by the time elapsed since
     * the last scan, lets the Wi-Fi localizer update or reinitialise them, and sets the location
     * status from the type of update. The given list is edited in place: rejected measurements are
     * removed from it.
     */
    private void updateWifi(List<? extends SignalMeasurement> measurements) {
        List filtered = new ArrayList();
        Map currentMap = new HashMap();
        Iterator i = measurements.iterator();

        while (true) {
            while (i.hasNext()) {
                SignalMeasurement measurement = (SignalMeasurement) i.next();
                // The checks below compare the new value against the source's value from the
                // previous scan.
                Double lastValue = this.lastSignalValues.get(measurement.getSourceId());
                // A reading is dropped if it is above the upper limit, or if its change since the
                // previous scan is above maxSignalJump or below minSignalJump. Sources new to this
                // scan skip both jump checks.
                if (measurement.getValue() > config.signalUpperLimit) {
                    filtered.add(measurement);
                } else if (lastValue != null && measurement.getValue() - lastValue > config.maxSignalJump) {
                    filtered.add(measurement);
                } else if (lastValue != null && measurement.getValue() - lastValue < config.minSignalJump) {
                    filtered.add(measurement);
                }

                // Every reading, rejected or not, becomes the reference for the next scan. Sources
                // absent from this scan are forgotten because the map is replaced whole.
                currentMap.put(measurement.getSourceId(), measurement.getValue());
            }

            measurements.removeAll(filtered);
            this.lastSignalValues = currentMap;
            RadioMode radioMode = config.radioMode;
            if (radioMode.usesWifi() || radioMode.usesBle()) {
                if (!measurements.isEmpty()) {
                    // Timestamps are in nanoseconds, and the first remaining measurement dates the
                    // whole scan. For scans at 2e9 and 5e9 ns, deltaT is 3 s and the particles are
                    // propagated with 9.
                    long wifiTimestamp = measurements.get(0).getTimestamp();
                    if (this.lastTime <= 0.0D) {
                        this.lastTime = wifiTimestamp / 1.0E9D;
                    }

                    double wifiTime = wifiTimestamp / 1.0E9D;
                    double deltaT = wifiTime - this.lastTime;
                    this.lastTime = wifiTime;
                    this.stepUpdater.reset();
                    this.stepUpdater.model.propagate(this.particles, deltaT * 3.0D);
                    UpdateType updateType = null;
                    // This branch handles a pending floor change count. More than three floors
                    // away, only a GLOBAL_REINIT clears the count. Otherwise, a valid target floor
                    // is first tried for a reinit using that floor's data, and an invalid target
                    // falls back to a plain update and clears the count.
                    if (config.floorChangeDetectionEnabled && this.floorChangeDetector.active && this.floorChangeCount != 0 && this.floorPlan.hasMultipleFloors()) {
                        FloorNr newFloor = this.floorPlan.offsetFloor(this.currentFloor, this.floorChangeCount);
                        if (Math.abs(this.floorChangeCount) > 3) {
                            if ((updateType = this.wifiLocalizer.update(this.particles, measurements, true, false, deltaT)).equals(UpdateType.GLOBAL_REINIT)) {
                                this.floorChangeCount = 0;
                            }
                        } else if (this.floorPlan.isValidFloor(newFloor)) {
                            // Try to reinitialize on the floor implied by the detected floor change
                            List usedWifis = this.wifiLocalizer.database.filterKnown(measurements);
                            this.wifiLocalizer.active = WifiUtils.isUsable(usedWifis);
                            if (this.wifiLocalizer.active && !usedWifis.isEmpty()) {
                                if (this.wifiLocalizer.tryFloorReinit(this.particles, usedWifis, this.wifiLocalizer.database.forFloor(newFloor), this.wifiLocalizer.config.floorReinitThreshold)) {
                                    this.wifiLocalizer.reinitState.reset();
                                    updateType = UpdateType.FLOOR_CHANGE_DETECTION_REINIT;
                                } else {
                                    updateType = this.wifiLocalizer.update(this.particles, measurements, true, true, deltaT);
                                }
                            } else {
                                updateType = UpdateType.NO_USED_WIFI;
                            }

                            // The count survives other outcomes, so the next scan tries the same
                            // target floor again.
                            if (updateType.equals(UpdateType.FLOOR_CHANGE_DETECTION_REINIT)) {
                                this.floorChangeCount = 0;
                            } else if (updateType.equals(UpdateType.STANDARD_UPDATE)) {
                                this.floorChangeCount = 0;
                            }
                        } else {
                            updateType = this.wifiLocalizer.update(this.particles, measurements, true, false, deltaT);
                            this.floorChangeCount = 0;
                        }
                    } else if (config.floorChangeDetectionEnabled && this.floorChangeDetector.active && this.floorPlan.hasMultipleFloors()) {
                        // While the detector reports a floor change in progress, false is passed
                        // as the third argument to update.
                        boolean noFloorChangeInProgress = !this.floorChangeDetector.phase.equals(FloorChangePhase.DOWN_CHANGE_IN_PROGRESS)
                                && !this.floorChangeDetector.phase.equals(FloorChangePhase.UP_CHANGE_IN_PROGRESS);

                        updateType = this.wifiLocalizer.update(this.particles, measurements, noFloorChangeInProgress, true, deltaT);
                    } else if (config.floorChangeDetectionEnabled) {
                        updateType = this.wifiLocalizer.update(this.particles, measurements, true, this.floorChangeDetector.active, deltaT);
                    } else {
                        updateType = this.wifiLocalizer.update(this.particles, measurements, true, false, deltaT);
                    }

                    this.lastUpdateType = updateType;
                    // STANDARD_UPDATE confirms the fix and restarts the step count that onStep
                    // uses to age it. NO_USED_WIFI means no location is available, and every other
                    // update type, such as a reinit, leaves the fix unconfirmed.
                    switch (updateType) {
                        case STANDARD_UPDATE:
                            this.stepCount = 0;
                            this.locationStatus = SLLocationStatus.CONFIRMED;
                            break;
                        case NO_USED_WIFI:
                            this.locationStatus = SLLocationStatus.NO_LOCATION_AVAILABLE;
                            break;
                        default:
                            this.locationStatus = SLLocationStatus.UNCONFIRMED;
                    }

                    // This is reached only when some measurements survived filtering; a scan that
                    // filters to empty still replaces the reference values but reports nothing.
                    this.notifyListener(UpdateSource.WIFI);
                }
            }

            return;
        }
    }

    /**
     * Maps walking state plus vertical state (see ModeCodes) to a motion type. RUNNING with any
     * other vertical state yields WALKING. A movement state outside these four yields UNKNOWN.
     */
    public static SLMotionType motionTypeOf(MovementState movementState, int heightState) {
        // While standing, a slow vertical state reads as escalator, and while walking it reads as
        // stairs. Running with a fast vertical state gives STAIR, where the other movement states
        // give ELEVATOR.
        SLMotionType motionType = SLMotionType.UNKNOWN;
        if (movementState.equals(MovementState.STANDING)) {
            switch (heightState) {
                case ModeCodes.LEVEL:
                    motionType = SLMotionType.STANDING;
                    break;
                case ModeCodes.SLOW_VERTICAL:
                    motionType = SLMotionType.ESCALATOR;
                    break;
                case ModeCodes.FAST_VERTICAL:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.STANDING;
            }
        } else if (movementState.equals(MovementState.WALKING)) {
            switch (heightState) {
                case ModeCodes.LEVEL:
                    motionType = SLMotionType.WALKING;
                    break;
                case ModeCodes.SLOW_VERTICAL:
                    motionType = SLMotionType.STAIR;
                    break;
                case ModeCodes.FAST_VERTICAL:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.WALKING;
            }
        } else if (movementState.equals(MovementState.RUNNING)) {
            switch (heightState) {
                case ModeCodes.LEVEL:
                    motionType = SLMotionType.RUNNING;
                    break;
                case ModeCodes.SLOW_VERTICAL:
                    motionType = SLMotionType.STAIR;
                    break;
                case ModeCodes.FAST_VERTICAL:
                    motionType = SLMotionType.STAIR;
                    break;
                default:
                    motionType = SLMotionType.WALKING;
            }
        } else if (movementState.equals(MovementState.UNKNOWN)) {
            switch (heightState) {
                case ModeCodes.LEVEL:
                    motionType = SLMotionType.UNKNOWN;
                    break;
                case ModeCodes.SLOW_VERTICAL:
                    motionType = SLMotionType.ESCALATOR;
                    break;
                case ModeCodes.FAST_VERTICAL:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.UNKNOWN;
            }
        }

        return motionType;
    }

    /**
     * Chooses the estimate to report, raw or smoothed, converts it to global coordinates, and
     * passes it to the listener with the current status and motion type.
     */
    private void notifyListener(UpdateSource source) {
        PositionEstimate estimate;
        // Smoothing applies only when getMapOrientation is false; otherwise, and in NONE mode, the
        // raw estimate is used.
        if (!this.floorPlan.getMapOrientation()) {
            switch (config.filterMode) {
                case NONE:
                    estimate = this.computeEstimate();
                    break;
                case LAMBDA_FILTER: {
                    PositionEstimate current = this.computeEstimate();
                    SLMotionType motionType = this.getMotionType();
                    PositionSmoother smoother = this.positionSmoother;
                    // Smooth the estimate unless it is the first one, the floor changed or it jumped too far
                    if (smoother.estimate == null) {
                        smoother.estimate = current;
                    } else if (smoother.holdCount > 0) {
                        smoother.holdCount--;
                        smoother.estimate = current;
                    } else if (!smoother.estimate.getFloorNr().equals(current.getFloorNr())) {
                        smoother.estimate = current;
                        smoother.holdCount = smoother.config.smootherHoldSteps;
                    } else if (smoother.estimate.distanceTo(current) > smoother.config.smootherJumpDistance) {
                        smoother.estimate = current;
                        smoother.holdCount = smoother.config.smootherHoldSteps;
                    } else {
                        // Standing uses its own blend factor, walking, stairs and escalator share
                        // movingSmoothing, and any other motion type blends with 1.0.
                        switch (motionType) {
                            case STANDING:
                                smoother.estimate = smoother.blend(current, smoother.config.standingSmoothing);
                                break;
                            case WALKING:
                                smoother.estimate = smoother.blend(current, smoother.config.movingSmoothing);
                                break;
                            case STAIR:
                                smoother.estimate = smoother.blend(current, smoother.config.movingSmoothing);
                                break;
                            case ESCALATOR:
                                smoother.estimate = smoother.blend(current, smoother.config.movingSmoothing);
                                break;
                            default:
                                smoother.estimate = smoother.blend(current, 1.0D);
                        }
                    }
                    estimate = smoother.estimate;
                    break;
                }
                default:
                    estimate = this.computeEstimate();
            }
        } else {
            estimate = this.computeEstimate();
        }

        SLCoordinate3D globalEstimate = this.floorPlan.getTransform().toGlobal(estimate);
        // Stored as the base floor that updateWifi offsets by floorChangeCount.
        this.currentFloor = globalEstimate.getFloorNr();
        boolean reinit = this.lastUpdateType.equals(UpdateType.GLOBAL_REINIT) || this.lastUpdateType.equals(UpdateType.LOCAL_REINIT);
        // Estimates that follow a global or local reinit are withheld unless a report flag in the
        // config allows them. The motion type is sent right after each location.
        if (this.listener != null && (config.reportAllUpdates || config.reportReinitUpdates || !reinit)) {
            this.listener.onLocation(globalEstimate, estimate.getAccuracy(), this.locationStatus, source);
            this.listener.onMotionType(this.getMotionType());
        }
    }

    @Override
    public final double getAccuracy() {
        PositionEstimate estimate = this.computeEstimate();
        return estimate.getAccuracy();
    }

    /**
     * Counts particles per map cell, using equals on the cells, picks the most populated cell, and
     * returns the floor plan's weight for it. For cells A, B, A the counts are [2, 1], so A is
     * chosen; a tie goes to the cell seen first.
     */
    @Override
    public final double getDominantWeight() {
        ParticleSet p = this.particles;
        List labeledCells = new ArrayList();
        List cellCounts = new ArrayList();
        int N = p.size();

        for (int i = 0; i < N; ++i) {
            MapCell currentLabeledCell = p.particles.get(i).cell;
            int listIndex;
            if ((listIndex = labeledCells.indexOf(currentLabeledCell)) != -1) {
                cellCounts.set(listIndex, (Integer) cellCounts.get(listIndex) + 1);
            } else {
                labeledCells.add(currentLabeledCell);
                cellCounts.add(1);
            }
        }

        int maxCount = -1;
        int bestIndex = -1;

        Integer currentCount;
        for (int listIndex = 0; listIndex < cellCounts.size(); ++listIndex) {
            if ((currentCount = (Integer) cellCounts.get(listIndex)).compareTo(maxCount) > 0) {
                maxCount = currentCount;
                bestIndex = listIndex;
            }
        }

        MapCell bestLabeledCell = (MapCell) labeledCells.get(bestIndex);
        return this.floorPlan.weightOf(bestLabeledCell);
    }

    @Override
    public final boolean isWifiActive() {
        return this.wifiLocalizer.active;
    }

    /**
     * The global point is converted to a local particle, whose cell and offset seed every particle
     * in the set.
     */
    protected final void setPosition(SLCoordinate3D pointCoordinate, double accuracy) throws SLIndoorLocationException {
        LocalPoint localPoint = this.floorPlan.getTransform().toLocal(pointCoordinate);
        Particle particle = this.floorPlan.toParticle(localPoint);

        // Scatter the particles around the given point, moving any that cross a form to a random neighbor
        for (int i = 0; i < this.particles.size(); ++i) {
            // Only the offset within the cell gets noise, with mean 0 and a spread set by
            // accuracy.
            Particle newParticle = new Particle(particle.cell, particle.offset + RandomUtils.gaussian(0.0D, accuracy));

            MapForm intersectedForm;
            // Repeats until the particle no longer meets any form, each time moving to a uniformly
            // chosen neighbor of the form it hit.
            while ((intersectedForm = this.floorPlan.findIntersection(newParticle)) != null) {
                List possibleNeighbors = new ArrayList(this.floorPlan.neighborsOf(intersectedForm));
                int neighborIndex = RandomUtils.nextInt(possibleNeighbors.size());
                newParticle = this.floorPlan.moveTo(newParticle, ((Neighbor) possibleNeighbors.get(neighborIndex)).getTarget(), false);
            }

            this.particles.set(i, newParticle);
        }

        // A manual position is never confirmed; only a standard radio update in updateWifi sets
        // CONFIRMED.
        this.locationStatus = SLLocationStatus.UNCONFIRMED;
        this.notifyListener(UpdateSource.MANUAL);
    }

    protected final void setHeading(double headingRadian, SLHeadingStatus status) {
        // The stored heading sets the direction of the next step and the heading reported in every
        // estimate.
        this.heading = headingRadian;
        if (this.listener != null) {
            this.listener.onHeading(headingRadian, status);
        }

    }

    protected final void onStep() {
        StepInfo stepInfo = new StepInfo(config.stepLength, this.heading);
        // The step is counted even when step updates are off; the downgrade below runs only when
        // they are on, and then it uses the full count.
        ++this.stepCount;
        if (config.stepUpdatesEnabled) {
            // Particles are resampled before the step model moves them by the configured step
            // length along the current heading.
            this.particles.resample();
            this.stepUpdater.applyStep(this.particles, stepInfo);
            UpdateMode updateMode = config.updateMode;
            if (config.measurementUpdatesEnabled && (updateMode.equals(UpdateMode.TIME_AND_MEASUREMENT_UPDATE) || updateMode.equals(UpdateMode.MEASUREMENT_UPDATE_ONLY))) {
                this.measurementUpdater.reset();
                this.measurementUpdater.model.apply(this.particles, stepInfo);
            }

            // With stepsUntilUnconfirmed at 10, the tenth step after a standard radio update turns
            // CONFIRMED into UNCONFIRMED.
            if (this.stepCount >= config.stepsUntilUnconfirmed && this.locationStatus.equals(SLLocationStatus.CONFIRMED)) {
                this.locationStatus = SLLocationStatus.UNCONFIRMED;
            }

            this.notifyListener(UpdateSource.STEP);
        }

    }

    protected final void onWifiMeasurements(List<? extends SignalMeasurement> measurements) {
        // Wi-Fi and BLE scans share updateWifi; each is gated here on its own radio mode, and
        // updateWifi then accepts either.
        if (config.radioMode.usesWifi()) {
            this.updateWifi(measurements);
        }

    }

    protected final void onBleMeasurements(List<BeaconMeasurement> measurements) {
        if (config.radioMode.usesBle()) {
            this.updateWifi(measurements);
        }

    }

    protected final void notifyMotionType() {
        if (this.listener != null) {
            this.listener.onMotionType(this.getMotionType());
        }

    }

    /**
     * Reports the current motion type on each tick when a listener is set.
     */
    protected final void onTick(double timeStamp) {
        if (this.listener != null) {
            this.listener.onMotionType(this.getMotionType());
        }

    }
}
