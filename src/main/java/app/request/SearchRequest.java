package app.request;

/**
 * 搜书：keyword, what to search (type), page, and the search-mode fields the search log reports.
 */
public class SearchRequest extends ApiRequest {
    private String keyword;
    private String type;
    private int pageNo;
    private int pageSize;
    private String modeTag;
    private String searchNum;
    private String searchMode;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setModeTag(String modeTag) {
        this.modeTag = modeTag;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }
}
