/*
 * Shows the songs found by a search as a paged list, with a horizontal row of direct hits (MV,
 * artist, album, playlist) and an ad banner above it. onViewCreated binds the views and asks the
 * presenter for ads and direct hits. The refresh layout drives paging through loadData, and the
 * presenter answers in onDataLoaded or onStateChanged. Every loaded page is appended to musicList,
 * which outlives the view and which the play-all button, item clicks and onPageStateChanged all
 * read. Three message observers, added on first visibility and removed in onDestroy, repaint the
 * song adapter when playback, downloads or a named list change.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SongRecord;
import adevent.AdEventBuilder;
import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerClickListener;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.commercialization.OnBannerScrollListener;
import cn.zenrevik.commercialization.OnPageSelectedListener;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicResultAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchDirectAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SearchMusicResultPresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import download.DownloadTask;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import listener.MusicDetailListener;
import listener.PlayerListener;
import mvpview.AdAwareView;
import mvpview.SearchMusicResultView;
import report.ArgumentsReporter;
import decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view interfaces and the StatusView retry callback, so that song
 * pages, ads, direct hits, load errors and retry taps all arrive as calls on this fragment.
 */
public class SearchMusicResultFragment extends BaseOnlineListFragment<SearchMusicResultView, SearchMusicResultPresenter, Music> implements
        SearchMusicResultView, StatusView.RetryListener, AdAwareView {

    /**
     * Returned by getPageType and also passed to OpenLogApi.logError on each server search in
     * loadData.
     */
    public static final String PAGE_TYPE = "SearchResultMusic";

    /**
     * Bundle key that onViewStateRestored checks for a parcelable song list to replace musicList.
     */
    private static final String KEY_PARAMS_MUSIC_LIST = "music_list";

    /**
     * Filled from the "key" argument in onCreate and passed both to searchMusic and to
     * fetchSearchDirect.
     */
    private String searchKeyword;
    /**
     * Starts at -1 and is passed unchanged to searchMusic. Only the value 16 switches loadData to
     * the other branch.
     */
    private int searchType = -1;

    /**
     * Holds every page loaded so far, in order. It is cleared on reload, appended in onDataLoaded
     * and handed to the adapter by refreshMusicAdapter. onViewStateRestored can replace the whole
     * object, so no other code should keep a reference to it.
     */
    private ArrayList<Music> musicList = new ArrayList<>();

    private RecyclerView musicRecyclerView;
    private RecyclerView searchDirectRecyclerView;
    private MusicResultAdapter musicAdapter;
    private SearchDirectAdapter searchDirectAdapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StatusView stateView;
    private LinearLayout playAllLayout;

    /**
     * Number of songs asked for per request. With the total reported by the server, it decides how
     * many load-more calls a search takes.
     */
    private int pageSize = 30;

    private TextView playStateText;
    /**
     * Set from arguments in initViews and read only in onDataLoaded.
     */
    private boolean autoPlayOnLoad;
    private BannerRecyclerView adBanner;
    private View searchDirectLayout;

    /**
     * The layout is chosen here, before any view exists. Both layouts must contain every id that
     * initViews looks up, or those lookups return null.
     */
    public SearchMusicResultFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_search_music_result_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_search_music_result);
        }
    }

    /**
     * Builds the path once from this page's source type and writes it into both sourcePath and
     * playSourcePath of each non-null song. A null list is skipped. onDataLoaded calls this before
     * appending, so every stored song carries the path.
     */
    private void applySourcePath(List<Music> data) {
        if (null != data) {
            String path = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            for (Music music: data) {
                if (music != null) {
                    music.sourcePath  = path;
                    music.playSourcePath  = path;
                }
            }
        }
    }

    @Override
    public String getPageType() {
        return PAGE_TYPE;
    }

    /**
     * Repaints the song rows only when the changed list is the one named by the literal. Changes
     * to any other list are ignored.
     */
    private final ListChangeListener musicChangeObserver = new ListChangeListener() {
        @Override
        public void onListChanged(final String listName, final List<Music> removed, final List<Music> inserted) {
            if (listName.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Logs each lyrics-saved callback, but repaints only when the task has reached
     * DownloadState.Finished, so a row changes once its download is done.
     */
    private final MusicDetailListener downloadStateObserver = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each callback repaints the whole adapter so the rows follow the player. The null checks are
     * there because musicAdapter is only set in initViews, while these callbacks can arrive
     * whenever the observer is registered.
     */
    private PlayerListener playerEventListener = new MusicChangeListener() {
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
        public void onMusicDownloaded(Music music) {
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
        public void onError(PlayDelegate.ErrorCode errorCode) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Resets the layout, then ties it to the scroll bar, then installs the listener. A pull
     * refresh calls loadData(true), which clears the list first. A load-more calls
     * loadData(false), which appends the next page.
     */
    private void initRefresh() {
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

    /**
     * True only when a player state exists and its play mode is 4 or 5. A missing state counts as
     * not busy.
     */
    private boolean isPlayerBusy() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState != null) {
            int playMode = playerState.getPlayMode();
            return playMode == 4
                    || playMode == 5;
        }
        return false;

    }

    /**
     * 点击列表，播放某一首歌曲
     */
    private void playSingleMusic(Music music) {
        if (music == null) {
            return;
        }
        // Both the player and the play control are stopped and the pre-play list is reset before
        // the queue is replaced by a one-song list. The clicked song therefore plays alone instead
        // of being added to whatever was queued.
        ServiceLocator.getPlayer().stop();
        ServiceLocator.getPlayControl().stop();
        MusicActionUtils.resetPrePlayList();
        List<Music> list = new ArrayList<>();
        list.add(music);
        PlayController.getInstance().replaceAndPlay(list, 0);
    }

    private void initViews(View view) {
        // stateView doubles as the initialised flag. Once it is set, a later call returns without
        // binding views again, until onDestroyView clears it.
        if (stateView != null) {
            return;
        }

        stateView = new StatusView(view, this);
        stateView.showLoading();

        playStateText = view.findViewById(R.id.text_play_state);
        adBanner = view.findViewById(R.id.search_music_banner);
        playAllLayout = (LinearLayout) view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the whole accumulated list from its first song. Before any page has
                // loaded, the tap does nothing.
                if (musicList.size() > 0) {
                    PlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });
        ImageView playAll = view.findViewById(R.id.img_play_all);
        playAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        musicRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);

        // The same decoration instance is added to both recycler views, the song list here and the
        // direct-hit row further down, giving each a gap of the x1 dimension.
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(1,
                (int) getResources().getDimension(R.dimen.x1));
        // A grid with one span, so the songs lay out as a single vertical column.
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        musicRecyclerView.setLayoutManager(kwGridLayoutManager);
        musicRecyclerView.addItemDecoration(spaceItemDecoration);
        musicAdapter = new MusicResultAdapter(this);
        // Gives the base class the recycler view before the adapter is attached to it.
        onRecyclerViewReady(musicRecyclerView);
        musicRecyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                Music selectMus = null;
                // The position is checked against musicList. An out-of-range position leaves
                // selectMus null, which shows the error toast instead of playing.
                if (musicList != null && position < musicList.size()) {
                    selectMus = musicList.get(position);
                }

                if (selectMus != null) {
                    // The song replaces the queue through playSingleMusic when isPlayerBusy is
                    // true, or when the current play list is a radio list. In every other case it
                    // is added to the current play list and played there.
                    if (isPlayerBusy()) {
                        playSingleMusic(selectMus);
                    } else {
                        MusicList curMusicList = ServiceLocator.getPlayer().getNowPlayList();
                        if (curMusicList != null && curMusicList.getListType() == ListType.LIST_RADIO) {
                            playSingleMusic(selectMus);
                        } else {
                            PlayController.getInstance().playAndAddToPlayList(selectMus);
                        }
                    }
                } else {
                    ToastUtils.show("歌曲信息错误，请稍后再试");
                }
            }
        });

        initRefresh();
        // Applies the current skin mode now, so the text colour and both adapters match the theme
        // before any data arrives.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // This flag is consulted only when the first page arrives in onDataLoaded.
        if (getArguments() != null) {
            autoPlayOnLoad = getArguments().getBoolean("key_autoS_play");
        }

        searchDirectLayout = view.findViewById(R.id.layout_search_direct);
        searchDirectRecyclerView = view.findViewById(R.id.rv_search_direct);
        KwLinearLayoutManager directLinearManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        searchDirectRecyclerView.setLayoutManager(directLinearManager);

        searchDirectRecyclerView.addItemDecoration(spaceItemDecoration);
        searchDirectAdapter = new SearchDirectAdapter(this);
        searchDirectRecyclerView.setAdapter(searchDirectAdapter);
        searchDirectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                SearchDirectInfo searchDirectInfo = searchDirectAdapter.getItem(position);
                openSearchDirect(searchDirectInfo);
            }
        });

        initAdBanner();
        // A view built again for this instance shows the songs already loaded.
        if (!musicList.isEmpty()) {
            stateView.hideStateAndLoading();
            refreshMusicAdapter();
        }
    }

    /**
     * Dispatches on the hit's type string; a type matching none of the four cases does nothing.
     * Each branch builds a SourceType under this page's root, navigates to the matching page and
     * logs the click with "OPEN_PAGE".
     */
    private void openSearchDirect(SearchDirectInfo searchDirectInfo) {

        String mode = searchDirectInfo.getType();
        switch (mode) {
            case "mv": {
                // The MV page opens only when showLoginIfNeeded returns false. The single video is
                // wrapped in a KwMusic of type 3 at index 0 and passed under "kwmusic".
                if (!StrongLoginUtil.showLoginIfNeeded()) {
                    KwMusic curKwMusic = new KwMusic();
                    Video video = new Video();
                    video.setVideoId(searchDirectInfo.getId());
                    video.setThumbnail(searchDirectInfo.getImageUrl());
                    video.setTitle(searchDirectInfo.getName());
                    video.setTitle(searchDirectInfo.getName());
                    video.setSource("8");
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(video.getTitle());
                    List<Video> videoList = new ArrayList<>();
                    videoList.add(video);
                    curKwMusic.setType(3);
                    curKwMusic.setVideos(videoList);
                    curKwMusic.setIndex(0);
                    NavigationManager.navigateWithArgs(MvFragment.class,
                            NavArguments.newBuilder().put("kwmusic", curKwMusic).getBundle());
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
                break;
            }
            case "artist": {
                BaseQukuItem artistInfo = new ArtistInfo();
                artistInfo.setId(String.valueOf(searchDirectInfo.getId()));
                artistInfo.setName(String.valueOf(searchDirectInfo.getName()));
                artistInfo.setImageUrl(searchDirectInfo.getImageUrl());
                // The name goes through makeNoEmptyStr before it is used as the path.
                // createArguments carries that page name and path, and the artist is added to the
                // same bundle.
                String path = SourceType.makeNoEmptyStr(artistInfo.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(path);
                Bundle bundle = createArguments(path, sourceType);
                bundle.putSerializable("artistInfo", artistInfo);
                NavigationManager.navigateWithArgs(ArtistMusicFragment.class, bundle);
                LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                break;
            }
            case "album": {
                BaseQukuItem albumInfo = new AlbumInfo();
                albumInfo.setName(searchDirectInfo.getName());
                albumInfo.setId(String.valueOf(searchDirectInfo.getId()));
                albumInfo.setImageUrl(searchDirectInfo.getImageUrl());
                // Only the album object goes into the bundle. This SourceType is used for the
                // click log alone.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumInfo.getName());
                NavigationManager.navigateWithArgs(AlbumMusicFragment.class,
                        NavArguments.newBuilder().put("album", albumInfo).getBundle());
                LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                break;
            }
            case "playlist": {
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setName(searchDirectInfo.getName());
                songListInfo.setId(String.valueOf(searchDirectInfo.getId()));
                songListInfo.setImageUrl(searchDirectInfo.getImageUrl());
                Class fragmentClass = SongListDetailFragment.class;
                // The name goes through makeNoEmptyStr, and the resulting page name and path
                // travel in the bundle along with the song list.
                String path = SourceType.makeNoEmptyStr(songListInfo.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(path);
                NavigationManager.navigateWithArgs(fragmentClass,
                        NavArguments.newBuilder().put("songlist", songListInfo)
                                .setPageName(path).setPagePath(sourceType).getBundle());
                LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                break;
            }
        }
    }

    /**
     * Null-checked because reportPageIn and reportPageOut can run before initViews has looked up
     * the banner.
     */
    private void setBannerAutoPlay(boolean isAutoPlay) {
        if (null != adBanner) {
            adBanner.setAutoScroll(isAutoPlay);
        }
    }

    /**
     * Both page listeners are empty. The method ends by asking the presenter for ads, whose answer
     * arrives in onSearchAdInfo. It relies on adBanner having been found in initViews just before.
     */
    private void initAdBanner() {
        adBanner.addPageListener(new OnBannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState, int speed) {

            }
        });

        adBanner.setPageListener(new OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        presenter.fetchSearchHistoryAd();
    }

    @Override
    public void onSearchAdInfo(List<SongRecord> adInfoList) {
        KwLogger.info("SearchMusicResultFragment", " fetchSearchAdInfo success");
        if (adBanner == null) {
            return;
        }
        if (adInfoList == null || adInfoList.size() == 0) {
            adBanner.setVisibility(View.GONE);
            return;
        }
        adBanner.setVisibility(View.VISIBLE);
        adBanner.setData(new BannerRecyclerViewHolderCreator(getContext(), adInfoList, AdType.SEARCH_MUSIC_AD), adInfoList);
        adBanner.setItemClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The item is read from the banner adapter's data at the tapped position. Only a
                // SongRecord with a non-empty album, while MainActivity.M() returns non-null,
                // opens AdOpenActivity. The album is passed as the "url" extra, the NEW_TASK flag
                // is set, and an event built with argument 1 is reported.
                Object item = adBanner.getAdapter().getData().get(position);
                if (item instanceof SongRecord) {
                    SongRecord adData = (SongRecord) item;
                    Activity activityStack = MainActivity.M();

                    if (StringUtils.isNotEmpty(adData.album) && activityStack != null) {
                        Intent intent = new Intent(activityStack, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adData.album);
                        activityStack.startActivity(intent);
                        AdReporter.report(AdEventBuilder.build(adData, 1), "");
                    } else {
                        KwLogger.info("SearchMusicResultFragment", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLogger.info("SearchMusicResultFragment", " unknown ad type ");
                }
            }
        });

        //上报广告信息
        AdReporter.report(AdEventBuilder.build(adInfoList.get(0), 0), "");
    }

    @Override
    public void onPageStateChanged(int position) {
        // Replaces the queue with the whole list and starts at the given position. For example,
        // position 3 of 10 songs plays the fourth song with the rest queued. A negative or
        // too-large position is ignored.
        if (musicList != null && position >= 0 && position < musicList.size()) {
            PlayController.getInstance().replaceAndPlay(musicList, position);
        }
    }

    /**
     * Passes the list object itself to the adapter. Before initViews has created the adapter, this
     * does nothing.
     */
    private void refreshMusicAdapter() {
        if (musicAdapter != null) {
            musicAdapter.setMusicList(musicList);
        }
    }

    @Override
    public void loadData(boolean reload) {
        // The page to request is read from the base class after its loadData has run with the same
        // reload flag.
        super.loadData(reload);
        int page = getPage();

        // On reload the list is emptied before the request goes out, so the first page replaces
        // the old results instead of being appended to them.
        if (reload) {
            musicList.clear();
        }

        // search type 16 reloads the local favourite list instead of querying the server
        if (searchType == 16) {
            ServiceLocator.getSeldaTia().getListByName("我喜欢听");
        } else {
            OpenLogApi.logError(getPageType());
            ArgumentsReporter.report(getArguments());
            Log.e("kuwolog", "测试弱网：mPresenter.load");
            // Asks for one page of pageSize songs. The presenter answers through onDataLoaded or
            // onStateChanged.
            presenter.searchMusic(searchType, searchKeyword, page, pageSize);
        }
    }

    /**
     * Intentionally empty. The loading indicator is shown through stateView in initViews and
     * onRetry instead.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void onDataLoaded(KwList<Music> list) {
        super.onDataLoaded(list);
        Log.e("kuwolog", "测试弱网：onSuccess");
        stateView.hideStateAndLoading();
        // Both refresh and load-more are finished, since either of them may have started this
        // request.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Music> musics = list.getList();
        applySourcePath(musics);
        musicList.addAll(musics);
        // Load-more is switched off once the accumulated count equals the server's total. For
        // example, with a total of 45, the first page brings 30 and the second brings 15, and 45
        // equals 45. If the count never matches the total exactly, load-more stays enabled.
        if (list.getTotal() == musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }

        // Auto-play applies only to the first page, so later pages never restart playback.
        if (getPage() == 1) {
            if (autoPlayOnLoad) {
                PlayController.getInstance().replaceAndPlay(musicList, 0);
            }
        }
        refreshMusicAdapter();
    }

    @Override
    public void onStateChanged(int errorType) {
        Log.e("kuwolog", "测试弱网：fail");
        // Page 0 fails with a full-screen state that depends on the error: no network, empty or
        // server error. A later page fails quietly. Load-more is finished as failed, the songs
        // already listed stay, and a toast appears only for a network error.
        if (getPage() == 0) {
            refreshLayout.finishRefresh(false);
            if (BasePresenter.STATE_NO_NETWORK == errorType) {
                stateView.showNetworkError();
            } else if (BasePresenter.STATE_EMPTY == errorType) {
                stateView.showEmptyState();
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            if (BasePresenter.STATE_NO_NETWORK == errorType) {
                ToastUtil.showOnMain("网络异常");
            }
        }
    }

    @Override
    public void onRetry() {
        // Called from the StatusView retry action. It shows loading and reloads from the first
        // page, which clears the current list.
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public SearchMusicResultPresenter createPresenter() {
        return new SearchMusicResultPresenter();
    }

    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        super.updateFreeModeState(isDeepMode);
        // Picks the deep or shallow text colour for the play-state label. stateView and the two
        // adapters are null-checked because they exist only while initViews has bound the view.
        if (isDeepMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText);
        }
        if (stateView != null) {
            stateView.refreshTextColors();
        }
        if (musicAdapter != null) {
            musicAdapter.setDeepTheme(isDeepMode);
        }
        if (searchDirectAdapter != null) {
            searchDirectAdapter.setDarkTheme(isDeepMode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the keyword stays null and is still passed to the presenter.
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchKeyword = arguments.getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the refresh layout and detaches the fragment from the adapter. Clearing
        // stateView lets the next initViews bind the new view. musicList is kept for that view.
        if (null != refreshLayout) {
            refreshLayout.release();
        }
        if (musicAdapter != null) {
            musicAdapter.clearFragment();
        }
        stateView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Observers are removed with the instance, as onFragmentFirstVisible adds them once per
        // create, not once per view. They only repaint the adapter.
        MessageManager.getInstance().removeTypedObserver(MessageType.PLAY_CONTROL, playerEventListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.DOWNLOAD, downloadStateObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.LIST, musicChangeObserver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before attachView, and through initAdBanner it already calls the
        // presenter. Direct hits are fetched again every time a view is created.
        initViews(view);
        presenter.attachView(this);
        presenter.fetchSearchDirect(searchKeyword);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The list is replaced only when the saved state contains the key. getParcelableArrayList
        // can return null, so the following check restores an empty list and keeps musicList
        // non-null for every other method.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PARAMS_MUSIC_LIST)) {
            musicList = savedInstanceState.getParcelableArrayList(KEY_PARAMS_MUSIC_LIST);
        }
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
    }


    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Registers the three observers once per instance; onDestroy removes the same three.
        MessageManager.getInstance().addTypedObserver(MessageType.PLAY_CONTROL, playerEventListener);
        MessageManager.getInstance().addTypedObserver(MessageType.DOWNLOAD, downloadStateObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.LIST, musicChangeObserver);
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        // The banner scrolls on its own only while the page is reported as shown.
        setBannerAutoPlay(true);
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        // Automatic scrolling stops as soon as the page is reported as left.
        setBannerAutoPlay(false);
    }

    @Override
    public void showSearchDirectLoaded(List<SearchDirectInfo> data) {
        // A null or empty result leaves the direct-hit row and its adapter as they were. A
        // non-empty one shows both views and replaces the adapter's data.
        if (null != data && data.size() > 0) {
            ViewUtils.setVisibility(View.VISIBLE, searchDirectRecyclerView, searchDirectLayout);
            searchDirectAdapter.setData(data);
        }
    }
}
