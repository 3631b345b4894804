/*
 * Carries one long time value through a plain getter and setter.
 */
package app.cgi;

public class TimeHolder extends BaseListRequest {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
