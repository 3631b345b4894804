/*
 * Implements SettingService over the MultiProcessSp and ConfMgr key-value stores, mostly with one
 * store key per getter or setter and a default when a key is unset. Four values, the two song
 * counts and the two song sizes, are kept in an in-memory map after their first read. init
 * registers a MultiProcessObserver on the settings URI; it removes a key from that map when the
 * key changes, so the next read returns to the store. The quality setter checks ranges and, on a
 * real change, hands MessageManager an AdListener subscriber. setKuwoRootPath refreshes
 * DirectoryUtils and hands MessageManager a UserInfoListener subscriber that receives the old and
 * new paths.
 */
package cn.zenrevik.mod.setting;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;

import java.util.HashMap;
import java.util.Map;

import listener.AdListener;
import listener.UserInfoListener;
import moduleconfig.ModuleConfig;
import multiprocess.MultiProcessSp;

public class SettingManager implements SettingService {

    /**
     * Holds an Integer for the count keys and a Long for the size keys. removeCache removes single
     * entries and releaseCache removes all of them.
     */
    private Map<String, Object> mCache = new HashMap<>();

    /**
     * A hit returns the stored entry. On a miss, the four known keys are read from MultiProcessSp
     * with their defaults (100 for counts, -1 for sizes) and that value is cached too, even when
     * it is only the default. Any other key returns null and caches nothing.
     */
    private Object getCachedValue(String cacheKey) {
        Object cacheObj = null;
        if (mCache.containsKey(cacheKey)) {
            KwLogger.info(TAG, StringUtils.formatSafe(" getMapsValueAndSaveToMaps key:%s from cache value:%s", cacheKey, mCache.get(cacheKey)));
            cacheObj = mCache.get(cacheKey);
        } else {
            switch (cacheKey) {
                case "KEY_PLAY_CACHE_SONG_COUNT":
                case "KEY_CACHE_SONG_COUNT":
                    int playCacheSongCount = MultiProcessSp.getIntValue("", cacheKey, 100);
                    mCache.put(cacheKey, playCacheSongCount);
                    cacheObj = playCacheSongCount;
                    break;
                case "KEY_PLAY_DOWN_SONG_SIZE":
                case "KEY_PLAY_CACHE_SONG_SIZE":
                    long playDownSongSize = MultiProcessSp.getLongValue("", cacheKey, -1L);
                    mCache.put(cacheKey, playDownSongSize);
                    cacheObj = playDownSongSize;
                    break;
            }
        }
        return cacheObj;
    }

    public static void init(Application application) {
        registerSettingObserver();
    }

    private static final String TAG = "c";
    /**
     * Used by getNetworkOutTime whenever the stored timeout is 0.
     */
    private static int DEFAULT_NET_TIMEOUT = 10000;
    /**
     * Static, and non-null after the first successful registration, so repeated init calls
     * register only one observer.
     */
    private static MultiProcessObserver mObserver;

