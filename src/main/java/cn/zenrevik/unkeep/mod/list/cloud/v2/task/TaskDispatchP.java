package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.ThreadJob;

/**
 * Job action that passes its owner and the running job to QualityData.flush.
 */
public final class TaskDispatchP implements ThreadJob.JobAction {
    public final QualityData owner;

    public TaskDispatchP(QualityData owner) {
        this.owner = owner;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.flush(owner, job);
    }
}
