/*
 * Shows a grid of recommended song lists and lets the user open a list or play it straight from
 * the grid. onCreate reads the arguments: a tag from scheme params, or a title and a ready-made
 * list. onViewCreated builds the adapter and views and wires the two click listeners.
 * onFragmentFirstVisible attaches the presenter and either shows the passed list or asks the
 * presenter for lists, by tag or hot lists. Presenter callbacks fill the adapter, drive the status
 * view or start playback. The id of the last list played through onItemMusicsLoaded is kept in
 * config, so a later play tap on that same list pauses or resumes instead of reloading it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.HomeMusicListPresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import mvpview.HomeMusicListView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment that acts as its own HomeMusicListView. The presenter reports loaded lists, error
 * states and a list's songs back through the overridden view methods below.
 */
public class RecommendFragment extends BaseMvpFragment<HomeMusicListView, HomeMusicListPresenter> implements HomeMusicListView {

    private static final String TAG = "RecommendFragment";

    /**
     * Created in onViewCreated, so it is null before the view exists. onSongListsLoaded only logs
     * an error in that case, and the theme and state code skip it.
     */
    private SongListAdapter recommendAdapter;
    private RecyclerView recyclerView;
    private StatusView stateLayout;

    /**
     * Set only from the Recommend_List argument when scheme parsing is off. When it is non-empty,
     * it is shown as is and no request is made.
     */
    private List<SongListInfo> recommendList;
    /**
     * Starts as an empty string rather than null, so the isBlank title check and the "列表页" path
     * suffix work even when no Title argument is given.
     */
    private String title = "";
    /**
     * Filled from the scheme's key_tag. optString yields an empty string when the key is missing,
     * which sends requestSongLists to the hot-list request.
     */
    private String recommendTag;

