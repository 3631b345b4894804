/*
 * Watches the album list's scrolling and, when the last row is visible, flags the fragment as
 * loading and asks it for the next page. The fragment's hasMore flag and an external customizer
 * check both gate the request.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hooks.CustomizerHolder;

class ScrollLoadListener extends RecyclerView.OnScrollListener {
    final AlbumMusicDetailFragment fragment;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // When the customizer returns false, the scroll event never triggers a page load.
        if (!CustomizerHolder.customizer.shouldInterceptScroll(recyclerView, newState)) {
            return;
        }

        if (fragment.hasMore) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            int totalItemCount = gridLayoutManager.getItemCount();
            //已经加载到最后一个
            if (lastVisiblePosition == totalItemCount - 1) {
                // An empty list and a request already pending are both skipped.
                if (!fragment.loadingMore && totalItemCount > 0) {
                    // The flag is set before the request, so further scroll events cannot send the
                    // same page twice.
                    fragment.loadingMore = true;
                    recyclerView.post(new AlbumDetailRunnable(this));
                    fragment.loadData(false);
                }
            }
        }
    }

    /**
     * Adds a loading row at the end of the fragment's adapter.
     */
    public static void forceRefresh(ScrollLoadListener scrollLoadListener) {
        scrollLoadListener.refreshAdapter();
    }

    ScrollLoadListener(AlbumMusicDetailFragment albumMusicDetailFragment) {
        this.fragment = albumMusicDetailFragment;
    }

    private void refreshAdapter() {
        fragment.adapter.addLoadingItem();
    }
}
