/*
 * Shows the vinyl album page as a grid whose ConcatAdapter places a header adapter ahead of a
 * VinylAdapter. onViewCreated sets the title and hides search. It also adds the landscape play
 * control and scroll logging, attaches the adapters and applies the current deep mode. Loading
 * starts in onFragmentFirstVisible through the presenter, while showLoading, displayAlbums and
 * onStateChanged drive the status view and append results. Header clicks, album clicks and
 * status-view retries arrive through small listener classes that call static bridges into private
 * handlers. reportPageIn and reportPageOut share pageStartTime to log time on the page. As in
 * VinylAdapter, most methods may hand the call to SwordProxy first.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanHeaderAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanVerticalAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import stats.StatsReporter;

import mvpview.AdAwareView;
import mvpview.ViewHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑胶模块
 */
public class VinylFragment extends BaseMvpFragment<AlbumListView, AlbumListPresenter> implements AlbumListView, AdAwareView {
    private VinylAdapter albumAdapter;
    /**
     * Holds either the portrait or the landscape header adapter, as chosen in initAdapters; its
     * clicks open the description dialog.
     */
    private BaseRecyclerAdapter headerAdapter;
    private ConcatAdapter concatAdapter;
    /**
     * Created only if the root view exists on first visibility; each state callback checks for
     * null, so without it the loading and error UI is skipped.
     */
    private StatusView stateView;
    private RecyclerView recyclerView;

