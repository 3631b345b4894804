package ranges;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

/**
 * Range helpers behind RangeUtilsKt, done by the Kotlin standard library's ranges functions.
 */
public class BaseRangeUtils {

    /**
     * value, or minimumValue when value is below it.
     */
    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeastLong(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    /**
     * value, or maximumValue when value is above it.
     */
    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMostLong(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /**
     * value clamped to [minimumValue, maximumValue]; throws IllegalArgumentException when
     * minimumValue is greater than maximumValue.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * start up to endExclusive, not including it; empty when endExclusive is Integer.MIN_VALUE.
     */
    public static IntProgression rangeUntil(int start, int endExclusive) {
        return RangesKt.until(start, endExclusive);
    }

    /**
     * The same progression walked with the given step (its sign follows the progression's own
     * direction); step must be positive.
     */
    public static IntProgression step(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    /**
     * from down to to, step -1.
     */
    public static IntProgression downTo(int from, int to) {
        return RangesKt.downTo(from, to);
    }
}
