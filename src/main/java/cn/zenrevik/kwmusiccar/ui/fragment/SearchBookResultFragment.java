/*
 * Shows book search results for the keyword from the "key" argument as a grid, with
 * pull-to-refresh and load-more paging. Each loadData call asks BookSearchPresenter for one page
 * of pageSize books. Results come back through onDataLoaded, which appends them to the books list
 * and gives the adapter the whole list; failures come back through onStateChanged. The books list
 * outlives the view, so a rebuilt view is filled again from it. Tapping a book opens its album
 * detail page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchBookAlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.BookSearchPresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;
import mvpview.AdAwareView;
import mvpview.BookListView;
import mvpview.ViewHelper;
import app.navigation.NavigationManager;
import report.ArgumentsReporter;

public class SearchBookResultFragment extends BaseOnlineListFragment<BookListView, BookSearchPresenter, BookBean>
        implements BookListView, StatusView.RetryListener, AdAwareView {

    private SearchBookAlbumAdapter adapter;

    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private StatusView statusView;

    private RecyclerView recyclerView;

    /**
     * Every page loaded since the last forced reload, in order; it is kept across view rebuilds
     * and is what the adapter is given each time.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * Books requested per page; with a total of 50 the pages bring 24, 24 and 2, and load-more is
     * switched off once the list holds all 50.
     */
    private int pageSize = 24;

    /**
     * Search keyword read in onCreate; it stays null when there are no arguments and is passed to
     * the presenter as is.
     */
    private String keyword;

    public SearchBookResultFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }

    /**
     * Resets the refresh layout and ties it to the scroll bar. Pull-to-refresh becomes a forced
     * reload; load-more fetches the next page into the existing list.
     */
    private void initRefreshLayout() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);

        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }

        });

    }

    private void initViews(View rootView) {
        // statusView doubles as the "already initialised" flag, so views, adapter and listeners
        // are set up only once per view of this fragment.
        if (statusView != null && recyclerView == rootView.findViewById(R.id.recycle))
            return;
        statusView = new StatusView(rootView, this);
        statusView.showLoading();

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);

        recyclerView = rootView.findViewById(R.id.recycle);
        adapter = new SearchBookAlbumAdapter(this, getContext());

        // Three columns in portrait layout or play mode, four otherwise; the spacing decoration is
        // given the same count so the gaps match the grid.
        int col = ScreenUtils.shouldUsePortraitLayout() || ScreenUtils.isPlayModeEnabled() ? 3 : 4;
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), col, OrientationHelper.VERTICAL, false);
        //dp->px
        int sp34 = (int) getResources().getDimension(R.dimen.x13);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(col, sp34, true);

        recyclerView.setLayoutManager(kwGridLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BookBean items open a detail page; a tap on any other item type does
                // nothing.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean book = (BookBean) adapter.getItem(position);
                    String sourceName = SourceType.makeNoEmptyStr(book.mName);
                    // The detail page's source type is this page's source type with the book name
                    // appended as a child; the book itself goes in as the "bookBean" parcelable.
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                            .appendChild(sourceName);
                    Bundle arguments = BaseKuwoFragment.createArguments(sourceName, sourceType);
                    arguments.putParcelable("bookBean", book);
                    NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, arguments);
                    return;
                }

            }
        });

        initRefreshLayout();
        // A view built again for this instance shows the books already loaded.
        if (!books.isEmpty()) {
            statusView.hideStateAndLoading();
            showBooks(books);
        }
    }

    /**
     * Hands the whole accumulated list to the adapter; does nothing if the views were never built.
     */
    private void showBooks(List<BookBean> albums) {
        if (adapter != null)
            adapter.setBooks(albums);
    }


    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Both the refresh and the load-more indicators are finished, because either kind of request
     * may have produced this page. Items are appended, and load-more stays on until the list size
     * equals the reported total: 48 of 50 keeps it on, 50 of 50 turns it off.
     */
    @Override
    public void onDataLoaded(KwList<BookBean> album) {
        super.onDataLoaded(album);

        statusView.hideStateAndLoading();

        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);

        List<BookBean> albumList = album.getItems();
        books.addAll(albumList);
        if (books.size() == album.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        showBooks(books);
    }

    @Override
    public String getPageType() {
        return "SearchResultBook";
    }


    @Override
    public void updateFreeModeState(boolean isClosed) {
        super.updateFreeModeState(isClosed);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData(boolean forceUpdate) {
        super.loadData(forceUpdate);
        int page = getPage();

        if (forceUpdate) {
            books.clear();
        }

        OpenLogApi.logError(getPageType());
        ArgumentsReporter.report(getArguments());
        presenter.searchBooks(keyword, page, pageSize);
    }

    @Override
    public void onStateChanged(int errorType) {
        if (getPage() == 0) {
            refreshLayout.finishRefresh(false);

            if (errorType == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (errorType == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }

        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }

    }

    @Override
    public BookSearchPresenter createPresenter() {
        return new BookSearchPresenter();
    }

    @Override
    public void onRetry() {
        statusView.showLoading();
        loadData(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are built before the presenter gets this view, because onDataLoaded and
        // onStateChanged use statusView and refreshLayout without null checks.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("key");
        }

    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.clearFragment();
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void showLoading() {

    }
}
