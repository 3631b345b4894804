/*
 * Runnable cloud playlist job with a uid and cancel hook; TaskCallback receives its outcome.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

/**
 * 云歌单任务
 */
public interface CloudTask extends Runnable {
    long getUid();

    void cancel();

    public interface TaskCallback {
        void onTaskFinished(CloudTask task, boolean res, String resData);
    }
}
