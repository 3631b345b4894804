/*
 * Stores the single current effect as serialized JSON in a multi-process preference,
 * "audioeffect"/"key_audio_effect_current", so every process reads the same value. loadEffect
 * returns null only when nothing, or an empty string, is stored. clearEffect writes "{}" instead
 * of removing the key, so a later loadEffect passes that non-empty text to the deserializer.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.service.effect.IEffectBean;
import multiprocess.MultiProcessSp;
import serialization.EffectBeanSerializer;

public class AudioEffectStoreImpl implements AudioEffectStore {
    @Override
    public boolean saveEffect(IEffectBean effectBean) {
        KwLogger.info("KuwoEffectMgr", "setEffect: " + effectBean);
        String json = EffectBeanSerializer.serialize(effectBean);
        // Returns the preference write result; callers such as setCarEffect apply the effect only
        // when it is true.
        return MultiProcessSp.setStringValue("audioeffect", "key_audio_effect_current", json, false);
    }

    @Override
    public IEffectBean loadEffect() {
        String json = MultiProcessSp.getStringValue("audioeffect", "key_audio_effect_current", null);
        if (!TextUtils.isEmpty(json)) {
            return EffectBeanSerializer.deserialize(json);
        }
        return null;
    }

    @Override
    public void clearEffect() {
        KwLogger.info("KuwoEffectMgr", "closeEffect");
        MultiProcessSp.setStringValue("audioeffect", "key_audio_effect_current", "{}", false);
    }
}
