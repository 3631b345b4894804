package cn.zenrevik.kwmusiccar.youngmode;

/**
 * When run, for example after being posted, starts doLoadMore on the given scroll listener.
 */
public final class RankListRefreshTask implements Runnable {
    public final YoungModeRankListFragment.LoadMoreScrollListener listener;

    public RankListRefreshTask(YoungModeRankListFragment.LoadMoreScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        YoungModeRankListFragment.LoadMoreScrollListener.doLoadMore(this.listener);
    }
}
