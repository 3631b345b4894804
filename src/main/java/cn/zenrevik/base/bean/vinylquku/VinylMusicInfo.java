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

    public Music toMusic() {
        if (this.music == null) {
            this.music = new Music();
        }
        this.music.rid = this.rid;
        this.music.name = this.songName;
        this.music.album = this.album;
        this.music.artist = this.artistName;
        // pic and quality are text here but ints on Music, so both go through
        // StringUtils.parseInt.
        this.music.picId = StringUtils.parseInt(this.pic);
        // Narrowing cast: a duration beyond Integer.MAX_VALUE keeps only its low 32 bits.
        this.music.duration = (int) duration;
        this.music.format = this.format;
        this.music.bitrate = this.bitrate;
        this.music.quality = StringUtils.parseInt(this.quality);
        this.music.size = this.size;
        this.music.vip = this.vip ? 1 : 0;
        // The trial flag is 1 when trial is null, empty or "1", and 0 for any other text such as
        // "0".
        this.music.setTrialFlag((TextUtils.isEmpty(this.trial) || "1".equals(this.trial)) ? 1 : 0);
        // sourceId holds the long parsed from source, turned back into text, rather than the raw
        // source string.
        this.music.sourceId = String.valueOf(StringUtils.parseLong(this.source));
        return this.music;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setFormat(String format) {

    }

    public void setLyric(String lyric) {

    }

    public void setLink(String link) {

    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setVip(boolean z) {
        this.vip = z;
    }

    public void setTrial(String str) {
        this.trial = str;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCopyright(String copyright) {

    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setTag(String tag) {

    }
}
