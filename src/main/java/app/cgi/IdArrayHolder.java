/*
 * Holds an array of long ids; the setter keeps the caller's array reference as it is.
 */
package app.cgi;

public class IdArrayHolder extends BaseListRequest {
    private long ids[];

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
