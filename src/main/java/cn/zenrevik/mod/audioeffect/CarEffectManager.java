/*
 * Contract for loading the car audio effects, reading the current one, and setting or clearing it.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.Context;

import java.util.List;

public interface CarEffectManager {
    AudioEffectModule getCurrentCarEffect();

    List<AudioEffectModule> getCarEffects();

    void init(Context context);

    void clearCarEffect();

    int setCarEffect(AudioEffectModule audioEffectModule);
}
