/*
 * Holds a video's metadata (id, title, source, size, artist, thumbnail, duration, URL and album),
 * each with a getter and a setter. Identity rests on videoId alone, because equals and hashCode
 * read nothing else, so two objects with the same id match in sets and maps whatever their other
 * fields hold. The setters for rank, type, desc, cover, tag, author and lyric take a value and
 * store nothing.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

public class Video implements Serializable {

    private long videoId;
    private String title;
    private String source;
    private long size;
    private String artist;
    private String thumbnail;
    private int duration;
    private String url;
    private String album;


    public void setAlbum(String album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getArtist() {
        return artist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance with the same id also compares equal, and null
        // gives false.
        if (o == null || !(o instanceof Video))
            return false;
        Video v = (Video) o;

        return v.getVideoId() == getVideoId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 4294967298 the
        // halves are 1 and 2, giving 3.
        return (int) (videoId ^ (videoId >>> 32));
    }

    public String getSource() {
        return source;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public void setRank(int rank) {

    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setType(int type) {

    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDesc(String desc) {

    }

    public void setCover(String cover) {

    }

    public void setTag(String tag) {

    }

    public void setAuthor(String author) {

    }

    @Override
    public String toString() {
        // super.toString builds its hex part from the overridden hashCode, so the text after '@'
        // comes from videoId; id, title and source follow, and null fields print as null.
        return super.toString() + "[id: " + videoId + ",title " + title + ",source " + source + "]";
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLyric(String lyric) {

    }
}
