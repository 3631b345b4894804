/*
 * Contract for saving, loading and clearing the one current audio effect.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.effect.IEffectBean;

public interface AudioEffectStore {
    void clearEffect();

    IEffectBean loadEffect();

    boolean saveEffect(IEffectBean iEffectBean);
}
