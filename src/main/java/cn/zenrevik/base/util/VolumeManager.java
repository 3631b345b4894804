/*
 * Wraps the system AudioManager to read and set the music stream volume, with a mute that
 * remembers the previous level. setMute(true) sets the volume to 0 through setVolume and then
 * records the old level in savedVolume. setMute(false) restores that level and resets savedVolume
 * to -1. Any direct setVolume call also clears savedVolume, so a later unmute does nothing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;

/*
 提供系统音量设置
 */
public class VolumeManager {

    private final static String TAG = "u2";
    /**
     * Eager singleton. The constructor reads the audio service from App.getRealApplication() when the
     * class loads, so the application must exist before the first getInstance().
     */
    private final static VolumeManager INSTANCE = new VolumeManager();

    private AudioManager audioManager;
    /**
     * Cached once at construction and used as the upper bound in setVolume.
     */
    private int maxVolume;
    // 设置静音时，保存之前的音量
    private int savedVolume = -1;

    private VolumeManager() {
        initVolume(App.getRealApplication());
    }

    public static VolumeManager getInstance() {
        return INSTANCE;
    }

    private void initVolume(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMuted() {
        // Any zero level counts as muted, whether or not setMute set it, but unmuting still needs
        // a saved level.
        return getCurrentVolume() == 0;
    }

    public void setMute(boolean mute) {
        int curVolume = getCurrentVolume();
        if (mute) {
            if (curVolume == 0) {
                KwLogger.info(TAG, "已经是静音了，无操作。");
                return;
            }
            setVolume(0);
            // Saved after setVolume(0), because setVolume resets savedVolume to -1; reversing the
            // two lines would lose the level to restore.
            savedVolume = curVolume;
        } else {
            if (savedVolume < 0) {
                KwLogger.info(TAG, "之前未调用setMute设置静音，无需处理");
                return;
            }
            setVolume(savedVolume);
            savedVolume = -1;
        }
    }

    public void setVolume(int volume) {
        KwLogger.info(TAG, "setVolume: " + volume);
        // Any explicit volume change discards a pending unmute level, even when the new value is
        // then rejected.
        savedVolume = -1;
        int maxVolume = getMaxVolume();
        // Out-of-range values, such as 20 when the maximum is 15, are logged and ignored.
        if (volume < 0 || volume > maxVolume) {
            KwLogger.info(TAG, "volume invalid: " + volume + " maxVolume: " + maxVolume);
            return;
        }
        int preVolume = getCurrentVolume();
        if (volume == preVolume) {
            KwLogger.info(TAG, "old volume is " + volume + " do nothing");
            return;
        }
        // Flags of 0 request no volume UI and no feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
