package cn.zenrevik.service.remote.manager;

import android.media.AudioAttributes;

/**
 * 播放管理：one player of the play service (music, audiobook or FM) as the remote interface drives
 * it. Status values are PlayDelegate.Status ordinals; positions in milliseconds.
 */
public interface IBasePlayManager {

    void pause();

    void resume();

    void stop();

    void release();

    void seek(int position);

    int getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    int getAudioSessionId();

    float getSpeed();

    void setSpeed(float speed);

    /** Switches to another player engine type. */
    void changePlayer(int playerType);

    int getCurrentPlayerType();

    void setStreamType(int streamType);

    void setAudioAttributes(AudioAttributes attributes);

    void setAudioFadeout(long startTime, long endTime, int step);

    /** Volume factor 0..1 for this player. */
    void setPlayerVolumeRate(float rate);

    void setVoiceBalance(int left, int right);

    void setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    boolean isMute();

    void setMute(boolean mute);

    void updateVolume();

    /** Foreground/background state of the app. */
    void setAppStatus(int status);
}
