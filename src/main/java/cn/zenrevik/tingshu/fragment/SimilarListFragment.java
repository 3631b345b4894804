/*
 * Lists books similar to one book passed in the arguments under "bookBean", in a paged
 * pull-to-refresh list. onCreate reads the book, and onViewCreated builds the list and attaches
 * bookObserver to BOOK_CHANGED events. onFragmentFirstVisible attaches the presenter and asks for
 * page 0, and the presenter answers through showBooks or showError. Refresh and load-more both go
 * through requestData, which moves the shared page counter; showBooks and showError then read it
 * to decide whether to replace or append and how to report a failure. Most methods first check a
 * bit in SwordSwitches.switches1, and when it is set and SwordProxy reports the call as supported,
 * they return without running their own body.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SimilarBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.BookAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import mvpview.AdAwareView;
import mvpview.SimilarView;
import mvpview.ViewHelper;

import decoration.SpaceItemDecoration2;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import playback2.BookObserver;

import event.ChargeEventCenter;
import event.EventType;

public class SimilarListFragment extends BaseMvpFragment<SimilarView, SimilarBookPresenter> implements SimilarView, StatusView.RetryListener, AdAwareView {
    /**
     * The book whose similar books are listed. It is set only in onCreate from the "bookBean"
     * argument and passed unchanged to every loadSimilarBooks call, so it stays null if that
     * argument is absent.
     */
    private BookBean book;
    private BookAdapter adapter;
    /**
     * Null until the first showBooks. bookObserver reads it to map a book id to an adapter row.
     */
    private List<BookBean> books;
    private TextView playStateText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private List<ChapterBean> chapters = new ArrayList<>();

    private StatusView stateView;
    /**
     * Zero-based page counter. requestData(true) sets it to 0 and each load-more adds 1; showError
     * takes a failed later page back off. showError reads page == 0 to tell a first load from a
     * later page.
     */
    private int page = 0;
    /**
     * Number of books asked for per page, sent together with page in every loadSimilarBooks call.
     */
    private int pageSize = 30;
    private RecyclerView recyclerView;

    public SimilarListFragment() {
        // Reuses the search result layout; initView hides its play-all row (ll_play).
        setContentLayoutId(R.layout.fragment_search_music_result);
    }

    /**
     * 初始化刷新
     */
    private void setupRefresh() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[891] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7129).isSupported) {
            return;
        }
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        // Pulling down calls requestData(true), which goes back to page 0; pulling up calls
        // requestData(false) for the next page.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[875] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7001).isSupported) {
                    return;
                }
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[875] >> 2) & 1) > 0) {
                    int i = 3 << 0;
                    if (SwordProxy.proxyOneArg(null, this, 7003).isSupported) {
                        return;
                    }
                }
                requestData(false);
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[882] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(view, this, 7063).isSupported) {
            return;
        }
        // The play-all row is hidden, but playStateText is still looked up because
        // updateFreeModeState colours it.
        view.findViewById(R.id.ll_play).setVisibility(View.GONE);
        playStateText = view.findViewById(R.id.text_play_state);

        // The status view shows loading until showBooks or showError replaces it. This fragment is
        // passed as its RetryListener, so its retry button reaches onRetry.
        stateView = new StatusView(view, this);
        stateView.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);

        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration2 spaceItemDecoration2 = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration2);
        adapter = new BookAdapter(this);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[874] >> 7) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 7000).isSupported) {
                    return;
                }
                // Only BookBean rows navigate. The clicked book goes under "bookBean", the same
                // key onCreate reads, and the page title is appended as a child of this fragment's
                // source type.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean book = (BookBean) adapter.getItem(position);
                    String title = getResources().getString(R.string.album_detail);
                    Bundle bundle = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                    bundle.putParcelable("bookBean", book);
                    NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, bundle);
                }
            }
        });

        adapter.setOnBookClickListener(new BookAdapter.OnBookClickListener() {
            @Override
            public void onSubscribeClick(int pos) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[875] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(pos, this, 7002).isSupported) {
                    return;
                }
                // A logged-out user gets the privilege dialog instead, and no subscribe request is
                // sent.
                if (UserInfoHelper.isLogin()) {
                    presenter.subscribe(adapter.getItem(pos));
                } else {
                    DialogUtils.showPrivilegeDialog(getContext());
                }
            }
        });
        // setupRefresh has to run after refreshLayout and scrollBar are found above, since it uses
        // both.
        setupRefresh();
        ImageView playAllImg = view.findViewById(R.id.img_play_all);
        playAllImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current skin once, now that playStateText and adapter exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private void requestData(boolean clear) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[891] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(clear, this, 7132).isSupported) {
            return;
        }
        // Example: a refresh sets page to 0, and two load-mores then ask for pages 1 and 2 with
        // pageSize 30. If page 2 fails, showError brings page back to 1, so the next load-more
        // asks for page 2 again.
        if (clear) {
            page = 0;
            chapters.clear();
        } else {
            page++;
        }
        presenter.loadSimilarBooks(book, page, pageSize);
    }

    /**
     * When the proxy reports the call as supported, its result is used as the presenter; otherwise
     * a new SimilarBookPresenter is built.
     */
    @Override
    public SimilarBookPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[879] >> 7) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7040);
            if (result.isSupported) return (SimilarBookPresenter) result.result;
        }
        return new SimilarBookPresenter();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * A retry from the status view puts the loading state back first and then restarts at page 0.
     */
    @Override
    public void onRetry() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[892] >> 7) & 1) > 0) {
            int i = 7 & 0;
            if (SwordProxy.proxyOneArg(null, this, 7144).isSupported) {
                return;
            }
        }
        stateView.showLoading();
        requestData(true);
    }

    /**
     * Left empty; the loading state is set on the status view in initView and onRetry instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showBooks(List<BookBean> data) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[893] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 7146).isSupported) {
            return;
        }
        // books keeps every book loaded since the last refresh: page 0 replaces it and each later
        // page is appended. bookObserver searches it for play-state updates. A null data throws at
        // size().
        List<BookBean> shown = data;
        // Example: page 0 returns 30 books, so books holds those 30. Page 1 then returns 30 more,
        // and a new 60-item list replaces books. If page 1 comes back empty, the 30 stay on screen
        // and no empty state appears, because the adapter still has rows.
        if (page > 0 && books != null) {
            shown = new ArrayList<>(books);
            shown.addAll(data);
        }
        books = shown;
        adapter.setData(shown);
        if (data.size() > 0) {
            if (stateView != null) {
                stateView.hideStateAndLoading();
            }
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            // Load-more is turned back on here because showError turns it off after a failed first
            // page.
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            // The empty state appears only when nothing is shown at all, which in practice means
            // an empty page 0.
            if (adapter != null && adapter.getItemCount() == 0) {
                if (stateView != null) {
                    stateView.showEmptyState();
                }
            }
        }
    }

    /**
     * 更新深浅色模式
     */
    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[881] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(isDeepMode, this, 7053).isSupported) {
            return;
        }
        super.updateFreeModeState(isDeepMode);
        // Text colour follows the mode, and the adapter is notified so every row is bound again.
        if (isDeepMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playStateText);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[878] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7032).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // If there are no arguments or no "bookBean" key, book stays null and is sent as null to
        // the presenter.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            String key = "bookBean";
            if (bundle.containsKey(key)) {
                this.book = (BookBean) NavArguments.getValue(bundle, key);
            }
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[881] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7050).isSupported) {
            return;
        }
        super.onDestroy();
        // refreshLayout is null if the view was never built, hence the check.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Pairs with the attach in onViewCreated, so the observer gets no BOOK_CHANGED events
        // after destruction.
        ChargeEventCenter.getInstance().detach(EventType.BOOK_CHANGED, bookObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[878] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 7027).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the observer is attached, so the adapter already exists when
        // onBookLoaded first reaches it.
        initView(view);
        ChargeEventCenter.getInstance().attach(EventType.BOOK_CHANGED, bookObserver);
    }

    /**
     * Marks the row of a book whose play state changed. The search compares mBookId and stops at
     * the first match; a book that is not in the loaded list is ignored.
     */
    BookObserver bookObserver = new BookObserver() {
        @Override
        public void onBookLoaded(BookBean book, boolean isPlaying) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[874] >> 6) & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{book, isPlaying}, this, 6999).isSupported) {
                return;
            }
            if (books != null) {
                int index = -1;
                for (int i = 0; i < books.size(); i++) {
                    if (books.get(i).mBookId == book.mBookId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    if (isPlaying) {
                        adapter.setPlaying(index, true);
                    } else {
                        adapter.setPlaying(index, false);
                    }
                }
            }
        }

        @Override
        public void onBookError() {
        }
    };

    @Override
    public void showError(int reason) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[892] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(reason, this, 7138).isSupported) {
            return;
        }
        // On page 0 load-more is turned off and a full-screen state is shown: reason 2 gives a
        // network error, 3 gives the empty state, anything else a server error. On later pages the
        // list stays, load-more ends, page steps back so the next load-more asks for the failed
        // page again, and a toast is shown.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            refreshLayout.setLoadMoreEnabled(false);
            if (reason == BasePresenter.STATE_NO_NETWORK) {
                stateView.showNetworkError();
            } else {
                if (reason == BasePresenter.STATE_EMPTY) {
                    stateView.showEmptyState();
                } else {
                    stateView.showServerError();
                }
            }
        } else {
            refreshLayout.finishLoadMore(false);
            page--;
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[891] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7136).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached here, before the first request, so its answer has a view to
        // reach.
        presenter.attachView(this);
        requestData(true);
    }
}
