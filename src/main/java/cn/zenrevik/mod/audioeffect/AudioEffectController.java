/*
 * Releasable contract for choosing a sound effect type: three fixed presets or any number.
 */
package cn.zenrevik.mod.audioeffect;

import lifecycle.Releasable;

public interface AudioEffectController extends Releasable {
    void selectFirstEffect();

    void selectSecondEffect();

    void selectThirdEffect();

    void setEffectType(int effectType);
}
