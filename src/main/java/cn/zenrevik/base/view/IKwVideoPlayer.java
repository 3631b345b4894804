package cn.zenrevik.base.view;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

/**
 * What the MV page asks of its video player: play a video, control playback, switch quality and
 * report progress. Times are in milliseconds.
 */
public interface IKwVideoPlayer {
    void playVideo(Video video);

    void pause();

    /**
     * Resumes after pause.
     */
    void continuePlay();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    /**
     * Switches to quality and goes on at pos.
     */
    void changeQuality(MVAntistealing.Quality quality, long pos);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    /**
     * useVideoSize fits the picture to the video's own size; otherwise it fills width x height.
     */
    void setStyle(boolean useVideoSize, boolean isVertical, int width, int height);

    void setVideoListener(KwVideoPlayer.VideoListener listener);
}
