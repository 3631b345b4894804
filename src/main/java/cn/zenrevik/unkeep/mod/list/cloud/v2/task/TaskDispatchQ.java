package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.thread.ThreadJob;

/**
 * Job action that passes its owner, name, tag and the running job to QualityData.applyNameTag.
 */
public final class TaskDispatchQ implements ThreadJob.JobAction {
    public final QualityData owner;
    public final String name;
    public final String tag;

    public TaskDispatchQ(QualityData owner, String name, String tag) {
        this.owner = owner;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public final void execute(ThreadJob job) {
        QualityData.applyNameTag(owner, name, tag, job);
    }
}
