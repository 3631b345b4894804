/*
 * Mutable holder for one group of car audio effects: an internal name, a display name and its list
 * of effect modules. The list is stored and returned as the same reference, so changes through it
 * are shared.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

public class CarEffectCategory {
    private String displayName;
    private List<AudioEffectModule> effects;
    private String name;

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public List<AudioEffectModule> getEffects() {
        return this.effects;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
    }

    public void setEffects(List<AudioEffectModule> effects) {
        this.effects = effects;
    }
}
