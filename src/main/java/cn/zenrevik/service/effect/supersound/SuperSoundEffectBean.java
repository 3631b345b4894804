package cn.zenrevik.service.effect.supersound;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * A super sound (galaxy) effect: its type, the id of the chosen sound, and the effect's
 * parameters as the engine takes them.
 */
public class SuperSoundEffectBean implements IEffectBean {
    private static final long serialVersionUID = 1L;

    private int effectType;
    private String effectParams;

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public String getEffectParams() {
        return effectParams;
    }

    @Override
    public String toString() {
        return "SuperSoundEffectBean{effectType=" + effectType + ", effectParams=" + effectParams + '}';
    }
}
