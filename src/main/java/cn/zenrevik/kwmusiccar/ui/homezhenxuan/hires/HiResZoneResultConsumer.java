package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;

import java.util.function.Consumer;

/** Hands each tab view to the fragment together with the captured flag. */
public final class HiResZoneResultConsumer implements Consumer<HomeRadioTabView> {
    /**
     * Captured once; every tab view this consumer later receives is dispatched with this same
     * value.
     */
    public final boolean autoPlay;

    public HiResZoneResultConsumer(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public final void accept(HomeRadioTabView view) {
        HiResZoneFragment.dispatchTabTheme(autoPlay, view);
    }
}
