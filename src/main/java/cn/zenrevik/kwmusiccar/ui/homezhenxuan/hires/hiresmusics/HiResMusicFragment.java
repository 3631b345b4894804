/*
 * Shows a scrollable, single-column list of Hi-Res tracks for one zone, and lets the user play one
 * track or the whole list. onCreate reads the zone from the arguments before onViewCreated uses it
 * for the title and for choosing what the presenter loads. onViewCreated builds the views,
 * registers three message observers and attaches the presenter, then starts loading. The presenter
 * reports back through onSuccess, onStateChanged and hideStatusView, while the observers redraw
 * the adapter whenever play, download or list events arrive. Static wrappers near the end give
 * listener objects outside the instance a way to reach the private play and reload methods.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

import decoration.SpaceItemDecoration2;

import download.DownloadTask;

import listener.MusicDetailListener;
import listener.PlayerListener;

import mvpview.ViewHelper;
import mvpview.AdAwareView;

import listener.ListChangeListener;
import listener.MusicChangeListener;

import stats.StatsReporter;

/**
 * Acts as the view side of the presenter, which calls onSuccess, onStateChanged and hideStatusView
 * as loading progresses.
 */
public class HiResMusicFragment extends BaseMvpFragment<HiResMusicView, HiResMusicPresenter>
        implements HiResMusicView, AdAwareView {
    private static final String TAG = HiResMusicFragment.class.getSimpleName();
    /**
     * Fixed once in the constructor; it picks the content layout and decides whether
     * smallPlayControl is looked up.
     */
    private boolean useVerLayout;
    private StatusView statusView = null;
    private HiResMusicAdapter musicAdapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private View playAllLayout;
    /**
     * Stays null in the portrait layout, so the scroll listener's visibility toggle is skipped
     * there.
     */
    private View smallPlayControl;
    private TextView playStateText;
    /**
     * Null when the arguments lack the zone key; the title then uses its fallback text and
     * loadZone requests the fixed id "15".
     */
    private HiResZone zone;


    /**
     * Picks the content layout once, from the screen check made at construction time, and
     * useVerLayout keeps that choice for onViewCreated.
     */
    public HiResMusicFragment() {
        setTopLayoutId(R.layout.fragment_title);
        useVerLayout = ScreenUtils.shouldUsePortraitLayout();
        if (useVerLayout) {
            setContentLayoutId(R.layout.fragment_hires_music_ver);
        } else {
            setContentLayoutId(R.layout.fragment_hires_music);
        }
    }

    /**
     * Redraws every row on any list change and does not use the add or remove lists. The null
     * check matters because the observer is registered before the adapter is created in
     * onViewCreated.
     */
    private ListChangeListener musicListListener = new ListChangeListener() {
        @Override
        public void onListChanged(String listName, List<Music> add, List<Music> remove) {
            KwLogger.error("updateMusic", "listName:" + listName);
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only a task in the Finished state triggers a redraw; other download states are just logged.
     */
    private MusicDetailListener downloadListener = new EmptyPlayerListener() {

        @Override
        public void onLyricsSaved(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + (task.state));
            if (task.state == DownloadState.Finished && musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Each playback event redraws the whole list so that each row's play-state display follows the
     * current track.
     */
    private PlayerListener playStateListener = new MusicChangeListener() {
        @Override
        public void onMusicStart(Music m) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayBegin() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicPlayed(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayResume() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(PlayDelegate.ErrorCode errorId) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public HiResMusicPresenter createPresenter() {
        HiResMusicPresenter presenter = new HiResMusicPresenter();
        presenter.setSourceType(getSourceType());
        return presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These observers stay registered from onViewCreated until onDestroyView.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadListener);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, musicListListener);
        parseSchemeParams(savedInstanceState, getArguments());
        TextView textViewTitle = view.findViewById(R.id.text_title);
        // With a zone passed in, the title shows its zone id; otherwise a fixed title is used.
        if (null != zone) {
            textViewTitle.setText(zone.getZoneId());
        } else {
            textViewTitle.setText("HiRes宝藏歌曲");
        }
        LinearLayout layoutSearch = view.findViewById(R.id.iv_search);
        layoutSearch.setVisibility(View.GONE);
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        if (!useVerLayout) {
            smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);
        }
        playStateText = view.findViewById(R.id.text_play_state);
        statusView = new StatusView(view, new FragmentRefreshListener(this));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        refreshLayout.bindScrollBar(scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);

        // One column with a gap of the x1 dimension; SpaceItemDecoration2 is told the same column
        // count as the layout manager.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        int columnCount = 1;
        int gapSize = (int) getResources().getDimension(R.dimen.x1);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration2(columnCount, gapSize);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // While the list moves, the small play control is hidden, and it comes back only at
        // SCROLL_STATE_IDLE. The new state is also forwarded to pageChangeListener and logged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (HiResMusicFragment.this.pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                if (smallPlayControl != null) {
                    smallPlayControl.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
                }
                StatsReporter.StatisticsLogger.logScrollState(2, "MUSICLIST", newState);
            }
        });
        // The adapter gets two listeners: MusicActionListener.INSTANCE for item actions and a
        // FragmentItemListener bound to this fragment for row clicks.
        musicAdapter = new HiResMusicAdapter(this);
        musicAdapter.setItemClickListener(MusicActionListener.INSTANCE);
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new FragmentItemListener(this));

        onRecyclerViewReady(recyclerView);

        playAllLayout = view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new FragmentClickListener(this));

        ImageView playAll = view.findViewById(R.id.img_play_all);
        playAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));

        // 更新换肤
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // The view is attached before loading starts, so the presenter's callbacks have a view to
        // reach.
        presenter.attachView(this);
        loadZone();
    }

    @Override
    public void updateFreeModeState(boolean isFree) {
        super.updateFreeModeState(isFree);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isFree ? R.color.deep_background : R.color.main_background_color), getRootView());
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isFree ? R.color.deep_text_c1 : R.color.shallow_text_c1), playStateText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(!isFree ? R.color.shallow_text_c1 : R.color.deep_text_c1), playStateText);
        if (musicAdapter != null) {
            musicAdapter.setDeepTheme(isFree);
        }
    }

    @Override
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("key_page_hi_res_zone")) {
            zone = (HiResZone) getArguments().getSerializable("key_page_hi_res_zone");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, musicListListener);
        ActivityUtils.release(getContext());
    }

    @Override
    public void onStateChanged(int state) {
        if (BasePresenter.STATE_NO_NETWORK == state) {
            statusView.showNetworkError();
        } else if (BasePresenter.STATE_EMPTY == state) {
            statusView.showEmptyState();
        } else {
            statusView.showServerError();
        }
    }

    /**
     * Without a zone, the presenter loads the zone with id "15"; with one, it loads that zone's
     * modules. Reloading repeats the same choice.
     */
    private void loadZone() {
        if (null == zone) {
            presenter.loadZone("15");
        } else {
            presenter.loadZoneModules(zone);
        }
    }

    @Override
    public void onSuccess() {
        if (statusView != null) {
            statusView.hideStateAndLoading();
        }
        musicAdapter.setMusics(presenter.getMusics());
    }

    @Override
    public void hideStatusView() {
        if (null != statusView) {
            statusView.showLoading();
        }
    }

    /**
     * Replaces the play queue with the full list and starts at the clicked position, so position 3
     * in a 10-song list plays the fourth song with all 10 queued. The stored play-list-source key
     * is then cleared to an empty string, and a click path of the source root plus the song name
     * is logged when the song has a name. An empty list does nothing.
     */
    private void playListAt(BaseRecyclerAdapter adapter, int position) {
        if (presenter.getMusics().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getMusics(), position);
            ConfMgr.putString("appconfig", "key_pre_play_list_from", "", true);
            Music music = presenter.getMusics().get(position);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music.name);
                LogReporter.logClickEvent(
                        sourceType.generatePath(true),
                        "PLAY");
            }
        }
    }

    /**
     * Queues the whole list from index 0; an empty list does nothing.
     */
    private void playAll(View view) {
        if (presenter.getMusics().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getMusics(), 0);
        }
    }

    /**
     * Opens the download dialog for the given music through MusicActionUtils, with
     * MainActivity.M() as the first argument.
     */
    private static void playMusic(Music music) {
        MusicActionUtils.showDownloadDialog(MainActivity.M(), music);
    }

    @Override
    public void onScrollNextPage(boolean isNext) {
        KwLogger.info(TAG, " scrollNextPage isNext:" + isNext);
    }

    @Override
    public int getCurPageSongCount() {
        KwLogger.info(TAG, " getCurPageSongCount ");
        return 0;
    }

    @Override
    public String getPageType() {
        // Fixed page type string returned for this list page.
        return "AnyMusicList";
    }

    /**
     * Instances are passed in explicitly, so listener objects that hold only a fragment reference
     * can trigger its private methods.
     */
    public static void playListAtStatic(HiResMusicFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.playListAt(adapter, position);
    }

    public static void playAllStatic(HiResMusicFragment fragment, View view) {
        fragment.playAll(view);
    }

    public static void playMusicEntry(Music music) {
        playMusic(music);
    }

    public static void reloadDataStatic(HiResMusicFragment fragment) {
        fragment.reloadData();
    }

    /**
     * Runs loadZone again with the current zone, so a refresh requests the same data as the first
     * load.
     */
    private void reloadData() {
        loadZone();
    }
}
