package cn.zenrevik.kwmusiccar.util;

import androidx.core.util.Consumer;

import model.LoadResult;

/**
 * Casts each value to LoadResult and forwards it with the stored helper. A value of any other type
 * throws ClassCastException.
 */
public final class ResultConsumer implements Consumer {
    public final ArtistListHelper helper;

    public ResultConsumer(ArtistListHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void accept(Object result) {
        ArtistListHelper.dispatchArtistSelected(helper, (LoadResult) result);
    }
}
