/*
 * Wraps one PlayController, forwarding playback commands and queries to it and returning a fixed
 * default when there is none, and controls the system music-stream volume and mute through
 * AudioManager. init must run first, because it stores the message handler and fetches the
 * AudioManager and the maximum volume. Subclasses supply the controller factory, the callback and
 * the reload step. usePlayCtrl builds or rebuilds the controller for the current player type and
 * reapplies stored settings to it. Volume and mute changes are reported through the callback from
 * getPlayerCallback.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.PlayController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.manager.IBasePlayManager;

public abstract class AbsPlayManager implements IBasePlayManager {
    /**
     * Set by init; every controller prepared in usePlayCtrl gets it, and getHandler reads its
     * handler.
     */
    private ThreadMessageHandler messageManager;

    /**
     * Music-stream maximum read in init; it stays 0 if init failed, so setVolume then accepts only
     * 0.
     */
    private int maxVolume;
    /**
     * Volume that unmuting restores; it is written when muting and by setVolume.
     */
    private int savedVolume;
    /**
     * Kept so that a newly created controller gets the same stream type in usePlayCtrl.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Last attributes set; usePlayCtrl applies them again to each prepared controller when they
     * are not null.
     */
    private AudioAttributes audioAttributes;
    /**
     * 0 means no explicit choice, and getCurrentPlayerType then falls back to the schema version.
     */
    private int playerType = 0;
    private int serverPlayerType;
    protected PlayController playCtrl;

    private AudioManager audioManager;
    /**
     * Type the current controller was built with; usePlayCtrl compares it to decide whether to
     * rebuild.
     */
    private int playCtrlType;

    @Override
    public void changePlayer(int playerType) {
        KwLogger.info("AbsPlayManager", "changePlayer: " + playerType);
        this.playerType = playerType;
        reloadPlayer();
    }

    @Override
    public int getAudioSessionId() {
        if (playCtrl != null) {
            return playCtrl.getAudioSessionId();
        } else {
            return -1;
        }
    }

    @Override
    public int getBufferPos() {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return 0;
        }

        return playCtrl.getBufferPos();
    }

    @Override
    public int getCurrentPlayerType() {
        KwLogger.info("AbsPlayManager", "getCurrentPlayerType playerType:" + playerType + "serverPlayerType:" + serverPlayerType);
        // Any positive explicit type wins; with playerType 0 the result is
        // AppConfig.getSchemaVersion(), and serverPlayerType is only logged.
        if (playerType > 0) {
            return playerType;
        }

        return AppConfig.getSchemaVersion();
    }

    @Override
    public int getCurrentPos() {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return 0;
        }

        return playCtrl.getCurrentPos();
    }

    @Override
    public int getDuration() {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return 0;
        }

        return playCtrl.getDuration();
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public int getPreparingPercent() {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return 0;
        }
        return playCtrl.getPreparingPercent();
    }

    @Override
    public float getSpeed() {
        if (playCtrl != null) {
            return playCtrl.getSpeed();
        }

        return 0;
    }

    @Override
    public int getStatus() {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return PlayProxy.Status.INIT.ordinal();
        }

        return playCtrl.getStatus();
    }

    @Override
    public int getVolume() {
        // Always reads STREAM_MUSIC, whatever streamType holds.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        // Mute is inferred from a zero stream volume, not from the stream's mute flag.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    protected abstract PlayController createPlayCtrl(int playerType);

    protected Handler getHandler() {
        return messageManager.getHandler();
    }

    @NonNull
    protected abstract PlayManagerCallback getPlayerCallback();

    public void init(ThreadMessageHandler messageManager) {
        this.messageManager = messageManager;
        // If the AudioManager lookup throws, the exception is printed and audioManager stays null,
        // so the volume methods that use it will throw later.
        try {
            Context appContext = App.getRealApplication();
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.serverPlayerType = ConfMgr.getServerInt("key_player_type", 0);
    }

    @Override
    public void pause() {
        if (getPlayCtrl() == null) {
            KwLogger.info("AbsPlayManager", "[pause] playerPlayCtrl == null");
            return;
        }

        KwLogger.info("AbsPlayManager", "[pause]");
        getPlayCtrl().pause(true);
    }

    protected void notifyError(int errorCode) {
        notifyError(errorCode, null);
    }

    protected void notifyError(int errorCode, ErrorExtraInfo info) {
        getPlayerCallback().notifyFailed(errorCode, info);
    }

    @Override
    public void release() {
        KwLogger.info("AbsPlayManager", "release");
        // The controller is released and dropped here. Methods that read audioManager directly
        // (getVolume, isMute, setMute, setVolume) need init to run again first.
        if (playCtrl != null) {
            playCtrl.release();
        }
        playCtrl = null;
        audioManager = null;
    }

    @Override
    public void resume() {
        // Resumes only from PAUSE; every other status, like a missing controller, just logs and
        // returns.
        if (getPlayCtrl() == null || getPlayCtrl().getStatus() != PlayProxy.Status.PAUSE.ordinal()) {
            KwLogger.info("AbsPlayManager", "[resume] playCtrl is null");
            return;
        }

        KwLogger.info("AbsPlayManager", "playCtrl resume ");
        getPlayCtrl().resume();
    }

    protected void notifyPreStart(boolean flag) {
        // The flag is inverted, so ContentPlayManager's notifyPreStart(false) reaches the callback
        // as true.
        getPlayerCallback().notifyPreStart(!flag);
    }

    @Override
    public void seek(int time) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().seek(time);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes;
        if (playCtrl != null) {
            playCtrl.setAudioAttributes(attributes);
        }
    }

    @Override
    public void setAudioFadeout(long start, long end, int duration) {
        if (playCtrl != null) {
            playCtrl.setAudioFadeout(start, end, duration);
        }
    }

    @Override
    public void setMute(boolean status) {
        boolean currentStatus = isMute();
        // Acts only on a real change, so the callback is notified only then. Example: volume 7,
        // setMute(true) stores 7 and sets 0; setMute(false) clears the mute flag and restores 7.
        if (status != currentStatus) {
            if (status) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            getPlayerCallback().setMute(status);
        }
    }

    @Override
    public void setPlayerVolumeRate(float volume) {
        try {
            // The rate is scaled by 100 for both channels, so 0.5 becomes 50 and 50; any
            // exception, including one from a null controller, is swallowed.
            playCtrl.setVolume(volume * 100, volume * 100);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (playCtrl != null) {
            playCtrl.setSpeed(speed);
        }
    }

    @Override
    public void setStreamType(int type) {
        streamType = type;
        if (playCtrl != null) {
            playCtrl.setStreamType(type);
        }
    }

    @Override
    public void setVoiceBalance(int left, int right) {
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return;
        }

        playCtrl.setVolume(left, right);
    }

    @Override
    public void setVolume(int volume) {
        // Out-of-range and unchanged volumes are ignored without notifying the callback.
        if (volume < 0 || volume > maxVolume) {
            return;
        }

        if (volume == getVolume()) {
            return;
        }

        boolean currentMuted = isMute();
        // Stored before the mute toggle so that unmuting restores the new volume.
        savedVolume = volume;
        // Parsed as (volume > 0) == currentMuted. Example: from 6, setVolume(0) stores 0, then
        // setMute(true) overwrites savedVolume with 6 and sets 0, so a later unmute returns to 6;
        // from muted 0, setVolume(5) unmutes to 5.
        if (volume > 0 == currentMuted) {
            setMute(!currentMuted);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        getPlayerCallback().setVolume(volume);
    }

    @Override
    public void stop() {
        KwLogger.info("AbsPlayManager", "stop");
        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            return;
        }
        playCtrl.stopPlayer(false);
    }

    protected abstract void reloadPlayer();

    protected PlayController getPlayCtrl() {
        return playCtrl;
    }

    @Override
    public void updateVolume() {
        // Pushes the current mute state and volume to the callback without changing them.
        getPlayerCallback().setMute(isMute());
        getPlayerCallback().setVolume(getVolume());
    }

    protected void usePlayCtrl() {
        // A change of player type releases the old controller so that a new one of the right type
        // is built below.
        if (playCtrlType != getCurrentPlayerType()) {
            if (playCtrl != null) {
                playCtrl.release();
                playCtrl = null;
            }
        }

        if (playCtrl == null) {
            KwLogger.info("AbsPlayManager", "usePlayCtrl currentPlayCtrl is null");
            playCtrlType = getCurrentPlayerType();
            playCtrl = createPlayCtrl(playCtrlType);
        }
        // Reapplied even to a reused controller, so every call leaves it with the current stream
        // type and handler.
        playCtrl.setStreamType(streamType);
        playCtrl.setMessageHandler(messageManager);
        if (audioAttributes != null) {
            // Goes through setAudioAttributes, which stores the attributes again and forwards them
            // to the controller.
            setAudioAttributes(audioAttributes);
        }
    }
}
