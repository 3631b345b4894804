package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

/**
 * A song list (playlist) of the library: title, pictures, intro, counts, tag and the category it
 * is shown under.
 */
public class SongListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String info;
    private String pic700;
    private long absTime;
    private String createTime;
    private String updateTime;
    private int favorCount;
    private int musicNum;
    private int playNum;
    private String keyword3;
    private String playlistType;
    private int priority;
    private String tag;
    private int type;
    private String typeName;

    /** The song list's title; same as {@link #setName(String)}. */
    public void setTitle(String title) {
        setName(title);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** Same as {@link #setDescription(String)}. */
    public void setIntro(String intro) {
        setDescription(intro);
    }

    public void setPic700(String pic700) {
        this.pic700 = pic700;
    }

    /** The 700 px picture, null when the server sent none. */
    public String getBigImgUrl() {
        return pic700;
    }

    /** The 700 px picture when there is one, else the picture. */
    @Override
    public String getCoverUrl() {
        return StringUtils.isBlank(pic700) ? getImageUrl() : pic700;
    }

    /** Picture to show when the song list has no picture: the 700 px one. */
    public String getFallbackImageUrl() {
        return pic700;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    /** Same as {@link #setMusicNum(int)}. */
    public void setMusicCount(int musicCount) {
        this.musicNum = musicCount;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    /** Same as {@link #setPlayNum(int)}. */
    public void setPlayCount(int playCount) {
        this.playNum = playCount;
    }

    public void setKeyword3(String keyword3) {
        this.keyword3 = keyword3;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** The category the list is shown under on the home page: its type name. */
    public String getCategoryName() {
        return typeName;
    }

    /** The type code of the list's category, as text ("3" is not shown on the home page). */
    public String getCategoryType() {
        return String.valueOf(type);
    }

    /** The class statistics report for this list: its category, else its digest. */
    public String getListClass() {
        return StringUtils.isBlank(typeName) ? getDigest() : typeName;
    }
}
