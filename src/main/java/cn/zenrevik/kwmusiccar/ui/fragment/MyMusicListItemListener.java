package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

/**
 * Item click listener tied to one MyMusicListFragment. It passes that fragment, the adapter and
 * the clicked position to onMusicListItemClick.
 */
public final class MyMusicListItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final MyMusicListFragment fragment;

    public MyMusicListItemListener(MyMusicListFragment myMusicListFragment) {
        this.fragment = myMusicListFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        MyMusicListFragment.onMusicListItemClick(this.fragment, baseRecyclerAdapter, position);
    }
}
