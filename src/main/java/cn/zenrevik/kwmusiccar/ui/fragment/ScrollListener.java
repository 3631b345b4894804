/*
 * Asks for the next page when a scroll-state change finds the last row visible. It shares hasMore
 * and loadingMore with the fragment, so only one next-page request is in flight at a time. The
 * fragment clears loadingMore and removes the loading footer when the page arrives or fails.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stats.StatsReporter;

class ScrollListener extends RecyclerView.OnScrollListener {

    final BaseMusicListFragment fragment;

    ScrollListener(BaseMusicListFragment fragment) {
        this.fragment = fragment;
    }

    public static void refresh(ScrollListener scrollListener) {
        scrollListener.refreshAdapter();
    }

    private void refreshAdapter() {
        fragment.adapter.addLoadingFooter();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Scroll states are reported only when isDescending() is set, using an empty type name
        // when there is no presenter.
        if (fragment.preferences.isDescending()) {
            StatsReporter.StatisticsLogger.logScrollState(2, fragment.presenter != null ? fragment.presenter.getTypeName() : "", newState);
        }
        if (fragment.hasMore) {
            // The cast relies on the fragment having installed a KwGridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            int totalCount = layoutManager.getItemCount();
            // Example: 30 items with position 29 visible triggers a load. An empty list never
            // does, and neither does a request already running.
            if (lastVisible == totalCount - 1 && !fragment.loadingMore && totalCount > 0) {
                fragment.loadingMore = true;
                // 延后添加加载项
                recyclerView.post(new BaseMusicListTaskRunnable(this));
                // The footer is added by the posted runnable, while this call asks for the next
                // page.
                fragment.requestData(false);
            }
        }
    }
}
