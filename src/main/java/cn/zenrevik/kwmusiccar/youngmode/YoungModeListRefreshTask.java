/*
 * A Runnable that calls LoadMoreScrollListener.callLoadMore on the listener given at construction,
 * each time it is run.
 */
package cn.zenrevik.kwmusiccar.youngmode;

public final class YoungModeListRefreshTask implements Runnable {
    public final LoadMoreScrollListener fragment;

    public YoungModeListRefreshTask(LoadMoreScrollListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        LoadMoreScrollListener.callLoadMore(fragment);
    }
}
