package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

/**
 * An artist of the library: names, pictures, profile data and how many songs and albums the
 * library holds for them.
 */
public class ArtistInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String englishName;
    private String headPic;
    private int albumNum;
    private int musicNum;
    private int playCnt;
    private String birthday;
    private String birthplace;
    private String constellation;
    private String country;
    private String gener;
    private String language;
    private String tall;
    private String weight;

    /** Same as {@link #setId(String)}. */
    public void setArtistId(String artistId) {
        setId(artistId);
    }

    /** The picture the server sent as "pic". */
    public String getPic() {
        return getImageUrl();
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /** The head picture when there is one, else the picture. */
    @Override
    public String getCoverUrl() {
        return StringUtils.isBlank(headPic) ? getImageUrl() : headPic;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    /** The artist's other name, which is the English one. */
    public String getAlias() {
        return englishName;
    }

    /** Same as {@link #getDescription()}. */
    public String getDesc() {
        return getDescription();
    }

    public void setDesc(String desc) {
        setDescription(desc);
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public void setAlbumNum(String albumNum) {
        this.albumNum = StringUtils.parseInt(albumNum);
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = StringUtils.parseInt(musicNum);
    }

    public void setPlayCnt(int playCnt) {
        this.playCnt = playCnt;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGener(String gener) {
        this.gener = gener;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
