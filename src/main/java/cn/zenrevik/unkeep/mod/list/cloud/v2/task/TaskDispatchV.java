package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.ThreadJob;

/**
 * Job action that passes its owner, the stored id and the running job to QualityData.loadById.
 */
public final class TaskDispatchV implements ThreadJob.JobAction {
    public final QualityData owner;
    public final long id;

    public TaskDispatchV(QualityData owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.loadById(owner, id, job);
    }
}
