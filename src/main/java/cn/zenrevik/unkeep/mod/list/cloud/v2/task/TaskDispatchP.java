package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.AsyncTaskChain;

/**
 * Job action that passes its owner and the running job to CloudTaskManager.loadTasks.
 */
public final class TaskDispatchP implements AsyncTaskChain.Step {
    public final CloudTaskManager owner;

    public TaskDispatchP(CloudTaskManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run(AsyncTaskChain job) {
        CloudTaskManager.loadTasks(owner, job);
    }
}
