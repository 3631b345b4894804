package app.request;

/**
 * 一本书是否已订阅。
 */
public class SubscribeCheckRequest extends ApiRequest {
    private String albumId;
    private String source;

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
