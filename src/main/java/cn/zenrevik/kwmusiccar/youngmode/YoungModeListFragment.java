/*
 * Shows one young-mode category as a paged list. The category id comes from the "listId" argument,
 * pages of 30 entries are fetched through OpenApi, and tapping an entry opens one of two detail
 * screens. loadData is the single fetch path: true restarts from page 1 with a loading state, and
 * false advances the page. LoadMoreScrollListener makes the false calls and shares the adapter,
 * hasMore and loadingMore fields. The view is built in onViewInflated, and the first load runs in
 * onResume whenever the adapter has no items.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LoadMoreAdapter;
import app.cgi.SearchParamsRequest;
import app.transform.SpacingItemDecoration;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class YoungModeListFragment extends BaseKuwoFragment implements StatusView.RetryListener {

    /**
     * Package-visible so LoadMoreScrollListener can add the loading footer.
     */
    LoadMoreAdapter adapter;
    /**
     * True from when the scroll listener starts a next-page request until the data callback runs.
     */
    boolean loadingMore;
    /**
     * 1-based page index sent with each request; raised before a next-page request and lowered
     * again if that request fails.
     */
    private int page = 1;
    private int pageSize = 30, listId;
    /**
     * Cleared once a response ends the list; LoadMoreScrollListener requests nothing while it is
     * false, and only loadData(true) sets it back.
     */
    boolean hasMore = true;
    private RecyclerView recyclerView;
    private NavController navController;
    private StatusView stateHelper;
    private View rootView;

    public YoungModeListFragment() {
        setContentLayoutId(R.layout.youngmode_list_fragment);
    }

    final void loadData(boolean load) {
        if (load) {
            page = 1;
            hasMore = true;
            adapter.clearItems();
            stateHelper.showLoading();
        } else {
            // Raised before the request, so the first scroll to the end fetches page 2.
            page++;
        }
        OpenApi.getYoungModeListItems(page, pageSize, listId, new DataCallback<List<SearchParamsRequest>>() {
            @Override
            public void deliver(ApiResult<List<SearchParamsRequest>> apiResult) {
                // Runs on success and failure alike, so the scroll listener can trigger again and
                // the footer it added is removed.
                loadingMore = false;
                if (adapter != null) {
                    adapter.removeLoadingFooter();
                }
                if (apiResult.isSuccess()) {
                    if (load) {
                        stateHelper.hideStateAndLoading();
                        adapter.replaceItems(apiResult.getData());
                    } else {
                        adapter.addItems(apiResult.getData());
                    }
                    // An empty page or a full adapter means there is nothing more to load
                    if (apiResult.getData().isEmpty() || apiResult.getData().get(0).getEndId() == adapter.getItemCount()) {
                        // For example, after two pages of 30 the adapter holds 60 items, so a
                        // first item whose getEndId is 60 ends paging.
                        hasMore = false;
                    }
                } else {
                    if (load) {
                        stateHelper.showNetworkError();
                    } else {
                        // Undo the increment so the next scroll to the end asks for the same page
                        // again; a failed page 3 leaves page at 2.
                        page--;
                    }
                }
            }
        });
    }

    private void initViews(View view) {
        navController = NavHostFragment.findNavController(this);

        stateHelper = new StatusView(view, this);

        recyclerView = view.findViewById(R.id.recycler);
        // The grid manager is held as a LinearLayoutManager, which the scroll listener's
        // instanceof test relies on. Portrait uses 3 columns, otherwise a single horizontal row.
        LinearLayoutManager layoutManager =
                ScreenUtils.shouldUsePortraitLayout() ? new KwGridLayoutManager(getContext(), 3) : new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        RecyclerView.ItemDecoration spacingItemDecoration = new SpacingItemDecoration();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);

        adapter = new LoadMoreAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Any failure while reading the item or navigating is caught and logged, so a bad
                // tap does not end the screen.
                try {
                    final SearchParamsRequest item = (SearchParamsRequest) adapter.getItem(position);

                    final String name = SourceType.makeNoEmptyStr(item.getKeyword());
                    final SourceType sourceType =
                            SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
                    Bundle arguments = BaseKuwoFragment.createArguments(name, sourceType);
                    arguments.putLong("id", item.getStartId());
                    arguments.putString("title", item.getKeyword());
                    arguments.putString("img", item.getSource());

                    // A count of 1 opens YoungModeDetailFragment and any other count opens
                    // YoungModeMuiscDetailFragment. Both pop any existing copy of that
                    // destination, inclusive, and launch single-top, so repeated taps do not stack
                    // copies.
                    if (item.getCount().intValue() == 1) {
                        NavOptions options = new NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(R.id.YoungModeDetailFragment, true)
                                .build();
                        navController.navigate(R.id.action_younmode_to_detailFragment,arguments,options);
                    }else {
                        NavOptions options = new NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(R.id.YoungModeMuiscDetailFragment,true)
                                .build();
                        navController.navigate(R.id.action_younmode_to_musicdetailFragment,arguments,options);

                    }
                } catch (Throwable e) {
                    KwLogger.error("YoungModeListFragment", "跳转异常 " + e.getMessage());
                }

            }
        });


    }

    @Override
    public void onViewInflated(LayoutInflater inflater, View inflatedView, Bundle savedInstanceState) {
        super.onViewInflated(inflater, inflatedView, savedInstanceState);
        rootView = getRootView();

        initViews(rootView);
    }

    @Override
    public void onRetry() {
        stateHelper.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments listId stays 0, and Bundle.getInt also returns 0 when the key is
        // missing.
        if (bundle != null)
            listId = bundle.getInt("listId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no items are shown, so coming back to a filled list keeps its contents
        // and scroll state.
        if (adapter == null || adapter.getItems().isEmpty()) {
            stateHelper.showLoading();
            loadData(true);

            if (this.getArguments() != null) {
                // Defaults to -1 when absent, so the page-in report is sent only when an index of
                // exactly 0 was passed.
                int index = this.getArguments().getInt("index", -1);
                if(index == 0){
                    reportPageIn();
                }
            }

        }
    }
}
