package cn.zenrevik.service;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * A player whose sound can be shaped: sound effect, equalizer, bass and treble, band switches and
 * channel volume. The audio-effect manager drives the current play controller through it.
 * <p>
 * Players without a separate treble, band or effect-switch control keep the defaults, which leave
 * the sound as it is; the bass level goes to the bass boost.
 */
public interface AudioPlayer {

    void setEffect(IEffectBean effectBean);

    void setEqualizerItem(EqualizerItem equalizerItem);

    void setBassBoost(short strength);

    /** Volume per channel. */
    void setVolume(float left, float right);

    default void setBassLevel(short level) {
        setBassBoost(level);
    }

    default void setTrebleLevel(short level) {
    }

    default void enableBand(int index) {
    }

    default void disableBand(int index) {
    }

    default void setEnabled(boolean enabled) {
    }
}
