/*
 * Builds the music library tab. It shows song-sheet, billboard, artist-category and digital-album
 * sections, plus an optional ad banner, each backed by a RecyclerView and an adapter.
 * MusicLibPresenter loads the data and hands it back through the MusicLibView callbacks, which
 * either fill the adapters or pass a fetched song list to PlayController for playback. Three index
 * fields record which item in each section last started playback. Play clicks compare against them
 * to choose between pausing and loading, and the message-bus listeners clear them once the playing
 * song leaves that item's list. Loading starts only when the fragment is first shown.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SongRecord;
import app.core.ServiceLocator;
import app.core.ToastHelper;
import app.navigation.NavigationManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerClickListener;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistCategoryAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SongSheetAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.LoadStateRecycleView;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import listener.BufferListener;

import listener.MusicChangeListener;

import cn.zenrevik.base.messagemgr.MessageIds;

import decoration.SpaceItemDecoration2;

import adevent.AdEventBuilder;

/**
 * The constructor fixes the layout and spanCount. initViews finds the views, initAdapters wires
 * the adapters, and onFragmentFirstVisible starts loading, so these steps rely on running in that
 * order.
 */
public class MusicLibFragment extends BaseMvpFragment<MusicLibView, MusicLibPresenter> implements MusicLibView, View.OnClickListener, StatusView.RetryListener {

    private StatusView loadStateHelper;//状态视图
    //数字专辑列表
    private LoadStateRecycleView numAlbumRecycler;
    //歌单列表
    private RecyclerView songSheetRecycler;
    //排行榜列表
    private RecyclerView billboardRecycler;
    //艺人信息列表
    private RecyclerView artistRecycler;
    /**
     * The "more" text views of the billboard, song-sheet and digital-album sections all route to
     * onClick. The album ones and numAlbumButton may be absent from a layout, so initViews
     * null-checks them before attaching listeners.
     */
    private AutoSplitTextView moreBillboardText;
    private AutoSplitTextView moreSongSheetText;
    private AutoSplitTextView moreNumAlbumText;
    /**
     * Billboard cards reuse SongSheetAdapter, and its items are the BillboardInfo entries taken
     * from the first BillboardInfoV2 group.
     */
    private SongSheetAdapter billboardAdapter;
    /**
     * Created in initAdapters only when numAlbumRecycler is set, so most code that touches it
     * checks for null first.
     */
    private AlbumAdapter albumAdapter;
    /**
     * The banner may be missing from a layout, and initViews requests an ad only when it was
     * found.
     */
    private BannerRecyclerView adBanner;
    private RelativeLayout numAlbumLayout;
    //数字专辑会员按钮
    private ImageView numAlbumButton;

    /**
     * Holds the flattened CategoryListInfo entries of every category, capped at spanCount shown
     * items.
     */
    private CategoryAdapter songSheetAdapter;
    private ArtistCategoryAdapter artistAdapter;
    private RelativeLayout billboardLayout;
    private RelativeLayout songSheetLayout;
    private View artistLayout;
    private IconFontTextView moreSongSheetIcon;
    private IconFontTextView moreBillboardIcon;
    private IconFontTextView moreNumAlbumIcon;
    private TextView billboardTitle;
    private TextView songSheetTitle;
    private TextView artistTitle;

    //歌单数据
    private List<KwList<CategoryListInfo>> songSheetCategories;
    //艺人分类信息
    private KwList<ArtistCategoryInfo> artistCategories;

    /**
     * Receives every song-sheet item of every category, in category order, and is passed whole to
     * songSheetAdapter.
     */
    private List<CategoryListInfo> songSheetList = new ArrayList<>();
    /**
     * Only element 0 is displayed, and refreshAdapters reads its getBillboardList() for the cards.
     */
    private List<BillboardInfoV2> billboardList = new ArrayList<>();

    /*排行榜*/
    //选中的排行榜
    private BillboardInfo selectedBillboard;
    /**
     * Position in billboardAdapter whose songs were last requested for playback, or -1 when none.
     * A play click in another section resets it, so at most one section marks an item as playing.
     */
    private int billboardIndex = -1;
    //此排行榜下的音乐列表
    private List<Music> billboardMusic;

