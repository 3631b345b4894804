/*
 * Ad-bound callback for AlbumAdAdapter. It passes the adapter, the bound position and the
 * isInfinite flag, plus the fragment captured at construction, to
 * SearchAlbumResultFragment.dispatchFirstRowFullSpan.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class SearchAlbumResultItemListener implements AlbumAdAdapter.OnAdBoundListener {
    public final SearchAlbumResultFragment fragment;

    public SearchAlbumResultItemListener(SearchAlbumResultFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onAdBound(BaseRecyclerAdapter adapter, int position, boolean isInfinite) {
        SearchAlbumResultFragment.dispatchFirstRowFullSpan(fragment, adapter, position, isInfinite);
    }
}
