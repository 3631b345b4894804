/*
 * Shows the download tasks that are still unfinished in a one-column list, keeps that list current
 * from message-manager events, and pauses or resumes a task when its row is tapped. The three
 * listeners are registered in onCreate and removed in onDestroy, so events can arrive before
 * initViews has built the adapter; that is why each handler checks the adapter for null. Lyrics
 * and list events go through onTaskChanged, which either reloads the tasks from the download
 * manager and updates the empty or content state, or refreshes a single row. Playback events only
 * rebind every visible row.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;

import app.core.ServiceLocator;
import decoration.SpaceItemDecoration2;
import download.DownloadTask;
import listener.MusicDetailListener;
import listener.PlayerListener;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import listener.ListChangeListener;
import listener.MusicChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadingMusicFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {

    private DownloadMusicAdapter adapter;
    /**
     * Holds the last list returned by the download manager; onTaskChanged looks up row positions
     * in it, so it must match what the adapter was last given.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    protected StatusView stateHelper = null;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;

    public DownloadingMusicFragment() {
        super();
        setContentLayoutId(R.layout.only_recycleview);
    }

    /**
     * Matches the list name exactly: "download.finish" reloads the whole list, and one other named
     * list only rebinds the rows.
     */
    private ListChangeListener musicListListener = new ListChangeListener() {
        @Override
        public void onMusicListChanged(String listName, List<Music> musics, List<Music> blocks) {
            Log.e("updateMusic","listName:"+listName);
            if(listName.equals("download.finish")) {
                onTaskChanged(null);
            } else if (listName.equals("我喜欢听") && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Both lyrics callbacks pass their task to onTaskChanged, which decides between a full reload
     * and a single-row update.
     */
    private MusicDetailListener taskListener = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask task) {
            onTaskChanged(task);
        }

        @Override
        public void onLyricsLoadedStart(DownloadTask task) {
            onTaskChanged(task);
        }
    };

    /**
     * Every callback here just rebinds all rows, since a playback change can alter how any row is
     * drawn.
     */
    private PlayerListener musicEventListener = new MusicChangeListener() {
        @Override
        public void onMusicChanged(Music newMusic) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onDataChanged() {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicUpdated(Music newMusic) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicListRefreshed() {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode code) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };

    // Reloads the whole list when a task is finished or nothing is shown yet, otherwise refreshes only that row
    private void onTaskChanged(DownloadTask changedTask) {
        // A ratio of 1.0 or more means the task has finished, so it must leave this unfinished
        // list and the whole list is reloaded. For example, a task at 0.4 that is already in the
        // list only redraws its own row.
        if (changedTask == null || changedTask.ratio >= 1.0F || adapter == null || adapter.getItemCount() <= 0) {
            loadDownloadTasks();
            refreshListState();
        } else {
            // indexOf matches by DownloadTask.equals against the list from the last reload; a task
            // not in that list reloads the whole list, otherwise its row is refreshed.
            int index = downloadTasks.indexOf(changedTask);
            if (index < 0) {
                loadDownloadTasks();
                refreshListState();
            } else {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns early before initViews has run. stateHelper is created before the adapter, so it is
     * never null once the adapter exists.
     */
    private void refreshListState() {
        if (adapter == null) {
            return;
        }
        // An empty or null list shows the empty state; otherwise the state view is hidden and the
        // new list is handed to the adapter.
        if (downloadTasks != null && downloadTasks.size() > 0) {
            stateHelper.hideStateAndLoading();
            adapter.setData(downloadTasks);
        } else {
            stateHelper.showEmptyState();
        }
    }

    private void bindScrollBar() {
        refreshLayout.bindScrollBar(scrollBar);
    }

    private void loadDownloadTasks() {
        // Replaces the list reference instead of filling it, so the adapter only sees the new
        // tasks through setData in refreshListState.
        downloadTasks = ServiceLocator.getDownloadMgr().getUnfinishedTasks();
    }

    private void initViews(View view) {
        stateHelper = new StatusView(view, this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // With no item animator, the frequent notifyItemChanged calls for progress updates redraw
        // the row in place without a change animation.
        recyclerView.setItemAnimator(null);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration2 itemDecoration2 = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration2);
        // The adapter must exist before onTaskChanged(null) below; otherwise refreshListState
        // returns without filling the list.
        adapter = new DownloadMusicAdapter();
        adapter.setListType(ListType.LIST_DOWNLOAD_UNFINISHED);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(DownloadingItemClickListener.INSTANCE);
        bindScrollBar();
        // Passing null forces the first load of unfinished tasks and sets the empty or content
        // state.
        onTaskChanged(null);
        onRecyclerViewReady(recyclerView);
        // Applies the current skin mode once the views exist, so text colors and rows match it
        // from the start.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    /**
     * Static entry point used by the item click listener; it passes the adapter and the tapped
     * position straight on.
     */
    public static void onItemClick(BaseRecyclerAdapter adapter, int position) {
        toggleDownloadTask(adapter, position);
    }

    private static void toggleDownloadTask(BaseRecyclerAdapter adapter, int position) {
        // The adapter is assumed to be a DownloadMusicAdapter so that the row's DownloadTask can
        // be read.
        DownloadTask playObj = ((DownloadMusicAdapter) adapter).getItem(position);
        // A Paused or Failed task is restarted, but only when the network is available; with no
        // network a toast is shown and nothing changes. A task in any other state is paused.
        if (playObj.state == DownloadState.Paused || playObj.state == DownloadState.Failed) {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                ToastUtil.showOnMain("没有网络无法操作");
                return;
            }
            ServiceLocator.getDownloadMgr().startTask(playObj, true);
        } else {
            ServiceLocator.getDownloadMgr().pauseTask(playObj);
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, musicEventListener);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, taskListener);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, musicListListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, musicEventListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, taskListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, musicListListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the portrait layout is not used, the play control is set up and given this
        // fragment's source type before the list is built.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initViews(view);
    }

    @Override
    public void updateFreeModeState(boolean enabled) {
        super.updateFreeModeState(enabled);
        StatusView statusView = stateHelper;
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        RecyclerView.Adapter<?> adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
