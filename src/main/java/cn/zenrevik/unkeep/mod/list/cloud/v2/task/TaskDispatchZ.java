package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.TaskBean;
import cn.zenrevik.base.thread.AsyncTaskChain;

/**
 * Job action that passes its owner, the stored TaskBean and the job to CloudTaskManager.deleteTaskRecord.
 */
public final class TaskDispatchZ implements AsyncTaskChain.Step {
    public final CloudTaskManager owner;
    public final TaskBean item;

    public TaskDispatchZ(CloudTaskManager owner, TaskBean item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run(AsyncTaskChain job) {
        CloudTaskManager.deleteTaskRecord(owner, item, job);
    }
}
