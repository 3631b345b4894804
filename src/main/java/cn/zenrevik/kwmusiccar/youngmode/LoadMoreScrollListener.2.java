package cn.zenrevik.kwmusiccar.youngmode;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import stats.StatsReporter;

/**
 * Starts the next rank page when a scroll state change leaves the last item visible.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final YoungModeRankListFragment fragment;

    LoadMoreScrollListener(YoungModeRankListFragment youngModeRankListFragment) {

        super();
        this.fragment = youngModeRankListFragment;
    }

    public static void triggerLoadMore(LoadMoreScrollListener loadMoreScrollListener) {
        loadMoreScrollListener.loadMore();
    }

    private void loadMore() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[729] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5837).isSupported) {
            return;
        }


        // Adds the placeholder row that the rank callback removes when the page arrives.
        fragment.rankAdapter.addLoadingItem();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[728] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, i}, this, 5825).isSupported) {
            return;
        }

        super.onScrollStateChanged(recyclerView, i);

        StatsReporter.logger.log(2, "YOUNGMODE_RANK", i);
        if (fragment.hasMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int findLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Requires a non-empty list, the last position visible and no load in flight.
                // loading is set before the request so later state changes don't repeat it. The
                // posted task runs after this callback returns.
                if (findLastVisibleItemPosition == itemCount - 1 && !fragment.loading && itemCount > 0) {
                    fragment.loading = true;
                    recyclerView.post(new RankListRefreshTask(this));
                    fragment.loadRankList(false);
                }
            }
        }
    }
}
