package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts the MV after audio focus was granted, if the app is in the foreground, once the play interceptor lets it through.
 */
public final class PlayRequestTask implements Function0<Unit> {
    private final MvFragment fragment;

    public PlayRequestTask(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeStartIfVisible(fragment);
    }
}
