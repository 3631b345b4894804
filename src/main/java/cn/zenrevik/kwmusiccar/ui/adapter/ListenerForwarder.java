/*
 * Adapts BannerClickListener to AlbumAdAdapter by passing each banner click index, together with
 * the adapter it was built with, to AlbumAdAdapter.dispatchAdClick.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import cn.zenrevik.commercialization.BannerClickListener;

public final class ListenerForwarder implements BannerClickListener {
    public final AlbumAdAdapter outer;

    public ListenerForwarder(AlbumAdAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public final void onBannerClick(int index) {
        AlbumAdAdapter.dispatchAdClick(this.outer, index);
    }
}
