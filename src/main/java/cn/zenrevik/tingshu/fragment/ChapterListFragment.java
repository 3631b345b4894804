/*
 * Shows one book's chapters as a paged list, either fetched online or taken from downloads when
 * isDownload is set, and starts playback from a tapped row, the play-all row or an auto-play
 * request. loadChapters moves pageIndex and asks the presenter for a page. The presenter answers
 * through onChapterInfoLoaded, onChapterListLoaded or onStateChanged, and showChapterList then
 * appends the page through updateChapterBeans, which copies saved progress onto the chapters and
 * sets the play-all label. resumeChapter carries a resume request from playAll across page loads
 * until showChapterList finds the chapter. Player and chapter listeners attached in onViewCreated
 * refresh the progress and the label and scroll the list to the playing row.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;

import app.navigation.NavigationManager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ChapterListPresenter;
import cn.zenrevik.tingshu.adapter.ChapterAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.request.BookChargeRequest;

import download2.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;

import event.ChargeEventCenter;
import event.EventType;

import playback2.ChapterObserver;

import playback.PrineDorPlayerListener;

import mvpview.ChapterListView;
import mvpview.ViewHelper;
import mvpview.AdAwareView;

import download.DownloadManager;
/**
 * Acts as the presenter's view, which gets loaded pages and error codes, and as the status view's
 * retry listener. When a method's switch bit is set and SwordProxy reports the call as supported,
 * that method returns before its own body runs, so the steps described below run only when the
 * proxy declines.
 */
public class ChapterListFragment extends BaseMvpFragment<ChapterListView, ChapterListPresenter> implements ChapterListView , StatusView.RetryListener, AdAwareView{

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private BookBean bookBean;
    private boolean isDownload;
    /**
     * All loaded pages, appended in order by updateChapterBeans. Only a refresh in loadChapters
     * clears it, and the adapter is handed this same list.
     */
    private List<ChapterBean> chapterBeans = new ArrayList<>();
    /**
     * Set by showChapterList from the latest page. Its total bounds paging. It stays null until
     * the first page arrives, so the first request always reaches the presenter.
     */
    private ChapterListInfo chapterListInfo = null;
    /**
     * Zero-based index of the last requested page. A value of 0 also tells onStateChanged that the
     * failure was on the first page, so it shows a full-screen state rather than a toast.
     */
    private int pageIndex = 0;
    /**
     * Page size for paging math. With a total of 95 there are ceil(95/30) = 4 pages, indices 0 to
     * 3, and a request for index 4 is refused in loadChapters.
     */
    private int pageSize = 30;
    private ChapterAdapter chapterAdapter;
    private StatusView statusView;
    private LinearLayout playAllLayout;
    /**
     * Chapter to resume once a later page brings it into the list. It is matched by mIndex in
     * showChapterList and cleared when played or when the user taps a row.
     */
    ChapterBean resumeChapter = null;
    /**
     * Read only by showChapterList: a value above zero and below the list size is played from the
     * start and then reset to -1.
     */
    private int pendingIndex = -1;  //缓存播放index
    private TextView playStateText;
    /**
     * Download mode's resume position for playAllDownload. -1 means none is known yet. It is set
     * by a tap, by the first downloaded record found in the list, or by the player's current
     * chapter.
     */
    private int playIndex = -1;
    /**
     * Chapter the player held when onPlayNext fired. updateLastChapterProgress copies its stored
     * progress into this object.
     */
    ChapterBean lastPlayedChapter = null;
    /**
     * One-shot request read from the arguments and consumed by the first onChapterListLoaded.
     */
    private boolean autoPlay;

