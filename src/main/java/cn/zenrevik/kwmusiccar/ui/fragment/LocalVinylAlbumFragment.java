/*
 * Shows the user's collected vinyl albums in a grid and opens an album's music page on tap. The
 * album data comes from the VinylCollectManager singleton, not from this fragment. On first
 * visibility the fragment registers a collect-change observer and asks the manager to fetch. Each
 * change notification rereads the collected albums, replaces the adapter's data, and switches the
 * status view between empty and content. The observer is removed in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.Vinyl.VinylCollectObserver;
import cn.zenrevik.statistics.SourceType;
import decoration.SpaceItemDecoration2;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import java.util.List;

/**
 * 本地黑胶
 */
public class LocalVinylAlbumFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {
    private RecyclerView recyclerView;
    private VinylAdapter adapter;
    private StatusView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    public LocalVinylAlbumFragment() {
        setContentLayoutId(R.layout.local_only_recycleview);
    }


    /**
     * Every collect change reloads the full album list from the manager, not just the changed
     * item.
     */
    private VinylCollectObserver vinylChangeListener = new VinylCollectObserver() {
        @Override
        public void onCollectChanged() {
            loadVinylAlbums();
        }
    };

    private void initViews(View rootView) {
        stateView = new StatusView(rootView, this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        // The adapter gets the same portrait flag that picks the column count, so item layout and
        // grid width stay in step.
        adapter = new VinylAdapter(this, ScreenUtils.shouldUsePortraitLayout());
        // 竖屏布局3列，其他6列
        boolean shouldUsePortraitLayout = ScreenUtils.shouldUsePortraitLayout();
        int column = shouldUsePortraitLayout ? 3 : 6;

        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(column, (int) getResources().getDimension(R.dimen.x9), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                // Scroll states are logged under "VINYLSONGLIST", separately from the song list
                // grid's label.
                StatsReporter.StatisticsLogger.logScrollState(2, "VINYLSONGLIST", newState);
            }
        });
        // The album name is made non-empty before it is used as the page title and appended to the
        // source path; the whole album object is passed on under "vinylItem".
        adapter.setOnItemClickListener((adapter, position) -> {
            if (adapter.getItem(position) instanceof VinylAlbumInfo) {
                final VinylAlbumInfo item = (VinylAlbumInfo) adapter.getItem(position);
                final String title = SourceType.makeNoEmptyStr(item.getAlbumName());
                final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
                NavigationManager.navigateWithArgs(VinylMusicFragment.class, NavArguments.newBuilder()
                        .setPageName(title)
                        .setPagePath(sourceType)
                        .put("vinylItem", item)
                        .getBundle());
            }
        });
        // Only the scroll bar is bound here; no refresh listener is set, so data changes come only
        // through the observer and retry.
        refreshLayout.bindScrollBar(scrollBar);
    }

    /**
     * Returns early if a notification arrives before initViews has created the adapter; an empty
     * result shows the empty state instead of a blank grid.
     */
    private void loadVinylAlbums() {
        if (adapter == null) return;
        List<VinylAlbumInfo> result = VinylCollectManager.getInstance().getCollectedAlbums();
        adapter.replaceAlbums(result);
        if (result.isEmpty()) {
            stateView.showEmptyState();
        } else {
            stateView.hideStateAndLoading();
        }
    }


    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Shows loading and asks the manager to fetch again; the content comes back through the
     * collect-change observer.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        VinylCollectManager.getInstance().fetchCollectedAlbums();
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Runs even if the fragment never became visible and so never registered the observer.
        MessageManager.getInstance().removeTypedObserver(VinylCollectManager.messageTag, vinylChangeListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so without that argument the sync is
            // skipped.
            final int listType = getArguments().getInt("key_musiclist_type");
            if (listType == 16) {
                MusicActionUtils.syncCloudListIfDue();
            }
        }
        initViews(view);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Registering before the fetch lets the observer see the change notification that follows
        // it.
        MessageManager.getInstance().addTypedObserver(VinylCollectManager.messageTag, vinylChangeListener);
        // The loading state stays until loadVinylAlbums runs from a change notification.
        stateView.showLoading();
        VinylCollectManager.getInstance().fetchCollectedAlbums();
    }
}
