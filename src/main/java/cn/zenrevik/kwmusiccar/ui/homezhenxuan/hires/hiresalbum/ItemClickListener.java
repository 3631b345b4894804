/*
 * Click handler that passes the clicked view, its AlbumItemViewHolder and the item listener to the
 * static AlbumItemViewHolder.onPlayClick, which holds all the handling.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final HiResAlbumAdapter.AlbumItemViewHolder moduleListener;
    public final HiResAlbumAdapter.ItemClickListener itemListener;

    public ItemClickListener(HiResAlbumAdapter.AlbumItemViewHolder moduleHolder, HiResAlbumAdapter.ItemClickListener itemListener) {
        this.moduleListener = moduleHolder;
        this.itemListener = itemListener;
    }

    @Override
    public final void onClick(View view) {
        HiResAlbumAdapter.AlbumItemViewHolder.onPlayClick(this.moduleListener, this.itemListener, view);
    }
}
