package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

/**
 * An album of the library (also used for audiobook albums): artist, pictures in several sizes,
 * publishing data, song count, sales and whether the user starred it.
 */
public class AlbumInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String artist;
    private long artistId;
    private String artistPic;
    private String company;
    private String hot;
    private String musicNum;
    private String pic120;
    private String pic300;
    private String pic500;
    private long playCnt;
    private String publish;
    private String releaseDate;
    private long sale;
    private boolean showTime;
    private int songNum;
    private boolean star;
    private String updateTime;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** Same as {@link #getArtist()}. */
    public String getArtistName() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistPic() {
        return artistPic;
    }

    public void setArtistPic(String artistPic) {
        this.artistPic = artistPic;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /** Same as {@link #getDescription()}. */
    public String getDesc() {
        return getDescription();
    }

    public void setDesc(String desc) {
        setDescription(desc);
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
        this.songNum = StringUtils.parseInt(musicNum);
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    /** The number of songs (or chapters) in the album. */
    public int getCount() {
        return songNum;
    }

    public void setPic120(String pic120) {
        this.pic120 = pic120;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public void setPic500(String pic500) {
        this.pic500 = pic500;
    }

    /** The 500 px picture when there is one, else the picture. */
    public String getBigImageUrl() {
        return StringUtils.isBlank(pic500) ? getImageUrl() : pic500;
    }

    /** The 300 px picture when there is one, else the small picture or the picture. */
    @Override
    public String getCoverUrl() {
        return StringUtils.isBlank(pic300) ? super.getCoverUrl() : pic300;
    }

    /** Same as {@link #getImageUrl()}. */
    public String getImgUrl() {
        return getImageUrl();
    }

    public void setPlayCnt(long playCnt) {
        this.playCnt = playCnt;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSale(long sale) {
        this.sale = sale;
    }

    /** How many copies of a digital album were sold. */
    public long getSoldCount() {
        return sale;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    /** Same as {@link #setStar(boolean)}. */
    public void setStarred(boolean starred) {
        this.star = starred;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /** Same as {@link #getId()}. */
    public long getAlbumId() {
        return getId();
    }

    /** Same as {@link #getId()}, for audiobook albums. */
    public long getBookId() {
        return getId();
    }

    /** An album of the online library has an id; a local one has none. */
    public boolean isOnline() {
        return getId() > 0;
    }
}
