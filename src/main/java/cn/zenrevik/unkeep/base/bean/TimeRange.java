/*
 * Immutable start/end pair of longs with value equality; the no-arg form is the range 0 to 0.
 */
package cn.zenrevik.unkeep.base.bean;

import cn.zenrevik.base.log.KwLogger;

public class TimeRange implements Cloneable {
    public final long end;
    public final long start;

    /**
     * A shallow Object.clone is enough because both fields are primitive. Since the class is
     * Cloneable, the catch path that returns null is not reached by Object.clone.
     */
    @Override
    public TimeRange clone() {
        try {
            return (TimeRange) super.clone();
        } catch (Exception e) {
            KwLogger.errorWithThrowable("Sign", " m:clone ", e);
            return null;
        }
    }

    public TimeRange() {
        this.start = 0L;
        this.end = 0L;
    }

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TimeRange)) {
            return false;
        }
        TimeRange timeRange = (TimeRange) obj;
        if (timeRange.start == this.start && timeRange.end == this.end) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the fields and truncates to int. Equal ranges hash alike, and so do mirrored ones:
        // (10,20) and (20,10) both give 30.
        return (int) (this.start + this.end);
    }
}
