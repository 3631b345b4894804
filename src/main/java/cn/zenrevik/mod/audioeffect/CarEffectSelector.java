/*
 * Contract for listing car effect groups, reading the selected effect, selecting and enabling
 * effects.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

public interface CarEffectSelector {
    List<CarEffectConfig> getEffectGroups();

    AudioEffectModule getSelectedEffect();

    void selectCarEffect(AudioEffectModule audioEffectModule, boolean save);

    void setCarEffectEnabled(boolean enabled);
}
