package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import multiprocess.MultiProcessSp;

/**
 * 试听语音提示的计数：for each kind of trial (VIP songs, vinyl, Hi-Res, lossless, high quality)
 * how many trial tracks the user has listened to, and how many times the voice tip has played.
 * The counts are kept per user in MultiProcessSp; {@link #reset(boolean)} switches to the logged-in
 * user (clearing the counts when asked) and turns the counting on.
 */
public final class TryListenUtil {
    private static final String SECTION = "try_listen";

    private static final String VIP = "vip";
    private static final String VINYL = "vinyl";
    private static final String HIRES = "hires";
    private static final String FLAC = "flac";
    private static final String PERFECT = "perfect";

    private static final TryListenUtil instance = new TryListenUtil();

    /** The user whose counts are used; -1 until the first reset. */
    private volatile long uid = -1;

    private TryListenUtil() {
    }

    public static TryListenUtil getInstance() {
        return instance;
    }

    /** Whether counting is on: after the first reset, for the user it switched to. */
    public boolean isEnabled() {
        return uid >= 0;
    }

    /**
     * Switches to the logged-in user (uid 0 without one); with clear, that user's counts start
     * again from zero.
     */
    public synchronized void reset(boolean clear) {
        UserInfo info = UserInfoHelper.getUserInfo();
        uid = info != null ? Math.max(0, info.getUid()) : 0;
        if (clear) {
            for (String kind : new String[]{VIP, VINYL, HIRES, FLAC, PERFECT}) {
                set(kind + "_listen", 0);
                set(kind + "_tip", 0);
            }
        }
    }

    private int get(String name) {
        return MultiProcessSp.getIntValue(SECTION, uid + "_" + name, 0);
    }

    private void set(String name, int value) {
        MultiProcessSp.setIntValue(SECTION, uid + "_" + name, value, false);
    }

    public int getVipTryListenNum() {
        return get(VIP + "_listen");
    }

    public void setVipTryListenNum(int num) {
        set(VIP + "_listen", num);
    }

    public int getVipTipPlayNum() {
        return get(VIP + "_tip");
    }

    public void setVipTipPlayNum(int num) {
        set(VIP + "_tip", num);
    }

    public int getVinylTryListenNum() {
        return get(VINYL + "_listen");
    }

    public void setVinylTryListenNum(int num) {
        set(VINYL + "_listen", num);
    }

    public int getVinylTipPlayNum() {
        return get(VINYL + "_tip");
    }

    public void setVinylTipPlayNum(int num) {
        set(VINYL + "_tip", num);
    }

    public int getHiresTryListenNum() {
        return get(HIRES + "_listen");
    }

    public void setHiresTryListenNum(int num) {
        set(HIRES + "_listen", num);
    }

    public int getHiresTipPlayNum() {
        return get(HIRES + "_tip");
    }

    public void setHiresTipPlayNum(int num) {
        set(HIRES + "_tip", num);
    }

    public int getFlacTryListenNum() {
        return get(FLAC + "_listen");
    }

    public void setFlacTryListenNum(int num) {
        set(FLAC + "_listen", num);
    }

    public int getFlacTipPlayNum() {
        return get(FLAC + "_tip");
    }

    public void setFlacTipPlayNum(int num) {
        set(FLAC + "_tip", num);
    }

    public int getPerfectTryListenNum() {
        return get(PERFECT + "_listen");
    }

    public void setPerfectTryListenNum(int num) {
        set(PERFECT + "_listen", num);
    }

    public int getPerfectTipPlayNum() {
        return get(PERFECT + "_tip");
    }

    public void setPerfectTipPlayNum(int num) {
        set(PERFECT + "_tip", num);
    }
}
