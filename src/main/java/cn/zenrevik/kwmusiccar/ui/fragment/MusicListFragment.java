/*
 * Shows one stored song list in a scrollable grid, chosen by an integer type passed in the
 * fragment arguments, and lets the user play, play all, delete or download songs from it. onCreate
 * reads the type, onViewCreated builds the views and adapter and loads the list, and loadMusicList
 * fetches the list by name and hands it to updateView, which fills the adapter and toggles the
 * empty state and buttons. Message observers registered on first visibility and removed in
 * onDestroy reload the list or redraw rows when playback, downloads or named lists change. Click
 * listener classes reach the private handlers through the static dispatch methods at the end.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;
import app.core.ServiceLocator;
import decoration.SpaceItemDecoration2;
import download.DownloadTask;
import listener.MusicDetailListener;
import listener.PlayStateListener;
import listener.PlayerListener;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import java.util.List;

/**
 * Acts as the retry target of its StatusView and as an AdAwareView; the back key is delegated to
 * ViewHelper.
 */
public class MusicListFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {
    public static final String KEY_MUSIC_LIST_TYPE = "key_musiclist_type";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private RecyclerView recyclerView;
    private MusicListAdapter2 musicAdapter;
    private MusicList musicList;
    /**
     * Set from the KEY_AUTO_PLAY argument; together with autoPlayPending it makes updateView start
     * playback at most once per fragment instance.
     */
    private boolean autoPlayRequested = false;
    /**
     * Starts true and is cleared by the first updateView call that sees autoPlayRequested, so
     * later reloads do not restart playback.
     */
    private boolean autoPlayPending = true;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private View playAllView;
    private View batchView;
    private TextView playStateText;
    private TextView operationText;
    private TextView operationIcon;
    /**
     * Stays -1 when the arguments carry no type; no case in loadMusicList or the list listener
     * matches -1, so such a fragment loads nothing and hides the batch button.
     */
    private int musicListType = -1;
    /**
     * Created in initViews, so it is null until the view exists; updateFreeModeState checks for
     * that.
     */
    protected StatusView listHelper = null;
    // 仅仅重新加载列表
    private PlayStateListener refreshListener = new PlayStateListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPauseChanged(boolean isPaused) {
            // Only a pause triggers a reload; resuming does nothing here.
            if (isPaused) {
                loadMusicList(true);
            }
        }
    };
    /**
     * Reacts to a named list change according to this fragment's type: a change to the list it
     * shows reloads it, while a change to "我喜欢听" in types 1, 12 and 15 only redraws the rows
     * without fetching again.
     */
    private ListChangeListener musicUpdateListener = new ListChangeListener() {

        @Override
        public void onListChanged(String listName, List<Music> addList, List<Music> removeList) {
            KwLogger.error("updateMusic", "listName:" + listName);
            switch (musicListType) {
                case 1:
                    if (listName.equals("最近播放")) {
                        loadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                case 12:
                    if (listName.equals("download.finish")) {
                        loadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    if (listName.equals("local.all")) {
                        loadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                // In type 16 "我喜欢听" is the shown list itself, so a change to it reloads instead of
                // redrawing.
                case 16:
                    if (listName.equals("我喜欢听")) {
                        loadMusicList(true);
                    }
                    break;
                case 20:
                    if (listName.equals("黑胶最近播放")) {
                        loadMusicList(true);
                    }
                    break;
                case 21:
                    if (listName.equals("51最近播放")) {
                        loadMusicList(true);
                    }
                    break;
            }

        }
    };

    /**
     * Redraws the rows once a download task reports Finished; other states are only logged.
     */
    private MusicDetailListener downloadObserver = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished && musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Every playback event just redraws the whole adapter; the null check covers events that
     * arrive before initViews has built it.
     */
    private PlayerListener playStateListener = new MusicChangeListener() {
        @Override
        public void onMusicStart(Music music) {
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
        public void onError(PlayDelegate.ErrorCode error) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

    };

    private void bindScrollBar() {
        refreshLayout.bindScrollBar(scrollBar);
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onPageStateChanged(int pageState) {
        // Bounds check on the list, e.g. with 5 songs a pageState of 0 to 4 replaces the play
        // queue and starts that song, while 5 is ignored.
        if (musicList != null && pageState >= 0 && pageState < musicList.size()) {
            PlayController.getInstance().replaceAndPlay(musicList.toList(), pageState);
        }
    }

    private void initViews(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        operationText = view.findViewById(R.id.text_operation);
        operationIcon = view.findViewById(R.id.iv_operation);
        listHelper = new StatusView(view, MusicListFragment.this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // Single-column grid, so each row holds one song.
        KwGridLayoutManager manager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pageChangeListener is inherited; it is forwarded each scroll state before the
                // scroll is logged.
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                StatsReporter.StatisticsLogger.logScrollState(2, "MUSICLIST", newState);
            }
        });
        onRecyclerViewReady(recyclerView);
        // The adapter is built after musicListType was read in onCreate, so the type-specific
        // options below take effect.
        musicAdapter = new MusicListAdapter2(MusicListFragment.this);
        if (musicListType == 16) {
            musicAdapter.setAlwaysShowLike(true);
            musicAdapter.setShowDownload(true);
        }
        musicAdapter.setListener(new MusicListMusicClickListener(this));
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new MusicListItemClickListener(this));
        bindScrollBar();
        playAllView = view.findViewById(R.id.ll_play);
        playAllView.setOnClickListener(new MusicListClickListener(this));
        batchView = view.findViewById(R.id.ll_batch);
        batchView.setOnClickListener(new MusicListActionClickListener(this));
        // Types 15 and 12 put the adapter in delete mode, so a tap on a song's action asks to
        // delete it rather than offering a download.
        if (musicListType == 15 || musicListType == 12) {
            musicAdapter.setDeleteMode(true);
            batchView.setVisibility(View.VISIBLE);
        } else if (musicListType == 16 || musicListType == 1) {
            musicAdapter.setDeleteMode(false);
            batchView.setVisibility(View.VISIBLE);
        } else if (musicListType == 21 || musicListType == 20) {
            musicAdapter.setShowActions(false);
            batchView.setVisibility(View.VISIBLE);
        } else {
            musicAdapter.setDeleteMode(false);
            batchView.setVisibility(View.GONE);
        }
        // Must run after the adapter is created, because updateView returns early while
        // musicAdapter is null.
        loadMusicList(true);
        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current deep/shallow skin colors once the text views exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    public MusicListFragment() {
        setContentLayoutId(R.layout.fragment_music_result);
    }

    private void handleMusicClick(final Music music) {
        if (musicAdapter.isDeleteMode()) {
            DialogUtils.showConfirmDialog(MainActivity.M(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed for every button before the choice is handled.
                    dialog.dismiss();
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            // A song with musicId of 0 or less is removed from "list.temporary";
                            // any other is removed from the list this fragment shows.
                            if (music.musicId <= 0) {
                                ServiceLocator.getSeldaTia().removeMusic("list.temporary", music);
                            } else if (musicList != null) {
                                ServiceLocator.getSeldaTia().removeMusic(musicList.getName(), music);
                            }
                            if (musicList != null) {
                                // After removal the song and list are passed to LocalMusicScanner
                                // with LIST_LOCAL_ALL.
                                LocalMusicScanner.getInstance().addMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                            }

                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (musicListType == 16 && music.hasNoCopyright()) {
            ToastUtil.showOnMain("没有这首歌的版权，暂时无法下载");
        } else {
            MusicActionUtils.showDownloadDialog(MainActivity.M(), music);
        }
    }

    /**
     * The adapter argument is not used; only the position indexes into a fresh copy from
     * musicList.toList().
     */
    private void playMusicAt(BaseRecyclerAdapter adapter, int position) {
        if (musicList != null) {
            List<Music> list = musicList.toList();
            // A position past the end does nothing, e.g. with 3 songs position 3 is skipped.
            if (list != null && list.size() > position) {
                Music music = list.get(position);
                if (music != null && music.hasNoCopyright()) {
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.nocopyright));
                    return;
                }

                // Replaces the whole play queue with this list and starts at the tapped position.
                PlayController.getInstance().replaceAndPlay(list, position);
            }
        }
    }

    private void playAll(View view) {
        // An empty or missing list is ignored; otherwise playback starts from the first song.
        if (musicList != null && !musicList.isEmpty()) {
            PlayController.getInstance().replaceAndPlay(musicList.toList(), 0);
        }
    }

    private void openBatchOperation(View view) {
        // Passes the list type and a position of -1 to BatchOperationFragment through navigation
        // arguments.
        NavigationManager.navigateWithArgs(BatchOperationFragment.class, NavArguments.newBuilder().put("type", musicListType).put("pos", -1).getBundle());
    }

    @Override
    public void onRetry() {
    }

    /**
     * Recolors the header texts for the deep or shallow skin, then refreshes the status view and
     * the rows so they pick up the new colors.
     */
    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        if (freeMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText, operationText, operationIcon);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText, operationText, operationIcon);
        }
        if (listHelper != null) {
            listHelper.refreshTextColors();
        }
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the list for the current type by name and tags it with this page's source type
     * before showing it.
     */
    private void loadMusicList(boolean bCache) {
        switch (musicListType) {
            case 1:
                musicList = ServiceLocator.getSeldaTia().getListByName("最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicActionUtils.setListRootSource(musicList, getSourceType());
                }
                updateView();
                // Only types 1, 12, 15 and 16 start a page-load record; onCreate prepares the
                // reporter for exactly these types.
                startPageLoad("MINE_RECENT");
                break;
            case 12:
                musicList = ServiceLocator.getSeldaTia().getListByName("download.finish");
                if (musicList != null && !musicList.isEmpty()) {
                    // Download and local lists use applySourceType with true, while the other
                    // types use setListRootSource.
                    MusicActionUtils.applySourceType(musicList, getSourceType(), true);
                }
                updateView();
                startPageLoad("MINE_DOWNLOAD");
                break;
            case 15:
                musicList = ServiceLocator.getSeldaTia().getListByName("local.all");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicActionUtils.applySourceType(musicList, getSourceType(), true);
                }
                // For type 15 the view update waits for MessageManager to call the subscriber
                // instead of running immediately.
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        updateView();
                        startPageLoad("MINE_LOCAL");
                    }
                });
                break;
            case 16:
                musicList = ServiceLocator.getSeldaTia().getListByName("我喜欢听");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicActionUtils.setListRootSource(musicList, getSourceType());
                }
                updateView();
                startPageLoad("MINE_FAVORITY");
                break;
            case 20:
                musicList = ServiceLocator.getSeldaTia().getListByName("黑胶最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicActionUtils.setListRootSource(musicList, getSourceType());
                }
                updateView();
                break;
            case 21:
                musicList = ServiceLocator.getSeldaTia().getListByName("51最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicActionUtils.setListRootSource(musicList, getSourceType());
                }
                updateView();
                break;
        }
    }

    /**
     * Shows the list when it has songs; otherwise hides play-all and batch and shows the empty
     * state.
     */
    private void updateView() {
        Log.e("TAG", "upDateView");
        if (musicAdapter == null) {
            Log.e("TAG", "upDateView return null");
            return;
        }
        if (musicList != null) {
            // The adapter receives the songs even when the list is empty, so old rows do not
            // remain.
            musicAdapter.setMusicList(musicList.toList());
            if (musicList.size() > 0) {
                listHelper.hideStateAndLoading();
                playAllView.setVisibility(View.VISIBLE);
                Log.e("TAG", "upDateView return type:" + musicListType);
                // With songs present the batch button is shown for these types; for other types
                // its visibility stays as initViews set it.
                if (musicListType == 15//本地歌曲
                        || musicListType == 12//我的下载
                        || musicListType == 1//最近播放
                        || musicListType == 16 ||
                        musicListType == 21 || musicListType == 20
                ) {
                    batchView.setVisibility(View.VISIBLE);
                }
            } else {
                playAllView.setVisibility(View.GONE);
                batchView.setVisibility(View.GONE);
                listHelper.showEmptyState();
            }
        } else {
            playAllView.setVisibility(View.GONE);
            batchView.setVisibility(View.GONE);
            listHelper.showEmptyState();
        }
        // The pending flag is cleared even when the list is empty, so auto play is tried only on
        // the first update; with songs it plays from index 0.
        if (autoPlayRequested && autoPlayPending) {
            KwLogger.warn("MusicListFragment", "auto_play");
            autoPlayPending = false;
            onPageStateChanged(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Type and auto play are read only when the type key is present; otherwise both keep their
        // defaults.
        if (bundle != null && bundle.containsKey(KEY_MUSIC_LIST_TYPE)) {
            musicListType = bundle.getInt(KEY_MUSIC_LIST_TYPE);
            autoPlayRequested = bundle.getBoolean(KEY_AUTO_PLAY, false);
        }
        if (musicListType == 16
                || musicListType == 1
                || musicListType == 15
                || musicListType == 12) {
            // Prepares page-load reporting for the types whose loads call startPageLoad.
            getPageLoadReporter(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the four observers that onFragmentFirstVisible registered, under the same
        // message types.
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, musicUpdateListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.loadType, refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume except while the player is playing (status 1).
        if (PlayerStateManager.getInstance().getPlayerState().getStatus() != PlayerState.Status.PLAYING) {
            // Refreshes the list so changes made while the fragment was hidden appear.
            loadMusicList(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing type key reads as 0 here, so the cloud sync runs only for an explicit type 16.
        if (getArguments() != null && getArguments().getInt(KEY_MUSIC_LIST_TYPE) == 16) {
            MusicActionUtils.syncCloudListIfDue();
        }
        // Builds the views only after the optional sync request.
        initViews(view);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Registered on first visibility rather than creation, so a fragment never shown gets no
        // events; each listener pairs with a message type removed in onDestroy.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, musicUpdateListener);
        MessageManager.getInstance().addTypedObserver(MessageType.loadType, refreshListener);
    }

    // Entry points for the click listener classes of this fragment

    public static void dispatchPlayAll(MusicListFragment self, View view) { self.playAll(view); }

    /**
     * Static forwarders give the separate listener classes access to the private handlers above.
     */
    public static void dispatchMusicClick(MusicListFragment self, Music music) { self.handleMusicClick(music); }

    public static void dispatchItemPlay(MusicListFragment self, BaseRecyclerAdapter a, int pos) { self.playMusicAt(a, pos); }

    public static void dispatchBatch(MusicListFragment self, View view) { self.openBatchOperation(view); }

}
