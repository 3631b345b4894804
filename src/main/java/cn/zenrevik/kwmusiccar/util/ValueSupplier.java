/*
 * Wraps one call as a Kotlin Function0: invoke() passes the stored listener and index to
 * PlayController.AudioFocusListener.dispatchFocusChange and returns its result.
 */
package cn.zenrevik.kwmusiccar.util;

import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {
    public final PlayController.AudioFocusListener target;
    public final int index;

    public ValueSupplier(PlayController.AudioFocusListener target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        return PlayController.AudioFocusListener.dispatchFocusChange(this.target, this.index);
    }
}
