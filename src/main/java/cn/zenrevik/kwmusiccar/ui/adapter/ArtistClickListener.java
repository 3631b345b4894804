package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;

import model.LoadResult;

/**
 * Row click listener that passes the clicked view and the artist it was bound with to
 * ArtistAdapter3.handleClick.
 */
public final class ArtistClickListener implements View.OnClickListener {
    public final ArtistAdapter3 adapter;
    public final LoadResult artist;

    public ArtistClickListener(ArtistAdapter3 adapter, LoadResult artist) {
        this.adapter = adapter;
        this.artist = artist;
    }

    @Override
    public final void onClick(View view) {
        ArtistAdapter3.handleClick(this.adapter, this.artist, view);
    }
}
