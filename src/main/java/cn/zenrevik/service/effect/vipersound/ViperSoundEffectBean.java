package cn.zenrevik.service.effect.vipersound;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * A sound effect the engine has built in, chosen by its type (the audio effect controller's
 * effect types: 1 to 3, 7 for one-key hi-fi ...).
 */
public class ViperSoundEffectBean implements IEffectBean {
    private static final long serialVersionUID = 1L;

    private int effectType;

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    @Override
    public String toString() {
        return "ViperSoundEffectBean{effectType=" + effectType + '}';
    }
}
