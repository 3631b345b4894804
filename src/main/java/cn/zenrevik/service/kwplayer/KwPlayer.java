package cn.zenrevik.service.kwplayer;

import android.media.AudioAttributes;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

/**
 * One audio player engine as the play controllers drive it: play a path from an offset, pause,
 * resume, seek, stop, release, and the engine's sound settings. Status values are
 * {@link cn.zenrevik.service.PlayProxy.Status} ordinals. Events go to the
 * {@link PlayStateListener} the player was created with ({@link KwPlayerFactory}).
 */
public interface KwPlayer {

    /** Starts playing pathName from offset (ms); formatType is the file's format/bitrate code. */
    int play(String pathName, int offset, int formatType);

    /** Plays pathName again on the existing engine from offset (ms). */
    void restartPlay(String pathName, long offset);

    /** @return true when the player is (now) paused */
    boolean pause();

    void start();

    void stop();

    void release();

    void seekTo(int msec);

    int getStatusCode();

    int getCurrentPosition();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    int getAudioSessionId();

    float getSpeed();

    void setSpeed(float speed);

    /** A playback speed to apply; kept until an engine exists. */
    void setPitch(float speed);

    void setVolume(float leftVolume, float rightVolume);

    void setMuted(boolean muted);

    void setStreamType(int streamType);

    void setAudioAttributes(AudioAttributes attributes);

    void setAppStatus(int status);

    /** Buffer size for the next play(); 0 or less keeps the engine default. */
    void setMaxBufferSize(int bufferSize);

    void updateProgress(long currentPosition, long duration, int sampleRate);

    /** Whether an action result counts as handled: the engine's success code always does. */
    boolean resolveResult(int result, boolean handled);

    void setSpectrumEnabled(boolean enabled, Spectrum spectrum);

    void setEffect(IEffectBean effectBean);

    void setEqualizerItem(EqualizerItem equalizerItem);

    void setEqPreset(int equalizerPreset);

    void setBassBoost(short strength);

    void setBassGain(short bassGain);

    void setReverbMode(int mode);

    void setHiresInstance(int formatType);

    void openUltimateSound();

    void closeUltimateSound();
}
