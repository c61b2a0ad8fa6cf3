package unnamed;

/**
 * Number conversions.
 */
public final class Numbers {
    private Numbers() {
    }

    /**
     * Drops the fraction toward zero; NaN gives 0 and infinities stay.
     */
    public static double truncate(double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        // -2.7 gives -2.0 and 2.7 gives 2.0; ceil for negatives keeps the cut toward zero.
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }
}
