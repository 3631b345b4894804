/*
 * Shows one album's tracks as a paged vertical list, requesting pages of 100 through the presenter
 * and appending each page to one list that the adapter, the play actions and ScrollLoadListener
 * all read. Arguments are read in onViewCreated before the view is built, and the first load waits
 * until the fragment is first visible and the presenter is attached. onMusicsLoaded appends a
 * page, and onStateChanged handles a failed or empty load; both clear the loadingMore flag that
 * ScrollLoadListener sets. Player, download and list-change observers are added after the view is
 * built, are removed in onDestroy, and only redraw the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicResultAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.AlbumMusicDetailPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import decoration.SpaceItemDecoration2;
import download.DownloadTask;
import listener.BufferListener;
import listener.MusicDetailListener;
import listener.PlayerListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.AdAwareView;
import mvpview.AlbumMusicView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import listener.ListChangeListener;
import listener.MusicChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumMusicDetailFragment extends BaseMvpFragment<AlbumMusicView, AlbumMusicDetailPresenter> implements AlbumMusicView,
        StatusView.RetryListener, AdAwareView {
    private TextView playAllText;
    private LinearLayout playLayout;
    private RecyclerView recyclerView;
    private StatusView statusView;
    /**
     * Starts as an empty non-null instance and is replaced from the fragment arguments in
     * onViewCreated.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    private List<Music> musicList = new ArrayList<>();
    MusicResultAdapter adapter;
    /**
     * Zero-based page index sent to the presenter along with the fixed pageSize of 100; after
     * pages 0 and 1 have loaded, the next request asks for page 2.
     */
    private int page = 0;
    private int pageSize = 100;
    /**
     * Running total over every page delivered to onMusicsLoaded; it is passed to BufferListener
     * subscribers.
     */
    private int unavailableCount = 0;
    /**
     * Package-private so ScrollLoadListener can set it; it stays true while a next-page request is
     * pending, which blocks overlapping requests.
     */
    boolean loadingMore;
    /**
     * autoPlay and playPos come from the arguments only when there is no saved state, and the
     * first onMusicsLoaded uses them once.
     */
    private boolean autoPlay;
    private int playPos;
    /**
     * Redraws the rows only when the changed list's key equals that literal; changes to any other
     * list are ignored.
     */
    private ListChangeListener playListObserver = new ListChangeListener() {
        @Override
        public void onListChanged(String key, List<Music> musicList, List<Music> background) {
            if (key.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Logs every callback, but redraws only when the task has reached Finished, so intermediate
     * download states cause no redraw.
     */
    private MusicDetailListener downloadObserver = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * The layout id is set in the constructor so it is known before the base class builds the
     * view.
     */
    public AlbumMusicDetailFragment() {
        setContentLayoutId(R.layout.fragment_base_music_list);
    }


    private void initPlaceholder() {
    }

    /**
     * 初始化view
     */
    private void initView(View root) {
        playAllText = root.findViewById(R.id.text_play_all);
        statusView = new StatusView(root, this);
        statusView.showLoading();
        playLayout = root.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all always starts from index 0 and does nothing while no tracks are loaded.
                if (musicList.size() > 0) {
                    PlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });

        recyclerView = root.findViewById(R.id.recycle_view);
        // A span count of 1 gives a single column; ScrollLoadListener casts this manager to
        // GridLayoutManager, so it must stay a grid manager.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);

        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MusicResultAdapter(this);
        recyclerView.setAdapter(adapter);

        onRecyclerViewReady(recyclerView);
        // Drives paging: scrolling to the last row calls loadData(false).
        recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter recyclerAdapter, int pos) {
                // The adapter is fed the same musicList, so the clicked row position indexes
                // straight into it.
                PlayController.getInstance().replaceAndPlay(musicList, pos);

                // Stores the album id as a string so the source of the last list played can be
                // read back later.
                ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + albumInfo.getId(), true);
            }
        });

        initPlaceholder();

        ImageView playAllImg = root.findViewById(R.id.img_play_all);
        playAllImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * 加载数据
     *
     * @param refresh true重置页数，否则增加一页
     */
    final void loadData(boolean refresh) {
        // A refresh drops every page already loaded and starts again from page 0.
        if (refresh) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        presenter.loadAlbumMusics(albumInfo, page, pageSize);
    }

    /**
     * 更新列表结果
     */
    private void updateAdapterData() {
        // The adapter is null until initView has run, so a call made earlier is skipped.
        if (adapter != null) {
            adapter.setMusicList(musicList);
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public AlbumMusicDetailPresenter createPresenter() {
        return new AlbumMusicDetailPresenter();
    }

    @Override
    public void onRetry() {
        // A retry always restarts from page 0, which also clears the rows already loaded.
        statusView.showLoading();
        loadData(true);
    }

    @Override
    public void reportPageIn() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void reportPageOut() {

    }

    @Override
    public void onMusicsLoaded(KwList<Music> musicKwList) {
        statusView.hideStateAndLoading();
        // Ends the state set by ScrollLoadListener and removes the footer loading row it added.
        loadingMore = false;
        if (null != adapter) {
            adapter.removeLoadingItem();
        }
        // This local list shadows the field and holds only the page just delivered; the field
        // keeps every page.
        List<Music> musicList = musicKwList.getItems();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        this.musicList.addAll(musicList);
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            // A track counts as unavailable only when it has none of the free, VIP or paid play
            // rights.
            if (!music.canPlayFree() && !music.canPlayVip() && !music.canPlayPaid()) {
                unavailableCount++;
            }
            createPresenter().addPlaySourceToMusic(music, sourceType);
        }
        if (unavailableCount > 0) {
            // Registered only once at least one unavailable track has been counted; the subscriber
            // reports the running total.
            MessageManager.getInstance().addObserver(MessageIds.UNAVAILABLE_MUSIC, new MessageManager.TypedMessageSubscriber<BufferListener>() {
                @Override
                public void call() {
                    ob.onBuffering(unavailableCount);
                }
            });
        }
        // The adapter receives the whole list gathered so far, not only this page.
        updateAdapterData();

        if (autoPlay) {
            // playPos is checked against the size of this page alone: with playPos 120 and a
            // 100-track page, playback starts at index 0 of the page.
            int playPosition = (playPos < musicList.size() ? playPos : 0);
            PlayController.getInstance().playMusicListAt(musicList, playPosition, PlayFrom.OTHER.getValue());
            // Cleared so that later pages do not start playback again.
            autoPlay = false;
        }
    }

    @Override
    public void onStateChanged(int errorType) {
        // Page 0 has no rows on screen yet, so the error takes over the whole view. Later pages
        // keep their rows, end the loading state and step the page counter back.
        if (page == 0) {
            if (errorType == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (errorType == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }
        } else {
            // For example, when page 3 fails the counter goes back to 2, so the next scroll to the
            // end asks for page 3 again.
            page--;
            loadingMore = false;
            if (null != adapter) {
                adapter.removeLoadingItem();
            }
            if (BasePresenter.STATE_NO_NETWORK == errorType) {
                // Only a network failure on a later page shows a toast; empty and server results
                // are silent.
                ToastUtil.showOnMain("网络异常");
            }
        }
    }

    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    @Override
    public void updateFreeModeState(boolean deepMode) {
        super.updateFreeModeState(deepMode);
        // Sets the play-all label colour to match the skin's deep or shallow mode.
        if (deepMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playAllText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playAllText);
        }
        // When this runs from onCreate, statusView and adapter do not exist yet, so only the label
        // colour call is reached.
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.setDeepTheme(deepMode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Arguments are read before super.onViewCreated and initView, so albumInfo, autoPlay and
        // playPos are set before anything uses them.
        Bundle arguments = getArguments();
        if (null != arguments) {
            if (arguments.containsKey("key_songlist_info")) {
                this.albumInfo = (AlbumInfo) NavArguments.getValue(getArguments(), "key_songlist_info");
            }
            // Falls back to the "album" argument when the first key is present but gives no value.
            if (this.albumInfo == null) {
                this.albumInfo = (AlbumInfo) NavArguments.getValue(getArguments(), "album");
            }

            // The saved-state check keeps a recreated fragment from starting playback again.
            if (savedInstanceState == null && arguments.containsKey("key_album_autoplay")) {
                this.autoPlay = arguments.getBoolean("key_album_autoplay");
            }
            if (savedInstanceState == null && arguments.containsKey("key_play_pos")) {
                this.playPos = arguments.getInt("key_play_pos");
            }
        }
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Each observer is removed in onDestroy under the same message type and instance, so the
        // pairs must stay matched.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playerObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, playListObserver);


        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Read by ScrollLoadListener before it asks for another page.
     */
    boolean hasMore = true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playerObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, playListObserver);
    }

    /**
     * Every playback callback only redraws the rows, so the adapter can update its play-state
     * display.
     */
    private PlayerListener playerObserver = new MusicChangeListener() {

        @Override
        public void onMusicStart(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayBegin() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicPlayed(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayResume() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(PlayDelegate.ErrorCode error) {
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter must be attached before loadData, because loadData calls it immediately.
        presenter.attachView(this);
        loadData(true);
    }
}
