package cn.zenrevik.service.kwplayer.core.video;

import org.fenlato.IMediaPlayer;
import org.fenlato.IjkMediaPlayer;

/**
 * Builds the player-engine video player (VideoPlayerFactory's IJK_VIDEO_PLAYER).
 */
public class IjkPlayerFactory {

    /**
     * softwareDecoding asks the engine to decode without the hardware codec. The engine in this
     * build (the org.fenlato stand-in over android.media.MediaPlayer) has no decoder option, so the
     * platform picks the decoder and the flag has no effect.
     */
    public static IMediaPlayer create(boolean softwareDecoding) {
        return new IjkMediaPlayer();
    }
}
