/*
 * Contract for storing and changing a user's cloud tasks, which CloudTaskDao implements on SQLite.
 */
package app.db;

import java.util.List;

import app.cloud.TaskBean;

public interface CloudTaskRepository {

    List<TaskBean> queryTasksByUser(long uid);

    int deleteTask(long storageId);

    int updateTaskCloudId(long uid, long cloudId, String name);

    long insertTask(long uid, TaskBean taskBean);

    int updateTaskName(long uid, String name, String newName);
}
