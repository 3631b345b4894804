package app.request;

/**
 * 从某一章（startRid）起的若干章节及其付费信息。
 */
public class NearChargeRequest extends ApiRequest {
    private int type;
    private String startRid;
    private int count;
    private String page;

    public void setType(int type) {
        this.type = type;
    }

    public void setStartRid(String startRid) {
        this.startRid = startRid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
