package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stops the progress timer when the MV stops; posted to the main thread.
 */
public final class DailyRecommendPresenter implements Function0<Unit> {
    private final MvFragment fragment;

    public DailyRecommendPresenter(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeStopTimer(fragment);
    }
}