    //数字专辑
    //选中的专辑
    private AlbumInfo selectedAlbum;
    //数字专辑下的音乐列表
    private List<Music> albumMusic;
    /**
     * Same role as billboardIndex, for positions in albumAdapter.
     */
    private int albumIndex = -1;
    private TextView numAlbumTitle;

    //选中的歌单
    private CategoryListInfo selectedSongSheet;
    //此歌单下的音乐列表
    private List<Music> songSheetMusic;
    /**
     * Same role as billboardIndex, for positions in songSheetAdapter.
     */
    private int songSheetIndex = -1;
    /**
     * Because the field is static, the value set by the most recently constructed instance is
     * shared by all instances: 4 in portrait layout and 2 otherwise. It caps the song-sheet and
     * billboard item counts, but it sets grid columns only in portrait, since landscape uses one
     * column.
     */
    private static int spanCount = 2;

    /**
     * For example, when the portrait check is true, spanCount becomes 4 and the vertical layout is
     * used; otherwise spanCount is 2 with the standard layout.
     */
    public MusicLibFragment() {
        super();
        if (ScreenUtils.shouldUsePortraitLayout()) {
            spanCount = 4;
            setLayoutId(R.layout.fragment_musiclib_vertical);
        } else {
            spanCount = 2;
            setLayoutId(R.layout.fragment_musiclib);
        }
    }

    /**
     * Hides all four content sections before choosing a state view. Code 1000 selects the empty
     * state and any other code selects the server-error state.
     */
    @Override
    public void showError(int code) {
        ViewUtils.setVisibility(View.GONE,billboardLayout, songSheetLayout, artistLayout, numAlbumLayout);
        if (code == 1000) {
            loadStateHelper.showEmptyState();
        } else {
            loadStateHelper.showServerError();
        }
    }

    /**
     * Triggered by StatusView's retry button. It reloads only the main library data, since albums
     * have their own retry inside numAlbumRecycler, and then calls finishPageLoad.
     */
    @Override
    public void onRetry() {
        loadStateHelper.showLoading();
        presenter.loadData();
        finishPageLoad();
    }

    /**
     * Only switches the status view back to loading; it requests no data.
     */
    @Override
    public void onEmpty() {
        loadStateHelper.showLoading();
    }

    @Override
    public MusicLibPresenter createPresenter() {
        return new MusicLibPresenter();
    }

