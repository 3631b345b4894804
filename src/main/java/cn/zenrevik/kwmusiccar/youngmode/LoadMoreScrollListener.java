package cn.zenrevik.kwmusiccar.youngmode;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import report.StatisticsLogger;

/**
 * Requests the next page once the last item of the list becomes visible.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener{
    final YoungModeListFragment fragment;

    LoadMoreScrollListener(YoungModeListFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Only shows the footer; the request itself is started by loadData(false). The footer is
     * removed when the response arrives.
     */
    private void loadMore(){
        fragment.adapter.addLoadingFooter();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        StatisticsLogger.INSTANCE.logScrollState(2, "YOUNGMODE_LIST", newState);

        if(fragment.hasMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                // itemCount > 0 matters: on an empty list findLastVisibleItemPosition returns -1,
                // and itemCount - 1 is also -1, so the first check alone would pass.
                if (lastVisibleItemPosition == itemCount - 1
                        && !fragment.loadingMore
                        && itemCount > 0) {

                    // Set before the request starts so further scroll-state changes don't send the
                    // same page twice.
                    fragment.loadingMore = true;
                    // Posted so the adapter change happens after the scroll callback returns, not
                    // during it.
                    recyclerView.post(() -> loadMore());
                    fragment.loadData(false);
                }
            }
        }
    }
}
