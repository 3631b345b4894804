package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

/**
 * 播放控制器：drives one {@link cn.zenrevik.service.kwplayer.KwPlayer} for the play managers of the
 * play service. Status values are {@link PlayDelegate.Status} ordinals; positions and durations
 * are in milliseconds.
 */
public interface PlayController {

    int getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    int getAudioSessionId();

    float getSpeed();

    void setSpeed(float speed);

    /** Pauses; freePause also reports the pause to the player's listener. */
    void pause(boolean freePause);

    void resume();

    void seek(int position);

    /** Stops and drops the current player. */
    void stopPlayer(boolean stop);

    void release();

    /** Volume per channel, 0 to 100. */
    void setVolume(float left, float right);

    /**
     * Fades the volume out while the position moves from startTime to endTime (ms), in step
     * steps.
     */
    void setAudioFadeout(long startTime, long endTime, int step);

    void setStreamType(int streamType);

    void setAudioAttributes(AudioAttributes attributes);

    void setAppStatus(int status);

    void setMessageHandler(ThreadMessageHandler handler);

    void setFFTDataEnableReceive(boolean enable);

    void updateProgress(long duration, long progress, int percent);

    void openUltimateSound();

    void closeUltimateSound();
}
