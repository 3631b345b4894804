/*
 * Runs a queue of cloud tasks one at a time, each on the IMMEDIATELY thread pool, and advances
 * only when the previous task reports success through onTaskFinished. A non-null taskIterator
 * marks a chain in progress; it is cleared on completion, failure or cancel. The listener gets one
 * result per chain, tagged with the uid of the last task run.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.AbstractCloudTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTask;

import java.util.Iterator;
import java.util.Queue;

public class CloudTaskExecutor<T extends CloudTask> implements CloudTask.TaskCallback {

    /**
     * Null means idle; execute refuses a new queue while this is set.
     */
    Iterator<T> taskIterator = null;
    private TaskResultListener listener;
    private CloudTask currentTask;

    public boolean execute(Queue<T> newQueue, final CloudTaskExecutor.TaskResultListener listener) {
        if (taskIterator != null) {
            KwLogger.info("CloudTaskExecutor", "还有未执行完的任务");
            return false;
        }
        if (newQueue == null || newQueue.size() == 0) {
            KwLogger.info("CloudTaskExecutor", "要执行的任务数为0");
            return false;
        }

        taskIterator = newQueue.iterator();

        this.listener = listener;

        return executeNext(taskIterator);
    }

    private boolean executeNext(Iterator<T> taskIterator) {
        if (taskIterator == null || !taskIterator.hasNext()) {
            return false;
        }

        // Every task is cast to AbstractCloudTask to receive this executor as its callback, so a
        // CloudTask that does not extend it causes a ClassCastException.
        T task = taskIterator.next();
        ((AbstractCloudTask) task).setCallback(this);
        KwLogger.info("CloudTaskExecutor", "executeTask: " + task);

        currentTask = task;

        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);

        return true;
    }

    public void cancel() {
        taskIterator = null;

        CloudTask task = currentTask;
        currentTask = null;

        // If a cancelled task still reports success, it finds a null iterator, so executeNext
        // returns false and the listener is notified as finished.
        if (task != null) {
            task.cancel();
        }
    }



    @Override
    public void onTaskFinished(CloudTask task, boolean result, String info) {
        KwLogger.info("CloudTaskExecutor", "onResult: " + task + " ret: " + result + " message: " + info);
        // For a queue [A, B], A succeeding starts B, and B succeeding finds no next task and
        // reports true. If A fails, B is dropped and false is reported at once.
        if (result) {
            if (!executeNext(taskIterator)) {
                KwLogger.info("CloudTaskExecutor", "已执行完毕");

                taskIterator = null;

                notifyResult(task.getUid(), true, info);
            }
        } else {
            KwLogger.info("CloudTaskExecutor", "执行失败: " + info);

            taskIterator = null;

            notifyResult(task.getUid(), false, info);
        }
    }

    private void notifyResult(long taskUid, boolean result, String info) {
        TaskResultListener listener = getListener();
        if (listener != null) {
            listener.onTaskFinished(taskUid, result, info);
        }
    }

    public TaskResultListener getListener() {
        return listener;
    }

    public interface TaskResultListener {

        void onTaskFinished(long taskId, boolean result, String message);
    }

}
