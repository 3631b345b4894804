package cn.zenrevik.kwmusiccar.youngmode;

/**
 * Runnable that triggers loading more items on the given scroll listener.
 */
public final class YoungModeListRefreshTask implements Runnable {
    public final YoungModeListFragment.LoadMoreScrollListener fragment;

    public YoungModeListRefreshTask(YoungModeListFragment.LoadMoreScrollListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        YoungModeListFragment.LoadMoreScrollListener.callLoadMore(fragment);
    }
}
