package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.AsyncTaskChain;

/**
 * Job action that passes its owner, name, tag and the running job to CloudTaskManager.renameTask.
 */
public final class TaskDispatchQ implements AsyncTaskChain.Step {
    public final CloudTaskManager owner;
    public final String name;
    public final String tag;

    public TaskDispatchQ(CloudTaskManager owner, String name, String tag) {
        this.owner = owner;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public final void run(AsyncTaskChain job) {
        CloudTaskManager.renameTask(owner, name, tag, job);
    }
}
