/*
 * Shows the recently played books and lets the user play or pause them, open a book's detail page,
 * or delete an entry. refreshRecentList reads every recent entry from the download data store, and
 * updateListView hands them to the adapter, showing the empty state when there are none. A play
 * tap either starts the book at once from locally stored chapters, or keeps the entry as pending
 * and asks the presenter for the chapter page that holds its saved index; onChapterInfoLoaded then
 * starts playback. A player-state listener, added when the view is created and removed when it is
 * destroyed, reloads the list as playback changes.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavigationManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgr;
import cn.zenrevik.changtingkit.mgr.cloud.RecentSyncListener;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.RecentBookAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ChapterListPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import mvpview.AdAwareView;
import mvpview.ChapterListView;
import mvpview.ViewHelper;
import decoration.SpaceItemDecoration2;
import download.DownloadManager;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ChapterListView of its own ChapterListPresenter, so chapter results come back
 * through the callbacks below once the presenter is attached.
 */
public class RecentPrineDorFragment extends BaseMvpFragment<ChapterListView, ChapterListPresenter> implements ChapterListView, StatusView.RetryListener, AdAwareView {
    private RecentBookAdapter adapter;
    private List<RecentBean> recentBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    protected StatusView stateView = null;
    private TextView playStateText;
    private TextView operationText;
    private TextView operationIcon;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Used both as the page length and to find the page holding a chapter; a saved index of 65
     * asks for page 2, chapters 60 to 89.
     */
    private int pageSize = 30;

    /**
     * These hold the tapped entry and its book between the chapter request and
     * onChapterInfoLoaded; only one is kept, so a second tap before the reply replaces the first.
     */
    RecentBean pendingRecent = null;
    BookBean pendingBook = null;

