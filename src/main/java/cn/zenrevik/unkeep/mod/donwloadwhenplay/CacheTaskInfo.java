package cn.zenrevik.unkeep.mod.donwloadwhenplay;

/**
 * One file kept in the play cache: a song saved while it played (whole or its try-listen part),
 * or a prefetched one. It is a row of the download_when_play_list table (DownloadWhenPlayDb);
 * times are epoch milliseconds, try-listen times in the song's milliseconds, size in bytes.
 */
public class CacheTaskInfo {
    /** The whole song. */
    public static final int TYPE_FULL = 0;
    /** The try-listen part of a song. */
    public static final int TYPE_TRY_LISTEN = 1;
    /** A prefetched song that was played. */
    public static final int TYPE_PRIMARY = 2;
    /** A prefetched song that was not played yet. */
    public static final int TYPE_SECONDARY = 3;

    private long rid;
    private String filepath;
    private long size;
    private int cacheType = TYPE_FULL;
    private long createTime;
    private long lastUseTime;
    private int tryStartTime;
    private int tryEndTime;
    private int bitrate;
    private int duration;

    /** One entry per song and kind of file. */
    public String getKey() {
        return rid + "_" + cacheType;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** When the file was last played or saved; the cache drops the longest unused first. */
    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getTryStartTime() {
        return tryStartTime;
    }

    public void setTryStartTime(int tryStartTime) {
        this.tryStartTime = tryStartTime;
    }

    public int getTryEndTime() {
        return tryEndTime;
    }

    public void setTryEndTime(int tryEndTime) {
        this.tryEndTime = tryEndTime;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** Length of the song in seconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "CacheTaskInfo{rid=" + rid + ", type=" + cacheType + ", size=" + size + ", path=" + filepath + '}';
    }
}
