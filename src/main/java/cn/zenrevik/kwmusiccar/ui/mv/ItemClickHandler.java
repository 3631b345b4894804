package cn.zenrevik.kwmusiccar.ui.mv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

/**
 * Switches the MV to another quality, once the play interceptor lets it through.
 */
public final class ItemClickHandler implements Function0<Unit> {
    private final MvFragment fragment;
    private final MVAntistealing.Quality quality;

    public ItemClickHandler(MvFragment fragment, MVAntistealing.Quality quality) {
        this.fragment = fragment;
        this.quality = quality;
    }

    @Override
    public Unit invoke() {
        return MvFragment.invokeChangeQuality(fragment, quality);
    }
}
