package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Continues the MV paused by a focus loss, once audio focus is back and the play interceptor lets it through.
 */
public final class FocusGainResumeTask implements Function0<Unit> {
    private final MvFragment fragment;

    public FocusGainResumeTask(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeResumePlayback(fragment);
    }
}
