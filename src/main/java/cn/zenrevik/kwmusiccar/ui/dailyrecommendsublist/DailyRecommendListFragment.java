/*
 * Shows a paged list of daily-recommended songs in a RecyclerView, with pull-up load-more, a
 * status view for loading, empty and error states, and an optional promotional banner. When the
 * fragment first becomes visible it attaches the presenter and requests page 0 for listType. The
 * presenter answers with showDailyRecommend to append songs or with onStateChanged to report a
 * failure. After that, onLoadMore and onRetry send further requests through the shared page
 * counter. Tapping a row plays the adapter's list from that position, either through the daily-rec
 * manager when dailyRecInfo is known or directly through PlayController. Four listeners are
 * registered in onViewCreated and removed in onDestroyView; they redraw rows or refresh the banner
 * when playback, downloads, lists or albums change.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.dailyrec.DailyRecInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.core.ModuleRegistry;
import download.DownloadTask;
import zenratro.ZenraTroStats;
import stats.StatsReporter;
import decoration.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import listener.MusicDetailListener;
import listener.MusicListener;
import listener.PlayerListener;

import listener.ListChangeListener;
import listener.MusicChangeListener;

import mvpview.ViewHelper;
import mvpview.AdAwareView;

/**
 * Acts as its own retry, item-click and refresh listener, so the status view, the adapter and the
 * refresh layout all call back into this fragment rather than into separate objects.
 */
