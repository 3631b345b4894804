package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.TaskBean;
import cn.zenrevik.base.thread.ThreadJob;

/**
 * Job action that passes its owner, the stored TaskBean and the job to QualityData.insertTask.
 */
public final class TaskDispatchX implements ThreadJob.JobAction {
    public final QualityData owner;
    public final TaskBean item;

    public TaskDispatchX(QualityData owner, TaskBean item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.insertTask(owner, item, job);
    }
}
