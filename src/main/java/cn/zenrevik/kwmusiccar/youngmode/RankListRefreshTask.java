/*
 * Wraps a load-more request as a Runnable, so that running it, whenever and on whatever thread the
 * caller chooses, calls RankLoadMoreScrollListener.triggerLoadMore on the stored listener.
 */
package cn.zenrevik.kwmusiccar.youngmode;

public final class RankListRefreshTask implements Runnable {
    public final RankLoadMoreScrollListener listener;

    public RankListRefreshTask(RankLoadMoreScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        RankLoadMoreScrollListener.triggerLoadMore(this.listener);
    }
}
