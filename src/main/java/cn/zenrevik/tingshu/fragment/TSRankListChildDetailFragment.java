/*
 * Shows a paged list of books for one child tag of a ranking tag, loaded through TagBookPresenter
 * into a BookListAdapter. onCreate reads the tag pair and an optional 1-based scroll position from
 * the navigation arguments. onViewCreated builds the list, wires pull-to-refresh and load-more to
 * loadBooks, and requests page 1. Results come back through onBooksLoaded, which appends to the
 * shared books list and decides whether more pages remain, or through onStateChanged, which either
 * replaces the list with a status view or rolls the page counter back. Tapping a book opens its
 * album detail page with a source path built from this page's source type.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.TagBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;

import mvpview.AdAwareView;
import mvpview.TSRankListChildView;
import mvpview.ViewHelper;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

public class TSRankListChildDetailFragment extends BaseMvpFragment<TSRankListChildView, TagBookPresenter> implements TSRankListChildView ,StatusView.RetryListener, AdAwareView {

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private StatusView stateView;
    private CommonScrollBar scrollBar;
    private TSChildTagListInfo childTagInfo;

    private TSTagInfo tagInfo;
    private BookListAdapter adapter;
    private String logTag = "ArtistChildDetailFragment";
    /**
     * Holds every page fetched since the last refresh, and the adapter is handed this same list
     * after each load.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * 1-based page counter, moved forward by loadBooks and stepped back by onStateChanged when a
     * later page fails.
     */
    private int page = 1;
    /**
     * Every request asks for 24 books, so the total reported by the server decides how many
     * load-more rounds happen.
     */
    private int pageSize = 24;
    private int selectIndex;


    /**
     * The layout is chosen once, at construction; onViewCreated looks up recycle, refreshLayout
     * and scrollBar in either layout, so both must define those ids.
     */
    public TSRankListChildDetailFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.only_recycleview_ver);
        } else {
            setContentLayoutId(R.layout.only_recycleview);
        }
    }

    @Override
    public TagBookPresenter createPresenter() {
        return new TagBookPresenter();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If either tag is missing, loadBooks never sends a request and the loading state set
            // in onViewCreated stays on screen.
            tagInfo = (TSTagInfo) NavArguments.getValue(getArguments(), "tsTagInfo");
            childTagInfo = (TSChildTagListInfo) NavArguments.getValue(getArguments(), "tSChildTagListInfo");
            selectIndex = NavArguments.getInt(getArguments(), "select", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // refreshLayout is only assigned in onViewCreated, so it can still be null if the view was
        // never created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading state is shown before the first request, so it covers the list until
        // onBooksLoaded or onStateChanged replaces it.
        stateView = new StatusView(view, this);
        stateView.showLoading();
        recyclerView = view.findViewById(R.id.recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), 1,
                RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(4,
                (int) getResources().getDimension(R.dimen.x29), true);
        recyclerView.setLayoutManager(kwGridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new BookListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BookBean rows open a page; a tap on any other item type does nothing.
                if(adapter.getItem(position) instanceof BookBean){
                    BookBean item = (BookBean) adapter.getItem(position);
                    // The same name is used both as the page title and as the last segment of the
                    // source path that is logged.
                    String safeName = SourceType.makeNoEmptyStr(item.mName);
                    SourceType targetSource = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(safeName);
                    Bundle args = BaseKuwoFragment.createArguments(safeName, targetSource);
                    args.putParcelable("bookBean", item);
                    NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, args);
                    LogReporter.logClickEvent(targetSource.generatePath(), "OPEN_PAGE");
                }

            }
        });
        onRecyclerViewReady(recyclerView);
        initRefreshLayout();
        // The presenter must be attached before loadBooks, or the first result would have no view
        // to reach.
        presenter.attachView(this);
        loadBooks(true);
        if (childTagInfo != null) {
            KwLogger.debug(logTag, "onViewCreated tagName:" + childTagInfo.getName() + " id:" + childTagInfo.getId());
        }
    }

    private void initRefreshLayout() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadBooks(true);
            }

            @Override
            public void onLoadMore() {
                loadBooks(false);
            }

        });
    }
    /**
     * A refresh resets page to 1 and clears books before the request goes out. Load-more goes
     * from, say, page 2 to 3; if page 3 fails, onStateChanged puts it back to 2.
     */
    private void loadBooks(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            books.clear();
        } else {
            page++;
        }
        if (tagInfo != null && childTagInfo != null) {
            presenter.loadTagBooks(childTagInfo,tagInfo.getId(), page, pageSize);
        }
    }




    @Override
    public void onBooksLoaded(KwList<BookBean> bookList) {
        if (childTagInfo != null) {
            KwLogger.debug(logTag, "onSuccess tagName:" + childTagInfo.getName() + " id:" + childTagInfo.getId());
        }
        stateView.hideStateAndLoading();
        // Both finish calls run because either a refresh or a load-more may be the request that
        // just ended.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<BookBean> items = bookList.getList();
        books.addAll(items);

        // Load-more stays on while the collected count is under the total. With a total of 50,
        // after page 2 books holds 48, so more is allowed; after page 3 adds 2 it holds 50 and
        // load-more is turned off.
        if (books.size() < bookList.getTotal()) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
        adapter.setData(books);
        // selectIndex is 1-based, and 0 means no scroll. This runs only after a successful page-1
        // load, not after load-more.
        if(selectIndex>0 && page==1){
            recyclerView.scrollToPosition(selectIndex-1);
        }

    }

    @Override
    public void onStateChanged(int errCode) {
        // An error on page 1 replaces the whole list with a state view: code 2 shows a network
        // error, 3 shows empty, and anything else shows a server error. Later pages keep the list,
        // step page back so the next load-more asks for the failed page again, and show a toast.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            if (errCode == BasePresenter.STATE_NO_NETWORK) {
                stateView.showNetworkError();
            } else if (errCode == BasePresenter.STATE_EMPTY) {
                stateView.showEmptyState();
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            page--;
            ToastUtil.showOnMain("网络异常");
        }
    }


    @Override
    public void onRetry() {
        // A retry from the status view starts over from page 1, clearing any books already
        // collected.
        stateView.showLoading();
        loadBooks(true);
    }


    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onFragmentPause() {
        // Logs at error level and gives focus back to the fragment's root view when it exists.
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if(getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        // The adapter is redrawn so rows pick up the new mode; it is null until onViewCreated has
        // run.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }


}