    /**
     * Each listener builds a SourceType path from this page's source type, the section name and
     * usually the item name, then logs the click with "OPEN_PAGE", "PLAY" or "PAUSE". Body clicks
     * open a detail page, and play clicks start or pause playback. This must run after initViews,
     * because the album adapter depends on numAlbumRecycler.
     */
    private void initAdapters() {
        songSheetAdapter = new CategoryAdapter(this);
        // With spanCount 4 in portrait, at most 4 song sheets fill one row of the 4-column grid;
        // in landscape, 2 items stack in one column.
        songSheetAdapter.setLimit(spanCount);
        songSheetAdapter.setOnItemClickListener(this::openSongSheet);
        billboardAdapter = new SongSheetAdapter(this, 1);
        billboardAdapter.setMaxItemCount(spanCount);
        artistAdapter = new ArtistCategoryAdapter(this);
        // Artist categories are capped at 4 in both orientations, matching the 4 columns of
        // artistRecycler.
        artistAdapter.setMaxCount(4);
        artistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only ArtistCategoryInfo items navigate. The title falls back to "unknown" when
                // there is no info, and the info itself travels in the bundle under
                // "artistcategory".
                if (adapter.getItem(position) instanceof ArtistCategoryInfo) {
                    ArtistCategoryInfo info = (ArtistCategoryInfo) adapter.getItem(position);
                    String itemName = "unknown";
                    if (info != null) {
                        itemName = SourceType.makeNoEmptyStr(info.getCategoryName());
                    }
                    SourceType artistSourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                    artistSourceType.appendChild(getString(R.string.text_artist));
                    Bundle bundle = BaseKuwoFragment.createArguments(itemName, artistSourceType);
                    bundle.putSerializable("artistcategory", info);
                    NavigationManager.navigateWithArgs(ArtistFragment.class, bundle);
                    LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(artistSourceType).appendChild(itemName).generatePath(), "OPEN_PAGE");

                }
            }
        });
        billboardAdapter.setOnItemPlayClickListener(new SongSheetAdapter.OnItemPlayClickListener() {
            @Override
            public void onItemPlayClick(SongSheetAdapter adapter, View itemView, int position) {
                // Play button on a billboard card. For example, if billboardIndex is 2 and the
                // player is playing or buffering, tapping position 2 pauses. Tapping position 3,
                // or 2 while paused, stores the new index and asks the presenter for that
                // billboard's songs, which arrive in showBillboardMusic.
                BaseQukuItemList item = adapter.getItem(position);
                String sourcePageName = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                sourceType.appendChild(sourcePageName);
                if (item != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                // Clearing the other two indexes keeps only this section eligible for the playing
                // marker and for the pause toggle.
                songSheetIndex = -1;
                albumIndex = -1;
                if (billboardIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    //替换的是相同内容的歌曲列表，点击的是正在播放中的item，同步之前的状态
                    ServiceLocator.getPlayer().pause();
                    LogReporter.logClickEvent(sourceType.generatePath(), "PAUSE");
                } else {
                    billboardIndex = position;
                    selectedBillboard = adapter.getItem(position);
                    String sourceTypePath = sourceType.generatePath();
                    presenter.loadBillboardMusic(selectedBillboard, sourceTypePath);
                    LogReporter.logClickEvent(sourceTypePath, "PLAY");
                }
            }
        });
        // Song-sheet play buttons follow the same toggle as billboards, using songSheetIndex, and
        // the loaded songs return through showSongListMusic.
        songSheetAdapter.setListener(new CategoryAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(CategoryAdapter adapter, View view, int position) {
                String itemName = SourceType.makeNoEmptyStr(adapter.getItem(position).getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                sourceType.appendChild(getString(R.string.song_sheet)).appendChild(itemName);
                billboardIndex = -1;
                albumIndex = -1;
                if (songSheetIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    //替换的是相同内容的歌曲列表，点击的是正在播放中的item，同步之前的状态
                    ServiceLocator.getPlayer().pause();
                    LogReporter.logClickEvent(sourceType.generatePath(), "PAUSE");
                } else {
                    songSheetIndex = position;
                    selectedSongSheet = adapter.getItem(position);
                    String songSheetTypePath = sourceType.generatePath();
                    presenter.loadCategoryMusic(selectedSongSheet, songSheetTypePath);
                    LogReporter.logClickEvent(songSheetTypePath, "PLAY");
                }
            }
        });
        // Opens BillBoardDetailFragment with the BillboardInfo under "billboardInfo". The page
        // title is the section name, not the billboard's own name, which only goes into the source
        // path.
        billboardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof BillboardInfo) {
                    BillboardInfo info = (BillboardInfo) adapter.getItem(position);
                    String itemName = getString(R.string.text_bill_board);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                    sourceType.appendChild(itemName);
                    if (info != null) {
                        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                    } else {
                        sourceType.appendChild("unknown");
                    }
                    Bundle bundle = BaseKuwoFragment.createArguments(itemName, sourceType);
                    bundle.putSerializable("billboardInfo", info);
                    NavigationManager.navigateWithArgs(BillBoardDetailFragment.class, bundle);
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        // The digital-album section is wired only when its recycler exists in the layout.
        if (numAlbumRecycler != null) {
            albumAdapter = new AlbumAdapter(MusicLibFragment.this);
            // Album play handling uses the same toggle with albumIndex. Unlike the other sections,
            // it passes 0 and 10 and the SourceType object itself to loadAlbumMusic, and the songs
            // come back in showAlbumMusic.
            albumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(AlbumAdapter adapter, View itemView, int position) {
                    String itemName = SourceType.makeNoEmptyStr(albumAdapter.getItem(position).getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                    sourceType.appendChild(getString(R.string.num_album)).appendChild(itemName);
                    billboardIndex = -1;
                    songSheetIndex = -1;
                    if (albumIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                        //替换的是相同内容的歌曲列表，点击的是正在播放中的item，同步之前的状态
                        ServiceLocator.getPlayer().pause();
                        LogReporter.logClickEvent(sourceType.generatePath(), "PAUSE");
                    } else {
                        albumIndex = position;
                        selectedAlbum = adapter.getItem(position);
                        String albumTypePath = sourceType.generatePath();
                        presenter.loadAlbumMusic(selectedAlbum, 0, 10, sourceType);
                        LogReporter.logClickEvent(albumTypePath, "PLAY");
                    }
                }
            });
            // The body-click listener of BaseRecyclerAdapter's type opens AlbumMusicFragment with
            // the AlbumInfo under "album" and "type" set to 1. Unlike the other body clicks, it
            // logs no event.
            albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                    if (adapter.getItem(position) instanceof AlbumInfo) {
                        AlbumInfo info = (AlbumInfo) adapter.getItem(position);
                        String itemName = SourceType.makeNoEmptyStr(info.getName());
                        SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                        sourceType.appendChild(getString(R.string.num_album));
                        sourceType.appendChild(itemName);
                        Bundle bundle = BaseKuwoFragment.createArguments(itemName, sourceType);
                        bundle.putSerializable("album", info);
                        bundle.putInt("type", 1);
                        NavigationManager.navigateWithArgs(AlbumMusicFragment.class, bundle);
                    }
                }
            });
        }
    }

    /**
     * Besides finding views, this applies the current skin mode, sets the VIP button's visibility,
     * widens the artist section and requests the banner ad. In portrait, the song-sheet and
     * billboard grids use spanCount columns through this class's override; otherwise they use one
     * column through the base-class method.
     */
    private void initViews(View rootView) {
        loadStateHelper = new StatusView(rootView, this);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            // Passing space -1 adds no item decoration, since the override adds one only when
            // space is greater than 0.
            songSheetRecycler = initGridRecyclerView(rootView, R.id.rv_song_list, spanCount, -1);
            billboardRecycler = initGridRecyclerView(rootView, R.id.rv_bill_board, spanCount, -1);
        } else {
            songSheetRecycler = super.initGridRecyclerView(rootView, R.id.rv_song_list, 1, -1);
            billboardRecycler = super.initGridRecyclerView(rootView, R.id.rv_bill_board, 1, -1);
        }
        //数字专辑
        numAlbumRecycler = (LoadStateRecycleView) rootView.findViewById(R.id.rv_num_album);
        // This retry reloads only the album list, separately from StatusView's retry for the main
        // data.
        numAlbumRecycler.attach(new LoadStateRecycleView.LoadStateCallback() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.loadAlbums();
                }
            }
        });
        // The artist grid always has 4 columns, matching artistAdapter's cap of 4.
        artistRecycler = initGridRecyclerView(rootView, R.id.rv_artist, 4, -1);
        adBanner = rootView.findViewById(R.id.music_lib_ad);

        moreNumAlbumIcon = rootView.findViewById(R.id.itv_more_num_album);
        moreNumAlbumText = rootView.findViewById(R.id.text_more_num_album);
        numAlbumLayout = rootView.findViewById(R.id.rl_num_album);
        numAlbumTitle = rootView.findViewById(R.id.text_num_album_title);
        //用于获取焦点
        View contentLayout = rootView.findViewById(R.id.ll_content);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();

        moreBillboardIcon = rootView.findViewById(R.id.itv_more_bill);
        moreSongSheetIcon = rootView.findViewById(R.id.itv_more_songlist);
        moreBillboardText = rootView.findViewById(R.id.text_more_bill_board);
        moreSongSheetText = rootView.findViewById(R.id.text_more_song_list);
        billboardLayout = rootView.findViewById(R.id.rl_bill_bord);
        songSheetLayout = rootView.findViewById(R.id.rl_song_list);
        artistLayout = rootView.findViewById(R.id.ll_artist);
        billboardTitle = rootView.findViewById(R.id.text_bill_board_title);
        songSheetTitle = rootView.findViewById(R.id.text_song_list_title);
        artistTitle = rootView.findViewById(R.id.text_artist_title);

        // The whole digital-album title row is a click target, handled by the rl_num_album_title
        // case in onClick.
        ViewUtils.setOnClickListener(this, moreBillboardText, moreSongSheetText, billboardTitle, songSheetTitle,  rootView.findViewById(R.id.rl_num_album_title));

        numAlbumButton = rootView.findViewById(R.id.img_num_album_btn);
        if (numAlbumButton != null) {
            numAlbumButton.setOnClickListener(this);
        }
        if (moreNumAlbumIcon != null) {
            moreNumAlbumIcon.setOnClickListener(this);
        }
        if (moreNumAlbumText != null) {
            moreNumAlbumText.setOnClickListener(this);
        }
        // updateFreeModeState colors the views found above, so it must follow those lookups.
        // albumAdapter is still null at this point, so its redraw step does nothing.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // Reflects any pay-switch state already known; later updates arrive through
        // payStateListener.
        refreshNumAlbumVisibility();

        // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT and stays untouched. Any other
        // value gets musiclib_artist_width_extra added; for instance, 600px with an extra of 40px
        // becomes 640px.
        ViewGroup.LayoutParams layoutParams = artistLayout.getLayoutParams();
        if (layoutParams.width != -1) {
            if (layoutParams.width != -1) {
                layoutParams.width = layoutParams.width + ResourceDimens.getDimensionPixelOffset(getContext(), R.dimen.musiclib_artist_width_extra);
            }
            artistLayout.setLayoutParams(layoutParams);
        }
        // The result of this request comes back through showAds or showAdError.
        if (adBanner != null) {
            presenter.loadAd(AdType.LIB_VER_BANNER);
        }
    }

    @Override
    public String getPageType() {
        return "MusicLibraryTab";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_num_album_title:
            case R.id.text_more_num_album:
            case R.id.itv_more_num_album:
                // The record store opens only while the network is available; otherwise a short
                // network-error toast is shown.
                if (NetworkStateUtil.isNetworkAvailable()) {
                        JumpUtils.openRecordStore(MainActivity.M());
                } else {
                    ToastHelper.showShortToast(getResources().getString(R.string.network_error));
                }
                break;
            case R.id.text_bill_board_title:
            case R.id.text_more_bill_board:
                String itemName = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                sourceType.appendChild(itemName);
                Bundle arguments = BaseKuwoFragment.createArguments(itemName, sourceType);
                NavigationManager.navigateWithArgs(BillBoardFragment.class, arguments);
                LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                break;
            case R.id.text_more_song_list:
            case R.id.text_song_list_title:
                // Does nothing until showLibraryData has stored a non-empty category list. The
                // full list is then wrapped in SongListTypeDetailData and passed under
                // "categoryList".
                if (songSheetCategories != null && !songSheetCategories.isEmpty()) {
                    SongListTypeDetailData songListTypeDetailData = new SongListTypeDetailData();
                    songListTypeDetailData.setCategoryLists(songSheetCategories);
                    String songSheetName = getString(R.string.song_sheet);
                    SourceType songSheetType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
                    songSheetType.appendChild(songSheetName);
                    Bundle songSheetArgs = BaseKuwoFragment.createArguments(songSheetName, songSheetType);
                    songSheetArgs.putSerializable("categoryList", songListTypeDetailData);
                    NavigationManager.navigateWithArgs(ClassifiedSongListFragment.class, songSheetArgs);
                    LogReporter.logClickEvent(songSheetType.generatePath(), "OPEN_PAGE");
                }
                break;
            case R.id.img_num_album_btn:
                // The VIP button opens the payment flow with a fixed source tag and false as the
                // last argument.
                JumpUtils.jumpToVipPayWithSource(MainActivity.M(), "svipcontent_digitalalbum_play", false);
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the stored data into the adapters. The billboard adapter changes only when the first
     * group has items, so an empty response leaves earlier cards in place. artistCategories must
     * be non-null here, since getItems() is called on it; showLibraryData assigns it just before
     * calling this.
     */
    private void refreshAdapters() {
        if (songSheetAdapter != null) {
            songSheetAdapter.setItems(songSheetList);
        }

        if (billboardList != null && billboardList.size() > 0) {
            List<BillboardInfo> list = billboardList.get(0).getBillboardList();
            if (list != null && list.size() > 0) {
                billboardAdapter.setItems(list);
            }
        }
        if (artistAdapter != null) {
            artistAdapter.setData(artistCategories.getItems());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        initAdapters();
        //数字专辑列表
        if (numAlbumRecycler != null) {
            numAlbumRecycler.setNestedScrollingEnabled(false);
            numAlbumRecycler.setAdapter(albumAdapter);
        }
        songSheetRecycler.setAdapter(songSheetAdapter);
        billboardRecycler.setAdapter(billboardAdapter);
        artistRecycler.setAdapter(artistAdapter);
        //非竖屏布局时创建播放控件
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.PAY_SWITCH, payStateListener);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests pay-switch info as soon as the fragment is created. Completion is observed
        // through payStateListener, while initViews also reads the current switch state directly.
        PaySwitchUtil.getInstance().requestPayInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.PAY_SWITCH, payStateListener);
    }

    @Override
    public void onFragmentPause() {
        if (getView() != null) {
            getView().requestFocus();
        }
        super.onFragmentPause();
        KwLogger.info("MusicLibFragment", this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLogger.info("MusicLibFragment", this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.loadData();
        presenter.loadAlbums();
    }

    @Override
    public void showLibraryData(List<KwList<CategoryListInfo>> listData, List<BillboardInfoV2> billboardInfos, KwList<ArtistCategoryInfo> artistCategories) {
        loadStateHelper.hideStateAndLoading();
        ViewUtils.setVisibility(View.VISIBLE,billboardLayout, songSheetLayout, artistLayout, numAlbumLayout);
        //歌单列表
        songSheetCategories = listData;
        for (int i = 0; i < songSheetCategories.size(); i++) {
            KwList<CategoryListInfo> list = songSheetCategories.get(i);
            for (int n = 0; n < list.getItems().size(); n++) {
                CategoryListInfo info = list.getItems().get(n);
                songSheetList.add(info);
            }
        }
        //排行榜
        billboardList = billboardInfos;
        //歌手分类列表
        this.artistCategories = artistCategories;
        refreshAdapters();
        startPageLoad("MAIN_MUSICLIB");
    }

    @Override
    public void showBillboardMusic(KwList<Music> musicList) {
        billboardMusic = musicList.getItems();
        PlayController.getInstance().replaceAndPlay(billboardMusic, 0);
    }

    @Override
    public void showMusicError(int code) {
        ToastUtil.showOnMain("请求排行榜歌曲失败");
    }

    @Override
    public void showSongListMusic(KwList<Music> musicList) {
        songSheetMusic = musicList.getItems();
        PlayController.getInstance().replaceAndPlay(songSheetMusic, 0);
    }

    @Override
    public void showSongListError(int code) {
        ToastUtil.showOnMain("请求分类歌单下歌曲失败");
    }

    @Override
    public void showAlbumMusic(KwList<Music> musicList) {
        albumMusic = musicList.getItems();
        PlayController.getInstance().replaceAndPlay(albumMusic, 0);
    }

    @Override
    public void showAlbumMusicError(int code) {
        ToastUtil.showOnMain("请求数字专辑歌曲失败");
    }

    @Override
    public void showAds(List<SongRecord> adInfo, AdType adType) {
        adBanner.setVisibility(View.VISIBLE);
        adBanner.setData(new BannerRecyclerViewHolderCreator(getContext(), adInfo, adType), adInfo);
        adBanner.setItemClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                Object item = adBanner.getAdapter().getData().get(position);
                if (item instanceof SongRecord) {
                    SongRecord info = (SongRecord) item;
                    if (StringUtils.isNotEmpty(info.album)) {
                        Intent intent = new Intent(KwApp.getInstance3(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", info.album);
                        KwApp.getInstance3().startActivity(intent);
                        AdReporter.report(AdEventBuilder.build(info, 1), "");
                    } else {
                        KwLogger.info("MusicLibFragment", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLogger.info("MusicLibFragment", " unknown ad type ");
                }
            }
        });
    }

    @Override
    public void showAdError(AdType adType) {
        adBanner.setVisibility(View.GONE);
    }

    @Override
    public void showAlbums(List<AlbumInfo> albumInfoList) {
        if (numAlbumRecycler != null) {
            numAlbumRecycler.showContent();
        }
        if (albumAdapter != null) {
            albumAdapter.setAlbums(albumInfoList);
        }
    }

    @Override
    public void showAlbumsError(int code) {
        if (numAlbumRecycler != null) {
            if (code == 1000) {
                numAlbumRecycler.showEmpty();
            } else {
                numAlbumRecycler.showError();
            }
        }
    }

    /**
     * Body-click handler for song-sheet items, passed as a method reference in initAdapters. It
     * opens SongSheetFragment with the CategoryListInfo under "categoryListInfo".
     */
    void openSongSheet(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof CategoryListInfo) {
            CategoryListInfo info = (CategoryListInfo) adapter.getItem(position);
            String itemName = SourceType.makeNoEmptyStr(info.getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(MusicLibFragment.this.getSourceType());
            sourceType.appendChild(getString(R.string.song_sheet)).appendChild(itemName);
            Bundle bundle = BaseKuwoFragment.createArguments(itemName, sourceType);
            bundle.putSerializable("categoryListInfo", info);
            NavigationManager.navigateWithArgs(SongSheetFragment.class, bundle);
            LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
        }
    }

    /**
     * The VIP button is shown only while the pay-content digital-album switch is on.
     */
    private void refreshNumAlbumVisibility() {
        if (PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch()) {
            ViewUtils.setVisibility(View.VISIBLE, numAlbumButton);
        } else {
            ViewUtils.setVisibility(View.GONE, numAlbumButton);
        }
    }

    @Override
    public RecyclerView initGridRecyclerView(View rootView, int id, int spanCount, int space) {
        RecyclerView recycler = rootView.findViewById(id);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        if (space > 0) {
            recycler.addItemDecoration(new SpaceItemDecoration2(4, space, false));
        }
        recycler.setLayoutManager(layoutManager);
        onRecyclerViewReady(recycler);
        return recycler;
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        if (isFreeMode) {
            if (!ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white), songSheetLayout, billboardLayout);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white), artistLayout);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white), numAlbumLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), billboardTitle, songSheetTitle, artistTitle, numAlbumTitle);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), moreBillboardIcon, moreSongSheetIcon, moreSongSheetText, moreBillboardText, moreNumAlbumIcon, moreNumAlbumText);
        } else {
            if (!ScreenUtils.shouldUsePortraitLayout()) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night), songSheetLayout, billboardLayout);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night), artistLayout);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night), numAlbumLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), billboardTitle, songSheetTitle, artistTitle, numAlbumTitle);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), moreBillboardIcon, moreSongSheetIcon, moreSongSheetText, moreBillboardText, moreNumAlbumIcon, moreNumAlbumText);
        }
        cn.zenrevik.mod.playcontrol.PlayController playControl = getPlayControl();
        if (playControl != null) {
            playControl.applyTheme(isFreeMode);
        }
        if (loadStateHelper != null) {
            loadStateHelper.refreshTextColors();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("kuwolog"," MusicLibFragment setUserVisibleHint" + isVisibleToUser);
    }

    //付费开关信息获取成功后刷新数字专辑入口
    private BufferListener payStateListener = new BufferListener() {
        @Override
        public void onBufferEnd() {
            KwLogger.info("Tag", "PaySwitchUtil IPaySwitchInfoOb_Success");
            refreshNumAlbumVisibility();
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBuffering(int status) {

        }
    };

    /**
     * Registered for connectType messages so that the playing markers in all three sections follow
     * the player.
     */
    private MusicChangeListener playStateListener = new MusicChangeListener() {
        @Override
        public void onPlayStateChanged() {
            Music currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            if (currentMusic != null) {
                onMusicChanged(currentMusic);
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            if (billboardIndex != -1 && billboardMusic != null && !billboardMusic.isEmpty() && !billboardMusic.contains(music)) {
                billboardIndex = -1;
            }
            billboardAdapter.setPlayingPosition(billboardIndex);

            if (songSheetIndex != -1 && songSheetMusic != null && !songSheetMusic.isEmpty() && !songSheetMusic.contains(music)) {
                songSheetIndex = -1;
            }
            songSheetAdapter.setPlayingPosition(songSheetIndex);

            if (albumIndex != -1 && albumMusic != null && !albumMusic.isEmpty() && !albumMusic.contains(music)) {
                albumIndex = -1;
            }
            if (albumAdapter != null) {
                albumAdapter.setPlayingPosition(albumIndex);
            }
        }


        @Override
        public void onPlayStopped() {
            billboardAdapter.setPlayingPosition(-1);
            songSheetAdapter.setPlayingPosition(-1);
            albumAdapter.setPlayingPosition(-1);
        }
    };
}
