/*
 * Passes each ZP row click, with its adapter and position, through
 * DownloadQualityDialog.handleRightClick to the dialog's private selectRightItem.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

// Forwards clicks on the ZP quality list to the dialog.
public final class RightItemClickListener implements cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter.OnItemClickListener {
    public final DownloadQualityDialog dialog;

    public RightItemClickListener(DownloadQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter adapter, int position) {
        // The static bridge is needed because the selection method itself is private.
        DownloadQualityDialog.handleRightClick(this.dialog, adapter, position);
    }
}
