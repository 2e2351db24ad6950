/*
 * Lists the filter modes that NavFilter's notifyListener switches on: NONE reports raw estimates,
 * and LAMBDA_FILTER smooths them with the position smoother.
 */
package unnamed;

public enum FilterMode {
    NONE("NONE"),
    LAMBDA_FILTER("LAMBDA_FILTER");

    public final String label;

    public static FilterMode[] copyValues() {
        return values().clone();
    }

    private FilterMode(final String label) {
        this.label = label;
    }

    /**
     * Matches labels ignoring case, so "none" gives NONE; an unknown or null label throws
     * IllegalArgumentException.
     */
    public static FilterMode fromLabel(final String label) {
        for (FilterMode type : copyValues()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }

        throw new IllegalArgumentException();
    }
}
