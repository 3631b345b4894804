package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts the progress timer when the MV plays; posted to the main thread.
 */
public final class PlayingStateTask implements Function0<Unit> {
    private final MvFragment fragment;

    public PlayingStateTask(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeStartTimer(fragment);
    }
}
