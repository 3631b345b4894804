package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts the MV that was fetched but not yet played, once the play interceptor lets it through.
 */
public final class ActionResult implements Function0<Unit> {
    private final MvFragment fragment;

    public ActionResult(MvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeStartPlayback(fragment);
    }
}
