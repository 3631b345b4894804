/*
 * Builds a home screen that lists recommended music radios and audiobook albums side by side in
 * one RecyclerView, with a play-control header added only in landscape. The presenter loads both
 * lists and calls back the show/error/loading methods. Those push data into the tab views and
 * cache it in KwList fields, which are saved and restored with instance state. Listener objects
 * built with this fragment call the public static methods, which route clicks to private handlers
 * that start or pause playback or open other pages. Redraws on player-state changes happen only
 * between onFragmentResume and onFragmentPause, where the listener is added and removed.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayControlAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.tingshu.fragment.TingShuClassifyFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.ArrayList;
import java.util.List;

import decoration.GridSpaceDecoration;
import decoration.HorizontalSpaceDecoration;
import download.DownloadManager;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import app.core.ServiceLocator;

public class HomeRadioFragment extends BaseMvpFragment<HomeRadioView, HomeRadioPresenter> implements HomeRadioView {
    private static final String TAG = HomeRadioFragment.class.getSimpleName();
    /**
     * Page key passed to startPageLoad each time a radio or album list arrives.
     */
    private static final String PAGE_STATUS = "MAIN_RADIO";
    private ConcatAdapter concatAdapter;
    @NonNull
    private List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
    private RecyclerView recyclerView;
    private PlayControlAdapter headerAdapter;
    private HomeRadioTabView<RadioInfo> musicRadioTab;
    private HomeRadioTabView<RadioInfo> radioTab;
    /**
     * Cached lists are written in onSaveInstanceState and read back in onViewStateRestored;
     * onFragmentFirstVisible shows a non-empty cache instead of asking the presenter again.
     */
    private KwList<RadioInfo> musicRadios = null;
    private KwList<RadioInfo> audioRadios = null;
    private HomeRadioTabView<AlbumInfo> audioTingshuTab;
    private KwList<AlbumInfo> tingshuAlbums = null;
    /**
     * Last audiobook tapped for playback; playAlbumBook compares its mBookId with the tapped album
     * to choose between pausing, reloading chapters or switching books.
     */
    private BookBean currentBook;
    /**
     * Redraws the whole concatenated adapter on every player-state change; registered in
     * onFragmentResume and removed in onFragmentPause, so it fires only while the fragment is
     * resumed.
     */
    private PlayerStateManager.StateListener redrawListener = new PlayerStateManager.StateListener() {
        @Override
        public void onStateChanged(PlayerState state) {
            if (concatAdapter != null)
                concatAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The layout is chosen once, when the fragment is constructed, from the portrait check at that
     * moment.
     */
    public HomeRadioFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            // 竖屏
            this.setLayoutId(R.layout.fragment_home_radio_vertical);
        } else {
            this.setLayoutId(R.layout.fragment_home_radio);
        }

    }

    /**
     * 创建音乐电台TabHolder
     */
    private BaseRecyclerAdapter.OnItemClickListener createRadioTabHolder(String headName) {
        // Each call makes a new listener bound to this fragment and the tab title;
        // onRadioItemClick later uses that title as one segment of the statistics path.
        return new HomeRadioCategoryItemListener(this, headName);
    }

    /**
     * 创建听书TabHolder
     */
    private BaseRecyclerAdapter.OnItemClickListener createTingshuTabHolder() {
        return new HomeRadioItemSelectListener(this);
    }

    /**
     * 创建听书TabHolder
     */
    private BaseRecyclerAdapter.OnItemClickListener createTingshuMoreHolder() {
        return new HomeRadioItemClickListener(this);
    }

    /**
     * 构建推荐电台
     */
    private HomeRadioTabView<RadioInfo> buildMusicRadioTab() {
        // Portrait uses the vertical item layout, horizontal spacing and 4 columns; landscape uses
        // grid spacing from the x13/y2 dimensions and 2 columns. Radio covers are cropped to
        // circles.
        HomeRadioTabView.Builder<RadioInfo> builder = new HomeRadioTabView.Builder<RadioInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.music_radio))
                .setItemLayout(ScreenUtils.shouldUsePortraitLayout() ? R.layout.item_tab_entity_radio_vertical : R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.shouldUsePortraitLayout()
                        ? new HorizontalSpaceDecoration()
                        : new GridSpaceDecoration((int) HomeRadioFragment.this.getResources().getDimension(R.dimen.x13), (int) HomeRadioFragment.this.getResources().getDimension(R.dimen.y2)))
                .setTabStyle(2)
                .setImageOptions(new CircleCropTransformation(KwApp.getInstance3()))
                .setColumnSpacing(4)
                .setSpanCount(ScreenUtils.shouldUsePortraitLayout() ? 4 : 2)
                .setMoreClickListener(new HomeRadioActionClickListener(this))
                .setItemClickListener(createRadioTabHolder(getString(R.string.music_radio)))
                .setItemSelectListener(createRadioTabHolder(getString(R.string.music_radio)))
                .setItemListener(new HomeRadioReloadListener(this))
                .setTabBgRes(R.drawable.background_tab)
                .setItemWidth(R.drawable.home_radio_tab_background_deep);
        // Portrait-only extras: a different deep background and a text "more" button in place of
        // the default one.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            builder.setDeepBgRes(R.layout.layout_tab_radio_vertical);
            // 竖屏显示“更多”按钮
            builder.setUseMoreText(true);
            builder.setMoreText("查看更多精选音乐");
        }
        return builder.build();
    }

    private PlayControlAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    private int calcTabWidth(Context context, int colNum) {

        // The tab width comes from the space left beside the big player. freeWidth = screen -
        // (bigPlayer + gap), and defaultWidth = gap*(colNum+1) + colNum*playArea. Example with
        // screen 1920, bigPlayer 600, gap 36, playArea 500 and colNum 2: offset 108, defaultWidth
        // 1108, freeWidth 1284. That beats the default, so tabWidth = (1284-108)/2 = 588.
        int bigPlayerWidth = ResourceDimens.getDimensionPixelOffset(context, R.dimen.big_player_width);
        int playAreaGap = ResourceDimens.getDimensionPixelOffset(context, R.dimen.home_radio_audio_layout_width);
        int dimenGap = ResourceDimens.getDimensionPixelOffset(context, R.dimen.x36);
        int offset = dimenGap * (colNum + 1);
        int defaultWidth = offset + colNum * playAreaGap;

        int screenWidth = AppInfo2.screenWidth;
        int freeWidth = screenWidth - (bigPlayerWidth + dimenGap);
        KwLogger.debug(TAG, "screen width=" + screenWidth
                + ",bigPlayerWidth " + bigPlayerWidth
                + ",defaultWidth " + defaultWidth
                + ",freeWidth " + freeWidth);
        // With too little free space (for example screen 1600 gives freeWidth 964 < 1108), each
        // tab falls back to the fixed playArea width. Integer division drops any remainder.
        int tabWidth = (freeWidth > defaultWidth
                ? (freeWidth - offset) / colNum
                : playAreaGap);
        KwLogger.debug(TAG, "tabWidth " + tabWidth);
        return tabWidth;
    }

    /**
     * 构建音频听书
     */
    private HomeRadioTabView<AlbumInfo> buildAudioTingshuTab() {
        // Built the same way as the music radio tab but with style 1, the y8 row spacing and no
        // circle crop. Its "more" click leads to the audiobook classification page.
        HomeRadioTabView.Builder<AlbumInfo> builder = new HomeRadioTabView.Builder<AlbumInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.audio_tingshu))
                .setItemLayout(ScreenUtils.shouldUsePortraitLayout() ? R.layout.item_tab_entity_radio_vertical : R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.shouldUsePortraitLayout()
                        ? new HorizontalSpaceDecoration()
                        : new GridSpaceDecoration((int) HomeRadioFragment.this.getResources().getDimension(R.dimen.x13), (int) HomeRadioFragment.this.getResources().getDimension(R.dimen.y8)))
                .setTabStyle(1)
                .setColumnSpacing(4)
                .setSpanCount(ScreenUtils.shouldUsePortraitLayout() ? 4 : 2)
                .setMoreClickListener(new HomeRadioViewClickListener(this))
                .setItemClickListener(createTingshuTabHolder())
                .setItemSelectListener(createTingshuMoreHolder())
                .setItemListener(new HomeRadioRefreshListener(this))
                .setTabBgRes(R.drawable.background_tab)
                .setItemWidth(R.drawable.home_radio_tab_background_deep);
        // Portrait-only extras matching the radio tab, with the audiobook "more" text.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            builder.setDeepBgRes(R.layout.layout_tab_radio_vertical);
            // 竖屏显示“更多”按钮
            builder.setUseMoreText(true);
            builder.setMoreText("查看更多听书推荐");
        }
        return builder.build();
    }

    /**
     * 构建全部分类
     */
    @NonNull
    private ConcatAdapter buildConcatAdapter() {
        // The order of additions sets the on-screen order: the header (landscape only), then music
        // radios, then audiobooks.
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        // In portrait headerAdapter is never created and stays null, so every later header call is
        // skipped by its null check.
        if (false == ScreenUtils.shouldUsePortraitLayout()) {
            // 竖屏不显示播放控制Header
            headerAdapter = new PlayControlAdapter();
            headerAdapter.setSourceType(getSourceType());
            adapters.add(headerAdapter);
        }
        // One width for a 2-column layout is computed once and shared by both tab adapters.
        int tabWidth = calcTabWidth(getContext(), 2);
        musicRadioTab = buildMusicRadioTab();
        adapters.add(new HomeRadioTabAdapter(musicRadioTab, tabWidth));
        audioTingshuTab = buildAudioTingshuTab();
        adapters.add(new HomeRadioTabAdapter(audioTingshuTab, tabWidth));
        return new ConcatAdapter(adapters);
    }

    /**
     * Items that are not RadioInfo are ignored. The statistics path is root source type, then tab
     * title, then radio name, with makeNoEmptyStr applied to the name.
     */
    private void onRadioItemClick(String radioTitle, BaseRecyclerAdapter adapter, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof RadioInfo) {
            RadioInfo radioInfo = (RadioInfo) item;
            int rid = radioInfo.getRid();
            String psrc;
            // 音乐电台
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(radioTitle);
            sourceType.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
            psrc = sourceType.generatePath(true);
            // The play source is recorded as touchscreen before any playback call, so the play or
            // pause that follows is attributed to this tap.
            PlayFrom from = PlayFrom.TOUCHSCREEN;
            KwCarPlay.setPlayFrom(from);
            // Tapping the radio that is already current toggles it: playing or buffering pauses,
            // any other status continues. Tapping another radio starts it by its rid.
            if (PlayerStateManager.getInstance().isNowPlayingRadio(rid)) {
                // Buffering counts as playing, so a tap while the stream is still loading pauses
                // it rather than calling continuePlay.
                if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING ||
                        ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().pauseByType(1);
                    LogReporter.logClickEvent(psrc, "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_RADIO_FRG);
                    LogReporter.logClickEvent(psrc, "PLAY");
                }
            } else {
                PlayController.getInstance().playMusicByKey(radioInfo.getRid(),
                        radioInfo.getName(), psrc, from.getValue());
                LogReporter.logClickEvent(psrc, "PLAY");
            }
        }
    }

    /**
     * 打开听书专辑详情
     */
    private void openAlbumDetail(BaseRecyclerAdapter adapter, int position) {
        // Non-AlbumInfo items are ignored. The album fields are copied into a BookBean, with the
        // artist id turned into a string, and passed under the "bookBean" key to the album detail
        // page.
        Object item = adapter.getItem(position);
        if (item instanceof AlbumInfo) {
            AlbumInfo bookBean = (AlbumInfo) item;
            String title = getResources().getString(R.string.audio_tingshu);
            Bundle args = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
            final BookBean book = new BookBean();
            book.mBookId = bookBean.getBookId();
            book.mImgUrl = bookBean.getImgUrl();
            book.mName = bookBean.getName();
            book.mArtist = bookBean.getArtist();
            book.mArtistId = String.valueOf(bookBean.getArtistId());
            args.putParcelable("bookBean", book);
            NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, args);
        }
    }

    /**
     * 收听有声
     */
    private void playAlbumBook(BaseRecyclerAdapter adapter, int position) {
        // Without a network the user only gets a toast: no play mode change, no chapter request
        // and no change to currentBook.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.showOnMain(getString(R.string.network_error));
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof AlbumInfo) {
            AlbumInfo bookBean = (AlbumInfo) item;

            String title = getResources().getString(R.string.audio_tingshu);
            SourceType parent = SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(title).appendChild(SourceType.makeNoEmptyStr(bookBean.getName()));
            final BookBean book = new BookBean();
            book.mBookId = bookBean.getBookId();
            book.mImgUrl = bookBean.getImgUrl();
            book.mName = bookBean.getName();
            book.mArtist = bookBean.getArtist();
            book.mArtistId = String.valueOf(bookBean.getArtistId());
            // mTitle carries the album's count as text. lsrc reuses the same statistics path as
            // psrc.
            book.mTitle = String.valueOf(bookBean.getCount());
            book.psrc = parent.generatePath();
            book.lsrc = book.psrc;

            // Play mode 4 is set before the chapter request. showChapterList acts only while the
            // mode is still 4, so if the mode changes before chapters arrive, the result is just
            // logged.
            PlayerStateManager.getInstance().getPlayerState().setPlayMode(4);
            // The first book tapped is stored and its chapters are requested with arguments 0 and
            // 20. Playback then starts from showChapterList.
            if (currentBook == null) {
                currentBook = book;
                presenter.loadChapterList(book, 0, 20);
            } else if (currentBook.mBookId == book.mBookId) {
                if (TingShuPlayHelper.getInstance().getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    TingShuPlayHelper.getInstance().pause();
                } else {
                    presenter.loadChapterList(book, 0, 20);
                }
            } else {
                // 重新获取播放的章节列表
                presenter.loadChapterList(book, 0, 20);
                currentBook = book;
            }
        }
    }

    /**
     * 打开音乐电台页面
     */
    private void openRadioMusic(View view) {
        Class fragment = RadioMusicFragment.class;
        String title = getResources().getString(R.string.music_radio);
        Bundle args = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
        NavigationManager.navigateWithArgs(fragment, args);
    }

    @Override
    public void showChapterError(int error) {
        ToastUtil.showOnMain("获取听书列表失败");
    }

    /**
     * Returns true when it took over playback, letting showChapterList skip its default start.
     * Same book as the helper's current one toggles pause/resume. Two different non-null books
     * first try the downloaded chapters.
     */
    private boolean playBook(BookBean bookBean) {
        BookBean book = TingShuPlayHelper.getInstance().getCurBook();
        if (bookBean == null || book == null || bookBean.mBookId != book.mBookId) {
            if (bookBean != null && book != null && bookBean.mBookId != book.mBookId) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // Downloaded chapters are played from the stored record of the first chapter: its
                // mIndex minus one as the position, plus its saved progress. With no downloaded
                // chapters, or a null book on either side, it returns false.
                List<ChapterBean> chapters = DownloadManager.getDataStore().getChapters(bookBean.mBookId);
                if (chapters != null && chapters.size() > 0) {
                    List<ChapterBean> download_current = DownloadManager.getDataStore().queryChapter(chapters.get(0));
                    PlayController.getInstance().playBookFrom(bookBean, chapters,
                            download_current.get(0).mIndex - 1, download_current.get(0).mProgress);
                    return true;
                }
            }
            return false;
        } else {
            if (TingShuPlayHelper.getInstance().getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                TingShuPlayHelper.getInstance().pause();
            } else {
                TingShuPlayHelper.getInstance().resume();
            }
            return true;
        }
    }

    @Override
    public void showChapterList(BookBean book, ChapterListInfo info) {
        // With a chapter list, playBook gets the first chance; if it declines, the fetched
        // chapters play from position 0 with progress 0. Without a list only playBook is tried,
        // and its result is ignored.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            if (info != null) {
                if (!playBook(book)) {
                    PlayController.getInstance().playBookFrom(book, info.getChapterBeans(), 0, 0);
                }
            } else {
                playBook(book);
            }
        } else {
            KwLogger.info(TAG, " onLoadChapterSuccess PlayType is not TYPE_PRINEDOR");
        }
    }

    /**
     * 听书-更多
     */
    private void openTingshuClassify(View view) {
        Class listRoom = TingShuClassifyFragment.class;
        String title = getResources().getString(R.string.audio_tingshu);
        Bundle args = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
        NavigationManager.navigateWithArgs(listRoom, args);
    }

    @Override
    public void showRadioList(List<RadioInfo> radioList) {
        // The tab can still be null if the view is not built yet. The list is cached either way so
        // it can be saved and shown later.
        if (musicRadioTab != null) {
            musicRadioTab.setData(radioList);
        }
        musicRadios = new KwList<>();
        musicRadios.setItems(radioList);
        // Called after every successful list, so with both lists loaded it runs twice.
        startPageLoad(PAGE_STATUS);
    }

    @Override
    public void showRadioError(int error) {
        // The error code goes to the tab with false as its second argument. The cached list is
        // left as it was.
        if (musicRadioTab != null) {
            musicRadioTab.updateTabState(error, false);
        }
    }

    @Override
    public void showAlbumList(List<AlbumInfo> albumList) {
        if (audioTingshuTab != null) {
            audioTingshuTab.setData(albumList);
        }
        tingshuAlbums = new KwList<>();
        tingshuAlbums.setItems(albumList);
        startPageLoad(PAGE_STATUS);
    }

    @Override
    public void showAlbumError(int error) {
        if (audioTingshuTab != null) {
            audioTingshuTab.updateTabState(error, false);
        }
    }

    /**
     * Intentionally empty.
     */
    public void onLoadStateReset() {
    }

    @Override
    public void showRadioLoading() {
        // While a reload is in progress, the tab's current content is released.
        if (musicRadioTab != null) {
            musicRadioTab.release();
        }
    }

    @Override
    public void showAlbumLoading() {
        if (audioTingshuTab != null) {
            audioTingshuTab.release();
        }
    }

    @Override
    public String getPageType() {
        return "RadioTab";
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter needs the view and context, so it is built here and not in the constructor.
        // The theme is applied after the tabs exist, so they pick up deep mode right away.
        recyclerView = findRecyclerView(view, R.id.recycle_view);
        concatAdapter = buildConcatAdapter();
        recyclerView.setAdapter(concatAdapter);

        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        // This listener is separate from redrawListener and goes through the base class;
        // onPlayerStateChangeStatic is the public entry that refreshes each tab.
        setPlayerStateListener(new HomeRadioPlayerStateListener(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a non-null bundle is read; the keys match those written in onSaveInstanceState.
        // audioRadios is read here too, although no shown code sets it beyond this.
        if (savedInstanceState != null) {
            musicRadios = (KwList<RadioInfo>) NavArguments.getValue(savedInstanceState, "music_radios");
            audioRadios = (KwList<RadioInfo>) NavArguments.getValue(savedInstanceState, "audio_radios");
            tingshuAlbums = (KwList<AlbumInfo>) NavArguments.getValue(savedInstanceState, "tingshu_album");
        }
    }

    @Override
    public GridLayoutManager createLayoutManager(boolean isVertical) {
        // The grid orientation follows the isVertical flag given by the base fragment.
        return GridLayoutFactory.createOrientedLayoutManager(HomeRadioFragment.this.getActivity(), isVertical);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isVertical) {
        // Spacing comes from the x18 and y16 dimensions and follows the same orientation flag as
        // the layout manager.
        return new GridSpaceDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y16),
                isVertical);
    }

    /**
     * Public static entry points let listener classes outside this file reach the private handlers
     * of a given fragment instance.
     */
    public static void dispatchRadioItemClick(HomeRadioFragment fragment, String radioTitle, BaseRecyclerAdapter adapter, int position) {
        fragment.onRadioItemClick(radioTitle, adapter, position);
    }

    public static void retryMusicList(HomeRadioFragment fragment) {
        fragment.reloadMusicList();
    }

    private void reloadMusicList() {
        // Ends the current page-load marker before asking the presenter again; the next successful
        // list calls startPageLoad anew.
        finishPageLoad();
        presenter.loadRadioList();
    }

    public static void retryAudioList(HomeRadioFragment fragment) {
        fragment.reloadAudioList();
    }

    private void reloadAudioList() {
        // Same reset-then-reload order as reloadMusicList, for the audiobook list.
        finishPageLoad();
        presenter.loadAlbumList();
    }

    public static void clickRadioMore(HomeRadioFragment fragment, View view) {
        fragment.openRadioMusic(view);
    }

    public static void onAlbumItemPlay(HomeRadioFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.playAlbumBook(adapter, position);
    }

    public static void onAlbumDetailClick(HomeRadioFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openAlbumDetail(adapter, position);
    }

    public static void clickTingshuMore(HomeRadioFragment fragment, View view) {
        fragment.openTingshuClassify(view);
    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the cached lists are saved. A list that never loaded is stored as null, and
        // onFragmentFirstVisible then loads it again.
        outState.putSerializable("music_radios", musicRadios);
        outState.putSerializable("audio_radios", audioRadios);
        outState.putSerializable("tingshu_album", tingshuAlbums);
    }

    /**
     * Each part is refreshed only if it exists. The header is absent in portrait, and the tabs are
     * absent before the view is built.
     */
    private void onPlayerStateChange(PlayerState state) {
        if (musicRadioTab != null) {
            musicRadioTab.refresh();
        }
        if (radioTab != null) {
            radioTab.refresh();
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
        if (audioTingshuTab != null) {
            audioTingshuTab.refresh();
        }
    }

    public static void onPlayerStateChangeStatic(HomeRadioFragment fragment, PlayerState state) {
        fragment.onPlayerStateChange(state);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached before any list is shown or requested, so presenter callbacks have
        // somewhere to go. The radio list and the album list are each decided on their own.
        presenter.attachView(HomeRadioFragment.this);
        if (musicRadios != null && musicRadios.size() > 0) {
            showRadioList(musicRadios.getItems());
        } else {
            // 加载电台
            presenter.loadRadioList();
        }
        if (tingshuAlbums != null && tingshuAlbums.size() > 0) {
            showAlbumList(tingshuAlbums.getItems());
        } else {
            // 听书
            presenter.loadAlbumList();
        }
    }

    @Override
    public void updateFreeModeState(boolean isDeep) {
        // Deep mode is pushed to each existing tab and, in landscape, to the header.
        super.updateFreeModeState(isDeep);
        if (musicRadioTab != null) {
            musicRadioTab.applyTheme(isDeep);
        }
        if (radioTab != null) {
            radioTab.applyTheme(isDeep);
        }
        if (headerAdapter != null) {
            headerAdapter.setActive(isDeep);
        }
        if (audioTingshuTab != null) {
            audioTingshuTab.applyTheme(isDeep);
        }
    }

    @Override
    public HomeRadioPresenter createPresenter() {
        return new HomeRadioPresenter();
    }

    @Override
    public void onFragmentResume() {
        // The header resumes before the base class resumes; the redraw listener is added last,
        // once the fragment is resumed.
        PlayControlAdapter adapter = getHeaderAdapter();
        if (adapter != null) {
            adapter.resumePlayback();
        }
        KwLogger.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        super.onFragmentResume();
        PlayerStateManager.getInstance().addPlayerStateListener(this.redrawListener);
    }

    @Override
    public void onFragmentPause() {
        // The redraw listener is removed first so no redraw runs during pause. Focus moves to the
        // fragment's root view before the base class pauses.
        PlayerStateManager.getInstance().removePlayerStateListener(this.redrawListener);
        KwLogger.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
        super.onFragmentPause();
        // The header pauses after the base class, mirroring the order in onFragmentResume.
        PlayControlAdapter adapter = getHeaderAdapter();
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, the header drops its fragment reference and each existing tab
        // detaches. The fields still hold the objects until onViewCreated builds new ones.
        super.onDestroyView();
        if (headerAdapter != null) {
            headerAdapter.clearFragment();
        }
        if (musicRadioTab != null) {
            musicRadioTab.detach();
        }
        if (radioTab != null) {
            radioTab.detach();
        }
        if (audioTingshuTab != null) {
            audioTingshuTab.detach();
        }
    }
}
