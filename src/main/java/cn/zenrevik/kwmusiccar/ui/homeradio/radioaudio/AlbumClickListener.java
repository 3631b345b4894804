/*
 * Forwards item clicks from a BaseRecyclerAdapter to RadioAudioFragment.onAlbumItemClick. It
 * passes along the stored fragment, the adapter and the clicked position without changing them.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class AlbumClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final RadioAudioFragment fragment;

    public AlbumClickListener(RadioAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        RadioAudioFragment.onAlbumItemClick(this.fragment, adapter, position);
    }
}
