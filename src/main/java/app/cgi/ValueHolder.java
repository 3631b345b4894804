/*
 * Carries one long value, which this class exposes only through a getter.
 */
package app.cgi;

public class ValueHolder extends BaseListRequest {
    private long value;

    public long getValue() {
        return value;
    }
}
