/*
 * Shows a grid of hi-res zone modules and lets the user open or play each one. The zone comes
 * either from a presenter search on pageType, which onSchemeParamsParsed fills, or from a zone
 * passed in the "key_page_hi_res_zone" argument. Either way it lands in hiResZone, and
 * refreshHeader renders it. Row clicks open a song list or album page. Play-button clicks either
 * toggle playback, when the module matches the last source stored by showSongs, or ask the
 * presenter to load it. The lifecycle sets the order: onCreate reads arguments, onViewCreated
 * builds the adapter, onFragmentFirstVisible attaches the presenter and loads, and onDestroyView
 * releases everything.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HiResAlbumFragment extends BaseMvpFragment<HiResAlbumView, HiResAlbumPresenter> implements HiResAlbumView {
    private static final String TAG = HiResAlbumFragment.class.getSimpleName();
    /**
     * JSON key read from scheme params into pageType by onSchemeParamsParsed.
     */
    public static String KEY_TYPE = "key_type";

    private RecyclerView recyclerView;
    private HiResAlbumAdapter adapter;
    private HiResZone hiResZone;
    private RefreshListener refreshHelper;
    private StatusView statusView;
    // 列表item点击：打开歌单或专辑详情
    private BaseRecyclerAdapter.OnItemClickListener adapterListener =
            (recyclerAdapter, position) -> handleItemClickAt(this, recyclerAdapter, position);
    private HiResAlbumAdapter.ItemClickListener itemListener;
    private StatusView.RetryListener loadingListener;
    private View smallPlayControl;

    private CommonRefreshLayout refreshLayout;
    private TextView titleText;

    /**
     * Zone type sent to presenter.searchZone; when empty, loadAlbumList requests nothing and the
     * page shows only the zone from arguments.
     */
    private String pageType;

    /**
     * The content layout is fixed once here, so a portrait or landscape switch needs a new
     * fragment instance.
     */
    public HiResAlbumFragment() {
        setTopLayoutId(R.layout.fragment_title);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_five_one_album);
        }
    }

    /**
     * Reloads the zone list. The status view's retry action calls it.
     */
    private void reloadAlbumList() {
        loadAlbumList();
    }

    // 点击播放按钮：同一来源时切换播放/暂停，否则加载并播放
    private void onPlayModuleClick(int index) {
        HiResZone.HiResModule module = adapter.getItem(index);
        // Only module ids "8" and "13" react to the play button; any other id is ignored.
        if ("8".equals(module.getModuleId()) || "13".equals(module.getModuleId())) {
            final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (module.getName() != null) {
                sourceType.appendChild(module.getName());
            }

            // showSongs stores the played source id under this key, so a match with this module's
            // timestamp means the current queue came from this module. Example: after module 123
            // is loaded the stored value is "123", and the next click on it toggles play or pause
            // instead of reloading.
            final String key = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
            if (key.equals(module.getTimestamp() + "")) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // BUFFERING counts as playing, so a click while buffering pauses.
                if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING &&
                        ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HIRES_ALBUM_FRAGMENT);
                    LogReporter.logClickEvent(sourceType.generatePath(true), "PLAY");
                } else {
                    ServiceLocator.getPlayer().pause();
                    LogReporter.logClickEvent(sourceType.generatePath(true), "PAUSE");
                }
            } else {
                // On a mismatch, id "8" is loaded as a song list and "13" as album info, both
                // tagged with the module's source path.
                if ("8".equals(module.getModuleId())) {
                    presenter.loadAlbumSongs(module.getTimestamp(), 0, sourceType);
                } else if ("13".equals(module.getModuleId())) {
                    presenter.loadAlbumInfo(module.getTimestamp(), 0, sourceType);
                }
            }
        }
    }


    private void loadAlbumList() {
        // A null or empty pageType skips the search.
        if (!TextUtils.isEmpty(pageType)) {
            presenter.searchZone(pageType);
        }
    }

    private void readZoneArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // Scheme params take priority; the serialized zone argument is read only when
            // parseSchemeParams returns false.
            boolean ok = parseSchemeParams(savedInstanceState, arguments);
            if (!ok) {
                if (arguments.containsKey("key_page_hi_res_zone")) {
                    hiResZone = NavArguments.getValue(getArguments(), "key_page_hi_res_zone");
                }
            }
        }
    }

    private void refreshHeader() {
        // With no zone or no modules the title and list are left unchanged, but the skin state
        // below is still applied.
        if (hiResZone != null && hiResZone.getModules() != null) {
            ViewUtils.setText(hiResZone.getZoneId(), titleText);
            titleText.setText(hiResZone.getZoneId());
            adapter.setData(hiResZone.getModules());
        }

        // Reapplied on each render so the background and adapter highlight follow the current
        // deep-mode setting.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Static bridges let the listener lambdas and the status-view retry reach this fragment's
     * private methods through the instance passed in.
     */
    public static void loadFromFragment(HiResAlbumFragment fragment) {
        fragment.reloadAlbumList();
    }

    public static void refreshItemAt(HiResAlbumFragment fragment, int position) {
        fragment.onPlayModuleClick(position);
    }

    public static void handleItemClickAt(HiResAlbumFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.handleItemClick(adapter, position);
    }


    @NonNull
    @Override
    public GridLayoutManager createLayoutManager(boolean isPortrait) {
        return GridLayoutFactory.createGridLayoutManager(getActivity(), isPortrait);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        return ItemDecorations.createCardDecoration(isPortrait);
    }

    @Override
    public HiResAlbumPresenter createPresenter() {
        return new HiResAlbumPresenter();
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jo) {
        super.onSchemeParamsParsed(savedInstanceState, jo);
        pageType = jo.optString(KEY_TYPE);
    }

    @Override
    public void hideStatusView() {
        // Does nothing until onFragmentFirstVisible has created statusView.
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void showSongs(List<Music> songList, long sourceId) {
        // Playback starts at index 0, and the source id is saved so a later play click on the same
        // module toggles instead of reloading.
        PlayController.getInstance().replaceAndPlay(songList, 0);
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + sourceId, true);
    }

    @Override
    public void showError(int errorId) {
        // STATE_EMPTY and STATE_NO_NETWORK get their own toast text; every other error id falls
        // back to the server error message.
        if (errorId == BasePresenter.STATE_EMPTY) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        } else if (errorId == BasePresenter.STATE_NO_NETWORK) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        } else {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeModeEnabled) {
        super.updateFreeModeState(isFreeModeEnabled);
        final SkinManager sm = SkinManager.getInstance();
        // The color is resolved through SkinManager, so the active skin decides the actual value
        // for each resource id.
        final int bgColorId = isFreeModeEnabled ? R.color.deep_background : R.color.main_background_color;
        final int bgColor = sm.getColor(bgColorId);
        ViewUtils.setBackgroundColor(bgColor, getRootView());
        // adapter is null before onViewCreated and after onDestroyView, so skin changes at those
        // times only recolor the root view.
        if (adapter != null) {
            adapter.setHighlighted(isFreeModeEnabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取schema，或者其他传入参数
        readZoneArguments(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Listeners are unhooked from the adapter before the adapter is dropped, so no click
        // reaches a fragment whose view is gone.
        super.onDestroyView();
        if (presenter != null) {
            presenter.onStop();
        }
        if (loadingListener != null) {
            loadingListener = null;
        }

        if (refreshHelper != null) {
            refreshHelper = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }

        if (adapter != null) {
            adapter.clearFragment();
            adapter.setOnItemClickListener(null);
            adapterListener = null;
            adapter.setItemClickListener(null);
            itemListener = null;
            adapter = null;
        }

        ActivityUtils.release(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.text_title);

        // Sets the title early from an argument-supplied zone; refreshHeader at the end sets it
        // again together with the list.
        if (hiResZone != null) {
            titleText.setText(hiResZone.getZoneId());
        }

        // The full play control exists only in the landscape layout and shares this page's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        LinearLayout searchLayout = view.findViewById(R.id.iv_search);
        searchLayout.setVisibility(View.GONE);

        smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        //设置列表
        recyclerView = super.findRecyclerView(view, R.id.recycle_view);
        adapter = new HiResAlbumAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 日志数据
                StatsReporter.StatisticsLogger.logScrollState(2, "FIVEONE_LIST", newState);

                // The small play control is visible only while the list is idle and hidden during
                // drag or settle.
                if (smallPlayControl != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControl.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControl.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Listeners are kept in fields so onDestroyView can detach and clear them.
        adapterListener = (recyclerAdapter, position) -> handleItemClickAt(this, recyclerAdapter, position);
        adapter.setOnItemClickListener(adapterListener);
        itemListener = position -> refreshItemAt(this, position);
        adapter.setItemClickListener(itemListener);

        // Renders a zone from arguments at once; a pageType search replaces it later through
        // showZone.
        refreshHeader();
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached and the first load issued only on first visibility, not when
        // the view is created.
        presenter.attachView(this);
        loadAlbumList();

        View rootView = getRootView();
        if (rootView != null) {
            // Retry runs loadFromFragment, then reloadAlbumList, then loadAlbumList, so it repeats
            // the same pageType search.
            loadingListener = () -> loadFromFragment(this);
            statusView = new StatusView(rootView, true, loadingListener);
        }
    }

    public void showLoadFailure(int errorId) {
        // Before first visibility there is no statusView, so the failure is dropped, including the
        // refresh-finish calls below.
        if (statusView == null) {
            return;
        }
        statusView.hideStateAndLoading();

        // A full-page error state appears only when the list is empty. Otherwise the existing
        // content stays and the error is reported through showErrorToast.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorId == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else if (errorId == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else {
                statusView.showServerError();
            }
        } else {
            showErrorToast(errorId);
        }

        // Stops both the pull-to-refresh and load-more indicators so they do not spin after a
        // failure.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void showZone(HiResZone hiResZone) {
        // Relies on statusView from onFragmentFirstVisible; it clears the loading state, stores
        // the new zone and re-renders title and grid.
        statusView.hideStateAndLoading();
        this.hiResZone = hiResZone;
        refreshHeader();
    }

    private void handleItemClick(BaseRecyclerAdapter adapter, int position) {
        // Items that are not HiResModule are ignored.
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule hiResModule = (HiResZone.HiResModule) adapter.getItem(position);
            // Id "8" opens SongListDetailFragment with a SongListInfo and "13" opens
            // AlbumMusicFragment with an AlbumInfo, both under the same "key_songlist_info" key;
            // other ids do nothing.
            switch (hiResModule.getModuleId()) {
                case "8":
                    SongListInfo info = new SongListInfo();
                    info.setName(hiResModule.getName());
                    info.setDescription(hiResModule.getDescription());
                    // The module's timestamp serves as the song list id.
                    info.setId(String.valueOf(hiResModule.getTimestamp()));
                    final SourceType sourceType = SourceType.makeSourceTypeWithRoot(
                            getSourceType());
                    // Navigation needs a name; without one only a warning is logged, and the click
                    // event below is still reported.
                    if (hiResModule.getName() != null) {
                        sourceType.appendChild(hiResModule.getName());
                        Bundle bundle = createArguments(hiResModule.getName(), sourceType);
                        bundle.putSerializable("key_songlist_info", info);
                        NavigationManager.navigateWithArgs(SongListDetailFragment.class, bundle);
                    } else {
                        KwLogger.warn(TAG, StringUtils.formatSafe(" onItemClick item:%s ", hiResModule));
                    }

                    // Extra fields for the report: event name, page id, and the module's name and
                    // timestamp as element name and id.
                    Map<String, String> reportMap = new HashMap<>();
                    reportMap.put("EVENT_NAME", "click_HiresAudio_Album");
                    reportMap.put("page_id", getPageType());
                    reportMap.put("elem_name", hiResModule.getName());
                    reportMap.put("elem_id", Long.toString(hiResModule.getTimestamp()));

                    LogReporter.logClickEventWithExtras(sourceType.generatePath(),
                            "OPEN_PAGE", reportMap);
                    break;
                case "13":
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setName(hiResModule.getName());
                    albumInfo.setDescription(hiResModule.getDescription());
                    albumInfo.setId(String.valueOf(hiResModule.getTimestamp()));
                    final SourceType albumSourceType = SourceType.makeSourceTypeWithRoot(
                            getSourceType());
                    if (hiResModule.getName() != null) {
                        albumSourceType.appendChild(hiResModule.getName());
                        Bundle bundle = createArguments(hiResModule.getName(), albumSourceType);
                        bundle.putSerializable("key_songlist_info", albumInfo);
                        NavigationManager.navigateWithArgs(AlbumMusicFragment.class, bundle);
                    } else {
                        KwLogger.warn(TAG, StringUtils.formatSafe(" onItemClick item:%s ", hiResModule));
                    }

                    // Album clicks report only the source path, with no extras map.
                    LogReporter.logClickEvent(albumSourceType.generatePath(true),
                            "OPEN_PAGE");
                    break;
            }
        }
    }
}
