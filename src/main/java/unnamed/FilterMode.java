package unnamed;

/**
 * Smoothing applied to estimates before they are reported.
 */
public enum FilterMode {
    NONE("NONE"),
    LAMBDA_FILTER("LAMBDA_FILTER");

    public final String label;

    /**
     * Returns a copy, so callers cannot alter the shared values() array.
     */
    public static FilterMode[] copyValues() {
        return (FilterMode[])values().clone();
    }

    private FilterMode(final String label) {
        this.label = label;
    }

    /**
     * Matches ignoring case. Any unmatched label, null included, throws IllegalArgumentException.
     */
    public static FilterMode fromLabel(final String label) {
        FilterMode[] modes;
        int count = (modes = copyValues()).length;

        for(int index = 0; index < count; ++index) {
            FilterMode type = modes[index];
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }

        throw new IllegalArgumentException();
    }
}
