package cn.zenrevik.mod.download.video;

/**
 * Hands out the app's one VideoDownloadManager.
 */
public class VideoDownloadFactory {
    private static final VideoDownloadManager MANAGER = new VideoDownloadManager();

    public static VideoDownloadManager getManager() {
        return MANAGER;
    }
}
