/*
 * Singleton two-argument function that casts its arguments to a path and a cancel flag and
 * forwards them to PlayStrongLoginManager.playAudioUrl.
 */
package cn.zenrevik.mod.stronglogin;

import kotlin.jvm.functions.Function2;

public final class PlayAudioFunction implements Function2 {
    public static final PlayAudioFunction INSTANCE = new PlayAudioFunction();

    private PlayAudioFunction() {
    }

    @Override
    public final Object invoke(Object path, Object cancel) {
        return PlayStrongLoginManager.playAudioUrl((String) path, (Boolean) cancel);
    }
}
