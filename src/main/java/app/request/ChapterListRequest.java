package app.request;

/**
 * 一本书的章节列表：a page (page, pageSize or count) or a range (startIndex to endIndex), in sortOrder.
 */
public class ChapterListRequest extends ApiRequest {
    private long bookId;
    private int page;
    private int pageSize;
    private int count;
    private int startIndex;
    private int endIndex;
    private int type;
    private int sortOrder;

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
