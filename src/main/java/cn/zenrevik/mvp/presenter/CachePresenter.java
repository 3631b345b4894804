/*
 * Scans the app's cache categories and deletes selected ones, keeping two flags the view can poll.
 * refreshSummary starts a SummaryTask on KwThreadPool, which calls loadSummary to build one
 * CacheInfo per category, sum their sizes and post the list back through
 * ChargeEventCenter.asyncRun. deleteCaches runs a DeleteCachesTask that clears each cache off the
 * calling thread. It then posts a reset of the deleting flag and a fresh refreshSummary, so each
 * delete ends with a rescan when a view is still attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.cache.CacheInfo;
import cn.zenrevik.mod.cache.ICache;
import event.ChargeEventCenter;
import mvpview.CacheView;

import java.util.ArrayList;
import java.util.List;

public class CachePresenter extends WeakViewPresenter<CacheView> {
    private static final String TAG = "x";
    private boolean deleting;
    private boolean summaryLoading;

    private void setSummaryLoading(boolean summaryLoading){
        this.summaryLoading = summaryLoading;
    }

    private void setDeleting(boolean deleting){
        this.deleting = deleting;
    }

    /**
     * Static entry used by SummaryTask so the background runnable can reach the private
     * loadSummary.
     */
    public static void runLoadSummary(CachePresenter presenter){
        presenter.loadSummary();
    }

    public static void runDeleteCaches(CachePresenter presenter, List<ICache> iCaches){
        presenter.doDeleteCaches(iCaches);
    }

    /**
     * The loop sits inside a single try, so the first cache whose clear throws stops the loop.
     * Later caches are skipped, yet the flag reset and rescan below still run.
     */
    private void doDeleteCaches(List<ICache> iCaches){
        try {
            for (ICache cache : iCaches){
                cache.clear();
            }
        }catch (Exception e){
            KwLogger.errorWithThrowable(TAG, "delete error", e);
        }

        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
            @Override
            public void call() {
                setDeleting(false);
                refreshSummary();
            }
        });
    }

    private void loadSummary(){
        final List<ICache> caches = new ArrayList<>();

        addCacheInfo(caches, new CacheInfo("已下载歌曲").addKeys(2));
        addCacheInfo(caches, new CacheInfo("已下载听书").addKeyNames(19));
        addCacheInfo(caches, new CacheInfo("试听").addKeys(7).addKeyNames(16));
        addCacheInfo(caches, new CacheInfo("图片").addKeys(17).addPaths("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE").includeFiles());
        addCacheInfo(caches, new CacheInfo("歌词").addPaths("LYRICS_CACHE"));
        addCacheInfo(caches, new CacheInfo("应用缓存").addKeys(31, 26).addPaths("SHIELD_CACHE", "QUKU_CACHE").includeLogs().includeMemory());

        // Sizes are summed before the aggregate entry is inserted, so it is not counted in its own
        // total. For example, six categories of 100, 200, 0, 50, 0 and 30 give 380, and the list
        // then holds seven entries with the 380 entry at index 0.
        long totalSize = 0;
        for (ICache item : caches){
            totalSize += item.getSize();
        }

        caches.add(0, new CacheInfo("全部").setEnabled(true).setSize(totalSize));
        final long finalTotalSize = totalSize;
        // summaryLoading is cleared inside the posted task, so it stays true until the result is
        // handed over, even when no view is attached.
        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
            @Override
            public void call() {
                setSummaryLoading(false);
                if(getView() != null){
                    getView().showCaches(caches, finalTotalSize);
                }
            }
        });
    }

    private void showCacheItem(ICache cacheItem){
        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
            @Override
            public void call() {
                if(getView() != null){
                    getView().showScanProgress(cacheItem.getName(), cacheItem.getSize());
                }
            }
        });
    }

    /**
     * Each category is reported to the view as a scan-progress step before it is added, so the
     * view sees names and sizes one by one while the scan runs.
     */
    public void addCacheInfo(List<ICache> caches, CacheInfo info){
        showCacheItem(info);
        caches.add(info);
    }

    public void deleteCaches(List<ICache> caches){
        // A null or empty list is only logged; deleting stays false and no task is started.
        if(caches != null && !caches.isEmpty()){
            setDeleting(true);
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new DeleteCachesTask(this, caches));
        }else{
            KwLogger.error(TAG, "delete but cache is null or empty");
        }
    }

    public boolean isSummaryLoading(){
        return summaryLoading;
    }

    public boolean isDeleting(){
        return deleting;
    }

    /**
     * With no view attached nothing happens: no animation starts, summaryLoading keeps its value
     * and no scan runs.
     */
    public void refreshSummary(){
        if(getView() != null){
            getView().startLoadingAnimation();
            setSummaryLoading(true);
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new SummaryTask(this));
        }
    }
}
