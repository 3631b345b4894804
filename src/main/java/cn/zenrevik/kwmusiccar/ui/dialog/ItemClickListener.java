/*
 * Adapter click listener bound to one DownloadQualityDialog; it forwards each item click, with its
 * adapter and position, to the static DownloadQualityDialog.handleLeftClick along with that
 * dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final DownloadQualityDialog handler;

    public ItemClickListener(DownloadQualityDialog downloadQualityDialog) {
        this.handler = downloadQualityDialog;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        DownloadQualityDialog.handleLeftClick(this.handler, baseRecyclerAdapter, position);
    }
}
