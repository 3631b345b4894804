/*
 * Shows a paged grid of song lists for one channel, which is either a category passed in the
 * navigation arguments or an id taken from scheme parameters. onViewCreated reads the arguments,
 * wires up the grid and the scroll listener, and asks the presenter for page 0. The presenter
 * answers through onSongListLoaded or onStateChanged. The scroll listener and these two callbacks
 * share pageIndex, songs, hasMore and loadingMore, so that one page request at a time extends the
 * list. Tapping a grid item opens the detail page for that song list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongSheetGridAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SongSheetPresenter;
import cn.zenrevik.statistics.SourceType;
import mvpview.SongListView;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SongSheetFragment extends BaseMvpFragment<SongListView, SongSheetPresenter>
        implements SongListView, View.OnClickListener, StatusView.RetryListener {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Zero-based page number. A refresh resets it to 0, each further page adds 1, and a failed
     * later page takes the 1 back off.
     */
    private int pageIndex = 0;
    /**
     * Also sets the end-of-data threshold: a page that returns fewer than 20 items is treated as
     * the last page.
     */
    private int pageSize = 20;
    private SongSheetGridAdapter adapter;
    /**
     * All items loaded so far, across every page. A refresh clears it, and after each page the
     * whole list is handed to the adapter.
     */
    private List<SongListInfo> songs = new ArrayList<>();
    /**
     * Stops a new page request from starting while one is still running. It is set when the scroll
     * trigger fires and cleared on both success and failure.
     */
    private boolean loadingMore;
    /**
     * Starts out false, so scrolling loads nothing until the first page comes back full.
     */
    private boolean hasMore;
    private StatusView statusView;
    private CategoryListInfo categoryInfo;
    private long songListId;
    private String title = "歌单";

    public SongSheetFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_songsheet);
    }

    @Override
    public SongSheetPresenter createPresenter() {
        return new SongSheetPresenter();
    }

    @Override
    public void onSchemeParamsParsed(Bundle args, JSONObject schemeParams) {
        super.onSchemeParamsParsed(args, schemeParams);
        // With org.json, a missing key gives 0 for the id and an empty string for the title, and
        // that empty string replaces the default title.
        songListId = schemeParams.optLong("key_id");
        title = schemeParams.optString("key_title");
    }

    @Override
    public void onRetry() {
        statusView.showLoading();
        loadSongList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.release(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the title is set and before the first load, because it fills in
        // categoryInfo or the scheme id and title.
        readArguments(savedInstanceState);
        recyclerView = findRecyclerView(view, R.id.recycle_view);
        statusView = new StatusView(view, this);
        RelativeLayout rlContent = view.findViewById(R.id.rl_content);
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The loading footer spans the whole row, while each song list takes one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    return (adapter.isLoadingItem(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "SONGLIST_CATEGORY_LIST", newState);
                if (hasMore) {
                    //最后一个可见的ItemPosition
                    int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    int itemCount = gridLayoutManager.getItemCount();
                    // Fires only when the last adapter position is visible. For example, with 20
                    // items and position 19 visible, 19 >= 19, so the next page is requested.
                    if (itemCount > 0) {
                        if (lastVisiblePosition >= itemCount - 1) {
                            if (!loadingMore) {
                                // The flag is set before the request, so further scroll-state
                                // changes cannot send a second request while the footer is
                                // showing.
                                loadingMore = true;
                                adapter.appendLoadingItem();
                                refreshOrNextPage(false);
                            }
                        }
                    }
                }
            }
        });
        AutoSplitTextView titleTv = view.findViewById(R.id.text_title);
        // A category name takes priority over a title from scheme parameters.
        if (categoryInfo != null) {
            titleTv.setText(categoryInfo.getName());
        } else {
            titleTv.setText(title);
        }
        // The adapter has to exist before the first request, because both result callbacks use it.
        initAdapter();
        recyclerView.setAdapter(adapter);
        // Passing true resets pageIndex to 0 and clears any items already held, then requests the
        // first page.
        refreshOrNextPage(true);
        statusView.showLoading();
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        presenter.attachView(this);
    }

    @Override
    public void onSongListLoaded(List<SongListInfo> list) {
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
        statusView.hideStateAndLoading();
        songs.addAll(list);
        if (list.size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        loadingMore = false;
        updateAdapter(songs);
        startPageLoad("SONGLIST_CATEGORY");
    }

    @Override
    public void onStateChanged(int statusCode) {
        // A failure on the first page replaces the content with a full-page state that matches the
        // status code. A failure on a later page shows a toast and rolls pageIndex back: for
        // example, page 2 fails, pageIndex returns to 1, and the next scroll to the end asks for
        // page 2 again.
        if (pageIndex == 0) {
            if (statusCode == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (statusCode == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }
        } else {
            ToastUtil.showOnMain("网络异常");
            pageIndex--;
        }
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeModeOn) {
        super.updateFreeModeState(isFreeModeOn);
        if (isFreeModeOn) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        adapter = new SongSheetGridAdapter(this);
        adapter.setOnItemClickListener((baseAdapter, position) -> openSongList(baseAdapter, position));
    }

    /**
     * Acts only on SongListInfo items. It extends the current source path with the list name,
     * opens the detail page with the list and that path, and logs the click under the same path.
     */
    void openSongList(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
            String songListName = SourceType.makeNoEmptyStr(songListInfo.getName());
            SourceType update = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(songListName);
            NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                    .put("songlist", songListInfo)
                    .setPageName(songListName)
                    .setPagePath(update)
                    .getBundle());
            LogReporter.logClickEvent(update.generatePath(), "OPEN_PAGE");
        }
    }

    private void loadSongList() {
        // A category id, when present, overrides the id taken from scheme parameters.
        long channelId = songListId;
        if (categoryInfo != null) {
            channelId = categoryInfo.getId();
        }
        presenter.loadSongLists(channelId, pageIndex, pageSize);
    }

    private void refreshOrNextPage(boolean isRefresh) {
        // Refresh starts again from page 0 with an empty list; otherwise it moves on to the next
        // page.
        if (isRefresh) {
            pageIndex = 0;
            songs.clear();
        } else {
            pageIndex++;
        }
        loadSongList();
    }

    private void updateAdapter(List<SongListInfo> songs) {
        adapter.setData(songs);
    }

    @Override
    public void onClick(View v) {
        // Maps each title-bar id to its action: back pops the navigation stack, home calls
        // closeApp, and relax opens with the current source type.
        switch (v.getId()) {
            case R.id.tv_icon_back:
                NavigationManager.popBackStack();
                break;
            case R.id.iv_top_home:
                JumpUtils.closeApp(getContext());
                break;
            case R.id.iv_search:
                SearchFragment.releaseResources();
                break;
            case R.id.iv_top_relax:
                RelaxFragment.openSourceType(getSourceType());
                break;
            default:
                break;
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When parseSchemeParams returns false, the category is read from the navigation
            // arguments instead.
            if (!parseSchemeParams(savedInstanceState, arguments)) {
                categoryInfo = (CategoryListInfo) NavArguments.getValue(getArguments(), "categoryListInfo");
            }
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
    }

    @Override
    public void showLoading() {

    }

}