    /**
     * Attached for CHAPTER_EVENT in onViewCreated and detached in onDestroy. Only the selection
     * and error callbacks act; the others do nothing.
     */
    ChapterObserver downloadObserver = new ChapterObserver() {
        @Override
        public void onChapterChanged(DownloadTask downloadTask) {

        }

        @Override
        public void onChapterDownloaded(DownloadTask downloadTask) {

        }

        @Override
        public void onChapterList(List<DownloadTask> list) {

        }

        @Override
        public void onChapterSelected(DownloadTask lastPlay) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[868] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(lastPlay, this, 6948).isSupported) {
                return;
            }
            // Redraws every row so the list reflects the newly selected chapter.
            if (chapterAdapter != null)
                chapterAdapter.notifyDataSetChanged();
        }

        // 缓存任务结果回调
        @Override
        public void onChapterError(final ChapterBean task, int errorCode, String msg) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[865] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{task, errorCode, msg}, this, 6928).isSupported) {
                return;
            }
            // Logs the error code and message before any UI reaction.
            KwLogger.error("kuwolog", "IPrineDorDownloadObserver_SingleAddResult:" + errorCode + "msg:" + msg);

            if (chapterAdapter != null)
                chapterAdapter.notifyDataSetChanged();
            //播放异常错误码处理
            if (NavigationManager.isCurrent(TingShuAlbumDetailFragment.class)) {
                // Chapters with any nonzero mPayType skip the charge lookup entirely.
                if (task.mPayType != 0)
                    return;
                switch (errorCode) {
                    // Codes -5, -6 and -7 share one path that asks BookApi for the book's charge
                    // info. Every other code falls through to default and does nothing more.
                    case -5:
                    case -6:
                    case -7:
                        final BookChargeRequest request = new BookChargeRequest();
                        request.setBookId(task.mBookId);
                        BookApi.getBookCharge(request, new ResultCallback<BookChargeInfo>() {
                            @Override
                            public void onResult(ApiError error, BookChargeInfo bookChargeInfo) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[865] >> 2 & 1) > 0
                                        && SwordProxy.proxyMoreArgs(new Object[]{error, bookChargeInfo}, this, 6923).isSupported) {
                                    return;
                                }
                                // A null result gives no feedback. A VIP book opens the VIP
                                // audiobook page; any other book shows the need-to-buy toast on
                                // the main thread.
                                if (bookChargeInfo != null) {
                                    if (bookChargeInfo.isVIP) {
                                        JumpUtils.jumpToVipAudiobook(MainActivity.M(), false);
                                    } else {
                                        ToastUtil.showOnMain(getResources().getString(R.string.tips_need_buy_book));
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Starts the loaded list at chapter 0 from 0 ms. onChapterListLoaded calls it after the first
     * page is shown. With no book or no chapters it only logs the reason.
     */
    private void autoPlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[917] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7343).isSupported) {
            return;
        }
        if (bookBean != null && chapterBeans != null && !chapterBeans.isEmpty()) {
            PlayController.getInstance().playBookInternal(bookBean, chapterBeans, 0, 0, isDownload);
        } else {
            KwLogger.info("ChapterListFragment", "autoPlay failed, bookBean:" + bookBean + " chapterBeans:" + chapterBeans);
        }
    }


    public ChapterListFragment() {
        // The layout id must be set before the base class inflates the view, so it is set in the
        // constructor.
        setContentLayoutId(R.layout.fragment_search_music_result);
    }

    /**
     * Lets updateChapterBeansNormal show the continue-playing label on its first pass with
     * downloaded records, whatever the player status, and then be stricter afterwards.
     */
    private boolean isFirstEnter = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7091).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Without arguments, bookBean stays null, isDownload false and autoPlay false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // The instanceof check means a value of the wrong type under this key is ignored
            // rather than cast.
            if (bundle.containsKey("bookBean") && bundle.getParcelable("bookBean") instanceof BookBean) {
                bookBean = bundle.getParcelable("bookBean");
            }
            if (bundle.containsKey("bookChargeInfo") && bundle.getSerializable("bookChargeInfo") instanceof BookChargeInfo) {
                BookChargeInfo bookChargeInfo = (BookChargeInfo) bundle.getSerializable("bookChargeInfo");
            }
            if (bundle.containsKey("isDownload")) {
                isDownload = bundle.getBoolean("isDownload");
            }
            // Auto-play is honoured only on a fresh creation. When state is restored the flag is
            // forced to false, so recreating the fragment does not restart playback.
            if (savedInstanceState == null && bundle.containsKey("autoPlay")) {
                autoPlay = bundle.getBoolean("autoPlay");
            } else {
                autoPlay = false;
            }
        }

    }

    /**
     * Needs refreshLayout and scrollBar, so initView calls it after finding them. Pull-up asks for
     * the next page and pull-down reloads from page 0.
     */
    private void initRefresh() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[915] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7321).isSupported) {
            return;
        }
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[871] >> 3 & 1) > 0) {
                    int flags = 4 << 0;
                    if (SwordProxy.proxyOneArg(null, this, 6972).isSupported) {
                        return;
                    }
                }
                // Passing false makes loadChapters increment pageIndex before it checks the paging
                // limit.
                loadChapters(false);
            }

            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[870] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6968).isSupported) {
                    return;
                }
                loadChapters(true);
            }
        });
    }


    @Override
    public ChapterListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the proxy handles the call, its result is cast and used as the presenter instead of
        // a new one.
        if (switches1 != null && (switches1[887] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7098);
            if (result.isSupported) {
                return (ChapterListPresenter) result.result;
            }
        }
        return new ChapterListPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 0 & 1) > 0) {
            int flags = 5 | 2;
            if (SwordProxy.proxyMoreArgs(new Object[]{rootView, savedInstanceState}, this, 7089).isSupported) {
                return;
            }
        }
        // The base class must finish its setup before the views are built.
        super.onViewCreated(rootView, savedInstanceState);
        initView(rootView);
        // Listeners are attached after initView so their callbacks find chapterAdapter and
        // recyclerView in place. The two event-center listeners are detached in onDestroy, and the
        // state listener is removed in onDestroyView.
        ChargeEventCenter.getInstance().attach(EventType.PLAYER_EVENT, playbackListener);
        ChargeEventCenter.getInstance().attach(EventType.CHAPTER_EVENT, downloadObserver);
        PlayerStateManager.getInstance().addPlayerStateListener(stateResetListener);
    }


    /**
     * Builds the label, status view, play-all row, refresh layout and list, then wires the row
     * callbacks. The status view shows loading until the first page or an error replaces it.
     */
    private void initView(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 7105).isSupported) {
            return;
        }
        playStateText = rootView.findViewById(R.id.text_play_state);
        statusView = new StatusView(rootView, this);
        statusView.showLoading();
        playAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[866] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 6929).isSupported) {
                    return;
                }
                // Download mode resumes from playIndex, while online mode works out a resume point
                // from player state, downloaded records and recent plays.
                if (isDownload) {
                    playAllDownload();
                } else {
                    playAll();
                }
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);

        recyclerView = rootView.findViewById(R.id.recycle_view);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter's edit mode follows isDownload, so the same adapter serves both lists.
        chapterAdapter = new ChapterAdapter(this);
        chapterAdapter.setEditMode(isDownload);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[868] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 6946).isSupported) {
                    return;
                }
                // Tapping a row drops any pending resume, so a later page arriving in
                // showChapterList cannot override the user's choice.
                resumeChapter = null;
                playStateText.setText(R.string.play_all_text);
                if (isDownload) {
                    // Remembers the tapped row so that play-all in download mode resumes from it.
                    playIndex = position;
                }
                // Duration is scaled by 1000 to compare with progress. For a 300 s chapter the
                // threshold is 299000 ms: progress of 299500 restarts at 0, while 120000 resumes
                // at 120000.
                if (chapterBeans.get(position).mProgress >= chapterBeans.get(position).mDuration * 1000 -1000) {
                    PlayController.getInstance().playBookInternal(bookBean, chapterBeans, position, 0, isDownload);
                } else {
                    PlayController.getInstance().playBookInternal(bookBean, chapterBeans, position, chapterBeans.get(position).mProgress, isDownload);
                }
            }
        });
        chapterAdapter.setOnDownloadListener(new ChapterAdapter.OnDownloadListener() {
            @Override
            public void onDownload(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[868] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 6951).isSupported) {
                    return;
                }
                // The download is refused with a toast when there is no network, before any task
                // lookup.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.showOnMain(ChapterListFragment.this.getString(R.string.network_error));
                    return;
                }
                ChapterBean chapterBean = chapterAdapter.getItem(position);
                // Tasks are looked up by mRid. No task means a new task is added with true as its
                // last argument; a task in any state other than Failed gets an already-downloaded
                // toast; a failed task is restarted.
                DownloadTask downloadTask = DownloadManager.getDownloadMgr().findTask(chapterBean.mRid);
                if (downloadTask == null) {
                    addDownloadTask(bookBean, chapterBean);
                    DownloadManager.getDownloadMgr().addDownloadTask(bookBean, chapterBean, true);
                } else if (downloadTask.state != DownloadState.Failed) {
                    ToastUtil.showOnMain("该章节已经下载");
                } else {
                    // 重试
                    DownloadManager.getDownloadMgr().startTask(downloadTask, true);
                }
            }
        });
        chapterAdapter.setOnDeleteListener(new ChapterAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[870] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 6965).isSupported) {
                    return;
                }
                // The row's task is looked up by mRid and handed to deleteTask. On success the
                // list reloads from page 0 so the removed chapter disappears.
                ChapterBean chapterBean = chapterAdapter.getItem(position);
                DownloadTask downloadTask = DownloadManager.getDownloadMgr().findTask(chapterBean.mRid);
                if (DownloadManager.getDownloadMgr().deleteTask(downloadTask)) {
                    // 删除成功
                    ToastUtil.showOnMain("已删除");
                    loadChapters(true);
                } else {
                    ToastUtil.showOnMain("删除失败");
                }
            }
        });

        // Must run after refreshLayout and scrollBar are found above.
        initRefresh();
        ((ImageView)rootView.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        //加载皮肤
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private void addDownloadTask(BookBean book, ChapterBean chapter) {
    }

    /**
     * A refresh resets pageIndex to 0 and clears chapterBeans before requesting; load-more
     * advances pageIndex first. The limit is checked against the last known total: with a total of
     * 60, pages 0 and 1 load, and the next load-more sets pageIndex to 2, which is at least
     * ceil(60/30) = 2, so both gestures are disabled and no request is sent.
     */
    private void loadChapters(boolean refresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[915] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(refresh, this, 7323).isSupported) {
            return;
        }
        if (refresh) {
            pageIndex = 0;
            chapterBeans.clear();
        } else {
            pageIndex++;
        }
        // With a known total of 0, even a refresh stops here, because pageIndex 0 is at least
        // ceil(0) = 0; the list stays cleared and both gestures are disabled.
        if (chapterListInfo != null
                && pageIndex >= Math.ceil((float) chapterListInfo.getTotal() / (float) pageSize)) {
            refreshLayout.setRefreshEnabled(false);
            refreshLayout.setLoadMoreEnabled(false);
            return;
        }
        // The presenter replies through onChapterInfoLoaded, onChapterListLoaded or
        // onStateChanged.
        presenter.loadChapters(bookBean, pageIndex, pageSize, isDownload);
    }

    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[915] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 7327).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(bundle);
        // The view is attached to the presenter here, so no chapter data is requested until the
        // fragment is first visible.
        presenter.attachView(this);
        loadChapters(true);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7099).isSupported) {
            return;
        }
        super.onDestroy();
        // These detaches pair with the attaches in onViewCreated. refreshLayout is null-checked
        // because onDestroy can run without a view ever having been built.
        ChargeEventCenter.getInstance().detach(EventType.PLAYER_EVENT, playbackListener);
        ChargeEventCenter.getInstance().detach(EventType.CHAPTER_EVENT, downloadObserver);
        if (refreshLayout != null)
            refreshLayout.release();
    }

    @Override
    public void onStateChanged(int resultCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[916] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(resultCode, this, 7330).isSupported) {
            return;
        }
        // The refresh gesture is disabled on a first-page failure, and the status view shows the
        // state matching the presenter's code. Any code other than no-network or empty shows the
        // server error.
        if (pageIndex == 0) {
            refreshLayout.setRefreshEnabled(false);
            if (resultCode == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (resultCode == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }
        } else {
            // A failure on a later page keeps the loaded rows, shows a toast and stops load-more.
            refreshLayout.setLoadMoreEnabled(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public void onChapterListLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> chapterBeans) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[917] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{chapterListInfo, chapterBeans}, this, 7339).isSupported) {
            return;
        }
        showChapterList(chapterListInfo, chapterBeans);
        if (autoPlay) {
            // The flag is cleared before autoPlay runs, so later pages do not start playback
            // again.
            autoPlay = false;
            autoPlay();
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onChapterInfoLoaded(ChapterListInfo chapterListInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[917] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(chapterListInfo, this, 7337).isSupported) {
            return;
        }
        // Download mode shows the chapters inside the info directly. Online mode hands the info to
        // presenter.verifyChapters and shows nothing here.
        if (isDownload) {
            showChapterList(chapterListInfo, chapterListInfo.getChapterBeans());
        } else {
            presenter.verifyChapters(bookBean, chapterListInfo);
        }
    }

    private void showChapterList(ChapterListInfo chapterListInfo, List<ChapterBean> chapterBeans) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[922] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{chapterListInfo, chapterBeans}, this, 7383).isSupported) {
            return;
        }
        // A null adapter means initView has not run, and the rows cannot be shown.
        if (chapterAdapter == null) {
            return;
        }
        statusView.hideStateAndLoading();
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);
        // The incoming page is not appended yet, so it is counted with the loaded rows. With a
        // total of 95 and 60 loaded, 30 more gives 90, which is below 95, so more data remains;
        // the next page of 5 reaches 95 and marks the end.
        if (chapterListInfo.getTotal() > this.chapterBeans.size() + chapterBeans.size()) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setRefreshEnabled(false);
            refreshLayout.setNoMoreData(true);
        }

        // Stored before the rows are appended so the next loadChapters checks against this total.
        this.chapterListInfo = chapterListInfo;

        updateChapterBeans(chapterBeans, true);

        //计算当前播放的章节在列表中的index
        if (resumeChapter != null && this.chapterBeans.size() > 0) {
            boolean isErr = true;
            int index = 0;
            for (int i = 0; i < this.chapterBeans.size(); i++) {
                if (this.chapterBeans.get(i).mIndex == resumeChapter.mIndex) {
                    isErr = false;
                    index = i;
                    break;
                }
            }
            if (index >= 0 && !isErr) {
                PlayController.getInstance().playBookInternal(bookBean, this.chapterBeans, index, resumeChapter.mProgress, isDownload);
                resumeChapter = null;
            } else {
                loadChapters(false);
            }
        }

        // Index 0 never triggers this branch because the test requires a value above zero.
        if (pendingIndex > 0 && this.chapterBeans.size() > pendingIndex) {
            PlayController.getInstance().playBookInternal(bookBean, this.chapterBeans, pendingIndex, 0, isDownload);
            pendingIndex = -1;
        }

        // Checked after appending, so an empty first page, or a refresh that returns nothing, ends
        // in the empty state.
        if (this.chapterBeans.isEmpty()) {
            statusView.showEmptyState();
        }
    }

    @Override
    public void onPageStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[923] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 7389).isSupported) {
            return;
        }
        // The state value is used as a list position. Negative or out-of-range values are ignored;
        // a valid one plays that chapter from 0.
        if (bookBean != null && chapterBeans != null && state >= 0 && chapterBeans.size() > state) {
            PlayController.getInstance().playBookInternal(bookBean, chapterBeans, state, 0, isDownload);
        }
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[923] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7388).isSupported) {
            return;
        }
        // Retry does nothing in download mode. Online mode shows loading again and reloads from
        // page 0.
        if (isDownload) {
            return;
        } else {
            statusView.showLoading();
        }
        loadChapters(true);
    }

    @Override
    public void onBack() {
        // Back handling is delegated entirely to ViewHelper.
        ViewHelper.onBack(this);
    }


    private void playAll() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[918] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7348).isSupported) {
            return;
        }
        // Works through an order of cases: the player is active on this book, the book's
        // downloaded record, the downloaded record again when the player's book differs, recent
        // plays, and finally the top of the list. The flag below is true only when the player
        // holds a chapter and the list is not empty.
        ChapterBean playerChapter = TingShuPlayHelper.getInstance().getCurChapter();
        //播放器中是否有数据
        boolean curPlayerFlag = false;
        if (playerChapter != null && chapterBeans.size() > 0) {
            curPlayerFlag = true;
        }
        if (curPlayerFlag) {
            PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();
            // While this book is playing or buffering, play-all restarts the list at chapter 0
            // from 0 ms instead of resuming.
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) { //列表内播放
                if (chapterBeans.get(0).mBookId == playerChapter.mBookId) {
                    PlayController.getInstance().playBookInternal(bookBean, chapterBeans, 0, 0, isDownload);
                    resumeChapter = null;
                    return;
                }
            }
            //播放下载缓存内容处理
            if (chapterBeans.get(0).mBookId == playerChapter.mBookId) {
                // When a downloaded record lies beyond the last loaded mIndex, the next page is
                // requested and the record kept as resumeChapter. showChapterList finishes the
                // resume.
                List<ChapterBean> chapterBeanList = DownloadManager.getDataStore().queryChapter(chapterBeans.get(0));
                // Only the first downloaded record is used. index stays -1 when no loaded row has
                // the record's mIndex.
                if (chapterBeanList != null && chapterBeanList.size() > 0) {

                    int index = -1;
                    for (int n = 0; n < chapterBeans.size(); n++) {
                        if (chapterBeans.get(n).mIndex == chapterBeanList.get(0).mIndex) {
                            index = n;
                            break;
                        }
                    }

                    //播放的章节在当前列表之外，跳转加载章节列表
                    if (chapterBeans.get(chapterBeans.size() - 1).mIndex < chapterBeanList.get(0).mIndex) {
                        loadChapters(false);
                        resumeChapter = chapterBeanList.get(0);
                        return;
                    }
                    // A record inside the loaded range that matches no row starts the list from
                    // chapter 0.
                    if (index < 0) {
                        PlayController.getInstance().playBookInternal(bookBean, chapterBeans, 0, 0, isDownload);
                    } else {
                        PlayController.getInstance().playBookInternal(bookBean, chapterBeans, index, chapterBeanList.get(0).mProgress, isDownload);
                    }
                    resumeChapter = null;
                    return;
                }
            }
            // Without a downloaded record for the playing book, the recent plays and then the top of the list are tried.
            {
                // Reached when the player's book differs from this list or no downloaded record
                // was found. It repeats the same query on the first row.
                List<ChapterBean> chapterBeanList = DownloadManager.getDataStore().queryChapter(chapterBeans.get(0));
                if (chapterBeanList != null && chapterBeanList.size() > 0) {
                    int lastIndex = chapterBeans.size();
                    //播放的章节在当前列表之外，跳转加载章节列表
                    if (chapterBeans.get(lastIndex - 1).mIndex < chapterBeanList.get(0).mIndex) {
                        loadChapters(false);
                        resumeChapter = chapterBeanList.get(0);
                        return;
                    }

                    //遍历列表获取播放位置的索引
                    for (int n = 0; n < chapterBeans.size(); n++) {
                        if (chapterBeans.get(n).mIndex == chapterBeanList.get(0).mIndex) {
                            PlayController.getInstance().playBookInternal(bookBean, chapterBeans, n, chapterBeanList.get(0).mProgress, isDownload);
                            resumeChapter = null;
                            return;
                        }
                    }
                    // A record inside the loaded range that matches no row returns here without
                    // starting playback.
                    return;
                }

                //播放历史处理
                List<RecentBean> recentList = DownloadManager.getDataStore().getRecents(chapterBeans.get(0).mBookId);
                // Only the first recent entry is used, and its index is a list position. With 30
                // rows loaded, index 45 becomes a resume chapter with mIndex 46 and a next-page
                // request; index 12 plays row 12 at the saved progress.
                if (recentList != null && recentList.size() > 0) {
                    //播放的章节在当前列表之外，跳转加载章节列表
                    if (chapterBeans.size() <= recentList.get(0).index) {
                        // showChapterList keeps loading pages until this chapter is in the list.
                        // The recent index is a list position and mIndex counts from 1.
                        ChapterBean resume = new ChapterBean();
                        resume.mIndex = recentList.get(0).index + 1;
                        resume.mProgress = recentList.get(0).progress;
                        resumeChapter = resume;
                        loadChapters(false);
                    } else {  //列表内跳转播放
                        PlayController.getInstance().playBookInternal(bookBean, chapterBeans, recentList.get(0).index, recentList.get(0).progress, isDownload);
                        resumeChapter = null;
                    }
                } else {  //列表播放
                    PlayController.getInstance().playBookInternal(bookBean, chapterBeans, 0, 0, isDownload);
                }
            }

        } else if (playerChapter == null && chapterBeans != null && chapterBeans.size() > 0) {
            //播放器中无数据，加载一个列表
            PlayController.getInstance().playBookInternal(bookBean, chapterBeans, 0, 0, isDownload);
            resumeChapter = null;
        }
    }

    private void playAllDownload() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[919] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7354).isSupported) {
            return;
        }
        // An empty list gives nothing to play, so the method returns.
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return;
        }
        List<ChapterBean> voiceChapterBeanList = chapterBeans;
        // An unknown or out-of-range playIndex falls back to row 0 from 0 ms and becomes 0.
        if (-1 == playIndex || playIndex < 0 || playIndex >= voiceChapterBeanList.size()) {
            playIndex = 0;
            PlayController.getInstance().playBookInternal(bookBean, voiceChapterBeanList, 0, 0, isDownload);
            return;
        }
        ChapterBean needPlayChapterBean = voiceChapterBeanList.get(playIndex);
        ChapterBean playerChapter = TingShuPlayHelper.getInstance().getCurChapter();
        boolean curPlayerFlag = false;
        if (playerChapter != null && voiceChapterBeanList.size() > 0) {
            curPlayerFlag = true;
        }
        if (curPlayerFlag) {
            KwLogger.info("ChapterListFragment", "onclickPlayAllDownload " + playerChapter + "playIndex:" + playIndex);
            PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) { //列表内播放
                // If the remembered row is the chapter already playing, play-all restarts from row
                // 0; otherwise the remembered row resumes at its saved progress.
                if (needPlayChapterBean.mIndex == playerChapter.mIndex) {
                    playIndex = 0;
                    PlayController.getInstance().playBookInternal(bookBean, voiceChapterBeanList, playIndex, 0, isDownload);
                } else {
                    PlayController.getInstance().playBookInternal(bookBean, voiceChapterBeanList, playIndex, needPlayChapterBean.mProgress, isDownload);
                }
            } else {
                // When the player holds a chapter but is not playing or buffering, the remembered
                // row resumes at its progress.
                PlayController.getInstance().playBookInternal(bookBean, voiceChapterBeanList, playIndex, needPlayChapterBean.mProgress, isDownload);
            }
        } else if (playerChapter == null && voiceChapterBeanList.size() > 0) {
            //播放器中无数据，加载一个列表
            PlayController.getInstance().playBookInternal(bookBean, voiceChapterBeanList, playIndex, needPlayChapterBean.mProgress, isDownload);
        }
    }

    /**
     * Pages are appended with update true, which also pushes the list to the adapter. Player
     * callbacks pass null and false to recompute progress and the label without adding rows.
     */
    private void updateChapterBeans(List<ChapterBean> refreshChapterBeans, boolean update) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[918] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{refreshChapterBeans, update}, this, 7346).isSupported) {
            return;
        }
        if (isDownload) {
            updateChapterBeansDownload(refreshChapterBeans);
        } else {
            updateChapterBeansNormal(refreshChapterBeans);
        }
        if (update) {
            chapterAdapter.updateChapters(chapterBeans);
        }
    }


    /**
     * Chooses the play-all label from downloaded records first, then recent plays, then appends
     * the page and copies saved progress onto matching rows.
     */
    private void updateChapterBeansNormal(List<ChapterBean> refreshChapterBeans) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[921] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(refreshChapterBeans, this, 7374).isSupported) {
            return;
        }
        //下载历史
        List<ChapterBean> downloadedList = null;
        //播放历史
        List<RecentBean> recentList;
        long bookId = -1;
        // The query uses the incoming page's first chapter, else the first loaded chapter. With
        // both empty, bookId stays -1 and downloadedList stays null.
        if (refreshChapterBeans != null && refreshChapterBeans.size() > 0) {
            bookId = refreshChapterBeans.get(0).mBookId;
            downloadedList = DownloadManager.getDataStore().queryChapter(refreshChapterBeans.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            downloadedList = DownloadManager.getDataStore().queryChapter(chapterBeans.get(0));
        }
        recentList = DownloadManager.getDataStore().getRecents(bookId);
        //下载历史不为空，播放条目设置为继续播放
        if (downloadedList != null && downloadedList.size() > 0) {
            PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();

            //播放器数据与当前页面相同，playAll展示为带播放的数据，不需要展示继续播放
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                if (downloadedList.get(0).mBookId == TingShuPlayHelper.getInstance().getCurChapter().mBookId) {
                    playStateText.setText(R.string.play_all_text);
                } else {
                    KwLogger.info("ChapterListFragment", "继续播放 isFirstEnter:" + isFirstEnter + ",state:" + state);
                    if (isFirstEnter) {
                        playStateText.setText("继续播放：" + downloadedList.get(0).mName);
                    } else if (state == PlayProxy.Status.PAUSE) {
                        playStateText.setText("继续播放：" + downloadedList.get(0).mName);
                    } else {
                        playStateText.setText(R.string.play_all_text);
                    }
                    isFirstEnter = false;
                }
            } else {
                KwLogger.info("ChapterListFragment", "继续播放 isFirstEnter:" + isFirstEnter + ",state:" + state);
                if (isFirstEnter) {
                    playStateText.setText("继续播放：" + downloadedList.get(0).mName);
                } else if (state == PlayProxy.Status.PAUSE) {
                    playStateText.setText("继续播放：" + downloadedList.get(0).mName);
                } else {
                    playStateText.setText(R.string.play_all_text);
                }
                isFirstEnter = false;
            }
        } else if (recentList != null && recentList.size() > 0) {
            PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();
            //播放器数据与当前播放一致,playAll展示为带播放的数据，不需要展示继续播放
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                if (recentList.get(0).bookId == TingShuPlayHelper.getInstance().getCurChapter().mBookId) {
                    playStateText.setText(R.string.play_all_text);
                } else {
                    playStateText.setText("继续播放：" + recentList.get(0).chapterName);
                }
            } else {
                playStateText.setText("继续播放：" + recentList.get(0).chapterName);
            }
        }
        //得到数据集之后再来更新adapter的数据集
        if (refreshChapterBeans != null) {
            // Appending happens after the label is chosen, so the size checks in showChapterList
            // still see the old count.
            chapterBeans.addAll(refreshChapterBeans);
        }

        //下载历史更新列表进度条数据
        if (downloadedList == null || downloadedList.size() == 0) {
            if (recentList != null && recentList.size() > 0) {
                for (int x = 0; x < chapterBeans.size(); x++) {
                    ChapterBean chapterBean = chapterBeans.get(x);
                    if (chapterBean.mRid == recentList.get(0).chapterId) {
                        chapterBean.mProgress = recentList.get(0).progress;
                        chapterBeans.set(x, chapterBean);
                    }
                }
            }
        } else {
            for (int j = 0; j < downloadedList.size(); j++) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapterBean = chapterBeans.get(i);
                    if (chapterBean.mRid == downloadedList.get(j).mRid) {
                        chapterBean.mProgress = downloadedList.get(j).mProgress;
                        chapterBeans.set(i, chapterBean);
                    }
                }
            }
        }
    }

    /**
     * Works like the online variant but also keeps playIndex, the row play-all resumes from in
     * download mode, and picks the label from that row.
     */
    private void updateChapterBeansDownload(List<ChapterBean> refreshChapterBeans) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[919] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(refreshChapterBeans, this, 7356).isSupported) {
            return;
        }
        //下载历史
        List<ChapterBean> downloadedList = null;
        //播放历史
        List<RecentBean> recentList;
        long bookId = -1;
        if (refreshChapterBeans != null && refreshChapterBeans.size() > 0) {
            bookId = refreshChapterBeans.get(0).mBookId;
            downloadedList = DownloadManager.getDataStore().queryChapter(refreshChapterBeans.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            downloadedList = DownloadManager.getDataStore().queryChapter(chapterBeans.get(0));
        }
        recentList = DownloadManager.getDataStore().getRecents(bookId);

        //得到数据集之后再来更新adapter的数据集
        if (refreshChapterBeans != null) {
            chapterBeans.addAll(refreshChapterBeans);
        }

        //下载历史更新列表进度条数据
        if (downloadedList != null && !downloadedList.isEmpty()) {
            for (int j = 0; j < downloadedList.size(); j++) {
                // Records are walked in order, so when playIndex is -1 it takes the first row
                // matching the first downloaded record that has a match.
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapterBean = chapterBeans.get(i);
                    if (chapterBean.mRid == downloadedList.get(j).mRid) {
                        int flags = 2 | 0xffffffff;
                        if (-1 == playIndex) {
                            playIndex = i;
                        }
                        chapterBean.mProgress = downloadedList.get(j).mProgress;
                        chapterBeans.set(i, chapterBean);
                    }
                }
            }
        }
        // A null page means a player callback. playIndex then follows the player's current
        // chapter, matched by mRid, and the label reflects it; onPlayStateChanged clears playIndex
        // first so it is found again here.
        if (refreshChapterBeans == null) {
            //列表对应播放可能在其他章节，拿到播放的当前章节
            ChapterBean chapterBean = TingShuPlayHelper.getInstance().getCurChapter();
            if (chapterBean != null && chapterBeans.size() > 0) {
                for (int v = 0; v < chapterBeans.size(); v++) {
                    if (chapterBeans.get(v).mRid == chapterBean.mRid) {
                        playIndex = v;
                        break;
                    }
                }
                PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();
                //播放器数据与当前播放一致,playAll展示为带播放的数据，不需要展示继续播放
                if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                    playStateText.setText(R.string.play_all_text);
                } else {
                    // Out of range, the label is left as it was and the index is logged.
                    if (playIndex < 0 || playIndex >= chapterBeans.size()) {
                        KwLogger.error("ChapterListFragment", "updateChapterBeansProgressDownload downloadPlayIndex:" + playIndex);
                    } else {
                        playStateText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
                    }
                }
            }
        }
        // Recent-play progress is used only when there are no downloaded records.
        if (downloadedList == null || downloadedList.size() == 0) {
            if (recentList != null && recentList.size() > 0) {
                for (int x = 0; x < chapterBeans.size(); x++) {
                    ChapterBean chapterBean = chapterBeans.get(x);
                    if (chapterBean.mRid == recentList.get(0).chapterId) {
                        chapterBean.mProgress = recentList.get(0).progress;
                        chapterBeans.set(x, chapterBean);
                    }
                }
            }
        }
        // This final step decides the label and overrides the earlier ones. An index past the list
        // gives the plain label; the playing chapter, compared by mIndex, also gives the plain
        // label; any other row is named as continue-playing.
        if (playIndex >= 0) {
            if (chapterBeans == null || chapterBeans.isEmpty() || playIndex >= chapterBeans.size()) {
                playStateText.setText(R.string.play_all_text);
                return;
            }

            PlayProxy.Status state = DownloadManager.getPlayControl().getStatus();
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                //播放器数据与当前播放一致,playAll展示为带播放的数据，不需要展示继续播放
                if (chapterBeans.get(playIndex).mIndex == TingShuPlayHelper.getInstance().getCurChapter().mIndex) {
                    playStateText.setText(R.string.play_all_text);
                } else {
                    playStateText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
                }
            } else {
                playStateText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
            }
        } else {
            playStateText.setText(R.string.play_all_text);
        }
    }

    /**
     * Refreshes lastPlayedChapter's progress from the store after playback starts. Downloaded
     * records win and the first matching mRid is used; recent plays are checked only when the book
     * has no downloaded records.
     */
    private void updateLastChapterProgress() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[920] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7368).isSupported) {
            return;
        }
        if (lastPlayedChapter == null) {
            return;
        }

        if (chapterBeans == null || chapterBeans.size() <= 0) {
            return;
        }

        long bookId = chapterBeans.get(0).mBookId;
        List<ChapterBean> downloadList = DownloadManager.getDataStore().queryChapter(chapterBeans.get(0));
        if (downloadList == null || downloadList.size() == 0) {
            List<RecentBean> recentList = DownloadManager.getDataStore().getRecents(bookId);
            if (recentList != null && recentList.size() > 0) {
                if (lastPlayedChapter.mRid == recentList.get(0).chapterId) {
                    lastPlayedChapter.mProgress = recentList.get(0).progress;
                }
            }
            return;
        }
        for (int i = 0; i < downloadList.size(); i++) {
            if (lastPlayedChapter.mRid == downloadList.get(i).mRid) {
                lastPlayedChapter.mProgress = downloadList.get(i).mProgress;
                break;
            }
        }
    }


    //进度监听
    private final PrineDorPlayerListener playbackListener = new PrineDorPlayerListener() {
        @Override
        public void onPlayStart() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[875] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7004).isSupported) {
                return;
            }
            super.onPlayStart();
            // The chapter remembered by onPlayNext gets its stored progress before the list
            // scrolls.
            updateLastChapterProgress();
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode, long chapterId, long bookId) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[883] >> 5 & 1) > 0) {
                Object[] args = new Object[3];
                int flags = 3 >> 0;
                args[0] = errorCode;
                args[1] = chapterId;
                args[2] = bookId;
                if (SwordProxy.proxyMoreArgs(args, this, 7070).isSupported) {
                    return;
                }
            }
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[884] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(isPlaying, this, 7078).isSupported) {
                return;
            }
            super.onPlayStateChanged(isPlaying);
            // Clearing playIndex makes updateChapterBeansDownload find it again from the player's
            // current chapter.
            if (isDownload){
                playIndex = -1;
            }
            // Null and false recompute progress and the label without adding rows or resetting the
            // adapter's list.
            updateChapterBeans(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onPlayResume() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[879] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7033).isSupported) {
                return;
            }
            super.onPlayResume();
            updateChapterBeans(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onPlayPause() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[876] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7014).isSupported) {
                return;
            }
            super.onPlayPause();
            updateChapterBeans(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onPlayNext() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[876] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 7009).isSupported) {
                return;
            }
            super.onPlayNext();
            // The chapter is read after the base callback runs and is kept only when the player
            // returns one.
            ChapterBean curChapterBean = DownloadManager.getPlayControl().getCurrentChapter();
            if (curChapterBean != null) {
                lastPlayedChapter = curChapterBean;
            }
            updateChapterBeans(null, false);
            // 还有未加载的章节时加载下一页
            if (chapterListInfo != null && chapterListInfo.getTotal() > chapterBeans.size()) {
                loadChapters(false);
            }
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }
    };

    /**
     * Added in onViewCreated and removed in onDestroyView. Only a reset acts, by scrolling to the
     * playing chapter; state changes are ignored and seeks go to NoOpListenerHelper.
     */
    private final PlayerStateManager.StateListener stateResetListener = new PlayerStateManager.StateListener() {
        @Override
        public void onStateChanged(PlayerState state) {
        }

        @Override
        public void onStateReset() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[871] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6971).isSupported) {
                return;
            }
            // The adapter is null-checked because the reset can arrive when the list has not been
            // built.
            if (chapterAdapter == null) {
                return;
            }
            chapterAdapter.scrollToPlaying(recyclerView, isKeepAlive());
        }

        @Override
        public void onSeek(int time) {
            NoOpListenerHelper.onSeek(this, time);
        }
    };


    @Override
    public void updateFreeModeState(boolean newModIsDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(newModIsDeep, this, 7102).isSupported) {
            return;
        }
        super.updateFreeModeState(newModIsDeep);
        // Deep mode uses the deep text colour for the label and the other mode uses the shallow
        // one. The adapter then redraws so the rows pick up the new skin.
        if (newModIsDeep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playStateText);
        }
        if (chapterAdapter != null){
            chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7095).isSupported) {
            return;
        }
        super.onDestroyView();
        // Only the state listener is removed here. The player and chapter listeners stay attached
        // until onDestroy, and their callbacks still reach chapterAdapter and recyclerView.
        PlayerStateManager.getInstance().removePlayerStateListener(stateResetListener);
    }
}