    /**
     * The layout is picked here, before the view is inflated, as a portrait or landscape variant.
     */
    public RecentPrineDorFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_recent_prinedor_ver);
        } else {
            setContentLayoutId(R.layout.fragment_recent_prinedor);
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    private PlayerStateManager.PlayerStateChangeListener playerStateChangeListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onStateReset() {
            NoOpListenerHelper.onStateReset(this);
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            PlayProxy.Status status = TingShuPlayHelper.getInstance().getStatus();
            // Only the playing, paused, stopped and init statuses reload the list, so row play
            // states follow the player; any other status is ignored.
            if (adapter != null && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.PAUSE || status == PlayProxy.Status.STOP || status== PlayProxy.Status.INIT)) {
                // 播放状态改变，刷新列表
                refreshRecentList(false);
            }
        }

        @Override
        public void onSeek(int position) {
            NoOpListenerHelper.onSeek(this, position);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view adds one listener, and a
        // destroyed view stops reloading the list.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateChangeListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered after initViews, so adapter and stateView already exist when the first state
        // callback arrives.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateChangeListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry() {

    }

    // 绑定滚动条
    private void bindScrollBar() {
        refreshLayout.bindScrollBar(scrollBar);
    }

    private void initViews(View rootView) {
        playStateText = (TextView) rootView.findViewById(R.id.text_play_state);
        operationText = (TextView) rootView.findViewById(R.id.text_operation);
        operationIcon = (TextView) rootView.findViewById(R.id.iv_operation);
        stateView = new StatusView(rootView, this);
        refreshLayout = (CommonRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) rootView.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        // A single-column vertical grid with one x1 dimension of spacing between items.
        SpaceItemDecoration2 spaceItemDecoration2 = new SpaceItemDecoration2(1, (int)getResources().getDimension(R.dimen.x1));

        recyclerView.setLayoutManager(kwGridLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration2);
        adapter = new RecentBookAdapter(this,getContext());
        recyclerView.setAdapter(adapter);
        this.onRecyclerViewReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//recycleview滚动监听器
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes go to pageChangeListener only when one has been set, and
                // each is also logged for statistics.
                if(null != pageChangeListener){
                    pageChangeListener.onScrollStateChanged(newState);
                }
                StatsReporter.StatisticsLogger.logScrollState(2, "PRINEDOR_RECENT", newState);
            }
        });

        adapter.setOnPlayClickListener(new RecentBookAdapter.OnBookPlayClickListener() {
            @Override
            public void onBookPlayClick(RecentBookAdapter adapter, int index) {
                RecentBean bean = adapter.getItem(index);
                BookBean curBook = TingShuPlayHelper.getInstance().getCurBook();
                // Tapping the book that is already current toggles pause and resume instead of
                // restarting it. With no current book, the tapped book is played.
                if (bean != null && curBook != null && bean.bookId == curBook.mBookId) {
                    // 切换暂停
                    if (TingShuPlayHelper.getInstance().getStatus() == PlayProxy.Status.PLAYING) {
                        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                        TingShuPlayHelper.getInstance().pause();
                    } else {
                        TingShuPlayHelper.getInstance().resume();
                    }
                } else if (bean != null) {
                    // 播放另一本
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);

                    // Chapters already in the download data store let playback start at once from
                    // the saved chapter index and progress, with no network request.
                    List<ChapterBean> expensiveChapters = DownloadManager.getDataStore().getChapters(bean.bookId);
                    if (expensiveChapters != null && expensiveChapters.size() > 0) {
                        PlayController.getInstance().playBookFrom(CloudDataMgr.getInstance().getBook(bean), expensiveChapters, bean.index, bean.progress);
                    } else {
                        // With no local chapters, the book and entry are kept as pending and the
                        // page holding bean.index is requested; playback waits for
                        // onChapterInfoLoaded.
                        pendingBook = DownloadManager.getDataStore().getBook(bean);
                        pendingRecent = bean;
                        loadBookData(pendingBook, (int) Math.floor(bean.index / pageSize), pageSize);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new RecentBookAdapter.OnBookItemClickListener() {
            @Override
            public void onBookItemClick(RecentBookAdapter adapter, int index, int dataIndex) {
                // The entry is read by dataIndex, not index, and only id, name and artist are
                // copied into a new BookBean, which is all the detail page receives.
                RecentBean bean = adapter.getItem(dataIndex);
                BookBean bookBean = new BookBean();
                bookBean.mBookId = bean.bookId;
                bookBean.mName = bean.bookName;
                bookBean.mArtist = bean.artist;
                String fromName = SourceType.makeNoEmptyStr(bookBean.mName);
                // The detail page's source path is this fragment's source type with the book name
                // appended, made non-empty by makeNoEmptyStr.
                Bundle bundle = BaseKuwoFragment.createArguments(fromName,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(fromName));
                bundle.putParcelable("bookBean", bookBean);
                NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, bundle);
            }
        });

        adapter.setOnDeleteListener(new RecentBookAdapter.OnBookDeleteListener() {
            @Override
            public void onBookDelete(RecentBookAdapter adapter, RecentBean bean) {
                // On success the list reload and success toast are queued through MessageManager
                // instead of running inside the sync callback; on failure the message text is
                // shown.
                DownloadManager.getDataStore().deleteRecent(bean, new RecentSyncListener() {
                    @Override
                    public void onSuccess(List<RecentBean> userRec, List<BookBean> bookRec) {
                        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                            @Override
                            public void call() {
                                refreshRecentList(false);
                                ToastUtil.showOnMain("删除成功");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showOnMain("删除失败：" + msg);
                    }
                });
            }
        });

        bindScrollBar();
        // The first load happens here, after the adapter and scroll bar are set up, then the
        // current skin colors are applied.
        refreshRecentList(true);
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onStateChanged(int progress) {

    }

    /**
     * bean must not be null, because toString is called on it before the request.
     */
    private void loadBookData(BookBean bean, int pageIndex, int pageSize) {
        KwLogger.info("RecentPrineDorFragment", "loadData bookBean:" + bean.toString());
        presenter.loadChapters(bean, pageIndex, pageSize, false);
    }

    @Override
    public void onChapterListLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> arrayList) {

    }

    @Override
    public void onChapterInfoLoaded(ChapterListInfo chapterListInfo) {
        // The pending book starts only when the play mode equals 4, and only in that branch are
        // the pending fields cleared; otherwise they stay set and the mode is logged.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            if (chapterListInfo != null && pendingRecent != null) {
                PlayController.getInstance().playBookFrom(pendingBook,
                        chapterListInfo.getChapterBeans(),
                        pendingRecent.index,
                        pendingRecent.progress);
            }
            pendingRecent = null;
            pendingBook = null;
        } else {
            KwLogger.info("RecentPrineDorFragment", "onSuccess getPlayerState:" + PlayerStateManager.getInstance().getPlayerState().getPlayMode());
        }

    }

    private void refreshRecentList(boolean isFirst) {
        // The whole list is reloaded from the data store each time and replaces recentBeans;
        // isFirst does not change what happens.
        recentBeans = DownloadManager.getDataStore().getAllRecents();
        updateListView();
    }

    private void updateListView() {
        if (adapter != null) {
            // Both branches pass the list to the adapter, so old rows are dropped even when the
            // store has no entries.
            if (recentBeans != null && recentBeans.size() > 0) {
                // 刷新
                stateView.hideStateAndLoading();
                adapter.setItems(recentBeans);
            } else {
                // 暂无数据
                adapter.setItems(recentBeans);
                stateView.showEmptyState();
            }
        }
    }

    @Override
    public void updateFreeModeState(boolean deep) {
        super.updateFreeModeState(deep);
        // Deep mode and shallow mode use different text colors for the play-state label, operation
        // label and icon.
        if (deep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    playStateText, operationText,operationIcon);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText, operationText,operationIcon);
        }
        // The adapter and stateView are checked for null, so this can run before initViews has
        // created them; the adapter is redrawn so rows pick up the new colors.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (stateView != null) {
            stateView.refreshTextColors();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle arguments) {
        super.onFragmentFirstVisible(arguments);
        // The presenter is attached only when the fragment first becomes visible, so chapter
        // results reach this fragment only after that point.
        presenter.attachView(this);
    }
}
