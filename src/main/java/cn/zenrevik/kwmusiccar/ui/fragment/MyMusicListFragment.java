/*
 * Shows the user's created song lists in a grid. reloadLists fills musicLists from
 * ServiceLocator.getSeldaTia() and hands them to a MyMusicListAdapter, and StatusView shows an
 * empty state when there are none. initViews builds the grid, adapter, status view and buttons in
 * the order reloadLists depends on, then may auto-play when exactly one list exists and the caller
 * asked for it. listListener is registered for loadType messages in onViewCreated and removed in
 * onDestroyView, reloading the lists whenever a pause is reported. Tapping a list opens
 * LocalMusicListFragment for it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.MyMusicListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.GuideBarHelper;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import imageutil.ImageUtils;
import listener.PlayStateListener;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import stats.StatsReporter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 我的_歌单列表 */
public class MyMusicListFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {
    /**
     * Created in initViews; updateListState switches it between hidden and the empty state.
     */
    protected StatusView listHelper = null;
    private RecyclerView recyclerView;
    private MyMusicListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private View reButton;
    private View businessLayout;
    private View playSmallLayout;

    /**
     * Owned by this fragment and refilled in place by reloadLists; when it is non-empty, this same
     * instance is given to the adapter.
     */
    private List<MusicList> musicLists = new ArrayList<>();

