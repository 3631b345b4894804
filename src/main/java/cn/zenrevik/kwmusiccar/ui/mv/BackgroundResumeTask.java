package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Resumes the MV that onPause stopped in the background, once the play interceptor lets it through.
 */
public final class BackgroundResumeTask implements Function0<Unit> {
    private final MvFragment fragment;

    public BackgroundResumeTask(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeResumeFromBackground(fragment);
    }
}
