package cn.zenrevik.base.bean.quku;

/**
 * A "direct hit" of a search: the artist, song list, album or MV that the keyword names, shown
 * above the song results. Its type is "artist", "playlist", "album" or "mv".
 */
public class SearchDirectInfo {
    private long id;
    private String name;
    private String type;
    private String pic;
    private String tagName;
    private long musicNum;
    private long albumNum;
    private long mvNum;
    private int duration;

    public long getId() {
        return id;
    }

    /** Takes the id as the server writes it; text that is not a number gives 0. */
    public void setId(String id) {
        this.id = cn.zenrevik.base.util.StringUtils.parseLong(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as {@link #getName()}. */
    public String getDirectName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Same as {@link #getType()}. */
    public String getDirectType() {
        return type;
    }

    public String getImageUrl() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public long getSongCount() {
        return musicNum;
    }

    public void setMusicNum(long musicNum) {
        this.musicNum = musicNum;
    }

    public long getAlbumCount() {
        return albumNum;
    }

    public void setAlbumNum(long albumNum) {
        this.albumNum = albumNum;
    }

    public long getMvCount() {
        return mvNum;
    }

    public void setMvNum(long mvNum) {
        this.mvNum = mvNum;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
