package app.request;

/**
 * 与一本书相似的书，分页。
 */
public class SimilarAlbumRequest extends ApiRequest {
    private long albumId;
    private int pageNum;
    private int count;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
