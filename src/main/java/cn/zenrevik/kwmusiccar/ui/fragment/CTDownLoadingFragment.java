/*
 * Lists download tasks that are still waiting or in progress. A tap on a row pauses or starts that
 * task, and a delete button removes it. loadTasks rebuilds the tasks field from DownloadManager's
 * waiting tasks, pairing each task with its chapter in a DownloadItem, and updateEmptyState passes
 * the list to the adapter. An observer attached in onViewCreated after initViews, and detached in
 * onDestroy, sends every download event to refreshItem. For a task already in the list,
 * refreshItem either drops the finished row or redraws that one row; in every other case it
 * reloads everything. Most methods start with the same SwordSwitches/SwordProxy early-return
 * check.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadTaskAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.skin.SkinManager;
import download2.DownloadTask;
import playback2.ChapterObserver;
import download.DownloadManager;
import chapterdownload.DownloadItem;
import event.ChargeEventCenter;
import event.EventType;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import decoration.SpaceItemDecoration2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class CTDownLoadingFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {
    protected StatusView statusView = null;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    // 下载中页
    private DownloadTaskAdapter downloadingAdapter;
    /**
     * The same list object lives for the whole fragment: loadTasks clears and refills it, and
     * refreshItem removes from it. Its indexes are used directly as adapter positions by
     * refreshItem and toggleDownload.
     */
    private List<DownloadItem> tasks = new ArrayList<>();


    public CTDownLoadingFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }
    /**
     * onChapterList and onChapterError pass null, which forces a full reload. The changed,
     * selected and downloaded events pass their task, so only the matching row is updated.
     */
    private ChapterObserver dataListener = new ChapterObserver() {

        @Override
        public void onChapterList(List<DownloadTask> downloadTasks) {
            byte[] switches1 = SwordSwitches.switches1;
            // Only when this bit of SwordSwitches.switches1 is set and SwordProxy reports the call
            // as supported does the handler skip the refresh; a null array always proceeds.
            if (switches1 != null && (switches1[331] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTasks, this, 2653).isSupported) {
                return;
            }
            refreshItem(null);
        }

        @Override
        public void onChapterChanged(DownloadTask downloadTask) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[329] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTask, this, 2637).isSupported) {
                return;
            }
            refreshItem(downloadTask);
        }

        @Override
        public void onChapterSelected(DownloadTask downloadTask) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[330] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTask, this, 2641).isSupported) {
                return;
            }
            refreshItem(downloadTask);
        }

        @Override
        public void onChapterError(ChapterBean chapterBean, int errorCode, String msg) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[327] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{chapterBean, errorCode, msg}, this, 2618).isSupported) {
                return;
            }
            refreshItem(null);
        }

        @Override
        public void onChapterDownloaded(DownloadTask downloadTask) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[330] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTask, this, 2648).isSupported) {
                return;
            }
            refreshItem(downloadTask);
        }
    };
    /**
     * A null task, or a task whose chapterId matches no row, leads to a full loadTasks. For
     * example, an event for chapterId 42 matching the row at index 3 removes that row if its task
     * is Finished, with notifyItemRemoved(3). Otherwise it calls notifyItemChanged(3).
     */
    private void refreshItem(DownloadTask downloadTask) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[355] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(downloadTask, this, 2842).isSupported) {
            return;
        }
        if (downloadTask != null) {
            int find = -1;
            for (int i = 0; i < tasks.size(); i++) {
                // Only the first row whose chapter mRid equals the event's chapterId is taken.
                if (downloadTask.chapterId == tasks.get(i).getChapter().mRid) {
                    find = i;
                    break;
                }
            }
            if (find > -1) {
                try {
                    DownloadItem task = tasks.get(find);
                    // The state checked is that of the row's own DownloadItem task, not of the
                    // event argument.
                    if (DownloadState.Finished == task.getTask().state) {
                        tasks.remove(find);
                        downloadingAdapter.setChapters(tasks);
                        downloadingAdapter.notifyItemRemoved(find);
                    } else {
                        downloadingAdapter.notifyItemChanged(find);
                    }
                } catch (Exception ex) {
                    // Any exception during the single-row update is logged with its message and
                    // swallowed. No full reload follows, because the return below still runs.
                    KwLogger.error("CTDownLoadingFragment", "loadData exception " + ex.getMessage());
                }
                return;
            } else {
                loadTasks();
            }
        } else {
            loadTasks();
        }

    }
    /**
     * Does nothing until initViews has created the adapter. It then shows the empty state for a
     * null or empty list, hides it otherwise, and passes the list to the adapter in both cases.
     */
    private void updateEmptyState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[358] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2871).isSupported) {
            return;
        }
        if (this.downloadingAdapter == null) {
            return;
        }
        if (this.tasks != null && this.tasks.size() > 0) {
            this.statusView.hideStateAndLoading();
        } else {
            this.statusView.showEmptyState();
        }
        this.downloadingAdapter.setChapters(tasks);
    }

    /**
     * Static bridge used by the adapter's click lambda; the work happens in toggleDownload.
     */
    public static void onItemClick(CTDownLoadingFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.toggleDownload(adapter, position);
    }

    private void bindScrollBar() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[354] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2835).isSupported) {
            return;
        }
        refreshLayout.bindScrollBar(scrollBar);
    }

    /**
     * Clearing first means a null or empty result from getWaitingTasks leaves the page showing the
     * empty state.
     */
    private void loadTasks() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[360] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2888).isSupported) {
            return;
        }
        tasks.clear();
        List<DownloadTask> chapterList = DownloadManager.getDownloadMgr().getWaitingTasks();
        if (chapterList != null && chapterList.size() > 0) {
            for (int i = 0; i < chapterList.size(); i++) {
                DownloadItem downloadItem = new DownloadItem();
                final DownloadTask task = chapterList.get(i);
                downloadItem.setTask(task);
                // Each task's chapter is looked up separately from the manager; refreshItem later
                // matches rows by that chapter's mRid.
                downloadItem.setChapter(DownloadManager.getDownloadMgr().getTaskChapter(task));
                tasks.add(downloadItem);
            }
        }
        updateEmptyState();
     }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[352] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 2821).isSupported) {
            return;
        }
        statusView = new StatusView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // With no item animator, the frequent notifyItemChanged calls from progress events redraw
        // a row without a change animation.
        recyclerView.setItemAnimator(null);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        downloadingAdapter = new DownloadTaskAdapter();
        recyclerView.setAdapter(downloadingAdapter);
        // A tap on a row is sent through the static onItemClick into toggleDownload for that
        // position.
        downloadingAdapter.setOnItemClickListener((adapter, position) -> CTDownLoadingFragment.onItemClick(this, adapter, position));

        // Works on a copy of the adapter's list and bounds-checks the position, so an out-of-range
        // index does nothing. On success it shows a deletion toast and reloads everything; on
        // failure it shows a failure toast and keeps the list.
        downloadingAdapter.setOnItemDeleteListener(new DownloadTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[333] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2666).isSupported) {
                    return;
                }
                if (downloadingAdapter.getChapters() == null) {
                    return;
                }
                List<DownloadItem> chapterList = new ArrayList<DownloadItem>(downloadingAdapter.getChapters());
                if (position >= 0 && position < chapterList.size()) {
                    DownloadTask chapterBean = chapterList.get(position).getTask();
                    boolean bRet = DownloadManager.getDownloadMgr().deleteTask(chapterBean);
                    if (bRet) {
                        ToastUtil.showOnMain("已删除");
                        refreshItem(null);
                    } else {
                        ToastUtil.showOnMain("删除失败");
                    }
                }
            }
        });
        onRecyclerViewReady(recyclerView);
        bindScrollBar();
        // A null argument makes refreshItem run loadTasks, which performs the initial fill.
        refreshItem(null);
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Relies on the adapter position matching an index in tasks; a task that is Downloading is
     * paused, and a task in any other state is started with the flag true.
     */
    private void toggleDownload(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[361] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2894).isSupported) {
            return;
        }
        DownloadItem downloadItem = tasks.get(position);
        if (downloadItem != null) {
            DownloadTask task = downloadItem.getTask();
            if(task.state == DownloadState.Downloading) {
                DownloadManager.getDownloadMgr().pauseTask(task);
            }else{
                DownloadManager.getDownloadMgr().startTask(task,true);
            }
        }
    }

    @Override
    public void onRetry() {

    }


    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Redraws every row after the base class applies the mode; it returns early if called before
     * initViews has created the adapter.
     */
    @Override
    public void updateFreeModeState(boolean mode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[360] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(mode, this, 2881).isSupported) {
            return;
        }
        super.updateFreeModeState(mode);
        if (downloadingAdapter == null) {
            return;
        }
        downloadingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[347] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2783).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }







    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[351] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2813).isSupported) {
            return;
        }
        super.onDestroy();
        // Removes the observer attached in onViewCreated; until this point, events keep calling
        // refreshItem.
        ChargeEventCenter.getInstance().detach(EventType.DOWNLOAD, dataListener);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[352] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2818).isSupported) {
            return;
        }
        // Leaves the observer attached; it is removed only in onDestroy.
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[341] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2736).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Attached after initViews, so the adapter and the initial list exist before any event
        // reaches refreshItem.
        ChargeEventCenter.getInstance().attach(EventType.DOWNLOAD, dataListener);
    }


    @Override
    public void onFragmentFirstVisible(Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[358] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(arguments, this, 2866).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(arguments);
    }
}