public class DailyRecommendListFragment extends BaseMvpFragment<DailyRecommendView, DailyRecommendListPresenter>
    implements DailyRecommendView, StatusView.RetryListener, BaseRecyclerAdapter.OnItemClickListener,
    RefreshListener , AdAwareView {
    private static final String TAG = DailyRecommendListFragment.class.getSimpleName();

    private StatusView stateView;

    private RecyclerView recyclerView;

    private DailyRecommendAdapter adapter;

    /**
     * Collects every page passed to showDailyRecommend and is created on the first result.
     * onStateChanged checks whether it holds any items to decide between stepping page back and
     * showing a full-screen error.
     */
    private List<Music> musicList;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Read from the "key_auto_play" argument. When set, onFirstLoadComplete plays item 0 as if it
     * had been tapped.
     */
    private boolean autoPlay = false;
    /**
     * This is the last page requested. onLoadMore pre-increments it, onLoadError steps it back
     * when items are already shown, and onRetry resets it to 0. For example, after page 0 loads,
     * the next request asks for page 1. If that request fails, page drops back to 0, so the
     * following request asks for page 1 again.
     */
    private int page = 0;
    /**
     * Set only by the int constructor; the no-argument constructor leaves it at 0. It is passed
     * unchanged with every load request.
     */
    private int listType;

    /**
     * Replaced on each showDailyRecommend call. While it is still null, a tap plays the list
     * through PlayController instead of the daily-rec manager.
     */
    private DailyRecInfo dailyRecInfo;

    /**
     * Banner views looked up in onViewCreated. updateZenraTroBanner fills them with text and a
     * click action, and updateFreeModeState reskins them for deep or light mode.
     */
    private RelativeLayout limitLayout;
    private ImageView limitOpenImage;
    private TextView guideText;

    /**
     * Registered under MessageType.syncType. Only an album change has an effect: it rebuilds the
     * banner, so a changed promotion config shows up without reopening the page.
     */
    private final MusicListener musicListener = new MusicListener() {
        @Override
        public void onMusicAdded(Music music) {
        }

        @Override
        public void onAlbumChanged(String album) {
            // When this switch bit is set and SwordProxy reports the call as supported, the
            // handler returns without running its own body. The same guard opens most methods
            // below; methods that return a value hand back the proxy's result instead.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[259] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(album, this, 2073).isSupported) return;
            updateZenraTroBanner();
        }

        @Override
        public void onArtistChanged(@Nullable String artist) {
            
        }
    };

    /**
     * Registered under MessageType.errorType and receives the list name together with the songs
     * added to it and removed from it.
     */
    private ListChangeListener listChangeListener = new ListChangeListener() {
        @Override
        public void onListChanged(String list, List<Music> add, List<Music> remove) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[260] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{list, add, remove}, this, 2086).isSupported) return;
            // Redraws only when the list name matches this fixed string; changes to any other list
            // leave the rows untouched.
            if (list.equals("\u6211\u559c\u6b22\u542c")) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Registered under MessageType.connectType. On a song played, a download finished or playback
     * starting, it makes the adapter rebind every row.
     */
    private final PlayerListener playerListener = new MusicChangeListener() {


        @Override
        public void onMusicPlayed(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[262] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2101).isSupported) {
                return;
            }
                adapter.notifyDataSetChanged();

        }

        @Override
        public void onMusicDownloaded(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[261] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2093).isSupported) {
                return;
            }
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayBegin() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[263] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2106).isSupported) return;
                adapter.notifyDataSetChanged();

        }
    };

    /**
     * Registered under MessageType.pauseType. It logs every lyrics-saved event but redraws the
     * list only when the task has reached DownloadState.Finished.
     */
    private MusicDetailListener downloadListener = new EmptyPlayerListener() {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onLyricsSaved(DownloadTask downloadTask) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[262] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(downloadTask, this, 2103).isSupported) {
                    return;
                }
                KwLogger.info(TAG, StringUtils.formatSafe(" IDownloadObserver_OnStateChanged music:%s downloadState:%s",
                        new Object[]{(downloadTask != null && downloadTask.music != null) ? downloadTask.music.name : "", downloadTask != null ? downloadTask.state : ""}));
                if(downloadTask != null && downloadTask.state == DownloadState.Finished) {
                    adapter.notifyDataSetChanged();
                }
        }
    };


    /**
     * Both constructors use the same layout; this one leaves listType at its default of 0.
     */
    public DailyRecommendListFragment() {
        setContentLayoutId(R.layout.fragment_daily_recommend_detail);
    }

    public DailyRecommendListFragment(int type) {
        this.listType = type;
        setContentLayoutId(R.layout.fragment_daily_recommend_detail);
    }


    /**
     * The proxy may supply the presenter; otherwise a new DailyRecommendListPresenter is built for
     * this fragment.
     */
    @Override
    public DailyRecommendListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[266] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2134);
            if (result.isSupported) {
                return (DailyRecommendListPresenter) result.result;
            }
        }
        return new DailyRecommendListPresenter();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[266] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2132).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without a bundle; autoPlay then stays
        // false. A bundle without the key also yields false.
        Bundle args = getArguments();
        if (args != null) {
            autoPlay = args.getBoolean("key_auto_play");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[267] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2138).isSupported) return;
        super.onViewCreated(view, savedInstanceState);
        // Must run before setAdapter below; otherwise the RecyclerView would receive a null
        // adapter and later adapter calls would throw.
        initAdapter();
        recyclerView = findRecyclerView(view, R.id.rv_content);
        limitLayout = view.findViewById(R.id.ll_limit);
        limitOpenImage = view.findViewById(R.id.limit_img_open_vip);
        guideText = view.findViewById(R.id.text_daily_guide);
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        // Depends on refreshLayout and scrollBar being assigned on the two lines above.
        setupRefreshLayout();
        stateView = new StatusView(view, this);
        // Loading stays visible until the presenter answers. The first request is not sent here
        // but in onFragmentFirstVisible.
        stateView.showLoading();
        updateZenraTroBanner();


        // Each listener uses its own message type. The four removals in onDestroyView repeat these
        // exact type and listener pairs, so the two blocks must be changed together.
        MessageManager.getInstance().addTypedObserver(MessageType.syncType, musicListener);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playerListener);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadListener);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, listChangeListener);
        // Applies the current skin mode once at creation; later mode changes arrive through the
        // updateFreeModeState override.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private void setupRefreshLayout( ) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[267] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2144).isSupported) return;
            refreshLayout.bindScrollBar(scrollBar);
            refreshLayout.setRefreshListener(this);
    }

    private void initAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2172).isSupported) return;
            adapter = new DailyRecommendAdapter();
            adapter.setOnItemClickListener(this);
    }

    /**
     * Null checks let this run before the status view or adapter exist. Deep mode picks the night
     * text colour, icon and background; any other value picks the light set.
     */
    @Override
    public void updateFreeModeState(boolean isDeep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(isDeep, this, 2145).isSupported)
            return;
        if(stateView != null){
            stateView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.setDarkMode(isDeep);
            adapter.notifyDataSetChanged();
        }
        if (isDeep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_80), guideText);
            ViewUtils.setImageResource(R.drawable.limit_open_icon_night, limitOpenImage);
            ViewUtils.setSkinBackground(R.drawable.limit_daily_bg_night, limitLayout);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.limit_daily_text), guideText);
            ViewUtils.setImageResource(R.drawable.limit_open_icon_light, limitOpenImage);
            ViewUtils.setSkinBackground(R.drawable.limit_daily_bg, limitLayout);
        }
    }

    /**
     * Configures a vertical linear layout, adds item spacing and scroll-state logging, and passes
     * the view to onRecyclerViewReady before returning it to onViewCreated.
     */
    @Override
    public RecyclerView findRecyclerView(View view, int recyclerViewId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[270] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, recyclerViewId}, this, 2168);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        RecyclerView recyclerView = view.findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(5, 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[262] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2100).isSupported) return;
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is reported under the fixed DAILYRECOMMEND tag with
                // the new state value.
                StatsReporter.StatisticsLogger.logScrollState(2, "DAILYRECOMMEND", newState);
            }
        });
        onRecyclerViewReady(recyclerView);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2154).isSupported) return;
        super.onDestroyView();
        // The refresh layout may be null if the view was destroyed before onViewCreated assigned
        // it.
        if(refreshLayout !=null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.syncType, musicListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playerListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[270] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2163).isSupported) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Hides the status view and ends the load-more animation as successful. It then stamps this
     * page's source type onto the songs before appending them to both musicList and the adapter,
     * so later taps and logs carry that source.
     */
    @Override
    public void showDailyRecommend(DailyRecInfo dailyRecInfo, List<Music> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[273] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 2191).isSupported) return;
        if (stateView != null) {
            stateView.hideStateAndLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(true);
        }
        // Created on the first successful page. Until then, onStateChanged treats a failure as
        // having nothing shown.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        this.dailyRecInfo = dailyRecInfo;
        MusicActionUtils.applySourceTypeToMusics(list, getSourceType(), true);
        musicList.addAll(list);
        adapter.addMusicList(list);
    }


    /**
     * If the feature is enabled and a config exists for "gxh_mc", the banner is shown with the
     * config's prompt text, or the default string when that text is empty, and a tap opens the pay
     * page. When the feature is off, the banner is hidden. When it is enabled but no config is
     * found, visibility is left as it was.
     */
    private void updateZenraTroBanner() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2157).isSupported) {
            return;
        }
        if (ZenraTroPlay.isEnabled()) {
            ZenraTroConfig config = ZenraTroPlay.getConfig("gxh_mc");
            if (config != null) {
                // Captured once when the banner is set up, so a tap uses this URL until
                // updateZenraTroBanner runs again.
                String payUrl = config.getPayUrl();
                ViewUtils.setVisibility(View.VISIBLE, limitLayout );
                String desc = config.getPromptBar();
                if(TextUtils.isEmpty(desc)) {
                    ViewUtils.setTextResource(R.string.limit_desc, guideText);
                }else {
                    ViewUtils.setText(desc, guideText);
                }
                limitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[260] >> 3 & 1) > 0
                                && SwordProxy.proxyOneArg(view, this, 2084).isSupported) {
                            return;
                        }

                        JumpUtils.jumpToCarVipPay(MainActivity.M(), payUrl, "xianmian_dailyrecommend", false);
                        if (guideText != null) {
                            // The click is logged with whatever text the banner currently shows,
                            // which is either the configured prompt or the default string.
                            ZenraTroStats.INSTANCE.logDailyRecomFreeClick(guideText.getText().toString());
                        }
                    }
                });
            }
        } else{
            ViewUtils.setVisibility(View.GONE, limitLayout);
        }
    }

    @Override
    public void onStateChanged(int errorState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(errorState, this, 2184).isSupported) {
            return;
        }
        // Returns before the views exist, and in that case page is not stepped back either.
        if (stateView == null) {
            return;
        }
        stateView.hideStateAndLoading();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(true);
        }
        // When songs are already listed, a failed page does not replace them with an error screen.
        if (musicList != null && musicList.size() != 0) {
            // the failed page is requested again on the next load
            page--;
            return;
        }
        // Full-screen states appear only when nothing has loaded yet: empty, no network, or server
        // error for any other code.
        if (errorState == BasePresenter.STATE_EMPTY) {
            stateView.showEmptyState();
        } else if (errorState == BasePresenter.STATE_NO_NETWORK) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    /**
     * Shows the loading indicator; it does not hide the status view.
     */
    @Override
    public void hideStatusView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2183).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2177).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        // The view must be attached before the load, so the presenter's callbacks reach this
        // fragment. page is still 0 at this point.
        presenter.attachView(this);
        presenter.loadDailyRecommend(page, listType);
        if(guideText!=null) {
            // Logs an exposure with the banner text as it stands right after the view was set up.
            ZenraTroStats.INSTANCE.logLikeRecExposure(guideText.getText().toString());
        }
    }

    @Override
    public void onFirstLoadComplete() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[279] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2240).isSupported) {
            return;
        }
        // Plays row 0 as a tap would. If the adapter is empty, the range check in
        // onPageStateChanged turns this into a no-op.
        if (autoPlay) {
            onItemClick(adapter, 0);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemClick(BaseRecyclerAdapter sender, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sender, position}, this, 2266).isSupported) {
            return;
        }
        // A null sender is ignored; otherwise only the position is used and the sender itself
        // plays no further part.
        if (sender == null) {
            return;
        }
        onPageStateChanged(position);
    }

    @Override
    public void onPageStateChanged(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(position, this, 2271).isSupported) {
            return;
        }
        DailyRecommendAdapter adapter = this.adapter;
        // Rejects positions outside the adapter. For example, with 3 songs loaded, positions 0 to
        // 2 play and position 3 returns at once.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        // Without dailyRecInfo, it logs an error, replaces the play queue with the adapter's songs
        // from this position, and stores an empty value under key_pre_play_list_from.
        if (dailyRecInfo == null) {
            KwLogger.error(TAG, "onMusicListPlay dailyRecMusicsInfo is null");
            PlayController.getInstance().replaceAndPlay(adapter.getMusicList(), position);
            ConfMgr.putString("appconfig", "key_pre_play_list_from", "", true);
        } else {
            ModuleRegistry.getDailyRecMgr().playDailyRec(dailyRecInfo, adapter.getMusicList(), position);
        }
        // Rebinds every row after playback is started, so the tapped row is redrawn at once rather
        // than waiting for the player listener.
        this.adapter.notifyDataSetChanged();
        final Music item = adapter.getItem(position);
        if (item != null && !TextUtils.isEmpty(item.name)) {
            // The click path is built from this page's source type with the song name as a child;
            // songs without a name are not logged.
            LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(item.name).generatePath(true), "PLAY");
        }

    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2258).isSupported) {
            return;
        }
        // Resets the counter, so the next onLoadMore asks for page 1 again.
        page = 0;
        //重试
        presenter.loadDailyRecommend(0, listType);
    }

    @Override
    public void onLoadMore() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[285] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2285).isSupported) {
            return;
        }
        // Pre-increments before sending: with page at 0, this request asks for page 1 and leaves
        // page at 1.
        presenter.loadDailyRecommend(++page, listType);
    }

    /**
     * Pull-to-refresh has no effect here; the list only grows through onLoadMore.
     */
    @Override
    public void onRefresh() {

    }
}
