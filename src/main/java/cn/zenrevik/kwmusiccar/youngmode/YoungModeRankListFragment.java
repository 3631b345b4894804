/*
 * Shows a young-mode ranking screen: a horizontal strip of tabs, one per ranking list, above a
 * list of ranking entries that opens a detail destination when tapped. When the entry adapter is
 * empty, onResume starts a chain: loadSliderList fetches the tabs and takes the first one, then
 * loadRankList(true) fetches that tab's first page. Tapping another tab repeats the refresh with a
 * new listId. The fields page, hasMore and loading hold the paging state shared by loadRankList,
 * its callback and the scroll listener, and sliderLoadFailed tells onRetry which of the two
 * requests to repeat. Each method returns early when its switch bit is set and SwordProxy reports
 * the call as supported.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IndexAdapter;
import app.adapter.LoadingListAdapter;
import app.cgi.NamedCountRequest;
import app.cgi.PagedSearchRequest;
import app.transform.SpacingItemDecoration;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * Acts as the StatusView retry listener, so onRetry runs when the user retries from the error
 * state.
 */
public class YoungModeRankListFragment extends BaseKuwoFragment implements
        StatusView.RetryListener {

    /**
     * Title of the selected tab, used as the middle part of the source path in openRankItem. It
     * starts empty, so makeNoEmptyStr is what keeps that path part from being empty before any tab
     * has loaded.
     */
    private String sliderTitle = "";
    private IndexAdapter sliderAdapter;
    private RecyclerView recyclerView;

    /**
     * Ranking list id sent with each page request. It first comes from the "listId" argument and
     * is then replaced by the count of whichever tab is chosen.
     */
    private int listId;

    /**
     * Page numbers start at 1. A next-page request raises page before the call, and a failed call
     * lowers it again so the same page is requested next time.
     */
    private int page = 1;
    private int pageSize = 30;
    LoadingListAdapter rankAdapter;
    private StatusView loadStateHelper;
    private NavController navController;
    private RecyclerView sliderRecyclerView;
    boolean loading;
    /**
     * Set false once the last page has arrived. Only a tab click sets it back to true.
     */
    boolean hasMore = true;
    private View rankListRootView;
    /**
     * True only after the tab request fails. onRetry reads it to choose between reloading the tabs
     * and reloading the ranking list.
     */
    private boolean sliderLoadFailed;

    public YoungModeRankListFragment() {
        super();
        // The portrait check picks the layout here, and initRecyclerViews makes the same check to
        // pick a matching layout manager.
        int layoutId = (ScreenUtils.shouldUsePortraitLayout()) ? R.layout.youngmode_rankinglist_fragment_portrait
                : R.layout.youngmode_rankinglist_fragment;
        setContentLayoutId(layoutId);
    }

    private void initRecyclerViews() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the bit is set and the proxy handles the call, the method returns without building
        // the list.
        if (switches1 != null && (switches1[734] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5873).isSupported) {
            return;
        }

        LinearLayoutManager layoutManager = null;
        // Portrait shows the entries as a three-column grid; otherwise they scroll in a single
        // horizontal row.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            layoutManager = new KwGridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);


        rankAdapter = new LoadingListAdapter(getActivity());
        recyclerView.setAdapter(rankAdapter);
        // Both listeners get the fragment itself, so scrolling can trigger loadRankList(false) and
        // clicks reach openRankItem through dispatchRankItemClick.
        recyclerView.addOnScrollListener(new RankLoadMoreScrollListener(this));

        rankAdapter.setOnItemClickListener(new RankListItemListener(this));


    }

    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[733] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 5868).isSupported) {
            return;
        }

        // The controller must be resolved here, before any item click, because openRankItem
        // navigates with it.
        navController = NavHostFragment.findNavController(this);
        loadStateHelper = new StatusView(rootView, this);

        sliderRecyclerView = rootView.findViewById(R.id.sliderBar);
        LinearLayoutManager sliderLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        sliderRecyclerView.setLayoutManager(sliderLayoutManager);


        recyclerView = rootView.findViewById(R.id.recycler);
        // recyclerView must be assigned first, since initRecyclerViews sets its layout manager and
        // adapter.
        initRecyclerViews();
    }

    private void openRankItem(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 5910).isSupported) {
            return;
        }

        try {
            // Any failure in this block, whether a bad cast or an error during navigation, is
            // caught below and only logged.
            PagedSearchRequest rankInfo = (PagedSearchRequest) adapter.getItem(position);

            String title = SourceType.makeNoEmptyStr(sliderTitle);
            String name = SourceType.makeNoEmptyStr(rankInfo.getSource());

            // The source path is root, then tab title, then entry name; for example tab "Top" and
            // entry "Pop" give root/Top/Pop.
            Bundle args = createArguments(name,
                    SourceType
                            .makeSourceTypeWithRoot(getSourceType())
                            .appendChild(title)
                            .appendChild(name));

            // The entry's start id, source and keyword go to the detail screen as its id, title
            // and image.
            args.putLong("id", rankInfo.getStartId());
            args.putString("title", rankInfo.getSource());
            args.putString("img", rankInfo.getKeyword());

            // A count of exactly 1 opens YoungModeDetailFragment, and any other count opens the
            // music detail screen. The inclusive popUpTo first removes an existing copy of that
            // destination, so only one stays on the back stack.
            if (rankInfo.getCount() == 1) {

                NavOptions avigationOptions = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.YoungModeDetailFragment, true).build();
                navController.navigate(R.id.action_younmode_to_detailFragment, args, avigationOptions);
            } else {
                NavOptions avigationOptions = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.YoungModeMuiscDetailFragment, true).build();
                navController.navigate(R.id.action_younmode_to_musicdetailFragment, args, avigationOptions);
            }

        } catch (Throwable e) {
            KwLogger.error("YoungModeRankListFragment", "跳转异常 " + e.getMessage());
        }


    }

    final void loadRankList(boolean isRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[734] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(isRefresh, this, 5880).isSupported) {
            return;
        }

        // A refresh resets to page 1, clears the old entries and shows the loading state; a
        // load-more only moves on to the next page.
        if (isRefresh) {
            this.page = 1;
            rankAdapter.clearItems();
            loadStateHelper.showLoading();
        } else {
            this.page += 1;
        }
        OpenApi.getYoungModeRankList(page, pageSize, listId, new DataCallback<List<PagedSearchRequest>>() {

            @Override
            public void deliver(ApiResult<List<PagedSearchRequest>> result) {
                byte[] callbackSwitches = SwordSwitches.switches1;
                if (callbackSwitches != null && (callbackSwitches[728] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5828).isSupported) {
                    return;
                }

                // Runs on both success and failure, so the loading footer is always removed and
                // the next scroll can request again.
                loading = false;
                if (rankAdapter != null) {
                    rankAdapter.removeLoadingItem();
                }

                if (result.isSuccess()) {

                    // A refresh replaces the whole list and hides the loading state; a next page
                    // is appended.
                    if (isRefresh) {
                        loadStateHelper.hideStateAndLoading();
                        rankAdapter.replaceItems(result.getData());
                    } else {
                        rankAdapter.addItems(result.getData());
                    }

                    // Paging stops when a page is empty, or when the first item's end id equals
                    // the item count. For example, with an end id of 45, pages of 30 and 15 give
                    // 45 items and hasMore becomes false.
                    if (result.getData().isEmpty()
                            || result.getData().get(0).getEndId() == rankAdapter.getItemCount()) {
                        hasMore = false;
                    }

                } else {
                    // Clearing the flag makes onRetry reload the ranking list rather than the
                    // tabs. A failed load-more only undoes its page increment.
                    sliderLoadFailed = false;
                    if (isRefresh) {
                        loadStateHelper.showNetworkError();
                    } else {
                        page -= 1;
                    }
                }

            }
        });
    }

    private void loadSliderList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[735] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5888).isSupported) {
            return;
        }
        OpenApi.getYoungModeRankTabs(new DataCallback<List<NamedCountRequest>>() {
            @Override
            public void deliver(ApiResult<List<NamedCountRequest>> result) {
                byte[] callbackSwitches = SwordSwitches.switches1;
                if (callbackSwitches != null && (callbackSwitches[728] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5829).isSupported) {
                    return;
                }

                if (result.isSuccess()) {
                    final List<NamedCountRequest> items = result.getData();
                    // A new tab adapter is built on each successful response, so the old selection
                    // and click listener are replaced.
                    sliderAdapter = new IndexAdapter(YoungModeRankListFragment.this, items);
                    sliderRecyclerView.setAdapter(sliderAdapter);

                    sliderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                            byte[] clickSwitches = SwordSwitches.switches1;
                            if (clickSwitches != null && (clickSwitches[728] >> 1 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 5826).isSupported) {
                                return;
                            }
                            // Switching tabs re-enables paging, moves the highlight and takes the
                            // tapped tab's count and name as listId and title before refreshing
                            // page 1.
                            hasMore = true;
                            sliderAdapter.setSelectedIndex(position);
                            listId = items.get(position).getCount();
                            sliderTitle = items.get(position).getName();
                            loadRankList(true);
                        }
                    });

                    //首次加载
                    listId = items.get(0).getCount();
                    sliderTitle = items.get(0).getName();
                    loadRankList(true);
                } else {
                    // The error state appears over the screen, and the flag makes the next retry
                    // fetch the tabs again.
                    loadStateHelper.showNetworkError();
                    sliderLoadFailed = true;
                }
            }
        });


    }

    /**
     * Static bridge that lets the item click listener class reach the private openRankItem.
     */
    public static void dispatchRankItemClick(YoungModeRankListFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openRankItem(adapter, position);
    }

    @Override
    public void onViewInflated(LayoutInflater inflater,
                               View rootView, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[732] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{inflater, rootView, savedInstanceState}, this, 5859).isSupported) {
            return;
        }

        super.onViewInflated(inflater, rootView, savedInstanceState);
        rankListRootView = getRootView();
        initViews(rankListRootView);

    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5896).isSupported) {
            return;
        }

        if (sliderLoadFailed) {
            loadSliderList();
        } else {
            // The tabs loaded, so only the ranking list needs a fresh first page.
            loadRankList(true);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[730] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 5847).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt yields 0 when "listId" is absent; a tab load overwrites the value anyway.
            listId = arguments.getInt("listId");
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[737] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5904).isSupported) {
            return;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[732] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5864).isSupported) {
            return;
        }

        super.onResume();
        // Data loads only while the list is still empty, so coming back to a filled screen keeps
        // its entries and position.
        if (rankAdapter == null || rankAdapter.getItems().isEmpty()) {
            loadStateHelper.showLoading();
            loadSliderList();

            // A missing "index" defaults to -1, so the page-in report is sent only when the
            // argument is present and equals 0.
            if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
                reportPageIn();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[731] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 5852).isSupported) {
            return;
        }

        super.onSaveInstanceState(outState);
    }
}
