/*
 * Declares the audio effect controls a play manager offers: equalizer bands and items, bass,
 * treble, presets, car mode, overall enable, and whole effects applied with a status code.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

public interface IEffectPlayManager {
    void setBandEnabled(int index, boolean enabled);

    void setCarModeEnabled(boolean enabled);

    int setEffect(IEffectBean effectBean);

    void setEnabled(boolean enable);

    public void setEqBands(String eqBand);

    void setPreset(int preset);

    void setBassLevel(int level);

    void setTrebleLevel(int level);

    void setEqualizerItem(EqualizerItem item);
}
