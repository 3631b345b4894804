package request;

/**
 * The video feed, paged by the ids of the first and last videos already shown. Its cache key
 * (CacheKeyUtils) and URL (NativeStringBridge.K) come from these ids.
 */
public class FmSimpleRequest extends FmRequest {
    private long firstId;
    private long lastId;

    public long getFirstId() {
        return this.firstId;
    }

    public long getLastId() {
        return this.lastId;
    }
}