    /**
     * The content layout is chosen once here from shouldUsePortraitLayout. initAdapters and
     * onViewCreated query it again for the item layout, the header and the play control.
     */
    public VinylFragment() {
        setTopLayoutId(R.layout.fragment_title);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_vinyl_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_vinyl);
        }
    }

    /**
     * Static bridges let the top-level listener classes reach the private handlers below.
     */
    public static void showDescriptionFromHolder(VinylFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.showDescription(adapter, position);
    }

    public static void openAlbumFromHolder(VinylFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openAlbum(adapter, position);
    }

    private void showDescription(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4025).isSupported) {
            return;
        }
        DialogUtils.showOneButtonDialogWithMode(getContext(), false, this.getString(R.string.vinyl_des_title), getString(R.string.vinyl_des), getString(R.string.dialog_close), null);
    }

    private void openAlbum(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4028).isSupported) {
            return;
        }
        // Items that are not VinylAlbumInfo are ignored, so a click on a row of another type does
        // nothing.
        Object object = adapter.getItem(position);
        if (object instanceof VinylAlbumInfo) {
            VinylAlbumInfo item = ((VinylAlbumInfo) adapter.getItem(position));
            // The page path starts from the root of this page's source type and gains the album
            // name as a child when that name is not null. The same path goes to the album page and
            // to the click log.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if(item.getAlbumName()!=null) {
                sourceType.appendChild(item.getAlbumName());
            }
            NavigationManager.navigateWithArgs(VinylMusicFragment.class, NavArguments.newBuilder()
                    .setPageName(item.getAlbumName())
                    .setPagePath(sourceType)
                    .put("vinylItem", item)
                    .getBundle());


            // In the click log extras, page_id comes from getPageType and elem_id is the album id
            // in decimal, e.g. 1024 becomes "1024".
            Map<String, String> extend = new HashMap<>();
            extend.put("EVENT_NAME", "click_VinylMusic_Album");
            extend.put("page_id", getPageType());
            extend.put("elem_name", item.getAlbumName());
            extend.put("elem_id", Long.toString(item.getAlbumId()));
            LogReporter.logClickEventWithExtras(sourceType.generatePath(), "OPEN_PAGE",  extend);
        }
    }

    private void loadAlbums() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4022).isSupported) {
            return;
        }
        presenter.loadAlbums();
    }

    /**
     * Entry point for the retry listener; it reloads through the same presenter call used for the
     * first load.
     */
    public static void reloadFromRetry(VinylFragment fragment) {
        fragment.loadAlbums();
    }

    private void initAdapters() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[497] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3979).isSupported) {
            return;
        }

        // In portrait the album adapter uses the vertical item layout and the header uses the
        // vertical artwork pair; otherwise the landscape header and the default item layout are
        // used.
        boolean isArtCircleMode = ScreenUtils.shouldUsePortraitLayout();
        albumAdapter = new VinylAdapter(this, isArtCircleMode);
        albumAdapter.setOnItemClickListener(new VinylAlbumClickListener(this));

        if (ScreenUtils.shouldUsePortraitLayout()){
            headerAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_vinyl_ver, R.drawable.icon_vinyl_ver_deep);
        }else {
            headerAdapter = new HomeZhenxuanHeaderAdapter(R.drawable.icon_vinyl_head_left, R.drawable.icon_vinyl_head_left_deep);
        }
        headerAdapter.setOnItemClickListener(new VinylDescriptionClickListener(this));

        // The header is listed first, so its rows come before the albums. This must run before
        // setAdapter in onViewCreated, which reads concatAdapter.
        concatAdapter = new ConcatAdapter(headerAdapter, albumAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public GridLayoutManager createLayoutManager(boolean shouldUsePortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(shouldUsePortrait, this, 3967);
            if(ret.isSupported) return (GridLayoutManager) ret.result;
        }

        return GridLayoutFactory.createGridLayoutManager(getActivity(), shouldUsePortrait);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean shouldUsePortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[496] >> 4 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(shouldUsePortrait, this, 3973);
            if(ret.isSupported) return (RecyclerView.ItemDecoration) ret.result;
        }

        return ItemDecorations.createDefaultGridDecoration(shouldUsePortrait);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AlbumListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[489] >> 5 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3918);
            if(ret.isSupported) return (AlbumListPresenter) ret.result;
        }

        return new AlbumListPresenter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3911).isSupported) return ;

        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[490] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3922).isSupported) return ;

        super.onViewCreated(view, savedInstanceState);
        // Scheme parameters are parsed from both the saved state and the fragment arguments before
        // any view setup.
        parseSchemeParams(savedInstanceState, getArguments());

        // The play control is created only in landscape and is tagged with this page's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()){
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        TextView tvTitle = view.findViewById(R.id.text_title);
        tvTitle.setText(KwApp.getInstance3().getString(R.string.home_vinyl_music_title));

        LinearLayout ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);

        recyclerView = findRecyclerView(view, R.id.rv_content);
        // Every scroll state change is reported to the statistics logger under the VINYL_LIST key.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[484] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView,newState}, this, 3880).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "VINYL_LIST", newState);
            }
        });

        // The adapters are built and attached first; the current deep mode is applied last, so the
        // header and the album names match the skin from the start.
        initAdapters();
        recyclerView.setAdapter(concatAdapter);

        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[500] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(isFreeMode, this, 4008).isSupported) {
            return;
        }
        super.updateFreeModeState(isFreeMode);
        // Deep mode sets the page background to deep_background, otherwise to
        // main_background_color. The header is fully redrawn, while album rows only get their
        // names recolored through the payload.
        int bgColor = SkinManager.getInstance().getColor(isFreeMode ? R.color.deep_background : R.color.main_background_color);
        ViewUtils.setBackgroundColor(bgColor,getRootView());
        // Both adapters stay null until initAdapters runs, so these checks let this method run
        // before the view is set up.
        if(headerAdapter != null){
            headerAdapter.notifyDataSetChanged();
        }
        if(albumAdapter != null){
            albumAdapter.setDeepMode(isFreeMode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3990).isSupported) return ;

        super.onFragmentFirstVisible(savedInstanceState);
        // Loading starts on first visibility: the status view gets a retry listener, the presenter
        // is attached to this view, and the first load is requested.
        View parent = getRootView();
        if (parent != null) {
            stateView = new StatusView(parent, new VinylReloadListener(this));
        }
        presenter.attachView(this);

        presenter.loadAlbums();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[499] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3998).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayAlbums(List<VinylAlbumInfo> albumInfoList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[500] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(albumInfoList, this, 4005).isSupported) {
            return;
        }

        // Each result is appended, not replaced, so repeated calls grow the list. albumAdapter is
        // used without a null check and must already exist.
        if (stateView != null) {
            stateView.hideStateAndLoading();
        }
        albumAdapter.appendAlbums(albumInfoList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStateChanged(int error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[500] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(error, this, 4002).isSupported) {
            return;
        }

        // With no status view there is nothing to show. Otherwise the old state is hidden first;
        // STATE_EMPTY then shows the empty view, STATE_NO_NETWORK the network error, and any other
        // code the server error.
        if (stateView == null) return;
        stateView.hideStateAndLoading();
        if (error == BasePresenter.STATE_EMPTY) {
            stateView.showEmptyState();
        } else if (error == BasePresenter.STATE_NO_NETWORK) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[501] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4012).isSupported) {
            return;
        }

        OpenLogApi.logError(getPageType());
        // The page-in event is logged only when a page name is set. The page id is the full source
        // path, or null without a source type, and the duration is -1 for page-in.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String pageId = sourceType != null ? sourceType.generatePath(true) : null;
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, pageId, getPageType() , "", "", -1L, getSchemeLogKey());
            LogReporter.saveCurrentPage(pageId);
        }
        // The start time is stored even without a page name, because reportPageOut measures from
        // it. elapsedRealtime is monotonic, so wall-clock changes do not skew it.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4018).isSupported) {
            return;
        }

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String pageId = sourceType != null ? sourceType.generatePath(true) : null;
            // The duration is now minus pageStartTime; e.g. in at 10000 ms and out at 25500 ms
            // logs 15500.
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, pageId, getPageType(), "", "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        // The current page is cleared whether or not an event was logged.
        LogReporter.saveCurrentPage(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPageType() {
        return "VinylMusic";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3961).isSupported) {
            return;
        }
        super.onDestroyView();
        // The context release runs after the superclass has torn down the view.
        ActivityUtils.release(getContext());
    }
}
