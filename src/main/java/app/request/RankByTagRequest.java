package app.request;

/**
 * 一个标签下的榜单书单，分页。
 */
public class RankByTagRequest extends ApiRequest {
    private int tagId;
    private int rankType;
    private int page;
    private int count;

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