    private static void registerSettingObserver() {
        ContentResolver resolver = ModuleConfig.getContext().getContentResolver();
        // With no resolver, nothing is registered and mObserver stays null, so a later call can
        // try again.
        if (mObserver == null && resolver != null) {
            mObserver = new MultiProcessObserver(App.getMainHandler());
            Uri uri = PreferenceContentProvider.getContentUri();
            uri = Uri.withAppendedPath(uri, "URL_SETTING");

            // With notifyForDescendants true, changes to any URI below URL_SETTING also reach
            // onChange.
            resolver.registerContentObserver(uri, true, mObserver);
            KwLogger.info(TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }


    @Override
    public boolean hasMusicQualityPoints(int point) {
        // Writes point as the remaining points that getRemainingPoints reads, and returns whether
        // that write succeeded.
        return MultiProcessSp.setIntValue("", "music_quality_remaining_points", point, false);
    }

    @Override
    public void removeCache(String key) {
        mCache.remove(key);
        KwLogger.info(TAG, " deleteCache key:" + key);
    }

    @Override
    public void releaseCache() {
        mCache.clear();
        KwLogger.info(TAG, " releaseCache");
    }

    @Override
    public void clearTempPlayUidAndSid() {
        KwLogger.info(TAG, "clearTempPlayUidAndSid");
        // Resets the three keys written by setTempPlayUidAndSid to empty strings and type 0.
        ConfMgr.putString("", "temp_play_uid", "", false);
        ConfMgr.putString("", "temp_play_sid", "", false);
        ConfMgr.putInt("", "temp_play_uid_type", 0, false);

    }

    @Override
    public boolean setTemporaryListenQuality(boolean isTemporary) {
        KwLogger.info("SettingMgr", "setTemporaryListenQuality invoked TemporaryListenQuality: " + isTemporary);
        return MultiProcessSp.setBoolValue("", "music_quality_when_play_temporary", isTemporary, false);
    }

    @Override
    public boolean isDownloadWhenPlayEnabled() {
        return MultiProcessSp.getBoolValue("", "download_when_play_setting_enable", true);
    }

    @Override
    public boolean setDownloadWhenPlayQuality(int quality) {
        KwLogger.info("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + quality);
        // When login is disabled, HIRES is refused before any write.
        if (!AppConfig.isLoginEnabled() && quality == MusicQuality.HIRES.ordinal()) {
            KwLogger.info("SettingMgr", "setDownloadWhenPlayQuality  hires unspported");
            return false;
        } else if (quality <= MusicQuality.ZPLY.ordinal() && quality >= 0) {
            // The old value comes from getPlayQuality, so it is the effective quality after
            // mapping, not the raw stored number.
            int old = this.getPlayQuality();
            boolean suc = MultiProcessSp.setIntValue("", "music_quality_when_play", quality, false);
            // The listeners are notified only when the write succeeded and the value really
            // changed.
            if (old != quality && suc) {
                MessageManager.getInstance().addObserver(MessageType.resetType, new MessageManager.TypedMessageSubscriber<AdListener>() {
                    @Override
                    public void call() {
                        ob.onAdShown();
                    }
                });
            }
            return suc;
        } else {
            return false;
        }
    }

    @Override
    public int getPlayQuality() {
        // An unset key reads as 1.
        int playQuality = MultiProcessSp.getIntValue("", "music_quality_when_play", 1);
        if (!AppConfig.isLoginEnabled() && playQuality == MusicQuality.HIRES.ordinal()) {
            return MusicQuality.FLUENT.ordinal();
        } else {
            // Out-of-range stored values, for example 99 or -5, are reported as FLUENT, as HIRES
            // is when login is disabled.
            return playQuality <= MusicQuality.ZPLY.ordinal() && playQuality >= 0 ? playQuality : MusicQuality.FLUENT.ordinal();
        }
    }

    @Override
    public void setKuwoRootPath(String rootPath) {
        KwLogger.info("SettingMgr", "setKuwoRootPath invoked quality: " + rootPath);
        // The old path is read before the write, so the listeners get both the old and the new
        // path.
        final String oldPath = getKuwoRootPath();
        MultiProcessSp.setStringValue("", "KEY_KUWO_ROOT_PATH", rootPath, true);
        // Refreshes this process at once; other non-main processes refresh through
        // MultiProcessObserver.
        DirectoryUtils.refreshRootDir(true);
        MessageManager.getInstance().addObserver(MessageType.loginType, new MessageManager.TypedMessageSubscriber<UserInfoListener>() {
            @Override
            public void call() {
                ob.onUserInfoUpdated(oldPath, rootPath);
            }
        });

    }

    @Override
    public String getDownloadPath() {
        return MultiProcessSp.getStringValue("", "download_path", "");
    }

    @Override
    public int getRemainingPoints() {
        return MultiProcessSp.getIntValue("", "music_quality_remaining_points", 0);
    }

    @Override
    public long getPlayDownSongSize() {
        Object cacheObj = getCachedValue("KEY_PLAY_DOWN_SONG_SIZE");
        // A cache miss for this key also returns a Long, so this cast covers the normal path.
        if (cacheObj instanceof Long) {
            return (Long) cacheObj;
        }
        return MultiProcessSp.getLongValue("", "KEY_PLAY_DOWN_SONG_SIZE", -1L);
    }

    @Override
    public boolean setPlayQualityDownloadFirst(int value) {
        return MultiProcessSp.setIntValue("", "music_play_quality_download_first", value, false);
    }

    @Override
    public void updateState(int state) {
        MultiProcessSp.setIntValue("", "play_control_state", state, false);
    }

    @Override
    public long getDownloadSpaceLimit() {
        return MultiProcessSp.getLongValue("", "download_space_limit", 0L);
    }

    @Override
    public int getNetworkOutTime() {
        int time = MultiProcessSp.getIntValue("", "network_out_time", 0);
        // Stored 0, which is also the unset default, means the default timeout; any other value,
        // for example 5000, is returned as is.
        return time == 0 ? DEFAULT_NET_TIMEOUT : time;
    }

    @Override
    public void setNetworkOutTime(int time) {
        MultiProcessSp.setIntValue("", "network_out_time", time, false);
    }

    @Override
    public void setDownloadWhenPlay(boolean downloadWhenPlay) {
        KwLogger.info("SettingMgr", "setDownloadWhenPlay invoked downloadWhenPlay: " + downloadWhenPlay);
        MultiProcessSp.setBoolValue("", "download_when_play_setting_enable", downloadWhenPlay, true);
    }

    @Override
    public boolean isNetworkFollowRedirects() {
        int isFollowRedirect = MultiProcessSp.getIntValue("", "network_follow_redirects", -1);
        // An unset key (-1) or 1 means follow redirects; 0 or any other stored value means do not
        // follow.
        return isFollowRedirect == 1 || isFollowRedirect == -1;
    }

    @Override
    public void setTempPlayUidAndSid(String tempUid, String tempSid, int type) {
        KwLogger.info(TAG, "setTempPlayUidAndSid tempUid:" + tempUid + ",tempSid: " + tempSid + ",type："+type);
        ConfMgr.putString("", "temp_play_uid", tempUid, false);
        ConfMgr.putString("", "temp_play_sid", tempSid, false);
        ConfMgr.putInt("", "temp_play_uid_type", type, false);
    }

    @Override
    public int getCacheSongCount() {
        Object cacheObj = getCachedValue("KEY_CACHE_SONG_COUNT");
        if (cacheObj instanceof Integer) {
            return (Integer) cacheObj;
        }
        return MultiProcessSp.getIntValue("", "KEY_CACHE_SONG_COUNT", 100);
    }

    @Override
    public boolean setLowerVolume(float volume) {
        return MultiProcessSp.setFloatValue("", "LOWER_VOLUME", volume, false);
    }

    @Override
    public String getKuwoRootPath() {
        return DirectoryUtils.getDirectory(1);
    }

    @Override
    public String getCachedDir() {
        // Returns the raw stored root path, null when unset, unlike getKuwoRootPath, which asks
        // DirectoryUtils.
        return MultiProcessSp.getStringValue("", "KEY_KUWO_ROOT_PATH", null);
    }

    @Override
    public void applyRootDir() {
        DirectoryUtils.refreshRootDir(true);
    }

    @Override
    public float getLowerVolume() {
        return MultiProcessSp.getFloatValue("", "LOWER_VOLUME", 0f);
    }

    @Override
    public long getPlayCacheSongSize() {
        Object cacheObj = getCachedValue("KEY_PLAY_CACHE_SONG_SIZE");
        if (cacheObj instanceof Long) {
            return (Long) cacheObj;
        }

        return MultiProcessSp.getLongValue("", "KEY_PLAY_CACHE_SONG_SIZE", -1L);
    }

    @Override
    public int getPlayCacheSongCount() {
        int count = 0;
        // Only in internal run mode is a separate key read; otherwise this returns the same value
        // as getCacheSongCount.
        if (AppConfig.isInternalRunMode()) {
            Object cacheObj = getCachedValue("KEY_PLAY_CACHE_SONG_COUNT");
            if (cacheObj instanceof Integer) {
                count = (Integer) cacheObj;
            } else {
                count = MultiProcessSp.getIntValue("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
            }
        } else {
            count = getCacheSongCount();
        }
        return count;
    }

    @Override
    public boolean isTemporaryListenQuality() {
        return MultiProcessSp.getBoolValue("", "music_quality_when_play_temporary", false);
    }

    @Override
    public int getPlayQualityDownloadFirst() {
        // Defaults to 2 when the key is unset.
        return MultiProcessSp.getIntValue("", "music_play_quality_download_first", 2);
    }

    @Override
    public boolean setTryQuality(String tryQuality) {
        return MultiProcessSp.setStringValue("", "try_quality", tryQuality, false);
    }

    @Override
    public String getTryQuality() {
        // An unset key reads as an empty string.
        return MultiProcessSp.getStringValue("", "try_quality", "");
    }
}
