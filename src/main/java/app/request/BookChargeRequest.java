package app.request;

/**
 * 一本书的付费信息：by book id, or by the album id of the music album it belongs to.
 */
public class BookChargeRequest extends ApiRequest {
    private long bookId;
    private long albumId;

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
