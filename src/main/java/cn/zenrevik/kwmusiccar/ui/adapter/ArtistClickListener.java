package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;

import model.LoadResult;

/**
 * Row click listener that passes the clicked view and the artist it was bound with to
 * MultiArtistAdapter.handleClick.
 */
public final class ArtistClickListener implements View.OnClickListener {
    public final MultiArtistAdapter adapter;
    public final LoadResult artist;

    public ArtistClickListener(MultiArtistAdapter adapter, LoadResult artist) {
        this.adapter = adapter;
        this.artist = artist;
    }

    @Override
    public final void onClick(View view) {
        MultiArtistAdapter.handleClick(this.adapter, this.artist, view);
    }
}
