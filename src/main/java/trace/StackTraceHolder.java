/*
 * Final class that keeps the given stack-trace array and returns that same array reference from
 * its getter.
 */
package trace;

public final class StackTraceHolder {
    private final StackTraceElement[] stackTrace;

    public StackTraceHolder(int depth, StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    public final StackTraceElement[] getStackTrace() {
        return this.stackTrace;
    }
}
