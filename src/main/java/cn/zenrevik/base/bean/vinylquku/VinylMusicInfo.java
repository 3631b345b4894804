package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

public class VinylMusicInfo extends BaseVinylItem {
    /** The song's id, which the player plays it by. */
    private long rid;
    private String album;
    private String artistName;
    private int bitrate;
    private String format;
    private String pic;
    private String quality;
    private int size;
    private String songName;
    private String source;
    private String trial;
    private boolean vip;

    private Music music;
    private long duration;


    public String getPic() {
        return this.pic;
    }

    public String getSource() {
        return this.source;
    }

    /** The file size in bytes. */
    public int getSize() {
        return this.size;
    }

    /** The length in seconds. */
    public long getDuration() {
        return this.duration;
    }

    /**
     * Builds one Music lazily and reuses it. Every call overwrites its fields from this item, so a
     * caller still holding an earlier result sees the new values.
     */
    public Music toMusic() {
        if (this.music == null) {
            this.music = new Music();
        }
        this.music.rid = this.rid;
        this.music.name = this.songName;
        this.music.album = this.album;
        this.music.artist = this.artistName;
        // pic and source hold text that is parsed into the numeric picId and sourceId.
        this.music.picId = StringUtils.parseInt(this.pic);
        this.music.duration = (int) duration;
        this.music.format = this.format;
        this.music.bitrate = this.bitrate;
        this.music.quality = StringUtils.parseInt(this.quality);
        this.music.size = this.size;
        this.music.vip = this.vip ? 1 : 0;
        // A missing trial value and "1" both give trial flag 1. Any other value gives 0.
        this.music.setTrialFlag((TextUtils.isEmpty(this.trial) || "1".equals(this.trial)) ? 1 : 0);
        this.music.sourceId = String.valueOf(StringUtils.parseLong(this.source));
        return this.music;
    }

    public void setAlbum(String str) {
        this.album = str;
    }

    public void setSize(int i) {
        this.size = i;
    }

    public void setArtistName(String str) {
        this.artistName = str;
    }

    public void setFormat(String str) {

    }

    public void setLyric(String str) {

    }

    public void setLink(String str) {

    }

    public void setPic(String str) {
        this.pic = str;
    }

    public void setVip(boolean z) {
        this.vip = z;
    }

    public void setTrial(String str) {
        this.trial = str;
    }

    public void setSource(String str) {
        this.source = str;
    }

    public void setCopyright(String str) {

    }

    public void setQuality(String str) {
        this.quality = str;
    }

    public void setDuration(long j) {
        this.duration = j;
    }

    public void setBitrate(int i) {
        this.bitrate = i;
    }

    public void setSongName(String str) {
        this.songName = str;
    }

    public void setTag(String str) {

    }
}
