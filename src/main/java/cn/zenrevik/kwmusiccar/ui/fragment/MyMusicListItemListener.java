package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

/**
 * Row taps of the user's song lists: the page, the adapter and the position go to
 * onMusicListItemClick.
 */
public final class MyMusicListItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final MyMusicListFragment fragment;

    public MyMusicListItemListener(MyMusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, int position) {
        MyMusicListFragment.onMusicListItemClick(fragment, adapter, position);
    }
}
