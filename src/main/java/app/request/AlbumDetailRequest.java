package app.request;

/**
 * 听书专辑详情。
 */
public class AlbumDetailRequest extends ApiRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
