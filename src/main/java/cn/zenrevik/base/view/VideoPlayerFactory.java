/*
 * Builds an IMediaPlayer chosen by AppConfig's device type: 1 gives a SystemVideoPlayer, and 2
 * gives a player from IjkPlayerFactory.
 */
package cn.zenrevik.base.view;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.service.kwplayer.core.video.IjkPlayerFactory;
import cn.zenrevik.service.kwplayer.core.video.SystemVideoPlayer;

import org.fenlato.IMediaPlayer;

public class VideoPlayerFactory {
    private static final String TAG = "VideoPlayerFactory";
    public static final int SYSTEM_VIDEO_PLAYER = 1;
    public static final int IJK_VIDEO_PLAYER = 2;

    public static IMediaPlayer createPlayer(boolean ijkSoftware) {
        int deviceType = AppConfig.getDeviceType();
        IMediaPlayer player = null;
        // Any other device type leaves player null, which is logged and returned, so callers must
        // handle null.
        switch (deviceType){
            case SYSTEM_VIDEO_PLAYER:
                player = new SystemVideoPlayer();
                break;
            case IJK_VIDEO_PLAYER:
                // ijkSoftware is passed only on this branch; the system player ignores it.
                player = IjkPlayerFactory.create(ijkSoftware);
                break;
        }
        KwLogger.info(TAG, "createPlayer:" + player);
        return player;
    }
}
