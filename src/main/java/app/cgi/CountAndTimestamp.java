/*
 * List request that holds a long timestamp and an int count with plain getters and setters, and
 * inherits getCgiProperties unchanged.
 */
package app.cgi;

public class CountAndTimestamp extends BaseListRequest {
    private long timestamp;
    private int count;


    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
