package unnamed;

/**
 * Values stored in StepDetector.movementState, ordered by increasing magnitude of the pressure
 * rate.
 */
public final class ModeCodes {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    private static final int[] VALUES;

    public static int[] copyValues() {
        return (int[]) VALUES.clone();
    }

    static {

        VALUES = new int[]{FIRST, SECOND, THIRD};
    }
}
