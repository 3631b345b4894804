/*
 * Exposes a start and an end time as longs for callers measuring a span.
 */
package cn.zenrevik.base.util;

public interface DurationSource {
    long getEndTime();

    long getStartTime();
}
