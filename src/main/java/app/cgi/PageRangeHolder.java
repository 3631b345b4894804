/*
 * Carries int offset and limit values and exposes them through getters only.
 */
package app.cgi;

public class PageRangeHolder extends BaseListRequest {
    private int offset;
    private int limit;

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
