/*
 * Holds an album's id, name, artist, picture URL and VIP flag, and derives from the flag whether
 * the album is VIP or free to play; the subtitle and desc setters store nothing.
 */
package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

public class VinylAlbumInfo extends BaseVinylItem {
    private long albumId;
    private String albumName;
    private String artistName;
    private String picUrl = null;
    /**
     * Stays null until setVipFlag is called, and isVip reads null as not VIP.
     */
    private String vipFlag = null;

    public long getAlbumId() {
        return this.albumId;
    }

    public String getVipFlag() {
        return this.vipFlag;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setSubtitle(String subtitle) {

    }

    public void setVipFlag(String str) {
        this.vipFlag = str;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDesc(String desc) {

    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * A null or empty flag and the flag "1" both count as not VIP; any other text, such as "0" or
     * "2", counts as VIP.
     */
    public boolean isVip() {
        return TextUtils.isEmpty(getVipFlag()) ? false : !"1".equals(getVipFlag());
    }

    /**
     * Free to play: the album is not a VIP one (see isVip).
     */
    public boolean isFree() {
        return !isVip();
    }
}
