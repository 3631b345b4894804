/*
 * Contract for queuing TaskBean jobs, removing them by uid, stopping and releasing.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.TaskBean;

/**
 * 用于管理任务
 */
public interface CloudTaskController {

    void stop();

    boolean enqueue(TaskBean task);

    boolean isCancelled();

    void removeById(long uid);

    void release();
}
