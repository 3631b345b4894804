/*
 * Shows one paged grid of artists for the category id and index value taken from the fragment
 * arguments. The refresh layout's pull and load-more callbacks call loadData, which asks
 * ArtistSearchPresenter for a page of pageSize items. Results come back through onDataLoaded,
 * which appends them to artists and hands the whole list to ArtistAdapter, while failures come
 * back through onStateChanged. StatusView covers the grid until the first page arrives, and its
 * retry action calls onRetry, which reloads from the first page. Tapping an artist opens
 * ArtistMusicFragment for that artist, and most methods first run a SwordProxy guard that can
 * replace their body.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.ArtistSearchPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.statistics.SourceType;
import stats.StatsReporter;
import mvpview.ArtistResultView;
import decoration.SpaceItemDecoration2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ArtistChildDetailFragment extends BaseOnlineListFragment<ArtistResultView, ArtistSearchPresenter, ArtistInfo> implements ArtistResultView, StatusView.RetryListener {

    /**
     * Holds every page loaded so far, in arrival order. Only a refresh clears it, and the adapter
     * is given this same list each time a page lands.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StatusView statusView;
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    /**
     * Both fields are read from the arguments in onCreate. Without arguments they keep their
     * defaults, 0 and null.
     */
    private int categoryId;
    private String sectionIndex;
    /**
     * Number of artists requested per call to the presenter.
     */
    private int pageSize = 24;

    @Override
    public void loadData(boolean isRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and SwordProxy reports the call as supported, the method
        // returns before its body runs. Most methods below open with the same guard, each with its
        // own bit and id.
        if (switches1 != null && ((switches1[307] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(isRefresh, this, 2460).isSupported) {
            return;
        }
        super.loadData(isRefresh);
        // The page is read only after the base loadData has run, so any paging change that call
        // makes is included in the request.
        int page = getPage();
        if (isRefresh) {
            // A refresh empties the list before the request, so the reply in onDataLoaded is
            // appended to an empty list rather than after stale pages.
            artists.clear();
        }
        presenter.searchArtists(categoryId, sectionIndex, page, pageSize);
    }

    @Override
    public ArtistSearchPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[303] >> 7) & 1) > 0) {
            // A supported proxy result supplies the presenter; otherwise a new
            // ArtistSearchPresenter is built.
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2432);
            if (result.isSupported) {
                return (ArtistSearchPresenter) result.result;
            }
        }
        return new ArtistSearchPresenter();
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[312] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2502).isSupported) {
            return;
        }
        super.onFragmentPause();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }

        // getAdapter is null until onViewCreated has run, hence the check. Pause hides the
        // adapter's loading indicator and onFragmentResume shows it again.
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.hideLoading();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[312] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2497).isSupported) {
            return;
        }
        super.onFragmentResume();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume" + categoryId + "--" + sectionIndex);
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.showLoading();
        }
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[310] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2483).isSupported) {
            return;
        }
        // StatusView calls this through RetryListener, because the StatusView created in
        // onViewCreated is given this fragment. The status loading state is shown, then loading
        // restarts as a refresh.
        statusView.showLoading();
        loadData(true);
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onDataLoaded(KwList<ArtistInfo> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[308] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 2467).isSupported) {
            return;
        }
        super.onDataLoaded(data);
        // Any page that loads clears the status overlay and turns pull and load-more back on,
        // which undoes what onStateChanged switched off after an error.
        statusView.hideStateAndLoading();
        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setRefreshEnabled(true);
        List<ArtistInfo> artistInfos = data.getItems();
        artists.addAll(artistInfos);
        // Paging stops when the list size equals the reported total. For example, with a total of
        // 50 and pages of 24, the list holds 24, then 48, then 50, and only the third page sets
        // no-more-data. A size that passes the total without equalling it leaves load-more on.
        if (artists.size() == data.getTotal()) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }

        adapter.setData(artists);
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[311] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(isFreeMode, this, 2489).isSupported) {
            return;
        }
        super.updateFreeModeState(isFreeMode);
        // Either view may not exist yet if the mode changes before onViewCreated. The adapter
        // rebinds all items so they pick up the new mode.
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[301] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2414).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys give -1 for the id and an empty string for the index.
            // ArtistChildFragment supplies both keys for each page.
            categoryId = arguments.getInt("id", -1);
            sectionIndex = arguments.getString("mIndex", "");
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[303] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2427).isSupported) {
            return;
        }
        super.onDestroy();
        if (refreshLayout != null) {
            // refreshLayout is set only in onViewCreated, so it can still be null when the
            // fragment is destroyed without a view.
            refreshLayout.release();
        }
    }

    public ArtistChildDetailFragment() {
        // The layout must contain the recycle, refreshLayout and scrollBar ids that onViewCreated
        // looks up.
        setContentLayoutId(R.layout.only_recycleview);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[305] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2442).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The setup below runs once per view. A later call for the same view finds statusView set
        // and keeps the existing views and adapter.
        if (statusView != null && recyclerView == view.findViewById(R.id.recycle)) {
            return;
        }
        statusView = new StatusView(view, this);
        statusView.showLoading();
        // Layout manager, decoration and scroll listener are added only when the RecyclerView is
        // new. Running this again on the same RecyclerView would stack a second decoration and
        // listener.
        if (recyclerView != view.findViewById(R.id.recycle)) {
            recyclerView = view.findViewById(R.id.recycle);
            refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
            scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
            // Three columns in portrait or play mode, four otherwise
            int spanCount = !ScreenUtils.shouldUsePortraitLayout() && !ScreenUtils.isPlayModeEnabled() ? 4 : 3;
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            // The decoration gets the same span count as the grid so that its spacing matches the
            // column count.
            SpaceItemDecoration2 decoration = new SpaceItemDecoration2(spanCount, (int) getResources().getDimension(R.dimen.x29), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && ((switches1[298] >> 2) & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2387).isSupported) {
                        return;
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each scroll state change is logged under the ARTIST_LIST tag.
                    StatsReporter.StatisticsLogger.logScrollState(2, "ARTIST_LIST", newState);
                }
            });
        }
        // A new adapter is created on every pass past the early return. It starts without data
        // until the next onDataLoaded.
        adapter = new ArtistAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[298] >> 7) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2392).isSupported) {
                    return;
                }
                // Items that are not ArtistInfo are ignored, so a tap on any other kind of row
                // does nothing.
                Object data = adapter.getItem(position);
                if (data instanceof ArtistInfo) {
                    ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                    String artistName = artistInfo.getName();
                    // The name is passed through makeNoEmptyStr before it is used as the child
                    // node of the source path and as the page title argument.
                    artistName = SourceType.makeNoEmptyStr(artistName);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(artistName);
                    Bundle bundle = BaseKuwoFragment.createArguments(artistName, sourceType);
                    bundle.putSerializable("artistInfo", artistInfo);
                    // The new page receives the title and source type from createArguments, plus
                    // the clicked ArtistInfo under the key artistInfo. The click is then logged
                    // with the same source path.
                    NavigationManager.navigateWithArgs(ArtistMusicFragment.class, bundle);
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });

        // This must run after the view lookups above, because setupRefresh uses refreshLayout and
        // scrollBar.
        setupRefresh();
    }

    private ArtistAdapter getAdapter() {
        return adapter;
    }

    private void setupRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[306] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2454).isSupported) {
            return;
        }
        // The layout is reset and bound to the scroll bar before the listener is attached.
        // Load-more asks for the next page; refresh reloads from scratch and clears the list.
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[299] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2393).isSupported) {
                    return;
                }
                loadData(false);
            }

            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[298] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2390).isSupported) {
                    return;
                }
                loadData(true);
            }
        });
    }

    @Override
    public void onStateChanged(int error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[309] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(error, this, 2476).isSupported) {
            return;
        }
        // On the first page, a full-page state replaces the grid and pull-to-refresh is turned
        // off, leaving StatusView's retry as the way to reload. No network, empty and any other
        // code each show their own state.
        if (getPage() == 0) {
            refreshLayout.setRefreshEnabled(false);
            if (error == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (error == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }
        } else {
            // On later pages the grid already holds data, so only load-more is turned off and a
            // toast is shown. The next successful page turns load-more back on.
            refreshLayout.setLoadMoreEnabled(false);
            ToastUtil.showOnMain("网络异常");
        }

    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[304] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2435).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached to this view the first time the fragment becomes visible.
        presenter.attachView(this);
    }
}
