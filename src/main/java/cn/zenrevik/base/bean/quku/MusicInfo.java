package cn.zenrevik.base.bean.quku;

/**
 * A song of a radio section as the radio server lists it: rid, names, length in seconds and the
 * raw pay and quality fields (paytag, tpay, fpay, minfo).
 */
public class MusicInfo {
    private long rid;
    private String name;
    private String artist;
    private String album;
    private int duration;
    private int payTag;
    private int tpay;
    private String fpay;
    private String minfo;
    private String overseasCopyright;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPayTag(int payTag) {
        this.payTag = payTag;
    }

    public void setTpay(int tpay) {
        this.tpay = tpay;
    }

    public void setFpay(String fpay) {
        this.fpay = fpay;
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
    }

    public void setOverseasCopyright(String overseasCopyright) {
        this.overseasCopyright = overseasCopyright;
    }
}
