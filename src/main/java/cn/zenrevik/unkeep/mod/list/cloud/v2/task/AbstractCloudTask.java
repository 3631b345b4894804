/*
 * Base for cloud tasks that are bound to the uid given at construction and receive their result
 * through deliver. deliver first asks isAborted, which is true after cancel() or when the current
 * user is missing or has another uid; it then reports a 3010 ErrorResult instead of the real
 * result. Otherwise a subclass may veto the result in filterResult before notifyCallback passes
 * its success flag and message to the TaskCallback set with setCallback. run() clears the
 * cancelled flag, so a subclass run that calls super.run() starts unaborted.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;

/** 基类，处理公共逻辑*/
public abstract class AbstractCloudTask<T> implements CloudTask, DataCallback<T> {

    /**
     * Fixed at construction and compared with the logged-in user when the result arrives, so a
     * result that comes after a logout or an account switch is discarded.
     */
    private final long uid;

    private boolean cancelled = false;
    private CloudTask.TaskCallback callback;

    public AbstractCloudTask(long uid) {
        this.uid = uid;
    }

    private boolean isUserChanged() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // A null user counts as changed, so a logout alone aborts the task.
        return userInfo == null || userInfo.getUid() != uid;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** 子类可以在实际同步之前行自检后再决定是否提交结果
     * @param result 同步结果
     * @return true 提交，false 不提交*/
    protected boolean filterResult(ApiResult<T> result) {
        return true;
    }

    @Override
    public final void deliver(ApiResult<T> result) {

        if (isAborted()) {
            KwLogger.info("BaseCloudTask", "登录用户改变或者用户取消，操作抛弃2");
            // An aborted task still notifies the callback, but with the error code and message
            // rather than the server result.
            notifyCallback(new ErrorResult<>(3010, "用户取消"));
            return;
        }

        // On false nothing is reported, so the callback gets no onTaskFinished for this result.
        if(!filterResult(result)) {
            KwLogger.info("BaseCloudTask", "子类拦截了不需要执行");
            return;
        }

        notifyCallback(result);
    }

    @Override
    public long getUid() {
        return uid;
    }

    protected void notifyCallback(ApiResult<T> result) {
        boolean status = result.isSuccess();
        String message = result.getMessage();
        // notify callback
        CloudTask.TaskCallback taskCallback = getCallback();
        if(taskCallback != null) {
            taskCallback.onTaskFinished(this, status, message);
        }
    }

    protected boolean isAborted() {
        return cancelled || isUserChanged();
    }

    /**
     * Logs the message under the given tag and returns false when no user is logged in.
     */
    boolean ensureLoggedIn(String tag, String message) {
        if (!UserInfoHelper.isLogin()) {
            KwLogger.warn(tag, message);
            return false;
        }
        return true;
    }

    public CloudTask.TaskCallback getCallback() {
        return callback;
    }

    public void setCallback(CloudTask.TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        cancelled = false;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + " uid: " + getUid();
    }
}
