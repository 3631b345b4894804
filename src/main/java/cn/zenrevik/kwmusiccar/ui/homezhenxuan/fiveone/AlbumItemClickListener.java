/*
 * Click listener built around one album view holder and one position callback; each click hands
 * both, plus the clicked view, to the view holder class's static onPlayClicked.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.view.View;

public final class AlbumItemClickListener implements View.OnClickListener {
    public final FiveOneAlbumAdapter.AlbumViewHolder holder;
    public final FiveOneAlbumAdapter.PositionListener callback;

    public AlbumItemClickListener(FiveOneAlbumAdapter.AlbumViewHolder holder,
            FiveOneAlbumAdapter.PositionListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        FiveOneAlbumAdapter.AlbumViewHolder.onPlayClicked(holder, callback, view);
    }
}
