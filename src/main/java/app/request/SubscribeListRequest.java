package app.request;

/**
 * 已订阅的书，分页。
 */
public class SubscribeListRequest extends ApiRequest {
    private int page;
    private int pageSize;
    private String source;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
