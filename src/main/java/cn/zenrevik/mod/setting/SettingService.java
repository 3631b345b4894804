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

    /** Drops every cached setting value, so the next reads go to the store again. */
    void releaseCache();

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

    /** The root path last stored by setKuwoRootPath; null when none was stored. */
    String getCachedDir();

    /** Makes DirectoryUtils take up the stored root path again. */
    void applyRootDir();

    float getLowerVolume();

    long getPlayCacheSongSize();

    @Deprecated
    int getPlayCacheSongCount();

    boolean isTemporaryListenQuality();

    int getPlayQualityDownloadFirst();

    boolean setTryQuality(String quality);

    String getTryQuality();

    /** Most bytes the downloaded songs may take; 0 or less for no limit. */
    long getDownloadSpaceLimit();

    /** Keeps the music play control's state code (2 once a song really started) for both processes. */
    void updateState(int state);
}
