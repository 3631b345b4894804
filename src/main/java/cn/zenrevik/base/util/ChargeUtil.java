/*
 * Decides whether chapters may be played or downloaded, partly from local download records and
 * partly through an asynchronous charge check. The public check methods tag a ChargeTask with a
 * TsChargeEntrance, wrap it in a ChargeEvent and hand it to runCharge. runCharge adds user
 * credentials and queues a ChargeVerifyJob on KwThreadPool. The shared chargeCallback then
 * switches on that entrance to call the task's onAllowed, onPartlyAllowed, onFailed or
 * onQueryFailed, or to show a toast. Results therefore reach the task later, not through the
 * return values.
 */
package cn.zenrevik.base.util;

import androidx.annotation.NonNull;

import account.UserProfile;
import account.VipManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeEvent;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.changtingkit.verify.ChargeVerifyCallback;
import cn.zenrevik.changtingkit.verify.ChargeVerifyJob;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import download.DownloadManager;
import download2.DownloadTask;
import cn.zenrevik.base.log.KwLogger;

import java.util.List;

public class ChargeUtil {

    /**
     * The entrance stored on a task picks the branch that chargeCallback takes on success or
     * failure.
     */
    public enum TsChargeEntrance {
        SINGLE_DOWNLOAD,
        SINGLE_PLAY,
        BATCH_PLAY,
        BATCH_DOWNLOAD,
        QUERY_DOWNLOAD, // 下载查询
        QUERY_DOWNLOAD_BY_BOOKID, // 下载查询，通过 book id
    }


    /**
     * Filled in by checkPlay for the caller; a play that needs the remote check reports
     * playAllowed false while the check runs.
     */
    public static class ChargeResult {
        public boolean playAllowed = false;//能否许可播放
        public boolean needNetwork = false;//播放需要联网，提示联网播放
    }

