/*
 * Static int and long range helpers, each forwarding its arguments unchanged to the BaseRangeUtils
 * method of the same name, whose code produces every result.
 */
package ranges;

import kotlin.ranges.IntProgression;

public final class RangeUtilsKt extends BaseRangeUtils {

    public static int coerceAtLeast(int value, int minimumValue) {
        return BaseRangeUtils.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeastLong(long value, long minimumValue) {
        return BaseRangeUtils.coerceAtLeastLong(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return BaseRangeUtils.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMostLong(long value, long maximumValue) {
        return BaseRangeUtils.coerceAtMostLong(value, maximumValue);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return BaseRangeUtils.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression rangeUntil(int start, int endExclusive) {
        return BaseRangeUtils.rangeUntil(start, endExclusive);
    }

    public static IntProgression step(IntProgression some, int step) {
        return BaseRangeUtils.step(some, step);
    }

    public static IntProgression downTo(int from, int to) {
        return BaseRangeUtils.downTo(from, to);
    }
}
