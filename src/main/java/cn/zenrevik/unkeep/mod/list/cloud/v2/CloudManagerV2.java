/*
 * Coordinates cloud playlist sync for the logged-in user as a singleton whose status moves between
 * CLOUD_IDLE and CLOUD_REQUEST. Sync can start from init, list load completion, a five-minute
 * timer, task idle events or the legacy sync result, and each path ends in trySynchronize or
 * executeNewSynchronize. A new sync queues a user list fetch followed by a detail fetch on the
 * CloudTaskExecutor. onTaskFinished then returns the status to idle and broadcasts the outcome.
 * Local list edits reach the server separately through CloudListObserver, which feeds the shared
 * taskManager; init registers all observers and release removes them.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import android.os.SystemClock;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.list.MusicListManager;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTaskController;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchAllMusicListDetailTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchUserMusicListTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTaskManager;
import listener.ListChangeListener;
import seldatia.SeldaTiaHolder;
import listener.ErrorListener;
import listener.PlayStateListener;
import multiprocess.MultiProcessSp;
import taskobserver.TaskIdleListener;

import java.util.LinkedList;
import java.util.Queue;

public class CloudManagerV2 implements ICloudMgr, KwTimer.KwTimerCallback, CloudTaskExecutor.TaskResultListener {

    private static final CloudManagerV2 INSTANCE = new CloudManagerV2();
    private CloudTaskExecutor<CloudTask> taskExecutor = new CloudTaskExecutor<>();
    private CloudTaskController taskManager = new CloudTaskManager();

    private KwTimer syncTimer;
    private long syncStartTime = 0;

    /**
     * Only changeState writes this field. It leaves CLOUD_IDLE when a sync starts and returns to
     * it in onTaskFinished for the current uid.
     */
    private ICloudMgr.CloudStatus status = ICloudMgr.CloudStatus.CLOUD_IDLE;

    /**
     * Besides forwarding list edits to taskManager, this observer starts a sync and the periodic
     * timer once the lists finish loading, but only for a logged-in user.
     */
    private ListChangeListener listObserver = new CloudListObserver(taskManager) {

        @Override
        public void onLoadComplete() {
            super.onLoadComplete();
            boolean isLogon = UserInfoHelper.isLogin();
            KwLogger.info("KwCloudMgrV2Imp", "IListObserver_loadComplete isUserLogon:" + isLogon);
            if (isLogon) {
                KwLogger.info("KwCloudMgrV2Imp", "IListObserver_loadComplete executeSynchronize");
                trySynchronize();
                startTimer();
            }
        }
    };

    private TaskIdleListener taskIdleListener = new TaskIdleListener() {
        @Override
        public void onTaskIdle() {

            KwLogger.info("KwCloudMgrV2Imp", "onTaskIdle self:" + AppConfig.isNetworkFeatureEnabled());

            UserInfo userInfo = UserInfoHelper.getUserInfo();

            // Idle tasks trigger a new sync only when a user exists and the network feature flag
            // is off.
            if (userInfo == null || AppConfig.isNetworkFeatureEnabled()) {
                return;
            }

            final long uid = userInfo.getUid();

            executeNewSynchronize(uid);

            KwLogger.info("KwCloudMgrV2Imp", "onTaskIdle executeNewSynchronize");
        }
    };

    private ErrorListener logoutObserver = new ErrorListener() {

        @Override
        public void onResult(boolean success, String result, String s) {
        }

        @Override
        public void onFailed(boolean b, String s) {

        }

        @Override
        public void onRequestResult(boolean success, String message, int errno) {
            KwLogger.info("KwCloudMgrV2Imp", "IUserInfoMgrObserver_OnLogout:" + success);
            // After a successful logout, the running task chain is cancelled and periodic sync
            // stops.
            if (success) {
                taskExecutor.cancel();
                stopTimer();
            }
        }
    };

    private PlayStateListener legacySyncListener = new PlayStateListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPauseChanged(boolean success) {
            KwLogger.info("KwCloudMgrV2Imp", "旧版本云同步执行结果:" + success);

            // A successful legacy sync sets the per-uid flag in section_cloud, so later
            // trySynchronize calls go straight to executeNewSynchronize for that user.
            if (success) {
                UserInfo userInfo = UserInfoHelper.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                final long uid = userInfo.getUid();
                MultiProcessSp.setBoolValue("section_cloud", "UID:" + uid, true, false);
                executeNewSynchronize(uid);
            }
        }
    };

    /**
     * Holds the uid of the most recently started sync; onTaskFinished ignores results for any
     * other uid.
     */
    private long currentUid = 0;

    private CloudManagerV2() {
    }

    private boolean changeState(ICloudMgr.CloudStatus newStatus) {
        KwLogger.info("KwCloudMgrV2Imp", "changeState: old: " + status + " new: " + newStatus);
        // Returns false when the status is unchanged, which callers use to refuse a second sync.
        // On leaving CLOUD_IDLE it records the start time and sends onPlayStart to loadType
        // observers.
        if (status != newStatus) {
            if (status == ICloudMgr.CloudStatus.CLOUD_IDLE) {  //同步开始
                KwLogger.info("KwCloudMgrV2Imp", "云同步开始");

                syncStartTime = SystemClock.elapsedRealtime();
                MessageManager.getInstance().addObserver(MessageType.loadType, new MessageManager.TypedMessageSubscriber<PlayStateListener>() {

                    @Override
                    public void call() {
                        ob.onPlayStart();
                    }
                });
            }
            status = newStatus;
            return true;
        }
        return false;
    }

    private boolean executeNewSynchronize(long uid) {
        if (!UserInfoHelper.isLogin()) {
            KwLogger.warn("KwCloudMgrV2Imp", "executeNewSynchronize 用户未登录，取消同步");
            return false;
        }

        // Pending tasks for this uid are removed first. If isCancelled still reports false
        // afterwards, the sync is refused.
        taskManager.removeById(uid);
        if (!taskManager.isCancelled()) {
            KwLogger.warn("KwCloudMgrV2Imp", "还有未提交的任务，等待任务结束");
            return false;
        }

        // 相同uid在同步状态不再新增任务
        if (currentUid == uid) {
            // For the same uid, a status already at CLOUD_REQUEST means a sync is running, so the
            // call is refused. A different uid always takes over: switching from uid 1 to uid 2
            // starts a new sync and makes results for uid 1 stale.
            if (!changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST)) {
                KwLogger.warn("KwCloudMgrV2Imp", "同步未完成，请稍后再试");
                return false;
            }
        } else {
            KwLogger.info("KwCloudMgrV2Imp", "old: " + currentUid + " uid: " + uid);
            currentUid = uid;
            changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST);
        }
        KwLogger.info("KwCloudMgrV2Imp", "executeNewSynchronize");
        Queue<CloudTask> task = new LinkedList<>();
        // The executor runs these in order and only starts the detail fetch after the user list
        // fetch succeeds.
        task.add(new FetchUserMusicListTask(uid));
        task.add(new FetchAllMusicListDetailTask(uid));

        taskExecutor.execute(task, this);
        return true;
    }

    public boolean requestSync() {
        return trySynchronize();
    }

    private boolean hasPendingLegacyTasks() {
        return MusicListManager.getInstance().hasPendingTasks();
    }

    private boolean trySynchronize() {
        UserInfo user = UserInfoHelper.getUserInfo();

        if (user == null) {
            return false;
        }

        // A non-idle status blocks the attempt unless the network feature flag is on, in which
        // case it proceeds anyway.
        if (getCloudStatus() != ICloudMgr.CloudStatus.CLOUD_IDLE) {
            KwLogger.warn("KwCloudMgrV2Imp", "同步未完成，请稍后再试 self:" + AppConfig.isNetworkFeatureEnabled());
            if (!AppConfig.isNetworkFeatureEnabled()) {
                return false;
            }
        }

        long uid = user.getUid();
        // The ads flag forces the old-commit path; otherwise the per-uid flag written after a
        // successful legacy sync decides. Until that flag is set, the method only marks the status
        // as requesting and reports whether the legacy manager has pending tasks.
        boolean isOldCommit = AppConfig.isAdsEnabled() ? true : MultiProcessSp.getBoolValue("section_cloud", "UID:" + uid, false);
        if (isOldCommit) {
            KwLogger.info("KwCloudMgrV2Imp", "旧版本已提交，直接提交新内容");
            return executeNewSynchronize(uid);
        } else {
            KwLogger.info("KwCloudMgrV2Imp", "提交旧版本可能未提交的内容");
            // 启动同步
            changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST);
            return hasPendingLegacyTasks();
        }
    }


    public static CloudManagerV2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        // Observers are registered here and removed in release under the same message types. If
        // the lists are already loaded, the first sync starts immediately; otherwise listObserver
        // starts it on load completion.
        taskManager.stop();
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, listObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, logoutObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.refreshType, taskIdleListener);
        MessageManager.getInstance().addTypedObserver(MessageType.readyType, legacySyncListener);
        if (SeldaTiaHolder.getSeldaTia().isLoaded()) {
            trySynchronize();
            if (UserInfoHelper.isLogin()) {
                startTimer();
            }
        }
    }

    @Override
    public void release() {
        taskManager.release();
        stopTimer();
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, logoutObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.refreshType, taskIdleListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.readyType, legacySyncListener);
    }

    private void startTimer() {
        stopTimer();
        syncTimer = new KwTimer(this);
        // 300000 ms is five minutes. startTimer stops any previous timer first, so at most one
        // timer drives onTimerTick.
        syncTimer.start(300000);
    }

    private void stopTimer() {
        if (syncTimer != null) {
            syncTimer.stop();
            syncTimer = null;
        }
    }

    @Override
    public void onTimerTick(KwTimer arg0) {
        KwLogger.info("KwCloudMgrV2Imp", "定时同步开始");
        trySynchronize();
    }

    @Override
    public ICloudMgr.CloudStatus getCloudStatus() {
        return status;
    }

    @Override
    public void onTaskFinished(final long taskUid, final boolean success, String message) {
        // Results from a task chain started for another uid leave the status untouched, so a
        // finished sync for an old account cannot mark the new one idle.
        if (taskUid != currentUid) {
            KwLogger.info("KwCloudMgrV2Imp", "云同步结束 not notify: " + success + "用时: " + (SystemClock.elapsedRealtime() - syncStartTime));
            KwLogger.warn("KwCloudMgrV2Imp", "old id: " + taskUid + " now: " + currentUid);
            return;
        }

        changeState(ICloudMgr.CloudStatus.CLOUD_IDLE);

        KwLogger.info("KwCloudMgrV2Imp", "云同步结束: " + success + "用时: " + (SystemClock.elapsedRealtime() - syncStartTime));

        // loadType observers receive onPauseChanged with the result, the counterpart of the
        // onPlayStart sent when the sync began.
        MessageManager.getInstance().addObserver(MessageType.loadType, new MessageManager.TypedMessageSubscriber<PlayStateListener>() {

            @Override
            public void call() {
                ob.onPauseChanged(success);
            }
        });
    }

}
