package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

/**
 * Item click listener tied to one MyMusicListFragment. It passes that fragment, the adapter and
 * the clicked position to onMusicListItemClick.
 */
public final /* synthetic */ class MyMusicListItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final /* synthetic */ MyMusicListFragment f$0;

    public /* synthetic */ MyMusicListItemListener(MyMusicListFragment myMusicListFragment) {
        this.f$0 = myMusicListFragment;
    }

    @Override // cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter.OnItemClickListener
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        MyMusicListFragment.onMusicListItemClick(this.f$0, baseRecyclerAdapter, position);
    }
}