    /**
     * Only the content layout depends on the portrait decision. The title bar layout is the same
     * in both orientations.
     */
    public RecommendFragment(){
        setTopLayoutId(R.layout.fragment_title);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_recommend_detail_ver);
        } else {
            setContentLayoutId(R.layout.fragment_recommend_detail);
        }
    }

    private void initViews(View rootView) {
        // In most methods here, when the indicated bit of SwordSwitches.switches1 is set and the
        // proxy call reports isSupported, the proxy's result stands and the rest of the body is
        // skipped.
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[388] >> 6 & 1) > 0) && SwordProxy.proxyOneArg(rootView, this, 3111).isSupported) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.recycle_view);

        // The same orientation flag chooses the grid shape and whether spacing is added. Only the
        // landscape grid gets the dimension-based item decoration.
        final boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        GridLayoutManager layoutManager = GridLayoutFactory.createGridLayoutManager(getActivity(), isPortrait);
        recyclerView.setLayoutManager(layoutManager);

        if (!isPortrait) {
            recyclerView.addItemDecoration(ItemDecorations.createDimenDecoration(R.dimen.x21, R.dimen.x1));
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[380] >> 1 & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(newState)}, this, 3042).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Reports every scroll state change under a fixed page identifier, so idle,
                // dragging and settling each produce a separate log call.
                stats.StatsReporter.StatisticsLogger.logScrollState(2, "RECOMMEND_FRAGMENT", newState);

            }
        });

        // findViewById may return null, hence the check below. A view with this id that is not an
        // AutoSplitTextView would make the cast throw.
        final TextView textTitle = (AutoSplitTextView) rootView.findViewById(R.id.text_title);
        if (textTitle != null) {
            // Title precedence is recommendTag, then the Title argument, then the default text.
            // recommendTag is only used when it is not blank.
            if (!StringUtils.isBlank(recommendTag)) {
                textTitle.setText(recommendTag);
            } else if(StringUtils.isBlank(title)) {
                textTitle.setText("推荐歌单");
            } else {
                textTitle.setText(title);
            }
        }

        // recommendAdapter already exists because onViewCreated creates it before calling
        // initViews, so the adapter picks up the current theme. stateLayout is built later, so on
        // a first view its text colours are not refreshed here.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // Extends the page's source path for logging. With title "X" the children added are "更多"
        // and then "X列表页". A blank title gives just "列表页".
        final SourceType sourceType = getSourceType();
        if (sourceType != null) {
            sourceType.appendChild("更多");
            sourceType.appendChild(title + "列表页");
        }
    }

    /**
     * Same choice as onFragmentFirstVisible but without attaching the presenter, so the presenter
     * must already be attached. A non-empty recommendList is redrawn and never refetched by this
     * path.
     */
    private void refreshData() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[398] >> 5 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3190).isSupported) {
            return;
        }
        if (recommendList != null && recommendList.size() > 0) {
            onSongListsLoaded(recommendList);
        } else {
            requestSongLists();
        }
    }

    /**
     * Needs an attached presenter. Only the request type differs: a tag request for a tagged page,
     * the hot-list request otherwise.
     */
    private void requestSongLists() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[386] >> 5 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3094).isSupported) {
            return;
        }
        // Any non-empty recommendTag selects the tag request, even one of only whitespace. Such a
        // recommendTag is still not used as the title.
        if (!TextUtils.isEmpty(recommendTag)) {
            presenter.loadHomeRecommend(recommendTag);
        } else {
            presenter.loadHotSongLists();
        }
    }

    /**
     * With no arguments, title stays "" and recommendList stays null, and getPageLoadReporter is
     * not reached. The Recommend_List value is cast unchecked to a List of SongListInfo.
     */
    private void readArguments(Bundle savedInstanceState) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[383] >> 4 & 1) > 0) && SwordProxy.proxyOneArg(savedInstanceState, this, 3069).isSupported) {
            return;
        }

        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // When scheme parsing is enabled, the Title and Recommend_List arguments are ignored. In
        // that case recommendTag from onSchemeParamsParsed drives both the title and the request.
        boolean schemeEnabled = parseSchemeParams(savedInstanceState, arguments);
        if (!schemeEnabled) {
            if (arguments.containsKey("Title")) {
                title = (String) NavArguments.getValue(arguments, "Title");
            }
            if (arguments.containsKey("Recommend_List")) {
                recommendList = (List) NavArguments.getValue(arguments, "Recommend_List");
            }
        }
        getPageLoadReporter(savedInstanceState);
    }

    /**
     * Static entry point that lets code outside the class run the private refreshData on a given
     * instance.
     */
    public static void refreshFragment(RecommendFragment recommendFragment) {
        recommendFragment.refreshData();
    }

    /**
     * A supported proxy supplies the presenter instance. Otherwise a fresh HomeMusicListPresenter
     * is built each time this is called.
     */
    @Override
    public HomeMusicListPresenter createPresenter() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[385] >> 1 & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3082);
            if (proxyResult.isSupported) {
                return (HomeMusicListPresenter) proxyResult.result;
            }
        }
        return new HomeMusicListPresenter();
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonParam) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[384] >> 4 & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{savedInstanceState, jsonParam}, this, 3077).isSupported) {
            return;
        }
        super.onSchemeParamsParsed(savedInstanceState, jsonParam);
        // Overwrites any previous tag. A missing key_tag yields an empty tag, which both falls
        // back to the Title argument for the title and selects the hot-list request.
        recommendTag = jsonParam.optString("key_tag");
    }

    @Override
    public void reportPageOut() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[392] >> 3 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3140).isSupported) {
            return;
        }
        // The time on page is now minus pageStartTime, which reportPageIn set. For example, an
        // entry at 10000 ms and an exit at 25000 ms logs 15000. The saved current page is cleared
        // even when no event is logged.
        if (!TextUtils.isEmpty(getPageName())) {
            final SourceType sourcePath = getSourceType();
            String currentPath = sourcePath != null ? sourcePath.generatePath(true) : null;
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, currentPath, getPageType(), "", "", SystemClock.elapsedRealtime() - pageStartTime,
                    getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void showLoading() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[396] >> 2 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3171).isSupported) {
            return;
        }
        // stateLayout exists only after onViewCreated, so a loading request before then is
        // dropped.
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    @Override
    public void onSongListsLoaded(List<SongListInfo> pListInfo) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[394] >> 4 & 1) > 0) && SwordProxy.proxyOneArg(pListInfo, this, 3157).isSupported) {
            return;
        }
        // Any status overlay is hidden even when the list is null or empty. In that case the
        // adapter keeps its earlier data rather than being cleared.
        if (stateLayout != null) {
            stateLayout.hideStateAndLoading();
        }
        if (recommendAdapter == null) {
            KwLogger.error(TAG, "onSuccess recommendAdapter is null");
        } else {
            if (pListInfo != null && pListInfo.size() > 0) {
                recommendAdapter.setData(pListInfo);
            }
        }

        // Runs on every call, whether or not the adapter took the data.
        startPageLoad("SONGLIST_RECOMMEND");
    }

    @Override
    public String getPageType() {
        // Used as the page type for page-in and page-out events and as page_id in every click
        // event sent from this page.
        return "MusicListHomeTab";
    }

    @Override
    public void reportPageIn() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[391] >> 0 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3129).isSupported) {
            return;
        }
        // Sends the page type through the open log API each time the page is entered, before the
        // name check.
        cn.zenrevik.open.OpenLogApi.logError(getPageType());
        if (!TextUtils.isEmpty(getPageName())) {
            String currentPath = null;
            final SourceType sourcePath = getSourceType();
            if (sourcePath != null) {
                currentPath = sourcePath.generatePath(true);
            }

            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, currentPath, getPageType(), "", "", -1,
                    getSchemeLogKey());
            LogReporter.saveCurrentPage(currentPath);
        }
        // Reset even when the page name is empty, so a later reportPageOut always measures from
        // the most recent entry.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void updateFreeModeState(boolean bFreeMode) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[395] >> 0 & 1) > 0) && SwordProxy.proxyOneArg(Boolean.valueOf(bFreeMode), this, 3161).isSupported) {
            return;
        }
        super.updateFreeModeState(bFreeMode);
        // Deep mode uses deep_background, and the normal mode uses main_background_color. The
        // adapter and status view then follow the same flag.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(bFreeMode ? R.color.deep_background : R.color.main_background_color),
                getRootView());
        if (recommendAdapter != null) {
            recommendAdapter.setDarkTheme(bFreeMode);
        }
        if (stateLayout != null) {
            stateLayout.refreshTextColors();
        }
    }

    // Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[383] >> 1 & 1) > 0) && SwordProxy.proxyOneArg(savedInstanceState, this, 3066).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated and onFragmentFirstVisible, because initViews reads title
        // and recommendTag, and the first load reads recommendList.
        readArguments(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[393] >> 7 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3152).isSupported) {
            return;
        }
        super.onDestroy();
        if (recommendAdapter != null) {
            // The adapter was given this fragment at construction, so clearFragment is called on
            // it when the fragment is destroyed.
            recommendAdapter.clearFragment();
        }
    }

    @Override
    public void onDestroyView() {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[397] >> 7 & 1) > 0) && SwordProxy.proxyOneArg(null, this, 3184).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[385] >> 4 & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3085).isSupported) {
            return;
        }
        // Created before super.onViewCreated and initViews so that the theme applied in initViews
        // reaches this adapter, and the listeners below have an adapter to attach to.
        recommendAdapter = new SongListAdapter(this);

        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        recommendAdapter.setOnItemPlayClickListener(new SongListAdapter.OnItemPlayClickListener() {
            @Override
            public void onItemPlayClick(int position) {
                if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[380] >> 6 & 1) > 0) && SwordProxy.proxyOneArg(Integer.valueOf(position), this, 3047).isSupported) {
                    return;
                }
                // A position at or past the item count gives null, and the tap is then ignored.
                SongListInfo songListInfo = position < recommendAdapter.getItemCount() ? recommendAdapter.getItem(position) : null;
                if (songListInfo == null) {
                    return;
                }

                // A fresh path rooted at this page's source type, with the list's name added when
                // it has one, so each tap logs its own path.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (songListInfo != null && songListInfo.getName() != null) {
                    sourceType.appendChild(songListInfo.getName());
                }

                // Compares the stored id string with this list's id, for example "123" against
                // item id 123. A match means this list was the last one started by
                // onItemMusicsLoaded, so the tap toggles playback instead of loading the list
                // again.
                if (ConfMgr.getString("appconfig", "key_pre_play_list_from", "").equals("" + songListInfo.getItemId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    // Playing or buffering counts as active, so the tap pauses and logs "PAUSE".
                    // Any other status resumes playback through PlayController and logs "PLAY".
                    if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING ||
                            ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                        ServiceLocator.getPlayer().pause();
                        sourceType.appendChild("快捷播放按钮");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("EVENT_NAME", "click_HeadListHome_Play");
                        extras.put("page_id", getPageType());
                        extras.put("elem_id", String.valueOf(songListInfo.getItemId()));
                        extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                        extras.put("list_class", songListInfo.getListClass());
                        LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "PAUSE", extras);
                    } else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RECOMMEND_FRG);
                        sourceType.appendChild("快捷播放按钮");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("EVENT_NAME", "click_HeadListHome_Play");
                        extras.put("page_id", getPageType());
                        extras.put("elem_id", String.valueOf(songListInfo.getItemId()));
                        extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                        extras.put("list_class", songListInfo.getListClass());
                        LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "PLAY", extras);
                    }
                } else {
                    sourceType.appendChild("快捷播放按钮");
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HeadListHome_Play");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", String.valueOf(songListInfo.getItemId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                    extras.put("list_class", songListInfo.getListClass());
                    LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "PLAY", extras);
                    // Only this branch fetches songs, starting at index 0. Playback itself happens
                    // in onItemMusicsLoaded, which plays the list from its start and stores its id
                    // for the toggle check above.
                    presenter.loadItemMusics(songListInfo, 0, sourceType);
                }
            }
        });

        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[380] >> 0 & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 3041).isSupported) {
                    return;
                }
                Object item = adapter.getItem(position);
                // Items that are not SongListInfo are ignored. The instanceof check also ensures
                // songListInfo is non-null below.
                if (item instanceof SongListInfo) {
                    final SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);

                    final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    // A list without a name logs a warning and does not navigate, but the
                    // OPEN_PAGE click event below is still logged.
                    if (songListInfo != null && songListInfo.getName() != null) {
                        sourceType.appendChild(songListInfo.getName());
                        NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                                .put("songlist", songListInfo)
                                .setPageName(songListInfo.getName())
                                .setPagePath(sourceType)
                                .getBundle());
                    } else {
                        KwLogger.warn(TAG, StringUtils.formatSafe(" onItemClick item:%s ", songListInfo));
                    }

                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HeadListHome_HeadList");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", String.valueOf(songListInfo.getItemId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                    extras.put("list_class", songListInfo.getListClass());
                    LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "OPEN_PAGE", extras);
                }
            }
        });
        // The RecyclerView is assigned in initViews, which must run before this line.
        recyclerView.setAdapter(recommendAdapter);

        onRecyclerViewReady(recyclerView);

        // Built after the list is set up. Until this line, showLoading and onStateChanged have no
        // status view to act on.
        stateLayout = new StatusView(view, new RecommendReloadListener(this));

        // Only the landscape layout gets the embedded play control, and it is given this page's
        // source type for its own logging.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
    }

    @Override
    public void onStateChanged(int pCode) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[396] >> 7 & 1) > 0) && SwordProxy.proxyOneArg(pCode, this, 3176).isSupported) {
            return;
        }
        if (stateLayout == null) {
            return;
        }
        // Clears any earlier overlay first, so at most one state is visible after each call.
        stateLayout.hideStateAndLoading();
        // The full-page state is shown only when there is nothing to display. Code 3 is shown as
        // empty, 2 as a network error, and anything else as a server error. With items present, or
        // with no adapter, showErrorToast is used and the list stays visible.
        if (recommendAdapter != null && recommendAdapter.getItemCount() <= 0) {
            if (pCode == BasePresenter.STATE_EMPTY) {
                stateLayout.showEmptyState();
            } else if (pCode == BasePresenter.STATE_NO_NETWORK) {
                stateLayout.showNetworkError();
            } else {
                stateLayout.showServerError();
            }
        } else {
            showErrorToast(pCode);
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[393] >> 0 & 1) > 0) && SwordProxy.proxyOneArg(savedInstanceState, this, 3145).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);

        // The presenter is attached here, before any request, so requestSongLists and refreshData
        // only run with a view attached.
        presenter.attachView(this);

        // A list passed in the arguments is shown without a network request. Otherwise the tag or
        // hot-list request is made.
        if (recommendList != null && recommendList.size() > 0) {
            onSongListsLoaded(recommendList);
        } else {
            requestSongLists();
        }
    }

    @Override
    public void onItemMusicsLoaded(List<Music> list, BaseQukuItem item) {
        if ((SwordSwitches.switches1 != null && (SwordSwitches.switches1[395] >> 6 & 1) > 0) && SwordProxy.proxyMoreArgs(new Object[]{list, item}, this, 3167).isSupported) {
            return;
        }
        // Replaces the play queue with the loaded songs and starts at index 0.
        PlayController.getInstance().replaceAndPlay(list, 0);

        // Stores the played list's id as a string. A later play tap on a list with the same id
        // takes the pause or resume branch in onItemPlayClick.
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + item.getItemId(), true);
    }
}
