package cn.zenrevik.changtingkit.core.play.download;

/**
 * A chapter file to download: its id, the quality name ("128kmp3" ...) and format ("aac", "mp3")
 * that name its file, the path it is saved at and its full size in bytes.
 */
public class DownloadTask {
    public long id;
    public String quality;
    public String format;
    public String filePath;
    public long fileSize;
}
