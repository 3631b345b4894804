package app.request;

/**
 * 订阅或取消订阅一本书（action: click_like / cancel_like）。
 */
public class SubscribeActionRequest extends ApiRequest {
    private String action;
    private String albumId;
    private String source;

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
