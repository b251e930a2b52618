/*
 * Converts between device values and ratios linearly, with no clamping.
 */
package unnamed;

/**
 * Maps device values in a min..max range to ratios in 0..1 and back.
 */
public final class RangeUtils {
    private RangeUtils() {
    }

    public static float toRatio(int value, int min, int max) {
        // E.g. value 55 in 10..100 gives 45 / 90 = 0.5; values outside the range give ratios below
        // 0 or above 1.
        return (value - min) / (float) (max - min);
    }

    /** Rounds to the nearest value, so that a value taken to a ratio and back stays the same. */
    public static int fromRatio(float ratio, int min, int max) {
        return Math.round(min + ratio * (max - min));
    }
}
