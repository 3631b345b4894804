package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.AsyncTaskChain;

/**
 * Job action that passes its owner, the stored id and the running job to CloudTaskManager.queryTasks.
 */
public final class TaskDispatchV implements AsyncTaskChain.Step {
    public final CloudTaskManager owner;
    public final long id;

    public TaskDispatchV(CloudTaskManager owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void run(AsyncTaskChain job) {
        CloudTaskManager.queryTasks(owner, id, job);
    }
}
