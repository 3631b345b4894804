package cn.zenrevik.service;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.kwplayer.PlayStateListener;

import java.io.IOException;

import app.core.ServiceLocator;

/**
 * A play controller with sound shaping: it keeps the effect, equalizer and bass settings and puts
 * them on each player it makes, hands the spectrum on as audio data, and tells the player how far
 * the file being played is downloaded. Subclasses supply the listener that receives the player's
 * events ({@link #getPlayerListener()}).
 */
public abstract class BasePlayCtrl extends AbsPlayController implements AudioPlayer {
    private IEffectBean effect;
    private EqualizerItem equalizerItem;
    private short bassBoost = -1;
    /** Fraction of the file downloaded, 0 to 1. */
    private float downloadProgress;

    public BasePlayCtrl(int type) {
        super(type);
    }

    /** The listener of the current player's events. */
    protected abstract PlayStateCallback getPlayerListener();

    @Override
    protected PlayStateListener getStateListener() {
        return getPlayerListener();
    }

    /** A new player gets the sound settings kept so far. */
    @Override
    public boolean play(String path, int position, int musicBitrate) throws IOException {
        boolean created = player == null;
        boolean ret = super.play(path, position, musicBitrate);
        if (created && player != null) {
            applySoundSettings();
        }
        return ret;
    }

    private void applySoundSettings() {
        if (effect != null) {
            player.setEffect(effect);
        }
        if (equalizerItem != null) {
            player.setEqualizerItem(equalizerItem);
        }
        if (bassBoost >= 0) {
            player.setBassBoost(bassBoost);
        }
    }

    @Override
    public void setEffect(IEffectBean effectBean) {
        effect = effectBean;
        if (player != null) {
            player.setEffect(effectBean);
        }
    }

    @Override
    public void setEqualizerItem(EqualizerItem item) {
        equalizerItem = item;
        if (player != null) {
            player.setEqualizerItem(item);
        }
    }

    @Override
    public void setBassBoost(short strength) {
        bassBoost = strength;
        if (player != null) {
            player.setBassBoost(strength);
        }
    }

    /** Puts the sound effect the user chose on the player that just started. */
    protected void initSuperSound() {
        IEffectBean current = ServiceLocator.getAudioEffectMgr().loadEffect();
        KwLogger.info("BasePlayCtrl", "initSuperSound " + current);
        if (current != null) {
            setEffect(current);
        }
    }

    /** How much of the file being played is downloaded, 0 to 1; the player is told. */
    protected void setDownloadProgress(float progress) {
        downloadProgress = Math.max(0f, Math.min(1f, progress));
        int duration = getDuration();
        updateProgress(duration, (long) (duration * downloadProgress), (int) (downloadProgress * 100));
    }

    /** Stops playing: the player is stopped and dropped. */
    public void stop(boolean playstop) {
        stopPlayer(playstop);
    }

    @Override
    protected void onFFTData(double[] left, double[] right) {
        onAudioData(left, right);
    }

    /** Spectrum of the output (one magnitude per bin and channel); subclasses pass it on. */
    protected void onAudioData(double[] realData, double[] polData) {
    }
}
