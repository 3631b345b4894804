package cn.zenrevik.mod.download.video;

import cn.zenrevik.base.bean.video.Video;

/**
 * Names MV downloads.
 */
public class VideoDownloadUtils {

    /**
     * The key a video's download is stored under: its video id, unique per MV.
     */
    public static String getDownloadKey(Video video) {
        return String.valueOf(video.getVideoId());
    }
}
