package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.commercialization.BannerClickListener;

/**
 * Banner click hook that passes the event's int to the tab view's performBannerClick.
 */
public final class HomeRadioCommercialCallback implements BannerClickListener {
    public final HomeRadioTabView contentView;

    public HomeRadioCommercialCallback(HomeRadioTabView homeRadioTabView) {
        this.contentView = homeRadioTabView;
    }

    @Override
    public final void onBannerClick(int position) {
        HomeRadioTabView.performBannerClick(this.contentView, position);
    }
}
