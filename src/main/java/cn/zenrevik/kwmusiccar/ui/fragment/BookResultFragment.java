/*
 * Shows the subscribed audiobook albums as a paged grid with pull-to-refresh and load-more, fed by
 * SubscribedBookPresenter. Loading starts in onFragmentFirstVisible, which also registers an
 * item-change observer. loadBooks keeps pageIndex and the accumulated books list in step, showList
 * appends each returned page, and onStateChanged uses pageIndex to choose between a full-screen
 * status and a toast. Tapping a BookBean opens its album detail, and onDestroy unregisters the
 * observer and releases the refresh layout.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.navigation.NavigationManager;
import stats.StatsReporter;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.BookAlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SubscribedBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import mvpview.AdAwareView;
import mvpview.BookResultView;

import java.util.ArrayList;
import java.util.List;

public class BookResultFragment
        extends BaseMvpFragment<BookResultView, SubscribedBookPresenter>
        implements BookResultView, StatusView.RetryListener, AdAwareView {

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private BookAlbumAdapter adapter;

    private StatusView statusView;
    /**
     * Accumulates every page returned since the last refresh; the adapter is handed this whole
     * list on each update.
     */
    private List<BookBean> books = new ArrayList<>();

    /**
     * Read from the arguments in onCreate, stays -1 when the key is absent, and is sent with every
     * page request.
     */
    private int musicListType = -1;
    private String listId;
    /**
     * Zero-based page number sent to the presenter; onStateChanged treats 0 as a first-page load.
     */
    private int pageIndex = 0;
    private int pageSize = 30;

    public BookResultFragment() {
        setContentLayoutId(R.layout.local_only_recycleview);
    }

    /**
     * Any item change leads to a full reload from page 0, whatever item or flag is passed.
     */
    public static void handleItemChange(BookResultFragment fragment, BaseQukuItem item, boolean isRemoveList) {
        fragment.reloadBooks(item, isRemoveList);
    }

    private void reloadBooks(BaseQukuItem item, boolean isRemoveList) {
        loadBooks(true);
    }

    private void initViews(View view) {
        statusView = new StatusView(view, this);
        statusView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new BookAlbumAdapter(this);
        // Three columns in portrait, six otherwise; the decoration gets the same count so its
        // spacing lines up with the columns.
        int spanCount = ScreenUtils.shouldUsePortraitLayout() ? 3 : 6;
        RecyclerView.LayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL, false);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(spanCount, (int) getResources().getDimension(R.dimen.x10), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards scroll state to pageChangeListener when one is set, then logs it for
                // statistics under PRINEDOR_COLLECT.
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                StatsReporter.StatisticsLogger.logScrollState(2, "PRINEDOR_COLLECT", newState);
            }
        });
        onRecyclerViewReady(recyclerView);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BookBean rows open TingShuAlbumDetailFragment, passing the book as a
                // Parcelable and a source path of the fragment root plus the book name.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean book = (BookBean) adapter.getItem(position);
                    String name = SourceType.makeNoEmptyStr(book.mName);
                    Bundle bundle = BaseKuwoFragment.createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                    bundle.putParcelable("bookBean", book);
                    NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, bundle);
                }
            }
        });

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        // Pull-down reloads from page 0; pull-up fetches the next page.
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
     * A refresh resets pageIndex to 0 and clears books before requesting, so old pages don't
     * linger; a load-more increments first, e.g. after pages 0 and 1 it requests page 2 with
     * pageSize 30.
     */
    private void loadBooks(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            books.clear();
        } else {
            pageIndex++;
        }
        presenter.loadSubscribedBooks(musicListType, listId, pageIndex, pageSize);
    }

    @Override
    public SubscribedBookPresenter createPresenter() {
        return new SubscribedBookPresenter();
    }

    @Override
    public void onRetry() {
        statusView.showLoading();
        loadBooks(true);
    }

    @Override
    public void onEmpty() {
    }

    private void updateBookList() {
        if (adapter == null) return;
        adapter.setBooks(books);
    }

    @Override
    public void showList(List<BookBean> bookList) {
        // Ends both refresh and load-more as successful and keeps load-more enabled whatever the
        // page size, then appends the page and pushes the whole list to the adapter.
        statusView.hideStateAndLoading();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        refreshLayout.setNoMoreData(false);

        books.addAll(bookList);
        updateBookList();
    }

    @Override
    public void updateFreeModeState(boolean isDeep) {
        super.updateFreeModeState(isDeep);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicListType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Removal pairs with the registration in onFragmentFirstVisible.
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_ITEM_CHANGE, messageObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStateChanged(int state) {
        // pageIndex 0 means the first page failed, so the full-screen status is shown; for empty
        // and server errors the adapter is first given the current books. Later pages only stop
        // the load-more spinner and show a toast.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            // 2: network error, 3: empty data
            if (state == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (state == BasePresenter.STATE_EMPTY) {
                updateBookList();
                statusView.showEmptyState();
            } else {
                updateBookList();
                statusView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Registration, presenter attachment and the first load happen the first time the fragment
        // becomes visible, not on each view creation.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_ITEM_CHANGE, messageObserver);
        presenter.attachView(this);
        loadBooks(true);
    }

    /**
     * Created with the fragment, so the same instance is available for registration and for
     * removal in onDestroy, even if the fragment was never visible.
     */
    private MessageObserver messageObserver = new BookResultItemListener(this);
}
