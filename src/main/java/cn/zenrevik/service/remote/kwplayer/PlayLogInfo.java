package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Filled by a play controller (fillLogInfo / getPlayLogInfo / fillPlayLogInfo) with what the play
 * log needs about the current play; the play managers copy it into a ContentPlayInfo.
 */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    /**
     * True when the data is downloaded while playing, false for a local or fully cached file.
     */
    public boolean download;
    /**
     * Bytes per second of the download; 0 for local playback.
     */
    public int averageSpeed;
    public String filePath;
    public int fileSize;
    public int playerType;
    /**
     * Milliseconds spent in the player's buffering, the anti-stealing lookup and the CDN download.
     */
    public long playerTime;
    public long antiStealingTime;
    public long cdnTime;
    public String bufferDesc;
    public ErrorExtraInfo errorExtraInfo;
}