    public static boolean checkDownload(ChargeTask task) {
        // Offline returns true without any check; online returns false, and the answer comes later
        // through chargeCallback.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return true;
        }
        task.setEntrance(TsChargeEntrance.SINGLE_DOWNLOAD);
        ChargeEvent event = new ChargeEvent("download", task);
        runCharge(event);
        return false;
    }

    /**
     * Always returns false; offline it calls onQueryFailed at once instead of starting a check.
     */
    public static boolean checkDownloadQuery(ChargeTask task, boolean byBookId) {
        if (!NetworkStateUtil.isNetworkAvailable()) {//没联网，没有下载
            task.onQueryFailed();
            return false;
        }
        if (byBookId) {
            task.setEntrance(TsChargeEntrance.QUERY_DOWNLOAD_BY_BOOKID);
        } else {
            task.setEntrance(TsChargeEntrance.QUERY_DOWNLOAD);
        }
        ChargeEvent event = new ChargeEvent("download", task);
        runCharge(event);
        return false;
    }

    /**
     * Sets both result fields on every path, so the caller can reuse one ChargeResult instance.
     */
    public static void checkPlay(ChargeTask task, @NonNull ChargeResult result) {
        ChargeEvent event = new ChargeEvent("play", task);
        result.needNetwork = false;
        //验证之后将产生三个结果
        //* 1.历史记录通过，直接播放
        //* 2.无历史记录，无网络，提示联网
        //* 3.无历史记录，有网络，权限不一定过
        if (!NetworkStateUtil.isNetworkAvailable()) {//没联网，只能尝试检验历史记录
            // Offline, only a finished download with an allowed pay type counts, and the login
            // check can still refuse it.
            if (isDownloaded(task)) {//有历史记录，直接播放
                result.playAllowed = !requireLogin(event, true);
            } else {//没有历史记录，也没网，结束播放
                ToastUtils.show("播放该节目需要联网验证用户信息，请联网后重试");
                result.needNetwork = true;
                result.playAllowed = false;
            }
            return;
        }

        // Online, any download task for the first chapter counts, whatever its state, and the
        // network check is skipped.
        if (hasDownloadRecord(task)) {//有历史记录，直接播放
            result.playAllowed = !requireLogin(event, true);
            return;
        }

        task.setEntrance(TsChargeEntrance.SINGLE_PLAY);

        runCharge(event);
        // 成功还是失败由回调直接派发播放或显示失败信息，这里要先停止播放
        result.playAllowed = false;
    }

    /**
     * A null bean is refused; a bean without canplay passes only if a failed queued download of it
     * may be retried.
     */
    public static boolean canPlayChapter(ChapterBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.canplay) {//权限通过了
            return true;
        }
        if (canRetryDownload(bean)) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the waiting task with this chapter's id and returns true only if that task has
     * failed and the pay type permits it. Pay types -1, 1 and 2 always pass. Pay type 3 needs a
     * login and a valid VIP. Example: a failed task with pay type 3 while logged out returns
     * false.
     */
    private static boolean canRetryDownload(ChapterBean bean) {
        DownloadTask waitItem = null;
        List<DownloadTask> waitList = DownloadManager.getDownloadMgr().getWaitingTasks();
        if (waitList != null && waitList.size() > 0) {
            // The loop does not break, so if several waiting tasks share the id, the last one is
            // the one checked.
            for (int i = 0; i < waitList.size(); i++) {
                DownloadTask item = waitList.get(i);
                if (item.chapterId == bean.mRid) {
                    waitItem = item;
                }
            }
        }
        if (waitItem == null || waitItem.state != DownloadState.Failed) {
            return false;
        }
        if (bean.mPayType == -1 ||
                bean.mPayType == 1 ||
                bean.mPayType == 2) {
            return true;
        }
        if (VipManager.isLoggedIn()) {
            if (bean.mPayType == 3 && VipManager.isVipValid()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Logged-out users are sent with an empty uid and a null session id. A logged-in user whose
     * profile cannot be read fails at once with USER_NOT_LOGIN, and no job is queued.
     */
    private static void runCharge(ChargeEvent event) {
        String uid = "";
        String sessionId = null;
        if (VipManager.isLoggedIn()) {//已登录则带入用户信息
            UserProfile userProfile = VipManager.getUserProfile();
            if (userProfile == null) {//获取用户信息失败的情况
                event.task.onFailed(PlayDelegate.ErrorCode.USER_NOT_LOGIN);
                return;
            }
            uid = userProfile.getUid();
            sessionId = userProfile.getSessionId();
        }
        ChargeVerifyJob job = new ChargeVerifyJob(uid, sessionId, event, chargeCallback);
        // The job runs on the pool, so this method returns before verification finishes.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, job);
    }

    /**
     * The one callback shared by every charge job; each branch depends on the entrance that the
     * public method set on the task.
     */
    private static ChargeVerifyCallback chargeCallback = new ChargeVerifyCallback() {
        @Override
        public void onChargeFailed(ChargeEvent event) {
            String voiceErrorHint = "权限信息验证失败,请稍后再试";
            TsChargeEntrance entrance = event.task.getEntrance();
            // Query entrances report onQueryFailed, and SINGLE_PLAY falls back to a finished
            // download. The other entrances only show a toast, whose text depends on the network
            // state when the failure arrives.
            switch (entrance) {
                case QUERY_DOWNLOAD:
                case QUERY_DOWNLOAD_BY_BOOKID:
                    finishQuery(event);
                    break;
                case SINGLE_PLAY:// 出错的话，如果有历史记录，用历史播放
                    if (ChargeUtil.isDownloaded(event.task)) {//再次尝试检查历史记录，如果有历史记录就播放
                        event.task.onAllowed(event.task.chapters);
                    } else {//无历史记录，给联网出错提示
                        String hint = voiceErrorHint;
                        if (!NetworkStateUtil.isNetworkAvailable()) {
                            hint = "网络异常，请检查网络状态";
                        }
                        ToastUtils.show(hint);
                    }
                    break;
                default:
                    String hint = voiceErrorHint;
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        hint = "网络异常，请检查网络状态";
                    }
                    ToastUtils.show(hint);
                    break;
            }
        }

        @Override
        public void onChargeUpdate(ChargeEvent event, ChargeVerifyJob job) {
        }

        @Override
        public void onChargeSuccess(ChargeEvent event) {
            KwLogger.debug("MusicChargeTask", "onMusicChargeSuccess");
            TsChargeEntrance entrance = event.task.getEntrance();
            switch (entrance) {
                case SINGLE_PLAY:
                case BATCH_PLAY:
                    // The play branch reads the first chapter, so the task must carry at least one
                    // chapter.
                    ChapterBean bean = event.task.chapters.get(0);
                    boolean canCharge = bean.canplay;
                    // A login requirement stops here; requireLogin has already reported
                    // USER_NOT_LOGIN to the task.
                    if (requireLogin(event, true)) {
                        return;
                    }
                    ChargeUtil.playSingle(event);
                    break;
                case QUERY_DOWNLOAD:
                case QUERY_DOWNLOAD_BY_BOOKID:
                    downloadQueried(event);
                    break;
                case SINGLE_DOWNLOAD:
                    downloadSingle(event);
                    break;
                case BATCH_DOWNLOAD:
                    downloadBatch(event);
                    break;
            }
        }
    };

    /**
     * Checks only the first chapter and accepts a task in any state, unlike isDownloaded.
     */
    private static boolean hasDownloadRecord(ChargeTask task) {
        List<ChapterBean> m = task.getChapters();
        if (m == null || m.isEmpty()) {
            return false;
        }
        ChapterBean mb = m.get(0);
        DownloadTask downInfo = DownloadManager.getDownloadMgr().findTask(mb.mRid);
        if (downInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Needs a Finished task for the first chapter. Pay type 3 also passes with a valid VIP or
     * super VIP, without the login check that canRetryDownload applies.
     */
    private static boolean isDownloaded(ChargeTask task) {
        List<ChapterBean> m = task.getChapters();
        if (m == null || m.isEmpty()) {
            return false;
        }
        ChapterBean mb = m.get(0);
        DownloadTask downInfo = DownloadManager.getDownloadMgr().findTask(mb.mRid);
        if (downInfo != null && downInfo.state == DownloadState.Finished) {
            if (mb.mPayType == -1 ||
                    mb.mPayType == 1 ||
                    mb.mPayType == 2) {
                return true;
            }
            if (mb.mPayType == 3) {
                if (VipManager.isVipValid() || UserInfoHelper.isSuperVip()) {//权限在有效期内
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true after reporting USER_NOT_LOGIN to the task, and callers then stop.
     */
    private static boolean requireLogin(ChargeEvent event, boolean verifyUID) {
        if (StrongLoginManager.getInstance().needMusicLogin(verifyUID)) {
            // A silent check (setShowDialog(false)) still fails, but shows no login screen.
            if (event.task.isShowDialog()) {
                StrongLoginUtil.showLoginIfNeeded();
            }
            event.task.onFailed(PlayDelegate.ErrorCode.USER_NOT_LOGIN);
            return true;
        }
        return false;
    }

    private static void finishQuery(ChargeEvent event) {
        event.task.onQueryFailed();
    }

    /**
     * Passes the whole chapter list as allowed, without checking any per-chapter flag.
     */
    private static void downloadQueried(ChargeEvent event) {
        if (event.task == null || event.task.chapters == null || event.task.listener == null) {
            event.task.onQueryFailed();
            return;
        }
        List<ChapterBean> list = event.task.chapters;
        event.task.onAllowed(list);
    }

    /**
     * Order matters: candownload allows the download, downloadable without candownload fails with
     * VIP, and otherwise only a toast is shown.
     */
    private static void downloadSingle(ChargeEvent event) {
        if (event.task == null || event.task.chapters == null || event.task.listener == null) {
            return;
        }
        // 只处理第一个
        List<ChapterBean> list = event.task.chapters;
        ChapterBean bean = list.get(0);
        boolean canCharge = bean.candownload;
        if (canCharge) {
            event.task.onAllowed(event.task.chapters);
            return;
        }
        boolean isSingle = true;
        if (isSingle && bean.downloadable) {//下载的逻辑还有一个是否可下载
            event.task.onFailed(PlayDelegate.ErrorCode.VIP);
            return;
        }

        if (isSingle) {
            ToastUtils.show("因合作方要求，该资源暂时无法下载");
        }
    }

    /**
     * Stops at the first chapter without candownload. Example: flags true, false, true stop at
     * index 1 and call onPartlyAllowed with the full list. An empty list stays allowed.
     */
    private static void downloadBatch(ChargeEvent event) {
        if (event.task == null || event.task.chapters == null || event.task.listener == null) {
            return;
        }
        boolean canCharge = true;
        List<ChapterBean> list = event.task.chapters;
        for (int i = 0; i < list.size(); ++i) {
            ChapterBean bean = list.get(i);
            canCharge = bean.candownload;
            if (!canCharge) {
                break;
            }
        }
        if (canCharge) {
            event.task.onAllowed(event.task.chapters);
        } else {
            event.task.onPartlyAllowed(event.task.chapters);
        }
    }

    /**
     * Same order as downloadSingle, but it uses canplay and playable.
     */
    private static void playSingle(ChargeEvent event) {
        ChapterBean bean = event.task.chapters.get(0);
        boolean canCharge = bean.canplay;
        if (canCharge) {
            event.task.onAllowed(event.task.chapters);
        } else {
            boolean isSingle = true;
            if (isSingle && bean.playable) {
                event.task.onFailed(PlayDelegate.ErrorCode.VIP);
                return;
            }

            if (isSingle) {
                ToastUtils.show("因合作方要求，该资源暂时无法收听");
            }
        }
    }
}
