/*
 * Builds a single-column list of local path-based music lists from LocalMusicScanner, dropping
 * entries with an empty name. The list is rebuilt synchronously on view creation, on resume, on
 * retry, on share completion and on most search callbacks, since the fragment registers itself as
 * a search-result observer. Tapping a local-disk list other than the one with a specific display
 * name opens PathListFragment with the list's description as its path; any other entry opens
 * LocalMusicListFragment. Observers are added in onViewCreated and removed in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalPathAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import listener.SearchResultListener;
import listener.ShareListener;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import cn.zenrevik.base.messagemgr.MessageIds;
import decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends LazyLoadFragment implements StatusView.RetryListener, SearchResultListener, AdAwareView {
    private RecyclerView recyclerView;
    private StatusView stateHelper;
    private LocalPathAdapter musicListAdapter = null;
    private final ShareListener refreshListener = new ShareListener() {
        @Override
        public void onShareComplete() {
            loadLocalLists();
        }
    };

    public LocalFragment() {
        setContentLayoutId(R.layout.layout_content_local);
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Registers this fragment under the same message type the artist fragment uses for search
        // results, so the search callbacks below reload the list.
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, this);
        MessageManager.getInstance().addTypedObserver(MessageIds.SHARE, refreshListener);
        recyclerView = rootView.findViewById(R.id.rv_content);
        stateHelper = new StatusView(rootView, this);
        KwGridLayoutManager mLayoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        onRecyclerViewReady(recyclerView);
        musicListAdapter = new LocalPathAdapter(getContext());
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(musicListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
            }
        });
        // Runs after the adapter and status view are created, both of which loadLocalLists uses.
        loadLocalLists();
        musicListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int rvPos) {
                if (adapter instanceof LocalPathAdapter) {

                    MusicList musicList = ((LocalPathAdapter) adapter).getItem(rvPos);
                    pageName = SourceType.makeNoEmptyStr(musicList.getDisplayName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                    // Local-disk lists, except the one with this display name, open a path
                    // browser; the return prevents the second navigation below from also running.
                    if (musicList.getListType() == ListType.LIST_LOCAL_DISK && !musicList.getDisplayName().equals("本地音乐")) {
                        NavigationManager.navigateWithArgs(PathListFragment.class, NavArguments.newBuilder()
                                .setPageName(pageName)
                                .setPagePath(sourceType)
                                .put("type", 18)
                                .put("title", pageName)
                                .put("path", musicList.getDescription())
                                .getBundle());
                        return;
                    }
                    // Both targets receive list type 18; this one also gets the tapped adapter
                    // position.
                    NavigationManager.navigateWithArgs(LocalMusicListFragment.class, NavArguments.newBuilder()
                            .setPageName(pageName)
                            .setPagePath(sourceType)
                            .put("type", 18)
                            .put("pos", rvPos)
                            .put("title", pageName)
                            .put("clearMusicTag", true)
                            .getBundle());
                }
            }
        });
        // 设置深色背景
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Rebuilds the list from the scanner's current path lists on every call. If the scanner
     * returns four lists and one has an empty name, three rows are shown; if none remain, the
     * empty state replaces the list.
     */
    private void loadLocalLists() {
        List<MusicList> pathLists = new ArrayList<>();
        List<? extends MusicList> musicLists = LocalMusicScanner.getInstance().getPathLists();
        for (MusicList list : musicLists) {
            if (StringUtils.isNotEmpty(list.getName())) {
                pathLists.add(list);
            }
        }
        musicListAdapter.setMusicList(pathLists);
        if (pathLists.size() <= 0) {
            stateHelper.showEmptyState();
        } else {
            stateHelper.hideStateAndLoading();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads on every resume so lists changed while the fragment was hidden appear.
        loadLocalLists();
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        // Redraws existing rows so they pick up the new mode; this dereferences the adapter
        // without a null check.
        musicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, this);
        // Removes the two observers added in onViewCreated under the same keys.
        MessageManager.getInstance().removeTypedObserver(MessageIds.SHARE, refreshListener);
    }

    @Override
    public void onRetry() {
        // The loading overlay is replaced right away, because loadLocalLists runs synchronously
        // and then shows the list or the empty state.
        stateHelper.showLoading();
        loadLocalLists();
    }

    @Override
    public void onSearchStart(String keyword) {
        loadLocalLists();
    }

    @Override
    public void onKeywordChanged(String filter) {
        loadLocalLists();
    }

    @Override
    public void onSearchResult(String filter, List<Music> list, List<Music> fidList) {
        // Reloads only when both result lists are null.
        if (list == null && fidList == null) {
            loadLocalLists();
        }
    }

    @Override
    public void onSearchError(String filter) {
        loadLocalLists();
    }

    @Override
    public void onSuggestion(String filter, String keyword) {
        loadLocalLists();
    }

    /**
     * Empty-search, refresh and load-more callbacks do nothing; this list has no paging and is
     * rebuilt in full by loadLocalLists instead.
     */
    @Override
    public void onSearchEmpty() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public String getPageType() {
        return "LocalSRCTab";
    }
}
