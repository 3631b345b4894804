package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.TaskBean;
import cn.zenrevik.base.thread.ThreadJob;

/**
 * Job action that passes its owner, the stored TaskBean and the job to QualityData.addTask.
 */
public final class TaskDispatchW implements ThreadJob.JobAction {
    public final QualityData owner;
    public final TaskBean item;

    public TaskDispatchW(QualityData owner, TaskBean item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.addTask(owner, item, job);
    }
}
