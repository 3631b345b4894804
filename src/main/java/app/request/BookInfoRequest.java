package app.request;

/**
 * 一本书的信息。
 */
public class BookInfoRequest extends ApiRequest {
    private long bookId;

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
}
