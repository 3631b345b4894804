package cn.zenrevik.base.bean.quku;

/**
 * An entry of the VIP zone's recommendations: a song list or an album ("songlist" or "album" as
 * its type), with its title, picture, tag and song count.
 */
public class VipSongListInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String type;
    private String tag;
    private long absTime;
    private long musicNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Same as {@link #getName()}. */
    public String getTitle() {
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    /** Same as {@link #getImageUrl()}. */
    public String getPic() {
        return getImageUrl();
    }

    /** Same as {@link #getImageUrl()}. */
    public String getPicUrl() {
        return getImageUrl();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public void setMusicNum(long musicNum) {
        this.musicNum = musicNum;
    }
}
