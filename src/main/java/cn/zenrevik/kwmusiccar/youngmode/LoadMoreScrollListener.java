/*
 * Two scroll listeners page the young-mode lists. On each scroll-state change a listener logs the
 * state. If its fragment still has more data, is not already loading, and the last adapter
 * position is visible, it sets the fragment's loading flag, posts work to the RecyclerView and
 * asks the fragment for the next page. The listener and its fragment share the hasMore and loading
 * flags. YoungModeListFragment clears its flag in its data callback.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import stats.StatsReporter;

/**
 * Requests the next page once the last item of the list becomes visible.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener{
    /**
     * The fragment whose adapter, hasMore and loadingMore fields this listener reads and writes;
     * its adapter must already be set when a scroll event arrives.
     */
    final YoungModeListFragment fragment;

    LoadMoreScrollListener(YoungModeListFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Static entry that lets code outside this class add the loading footer through the private
     * loadMore.
     */
    public static void callLoadMore(LoadMoreScrollListener loadMoreScrollListener) {
        loadMoreScrollListener.loadMore();
    }

    private void loadMore(){
        fragment.adapter.addLoadingFooter();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        StatsReporter.StatisticsLogger.logScrollState(2, "YOUNGMODE_LIST", newState);

        if(fragment.hasMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                // With 30 items the last visible position must be 29. The itemCount > 0 test
                // matters because an empty list reports RecyclerView.NO_POSITION (-1), which would
                // otherwise equal 0 - 1.
                if (lastVisibleItemPosition == itemCount - 1
                        && !fragment.loadingMore
                        && itemCount > 0) {

                    // Set before the request so further scroll-state changes while the page is in
                    // flight do not start a second request.
                    fragment.loadingMore = true;
                    // Posted rather than called directly, so the footer is inserted after this
                    // scroll callback returns, not while RecyclerView is still dispatching it.
                    recyclerView.post(() -> loadMore());
                    fragment.loadData(false);
                }
            }
        }
    }
}

/**
 * Same paging rule as LoadMoreScrollListener, but for the rank list, using that fragment's loading
 * flag and loadRankList.
 */
class RankLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final YoungModeRankListFragment fragment;

    RankLoadMoreScrollListener(YoungModeRankListFragment youngModeRankListFragment) {

        super();
        this.fragment = youngModeRankListFragment;
    }

    public static void triggerLoadMore(RankLoadMoreScrollListener loadMoreScrollListener) {
        loadMoreScrollListener.loadMore();
    }

    private void loadMore() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and the proxy reports the call as supported, the method
        // returns without adding the loading item.
        if (switches1 != null && (switches1[729] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5837).isSupported) {
            return;
        }


        fragment.rankAdapter.addLoadingItem();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[728] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 5825).isSupported) {
            return;
        }

        super.onScrollStateChanged(recyclerView, newState);

        StatsReporter.StatisticsLogger.logScrollState(2, "YOUNGMODE_RANK", newState);
        if (fragment.hasMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int findLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Same test as above: with 20 rows, position 19 must be the last visible one and
                // no load may be running.
                if (findLastVisibleItemPosition == itemCount - 1 && !fragment.loading && itemCount > 0) {
                    fragment.loading = true;
                    recyclerView.post(new RankListRefreshTask(this));
                    fragment.loadRankList(false);
                }
            }
        }
    }
}
