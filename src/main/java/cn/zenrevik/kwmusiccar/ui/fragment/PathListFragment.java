/*
 * Shows the local-disk folders that LocalMusicScanner reports at or below one folder path taken
 * from the navigation arguments. onViewCreated runs initViews, which reads the title, type and
 * path arguments and looks up the current MusicList. It then builds a single-column RecyclerView
 * and calls updateList to fill it from the scanner's disk lists. handleItemClick opens another
 * instance of this fragment for a sub-folder entry and LocalMusicListFragment for anything else.
 * Three observers, registered in onCreate and removed in onDestroy, redraw or rebuild the rows,
 * and the play controller taken in initViews is released in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalPathAdapter;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import decoration.SpaceItemDecoration2;
import download.DownloadTask;
import listener.PlayerListener;
import listener.MusicDetailListener;
import listener.MusicChangeListener;
import listener.ListChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Retry from the status view is accepted but does nothing, because onRetry is empty.
 */
public class PathListFragment extends LazyLoadFragment implements StatusView.RetryListener {
    private LocalPathAdapter adapter = null;
    private PlayController playController;
    private TextView playAllText;
    private TextView operationText;
    private TextView operationIcon;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private View emptyView;
    private View smallPlayLayout;

    protected StatusView listHelper = null;

    /**
     * Folder whose children are listed. It is null when the scanner has no list for the path
     * argument, and then updateList returns without touching the adapter or the status view.
     */
    private MusicList currentList;

    /**
     * Value of the type argument, 0 when absent. Both navigation branches pass it on unchanged.
     */
    private int fragmentType;

