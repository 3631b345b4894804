package cn.zenrevik.mod.setting;

/**
 * Settings contract. In SettingManager, the cached counts and sizes are dropped by key when
 * MultiProcessObserver reports a change.
 */
public interface SettingService {

    /**
     * SettingManager stores point as the remaining quality points, which getRemainingPoints reads
     * back.
     */
    boolean hasMusicQualityPoints(int point);

    void removeCache(String key);

    void clearTempPlayUidAndSid();

    boolean setTemporaryListenQuality(boolean isTemporary);

    boolean isDownloadWhenPlayEnabled();

    boolean setDownloadWhenPlayQuality(int quality);

    int getPlayQuality();

    void setKuwoRootPath(String path);

    String getDownloadPath();

    int getRemainingPoints();

    long getPlayDownSongSize();

    boolean setPlayQualityDownloadFirst(int quality);

    int getNetworkOutTime();

    void setNetworkOutTime(int timeout);

    void setDownloadWhenPlay(boolean download);

    boolean isNetworkFollowRedirects();

    void setTempPlayUidAndSid(String uid, String sid, int type);

    int getCacheSongCount();

    boolean setLowerVolume(float vol);

    String getKuwoRootPath();

    float getLowerVolume();

    long getPlayCacheSongSize();

    @Deprecated
    int getPlayCacheSongCount();

    boolean isTemporaryListenQuality();

    int getPlayQualityDownloadFirst();

    boolean setTryQuality(String quality);

    String getTryQuality();
}
