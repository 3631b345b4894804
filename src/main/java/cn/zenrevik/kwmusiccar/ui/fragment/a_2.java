package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls forceRefresh on the stored ScrollLoadListener when run.
 */
public final /* synthetic */ class a_2 implements Runnable {
    public final /* synthetic */ AlbumMusicDetailFragment.ScrollLoadListener f$0;

    public /* synthetic */ a_2(AlbumMusicDetailFragment.ScrollLoadListener scrollLoadListener) {
        this.f$0 = scrollLoadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AlbumMusicDetailFragment.ScrollLoadListener.forceRefresh(this.f$0);
    }
}
