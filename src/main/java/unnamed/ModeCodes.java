package unnamed;

/**
 * Vertical motion states stored in StepDetector.verticalState, ordered by increasing magnitude of
 * the pressure rate.
 */
public final class ModeCodes {
    public static final int LEVEL = 1;
    public static final int SLOW_VERTICAL = 2;
    public static final int FAST_VERTICAL = 3;
    private static final int[] VALUES = {LEVEL, SLOW_VERTICAL, FAST_VERTICAL};

    public static int[] copyValues() {
        return VALUES.clone();
    }
}