    /** 歌单列表数据刷新回调*/
    private PlayStateListener listListener = new PlayStateListener() {
        @Override
        public void onPlayStart() {

        }
        @Override
        public void onPauseChanged(boolean isPause) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[372] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(isPause, this, 2978).isSupported) {
                return;
            }
            // Only a pause (isPause true) triggers a reload; resuming leaves the grid as it is.
            if (isPause) {
                reloadLists();
            }
        }
    };

    /**
     * Portrait picks the vertical title and content layouts and landscape the wide ones; the
     * choice is fixed for this instance.
     */
    public MyMusicListFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_music_list_vertical);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_music_list);
        }
    }

    @Override
    public void onRetry() {

    }
    // 创建并初始化视图
    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[374] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2999).isSupported) {
            return;
        }
        //播放按钮
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        tvTitle.setText(getString(R.string.text_mylist));
        //数据为空状态view
        listHelper = new StatusView(view, this);

        //横屏
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            // Landscape layouts host a play control, tagged with this page's source type.
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        //竖屏最多3列
        final int maxSpanCount = ScreenUtils.shouldUsePortraitLayout() ? 3 : 6;
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), maxSpanCount, 1, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter must be attached before reloadLists runs, since updateListState does nothing
        // while adapter is null.
        adapter = new MyMusicListAdapter(this);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newStage) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[376] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newStage}, this, 3011).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newStage);
                // Every scroll state change is logged under the MINE_USER_SONGLIST tag before the
                // button is toggled.
                StatsReporter.StatisticsLogger.logScrollState(2, "MINE_USER_SONGLIST", newStage);
                // The idle state shows the small play button and any other state hides it, so it
                // stays out of the way while the grid is dragged or flung.
                if (newStage == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageUtils.showView(playSmallLayout);
                } else {
                    ImageUtils.hideView(playSmallLayout);
                }

            }
        });
        //点击事件
        adapter.setOnItemClickListener(new MyMusicListItemListener(this));
        //刷新
        this.setupRefresh();
        //网络失败-重新请求
        reButton = view.findViewById(R.id.re_btn);
        // The retry button starts hidden, and the empty-state branch of updateListState hides it
        // too.
        reButton.setVisibility(View.GONE);

        //返回
        view.findViewById(R.id.tv_icon_back).setOnClickListener(V -> goBack(V));
        //搜索
        view.findViewById(R.id.iv_search).setOnClickListener(V -> openSearch(V));

        //加载歌单
        reloadLists();
        // The skin is applied after the adapter and status view exist, so the text color refresh
        // and notifyDataSetChanged reach them.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        // Runs after reloadLists, so it sees the freshly loaded musicLists.
        this.autoPlayIfOnlyOne();
    }

    /**  跳转到歌单详情列表*/
    private void openMusicList(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[380] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3048).isSupported) {
            return;
        }
        // Items that are not a MusicList are ignored, so a tap on any other item type does
        // nothing.
        if (!(adapter.getItem(position) instanceof MusicList)) {
            return;
        }
        MusicList musicList = (MusicList) adapter.getItem(position);
        Class destinationClass = LocalMusicListFragment.class;
        // makeNoEmptyStr turns the list name into the title used as page name, as the source path
        // child and as an argument.
        String title = SourceType.makeNoEmptyStr(musicList.getName());
        final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
        // The destination receives the tapped position as pos, list type 13, the title and
        // clearMusicTag false.
        NavigationManager.navigateWithArgs(destinationClass, NavArguments.newBuilder()
                .setPageName(title)
                .setPagePath(sourceType)
                .put("pos", position)
                .put("type", 13)//列表类型
                .put("title", title)//标题
                .put("clearMusicTag", Boolean.FALSE)
                .getBundle());

    }

    /**  返回*/
    private static void goBack(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[380] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 3045).isSupported) {
            return;
        }
        // Moves back one step in the navigation stack.
        NavigationManager.navigateUp();
    }
    /**  搜索*/
    private static void openSearch(View vieww) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[379] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(vieww, null, 3039).isSupported) {
            return;
        }
        SearchFragment.releaseResources();
    }

    /**加载歌单*/
    private void reloadLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[377] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3018).isSupported) {
            return;
        }
        // Clearing first keeps repeated reloads, such as one per pause event, from duplicating
        // entries.
        musicLists.clear();
        //用户歌单
        List<MusicList> users = (List) ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
        // Only user-created lists are shown.
        musicLists.addAll(users);
        //歌单列表刷新
        updateListState();
        // A page load report starts after every reload, including reloads triggered by
        // listListener.
        startPageLoad("MINE_USER_SONGLIST");
    }
    /**歌单列表刷新*/
    private void updateListState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[378] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3029).isSupported) {
            return;
        }
        // Until initViews creates the adapter the state is left untouched; the guard also protects
        // listHelper and reButton, which are set in that same method.
        if (adapter == null) {
            return;
        }
        // Non-empty: the status overlay is hidden and musicLists itself goes to the adapter. Empty
        // or null: the adapter gets an immutable empty list, the retry button stays hidden and the
        // empty state shows.
        if (musicLists != null && musicLists.size() > 0) {
            //内容视图显示：数据为空状态View消失
            listHelper.hideStateAndLoading();
            adapter.setMusicLists(musicLists);
        } else {
            adapter.setMusicLists(Collections.emptyList());
            reButton.setVisibility(View.GONE);
            //显示：数据为空
            listHelper.showEmptyState();
        }
    }

    /**
     * These static bridges let outside listeners reach the private handlers; onMusicListItemClick
     * takes the fragment because openMusicList is an instance method.
     */
    public static void onBackClick(View vieww) {
        MyMusicListFragment.goBack(vieww);
    }

    public static void onMusicListItemClick(MyMusicListFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openMusicList(adapter, position);
    }

    public static void onSearchClick(View view) {
        MyMusicListFragment.openSearch(view);
    }
    /**初始化Refresh*/
    private void setupRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[376] >> 5 & 1) > 0) {
            int i = 5 ^ 0;
            if (SwordProxy.proxyOneArg(null, this, 3014).isSupported) {
                return;
            }
        }
        // Ties the scroll bar to the refresh layout; initViews looks up both before calling this.
        refreshLayout.bindScrollBar(scrollBar);
    }
    /** 上个页面要求且列表只有一个歌单时，自动播放该歌单 */
    private void autoPlayIfOnlyOne() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[375] >> 7 & 1) > 0) {
            int i = 4 & 0;
            if (SwordProxy.proxyOneArg(null, this, 3008).isSupported) {
                return;
            }
        }
        // Auto-play needs arguments, a loaded list and the key_auto_play_if_only_one flag;
        // Bundle.getBoolean gives false when the key is absent.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (musicLists == null) {
            return;
        }
        final String key_auto_play_if_only_one = "key_auto_play_if_only_one";
        boolean autoPlayIfOnlyOne = args.getBoolean(key_auto_play_if_only_one);
        // Example: flag true and exactly one list of 12 songs replaces the play queue with those
        // 12 and starts at index 0; two lists, or one empty list, play nothing.
        if (autoPlayIfOnlyOne && musicLists.size() == 1) {
            MusicList musicList = musicLists.get(0);
            if (musicList == null) {
                return;
            }
            List<Music> musics = musicList.toList();
            if (musics != null && !musics.isEmpty()) {
                PlayController.getInstance().replaceAndPlay(musics, 0);
            }
        }
    }

    @Override
    public void onBack() {
        // Back handling is passed to ViewHelper.
        ViewHelper.onBack(this);
    }
    // 页面类型（pt）
    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[379] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(freeMode, this, 3033).isSupported) {
            return;
        }
        // Both null checks cover calls made before initViews. After it, the status text colors are
        // refreshed and the whole grid rebinds so items pick up the new skin.
        super.updateFreeModeState(freeMode);
        GuideBarHelper.applyGuideBarSkin(freeMode,businessLayout);
        if(freeMode){
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),getRootView());
        }
        if (listHelper != null) {
            listHelper.refreshTextColors();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[373] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2988).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The page load reporter is set up before the arguments are parsed, ahead of the
        // startPageLoad call in reloadLists.
        getPageLoadReporter(savedInstanceState);
        Bundle args = getArguments();
        parseSchemeParams(savedInstanceState, args);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[374] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2997).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[373] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2992).isSupported) {
            return;
        }
        super.onDestroyView();
        // Removing the observer pairs with its registration in onViewCreated, so a pause after the
        // view is gone does not reload into a destroyed view.
        MessageManager.getInstance().removeTypedObserver(MessageType.loadType, listListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[372] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2984).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // A cloud list sync is requested before the grid loads; the helper decides whether one is
        // due.
        MusicActionUtils.syncCloudListIfDue();
        initViews(view);
        businessLayout = view.findViewById(R.id.layout_business);
        GuideBarHelper.showGuideBar(this, businessLayout, 3, SkinManager.getInstance().isDeepMode(),this.getSourceType());
        // Registered only after initViews, so a pause message finds the adapter and status view
        // already in place.
        MessageManager.getInstance().addTypedObserver(MessageType.loadType, listListener);

    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[377] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3023).isSupported) {
            return;
        }
        // Adds nothing beyond the switch check and the superclass call.
        super.onFragmentFirstVisible(savedInstanceState);
    }

}
