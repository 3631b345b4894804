package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * An FM (broadcast radio) channel: its ids, name, the program or host on air, and pictures. The
 * program page receives it in its arguments.
 */
public class FMContent implements Serializable {
    private String id;
    private String fmId;
    private String channelId;
    private String name;
    private String artist;
    private String imageUrl;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFmId() {
        return fmId;
    }

    public void setFmId(String fmId) {
        this.fmId = fmId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The program or host now on air. */
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The cover when there is one, else the picture. */
    public String getCoverUrl() {
        return coverUrl != null && !coverUrl.isEmpty() ? coverUrl : imageUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
