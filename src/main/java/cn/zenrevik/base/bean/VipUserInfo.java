package cn.zenrevik.base.bean;

/**
 * One VIP right of the user: its type ("vip"), its category (VIP, CARPLAY_VIP,
 * CATEGRAY_SUPER_VIP, CATEGRAY_VIP_LUXURY...), the end time and the time it was read at
 * (milliseconds), and whether it is a trial.
 */
public class VipUserInfo {
    public String vipType = "";
    public String category = "";
    public long currentTime;
    public long endTime;
    /** 0 for a bought right, otherwise the kind of trial. */
    public int trialType;
    /** Downloads used and allowed under this right (the pay page shows them). */
    public int downCnt;
    public int downUpper;

    /** A right with no type and no time, which is never valid. */
    public static VipUserInfo empty() {
        return new VipUserInfo();
    }

    /** Valid while its end lies after the time it was read at. */
    public boolean isValid() {
        return endTime > currentTime;
    }
}