    public PathListFragment() {
        super();
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_music_list);
    }

    /**
     * Must run after refreshLayout and scrollBar have been found in the root view, since it links
     * the two.
     */
    private void bindRefreshLayout() {
        refreshLayout.bindScrollBar(scrollBar);
    }

    private void initViews(View root) {
        smallPlayLayout = root.findViewById(R.id.layout_play_small);
        listHelper = new StatusView(root, this);
        TextView titleText = root.findViewById(R.id.text_title);
        String title = (String) NavArguments.getValue(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            KwLogger.debug("LocalMusicListFragment", "no title");
        }

        this.fragmentType = NavArguments.getInt(getArguments(), "type", 0);

        String path = (String) NavArguments.getValue(getArguments(), "path");
        // Looked up only as a LIST_LOCAL_DISK list, so a path the scanner never listed as a disk
        // folder yields null.
        currentList = LocalMusicScanner.getInstance().findList(path, ListType.LIST_LOCAL_DISK);
        // Only landscape layouts set up their own play controls, and the source type is applied to
        // them right away.
        if (!ScreenUtils.isPortrait()) {
            initPlayControl(root);
            getPlayControl().setSourceType(getSourceType());
        }
        // This page's hold on the controller, released in onDestroyView; none in portrait.
        playController = getPlayControl();
        if (playController != null) {
            playController.setSourceType(getSourceType());
        }

        refreshLayout = root.findViewById(R.id.refreshLayout);
        scrollBar = root.findViewById(R.id.scrollBar);
        recyclerView = root.findViewById(R.id.recycle_view);

        // One column, so the grid behaves as a vertical list, with an x1 dimension gap between
        // rows.
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(kwGridLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);

        // The field is assigned inline here. updateList, updateFreeModeState and all the observers
        // call methods on it, so it must exist before any of them runs.
        recyclerView.setAdapter(adapter = new LocalPathAdapter(getContext()));
        onRecyclerViewReady(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The small player bar is hidden while the list moves and comes back only when
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    smallPlayLayout.setVisibility(View.VISIBLE);
                } else {
                    smallPlayLayout.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemClickListener(new PathListItemClickListener(this));
        bindRefreshLayout();

        emptyView = root.findViewById(R.id.re_btn);
        emptyView.setVisibility(View.GONE);
        operationText = root.findViewById(R.id.text_operation);
        playAllText = root.findViewById(R.id.text_play_all);
        operationIcon = root.findViewById(R.id.iv_operation);

        root.findViewById(R.id.tv_icon_back).setOnClickListener(PathListBackClickListener.INSTANCE);
        root.findViewById(R.id.iv_search).setOnClickListener(PathListSearchClickListener.INSTANCE);
        root.findViewById(R.id.iv_top_relax).setOnClickListener(new PathListClickListener(this));
        root.findViewById(R.id.iv_top_home).setOnClickListener(PathListHomeClickListener.INSTANCE);
        // The list is filled before the theme is applied, so the notifyDataSetChanged at the end
        // of updateFreeModeState redraws rows that already exist.
        updateList();
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Only LocalPathAdapter clicks are handled. The tapped MusicList's name becomes pageName and
     * is appended to this page's source path for statistics.
     */
    private void handleItemClick(BaseRecyclerAdapter adapter, int position) {
        if (adapter instanceof LocalPathAdapter) {
            MusicList listItem = ((LocalPathAdapter) adapter).getItem(position);
            pageName = SourceType.makeNoEmptyStr(listItem.getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
            // Disk-folder entries open a nested PathListFragment whose path argument is the
            // entry's description. The entry with the name checked here, and every other list
            // type, falls to the music-list page instead.
            if (listItem.getListType() == ListType.LIST_LOCAL_DISK && !listItem.getName().equals("本地音乐")) {
                NavigationManager.navigateWithArgs(PathListFragment.class, NavArguments.newBuilder()
                        .put("type", fragmentType)
                        .put("path", listItem.getDescription())
                        .put("title", pageName)
                        .setPageName(pageName)
                        .setPagePath(sourceType)
                        .getBundle());
            } else {
                // The adapter position is passed as pos, and clearMusicTag is fixed to false.
                NavigationManager.navigateWithArgs(LocalMusicListFragment.class, NavArguments.newBuilder()
                        .put("type", fragmentType)
                        .put("pos", position)
                        .put("title", pageName)
                        .setPageName(pageName)
                        .setPagePath(sourceType)
                        .put("clearMusicTag", Boolean.FALSE)
                        .getBundle());
            }
        }
    }

    private static void goBack(View v) {
        NavigationManager.popBackStack();
    }

    private static void openSearch(View v) {
        SearchFragment.releaseResources();
    }

    /**
     * Starts the relax page with a source type rooted at this page's own source type.
     */
    private void openRelax(View v) {
        RelaxFragment.openSourceType(SourceType.makeSourceTypeWithRoot(getSourceType()));
    }

    private static void openHome(View v) {
        MainActivity instance = MainActivity.M();
        // The app is closed only when M() returns non-null; otherwise the tap does nothing.
        if (instance != null) {
            JumpUtils.closeApp(instance);
        }
    }

    @Override
    public void onRetry() {
    }

    /**
     * Any list change, whatever its name or contents, triggers a full rebuild from the scanner
     * rather than an incremental update.
     */
    private ListChangeListener musicListObserver = new ListChangeListener() {

        @Override
        public void onListMusicChanged(String name, List<Music> removed, List<Music> inserted) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            updateList();
        }
    };

    /**
     * Collects every disk list whose description is the current folder's path or lies beneath it,
     * then hands that collection to the adapter.
     */
    private void updateList() {
        List<MusicList> musicLists = new ArrayList<>();
        MusicList currentListSave = currentList;
        if (currentListSave == null) {
            return;
        }
        String currentListPath = currentListSave.getDescription();
        for (MusicList musicList : LocalMusicScanner.getInstance().getDiskLists()) {
            String path = musicList.getDescription();
            // For a current path of /sdcard/Music, /sdcard/Music is kept (remainder empty) and
            // /sdcard/Music/Rock is kept (remainder /Rock). /sdcard/Music2 is skipped because its
            // remainder 2 does not start with a separator. An empty current path matches nothing.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(currentListPath)
                    && path.startsWith(currentListPath)) {
                // skip paths that only share the prefix, keep the folder itself and entries below it
                String remainPath = path.substring(currentListPath.length());
                if (!TextUtils.isEmpty(remainPath) && !remainPath.startsWith(File.separator)) {
                    continue;
                }
                musicLists.add(musicList);
            }
        }

        // On an empty result the adapter keeps whatever rows it had before, and the status view
        // shows its empty state.
        if (musicLists.size() > 0) {
            adapter.setMusicList(musicLists);

        } else {
            emptyView.setVisibility(View.GONE);
            listHelper.showEmptyState();
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        if (isFreeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text),
                    playAllText, operationText, operationIcon);

        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text),
                    playAllText, operationText, operationIcon);
        }
        if (listHelper != null) {
            listHelper.refreshTextColors();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers are tied to the fragment's lifetime, not its view's, so they stay
        // registered across view re-creation until onDestroy.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, musicListObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, musicListObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared after release so a later onDestroyView does not release the
        // controller twice. In portrait it may already be null.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    /**
     * Every playback event only redraws the rows; no list data is reloaded.
     */
    private PlayerListener playObserver = new MusicChangeListener() {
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
        public void onError(PlayDelegate.ErrorCode code) {
            adapter.notifyDataSetChanged();
        }
    };

    private MusicDetailListener downloadObserver = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            // Progress updates are logged but ignored, and rows are redrawn only once a task
            // reaches Finished.
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * These public static entry points forward to the private handlers, so code outside the class
     * can reach them with only a view or a fragment reference.
     */
    public static void onTitleBackClick(View v) {
        goBack(v);
    }

    public static void onSearchClick(View v) {
        openSearch(v);
    }

    public static void onRelaxClick(PathListFragment pathListFragment, View v) {
        pathListFragment.openRelax(v);
    }

    public static void onHomeClick(View v) {
        openHome(v);
    }

    public static void onItemClick(PathListFragment pathListFragment, BaseRecyclerAdapter adapter, int position) {
        pathListFragment.handleItemClick(adapter, position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Only defers to the base class, since initViews already fills the list when the view is
     * created.
     */
    @Override
    public void onFragmentFirstVisible(Bundle data) {
        super.onFragmentFirstVisible(data);
    }
}
