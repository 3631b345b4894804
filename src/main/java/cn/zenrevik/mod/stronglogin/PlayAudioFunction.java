package cn.zenrevik.mod.stronglogin;

import kotlin.jvm.functions.Function2;

/**
 * Stateless singleton that plays the resolved path unless the cancel flag is set.
 */
public final class PlayAudioFunction implements Function2 {
    public static final PlayAudioFunction INSTANCE = new PlayAudioFunction();

    private PlayAudioFunction() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PlayStrongLoginManager.playAudioUrl((String) obj, (Boolean) obj2);
    }
}
