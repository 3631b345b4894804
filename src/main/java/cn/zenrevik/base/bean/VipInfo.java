package cn.zenrevik.base.bean;

/**
 * The VIP part of a user's account as the login answer gives it (level, type, expiry, next
 * renewal date, and the mp3 / mkv / ape download allowances). Also what the audiobook service's
 * VIP query answers with.
 */
public class VipInfo {
    private int vipLevel;
    /**
     * -1 when the answer carries no type.
     */
    private int vipType = -1;
    private int vipExpire;
    private String nextAvailDate;
    private int mp3;
    private int mkv;
    private int ape;

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setNextAvailDate(String nextAvailDate) {
        this.nextAvailDate = nextAvailDate;
    }

    public void setMp3(int mp3) {
        this.mp3 = mp3;
    }

    public void setMkv(int mkv) {
        this.mkv = mkv;
    }

    public void setApe(int ape) {
        this.ape = ape;
    }
}
