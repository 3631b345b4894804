package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.AsyncTaskChain;

import java.util.List;

/**
 * Job action that passes its owner, the list given at construction and the job to
 * CloudTaskManager.logInvalidTasks.
 */
public final class TaskDispatchT implements AsyncTaskChain.Step {
    public final CloudTaskManager owner;
    public final List items;

    public TaskDispatchT(CloudTaskManager owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run(AsyncTaskChain job) {
        CloudTaskManager.logInvalidTasks(owner, items, job);
    }
}
