/*
 * Adds audio effect controls to the play manager. Each setter first calls
 * isEffectUnavailable(true), which passes only when there is a controller and it is a
 * BasePlayCtrl, then forwards to the controller cast to AudioPlayer. Some values are also kept in
 * effectParams and eqBands. usePlayCtrl applies the effect loaded by the audio effect manager each
 * time a controller is prepared.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.audioeffect.EqualizerSettings;
import cn.zenrevik.service.AudioPlayer;
import cn.zenrevik.service.BasePlayCtrl;
import cn.zenrevik.service.effect.IEffectBean;
import app.core.ServiceLocator;

abstract class EffectPlayManager extends AbsPlayManager implements IEffectPlayManager {
    private int carEffect = 0;
    private boolean[] eqBands;
    private EqualizerSettings effectParams;

    private AudioPlayer getEffectPlayCtrl() {
        return (AudioPlayer) this.playCtrl;
    }

    /**
     * Returns true, meaning skip, when there is no controller, or when checkAudioPlayer is set and
     * the controller is not a BasePlayCtrl; both cases are logged.
     */
    private boolean isEffectUnavailable(boolean checkAudioPlayer) {
        if (this.playCtrl != null) {
            if (!checkAudioPlayer || (this.playCtrl instanceof BasePlayCtrl)) {
                return false;
            }
            KwLogger.info("EffectPlayManager", "暂不支持此方法");
            return true;
        }
        KwLogger.error("EffectPlayManager", "currentPlayCtrl is null");
        return true;
    }

    EffectPlayManager() {
        this.effectParams = new EqualizerSettings();
        // Seven bands, matching the seven-character string that setEqBands parses.
        this.eqBands = new boolean[7];
    }

    @Override
    public void setBandEnabled(int index, boolean enabled) {
        if (isEffectUnavailable(true)) {
            return;
        }
        if (enabled) {
            getEffectPlayCtrl().enableBand(index);
        } else {
            getEffectPlayCtrl().disableBand(index);
        }
    }

    @Override
    public void setBassLevel(int level) {
        if (isEffectUnavailable(true)) {
            return;
        }
        this.effectParams.bassLevel = level;
        // The narrowing cast keeps the low 16 bits, so 40000 becomes -25536.
        getEffectPlayCtrl().setBassLevel((short) level);
    }

    @Override
    public void setCarModeEnabled(boolean effect) {
        isEffectUnavailable(true);
    }

    @Override
    public void setEnabled(boolean enable) {
        if (isEffectUnavailable(true)) {
            return;
        }
        getEffectPlayCtrl().setEnabled(enable);
    }

    @Override
    public void setEqBands(String eqBand) {
        if (isEffectUnavailable(true)) {
            return;
        }
        // Exactly seven characters are needed, each '1' enabling its band: "1010000" sets bands 0
        // and 2. A null, empty or other-length string clears all seven; the result is stored only
        // in eqBands.
        if (!TextUtils.isEmpty(eqBand) && eqBand.length() == 7) {
            for (int i = 0; i < 7; i++) {
                this.eqBands[i] = '1' == eqBand.charAt(i);
            }
            return;
        }
        for (int i = 0; i < 7; i++) {
            this.eqBands[i] = false;
        }
    }

    @Override
    public void setEqualizerItem(EqualizerItem item) {
        if (isEffectUnavailable(true)) {
            return;
        }
        this.effectParams.equalizerItem = item;
        getEffectPlayCtrl().setEqualizerItem(item);
    }

    @Override
    public void setPreset(int preset) {
    }

    @Override
    public void setTrebleLevel(int level) {
        if (isEffectUnavailable(true)) {
            return;
        }
        this.effectParams.trebleLevel = level;
        getEffectPlayCtrl().setTrebleLevel((short) level);
    }

    @Override
    public int setEffect(IEffectBean effectBean) {
        if (isEffectUnavailable(true)) {
            // -99 signals that effects are unavailable, and 0 that the effect was passed on.
            return -99;
        }
        KwLogger.error("EffectPlayManager", "pre set setEffect: " + effectBean);
        getEffectPlayCtrl().setEffect(effectBean);
        return 0;
    }

    @Override
    public void setVoiceBalance(int volumeLeft, int volumeRight) {
        // Unlike the base version, which needs only a controller, this one also needs a
        // BasePlayCtrl, and it records both channels in effectParams.
        if (isEffectUnavailable(true)) {
            return;
        }
        this.effectParams.leftVolume = volumeLeft;
        this.effectParams.rightVolume = volumeRight;
        getEffectPlayCtrl().setVolume(volumeLeft, volumeRight);
    }

    @Override
    protected void usePlayCtrl() {
        super.usePlayCtrl();
        // Runs after the base has prepared the controller, so the effect reaches the new instance;
        // if it is not a BasePlayCtrl, setEffect logs and returns -99.
        setEffect(ServiceLocator.getAudioEffectMgr().loadEffect());
        KwLogger.info("EffectPlayManager", "usePlayCtrl setCarEffect:" + this.carEffect);
    }
}
