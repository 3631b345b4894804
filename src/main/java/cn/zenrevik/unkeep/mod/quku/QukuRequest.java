/*
 * Describes one online-content request, created by id or by keyword together with a title and an
 * OnlineType; page, total and timestamp can be changed later through setters, while the other
 * fields keep their values from construction.
 */
package cn.zenrevik.unkeep.mod.quku;

public class QukuRequest {

    public static QukuRequest ofId(long aId, String aTitle, OnlineType aType) {
        return new QukuRequest(aId, aTitle, aType);
    }

    /**
     * Parameters come title first, keyword second, and the String first parameter selects the
     * keyword constructor rather than the id one.
     */
    public static QukuRequest ofKeyword(String aTitle, String aKeyword, OnlineType aType) {
        return new QukuRequest(aTitle, aKeyword, aType);
    }

    /**
     * Keyword stays null here, just as rid stays 0 in the keyword constructor.
     */
    private QukuRequest(long aId, String aTitle, OnlineType aType) {
        this.rid = aId;
        this.title = aTitle;
        this.type = aType;
    }

    private QukuRequest(String aTitle, String aKeyword, OnlineType aType) {
        this.keyword = aKeyword;
        this.title = aTitle;
        this.type = aType;
    }

    public long getRid() { return this.rid; }

    public String getTitle() {
        return this.title;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public OnlineType getType() {
        return this.type;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getPage() {
        return this.page;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getTotal() {
        return this.total;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getTag() {
        return this.tag;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getListKey() {
        return this.listKey;
    }

    /**
     * Setters store any value without range checks, so a negative page is kept as given.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private String title;

    private String listKey;

    private String keyword;

    private long rid;

    private long timestamp;

    private OnlineType type;

    private String artist;

    private String tag;

    private int pageSize;

    private int offset;

    private int page;

    private int total;
}
