package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.ThreadJob;

import java.util.List;

/**
 * Job action that passes its owner, the list given at construction and the job to
 * QualityData.syncItems.
 */
public final class TaskDispatchS implements ThreadJob.JobAction {
    public final QualityData owner;
    public final List items;

    public TaskDispatchS(QualityData owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.syncItems(owner, items, job);
    }
}
