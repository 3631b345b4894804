/*
 * Persists cloud sync tasks in a CloudTaskRepository, runs them on one CloudTaskThread per task
 * id, and handles their results. Repository work is chained with AsyncTaskChain: doWork runs a
 * database step, and onDone continues from it, often through the chain's data. A task with op 3
 * and no id is parked by name in pendingNames. When an op 1 task with that name finishes with code
 * 0, the stored tasks whose id equals its id are queried and queued. removeById records the list
 * id and, when isCancelled sees no thread but list 0, reloads the user's stored tasks, deletes the
 * invalid ones and submits the rest.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.AsyncTaskChain;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import seldatia.SeldaTiaHolder;
import taskobserver.TaskIdleListener;
import app.cloud.TaskBean;
import app.db.CloudTaskDao;
import app.db.CloudTaskRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类仅添加任务、处理任务执行结果和分类入库。
 * 任务的提交由{@link CloudTaskThread}处理
 * */
public class CloudTaskManager implements CloudTaskController, CloudTaskThread.TaskListener {
    /**
     * One worker per task id, changed only under this map's lock in queueTasks, stopAllThreads and
     * onQueueEmpty, where a thread that has emptied its queue removes itself.
     */
    private final Map<Long, CloudTaskThread> threads = new HashMap<>();
    /**
     * Names whose op 3 tasks wait for an id; every put stores -1, so only the key matters.
     * resumePendingOperation removes the key.
     */
    private final Map<String, Long> pendingNames = new HashMap<>();
    /**
     * Last value passed to removeById, 0 until then, and handed to the repository on insert,
     * rename and cloud-id updates.
     */
    private long listId;
    private final CloudTaskRepository repository = new CloudTaskDao();

    private void dispatchTask(TaskBean task, AsyncTaskChain chain) {
        // A failed insert leaves storageId at 0 or below, so the task is dropped here and neither
        // runs nor stays stored.
        if (task.storageId <= 0) {
            // ignore
            return;
        }

        if (task.op == 3 && task.id <= 0) {
            // 未获取到歌单ID的任务，等创建歌单后再提交
            KwLogger.info("ITaskMgr", "歌单未提交到云端等待云端提交");
            pendingNames.put(task.name, -1L);
        } else {
            enqueueTask(task);
        }
    }

    /**
     * doWork step: a failed insert leaves storageId unchanged, and dispatchTasks then skips that
     * task.
     */
    private void insertTasks(List list, AsyncTaskChain chain) {
        //noinspection unchecked
        for (TaskBean task : (List<TaskBean>) list) {
            if (task != null) {
                long newId = repository.insertTask(this.getListId(), task);
                if (newId <= 0) {
                    KwLogger.info("ITaskMgr", "[db] insert fail");
                } else {
                    task.storageId = newId;
                }
            }
        }
    }

    private void dispatchTasks(List list, AsyncTaskChain chain) {
        //noinspection unchecked
        for (TaskBean task : (List<TaskBean>) list) {
            // onDone counterpart of insertTasks: only tasks that got a storageId are queued or
            // parked.
            if (task != null && task.storageId > 0) {
                if (task.op == 3 && task.id <= 0) {
                    // 未获取到歌单ID的任务，等创建歌单后再提交
                    KwLogger.info("ITaskMgr", "歌单未提交到云端等待云端提交");
                    pendingNames.put(task.name, -1L);
                } else {
                    enqueueTask(task);
                }
            }
        }
    }

    /** 处理db 解析失败抛弃的Task*/
    private void logInvalidTasks(List list, AsyncTaskChain chain) {
        //noinspection unchecked
        for (TaskBean task : (List<TaskBean>) list) {
            if(task != null) {
                // Deletes the stored row by storageId and logs the repository's return value.
                int ret = repository.deleteTask(task.storageId);
                KwLogger.info("ITaskMgr", "invalid task: " + task
                        + " ret: " + ret);
            }
        }
    }

    private void queryUserTasks(UserInfo userInfo, AsyncTaskChain chain) {
        // The queried list becomes the chain data that loadTasks reads in onDone.
        chain.setData(repository.queryTasksByUser(userInfo.getUid()));
    }

    private void loadTasks(AsyncTaskChain chain) {
        // A null or non-list result leaves nothing to load.
        if (!(chain.getData() instanceof List)) {
            return;
        }
        //noinspection unchecked
        List<TaskBean> tasks = (List<TaskBean>) chain.getData();
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        KwLogger.info("ITaskMgr", "loadTask: " + tasks.size());
        List<TaskBean> invalidList = new ArrayList<>();
        List<TaskBean> validList = new ArrayList<>();
        for (TaskBean task : tasks) {
            String name = task.name;
            long id = task.id;
            int op = task.op;
            String tracks = task.joinRids();

            // op 1 needs a name, op 3 and 4 need rids and an id above 0, and op 2 needs an id
            // above 0; other ops pass. For example, a stored op 3 task with id 0 is deleted here,
            // although enqueue would park it in pendingNames.
            if ((op == 1 && TextUtils.isEmpty(name))
                    || ((op == 3 || op == 4) && (TextUtils.isEmpty(tracks) || id <= 0))
                    || (op == 2 && id <= 0)) {
                // 清除错误任务
                invalidList.add(task);
            } else {
                validList.add(task);
            }
        }
        // 清理无效记录
        insertTasksAsync(invalidList);
        // 提交Task
        submitTasks(validList);
    }

    private void addTasksToList(long listId, AsyncTaskChain chain) {
        //noinspection unchecked
        List<TaskBean> data = chain.getData() instanceof List
                ? (List<TaskBean>) chain.getData() : new ArrayList<TaskBean>();
        queueTasks(listId, data);
    }

    private void queueTasks(long id, List<TaskBean> tasks) {
        synchronized (threads) {
            // Lookup and replacement happen under the lock, so a removal by onQueueEmpty cannot
            // interleave with putting a new thread.
            CloudTaskThread thread = threads.get(id);
            // A thread that is quitting refuses the tasks, and a new one takes them.
            if (thread == null || !thread.addAllTasks(tasks)) {
                // The new thread is started before the tasks are added, and its addAllTasks result
                // is not checked.
                thread = new CloudTaskThread(id);
                thread.setListener(this);
                threads.put(id, thread);
                thread.start();
                thread.addAllTasks(tasks);
            }
        }
    }

    private void resumePendingOperation(TaskBean task, AsyncTaskChain chain) {
        // Only an op 1 result can release parked tasks; its id is used as the list id to query.
        if (task.op == 1) {
            long listId = task.id;
            String name = task.name;
            // When no task waits under this name, no query is made.
            if (pendingNames.containsKey(name)) {
                KwLogger.info("ITaskMgr", "name 获取id为: " + listId + " 检查是否有未提交的操作");
                pendingNames.remove(name);
                // The query runs in doWork and the queueing in onDone, with the list passed
                // through the chain data.
                AsyncTaskChain.with(repository)
                        .doWork(step -> queryTasks(listId, step))
                        .onDone(step -> addTasksToList(listId, step))
                        .execute();
            }
        }
    }

    private void renameTask(String oldName, String newName, AsyncTaskChain chain) {
        repository.updateTaskName(this.getListId(), oldName, newName);
    }

    private void handleOtherFailure(TaskBean task, int actionType, String message, AsyncTaskChain chain) {
        // The task is dropped from storage, so it is not loaded or sent again.
        repository.deleteTask(task.storageId);
        KwLogger.warn("ITaskMgr", "onFinish other fail " + task
                + " code: " + actionType + " message: " + message);
    }

    private void deleteTaskRecord(TaskBean task, AsyncTaskChain chain) {
        repository.deleteTask(task.storageId);
    }

    private void deleteAndUpdateCloudId(TaskBean task, AsyncTaskChain chain) {
        // The row goes first; for op 1 the task's id and name then go to updateTaskCloudId for the
        // current listId, before resumePendingOperation queries by that id.
        repository.deleteTask(task.storageId);
        if (task.op == 1) {
            long id = task.id;
            String name = task.name;
            repository.updateTaskCloudId(this.getListId(), id, name);
        }
    }

    private void queryTasks(long listId, AsyncTaskChain chain) {
        // Needs a logged-in user, since the getUserInfo result is dereferenced; the filtering by
        // id happens in memory.
        List<TaskBean> tasks = repository.queryTasksByUser(UserInfoHelper.getUserInfo().getUid());
        List<TaskBean> listTasks = new ArrayList<>();
        if (tasks != null) {
            for (TaskBean task : tasks) {
                if (task != null && task.id == listId) {
                    listTasks.add(task);
                }
            }
        }
        chain.setData(listTasks);
    }

    private void loadTasksForUser() {
        if (!UserInfoHelper.isLogin()) {
            KwLogger.info("ITaskMgr", "用户未登录");
            return;
        }
        // All threads are quit and the map cleared before the reload, so reloaded tasks go to
        // fresh threads.
        stopAllThreads();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        KwLogger.info("ITaskMgr", "loadTask: " + userInfo.getUid());
        AsyncTaskChain.with(repository)
                .doWork(step -> queryUserTasks(userInfo, step))
                .onDone(step -> loadTasks(step))
                .execute();
    }

    private void enqueueTask(TaskBean task) {
        if (task == null) {
            return;
        }
        long id = task.id;
        // Threads are keyed by the task's id; for example, tasks with id 0 all share the list-0
        // thread, which isCancelled ignores.
        queueTasks(id, Collections.singletonList(task));
    }

    private void stopAllThreads() {
        synchronized (threads) {
            if (!threads.isEmpty()) {
                for (CloudTaskThread thread : threads.values()) {
                    // quitSafely exists from API 18 on; older devices fall back to quit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                }
                // Once the map is cleared, later queueTasks calls start new threads, and
                // onQueueEmpty from the quitting threads finds no matching entry to remove.
                threads.clear();
            }
        }
    }

    private void submitTasks(List<TaskBean> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        if (!UserInfoHelper.isLogin()) {
            KwLogger.info("ITaskMgr", "User not Login");
            return;
        }

        List<TaskBean> needsAdd = new ArrayList<>();
        for (TaskBean task : tasks) {
            // 已经存到数据库的任务可以直接提交
            if (task == null) {
                continue;
            }
            // Unsaved tasks are gathered and inserted in one chain; already stored ones are queued
            // at once.
            if (task.storageId <= 0) {
                needsAdd.add(task);
                continue;
            }

            enqueueTask(task);
        }

        if (needsAdd.isEmpty()) {
            return;
        }

        AsyncTaskChain.with(repository)
                .doWork(step -> insertTasks(needsAdd, step))
                .onDone(step -> dispatchTasks(needsAdd, step))
                .execute();
    }

    private void insertTasksAsync(List<TaskBean> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Runs logInvalidTasks in a chain, which deletes the rows of the given tasks.
        AsyncTaskChain.with(repository)
                .doWork(step -> logInvalidTasks(tasks, step))
                .execute();
    }

    private long getListId() {
        return listId;
    }

    private void insertSingleTask(TaskBean task, AsyncTaskChain chain) {
        // Single-task form of insertTasks; dispatchTask then drops the task if this insert failed.
        long newId = repository.insertTask(this.getListId(), task);
        if (newId <= 0) {
            KwLogger.info("ITaskMgr", "[db] insert fail");
        } else {
            task.storageId = newId;
        }

    }

    @Override
    public void onQueueEmpty(CloudTaskThread cloudTaskThread) {
        // Once no thread other than id 0 remains, observers get a single onTaskIdle.
        synchronized (threads) {
            // A newer thread for the same id may already be in the map; only this one is removed.
            if (threads.get(cloudTaskThread.getListId()) == cloudTaskThread) {
                threads.remove(cloudTaskThread.getListId());
            }
        }
        // Checked after this thread is removed, outside the lock, against the threads still in the
        // map.
        if(isCancelled()) {
            MessageManager.getInstance()
                    .addTypedObserverOnce(MessageType.refreshType, new MessageManager.TypedMessageSubscriber<TaskIdleListener>() {
                        @Override
                        public void call() {
                            ob.onTaskIdle();
                        }
                    });
        }
    }

    @Override
    public void onTaskStart(TaskBean task) {

    }

    /** 同步任务结果回调*/
    @Override
    public void onTaskResult(final TaskBean task, int actionType, String message) {

        KwLogger.info("ITaskMgr", "onFinish " + task + " code: " + actionType
                + " message: " + message);

        // For code -1000 the stored row is deleted and nothing else happens, whether or not the
        // task is null.
        if (actionType == -1000) {
            if (task != null) {
                AsyncTaskChain.with(repository)
                        .doWork(step -> deleteTaskRecord(task, step))
                        .execute();
            }
            return;
        }

        if (task == null) {
            return;
        }

        // Code 0 removes the row, stores the cloud id for op 1, and then resumes any tasks parked
        // under the task's name.
        if (actionType == 0) {
            // delete old data and update to new
            AsyncTaskChain.with(repository)
                    .doWork(step -> deleteAndUpdateCloudId(task, step))
                    .onDone(step -> resumePendingOperation(task, step))
                    .execute();
        } else if ("duplicate plname".equalsIgnoreCase(message)) {
            // 歌单名重复，改名后等待下次提交
            String originName = task.name;
            // For example, "Rock" becomes "Rock[1]", and a second clash gives "Rock[1][1]". The
            // local list and the stored task are both renamed, and the row is kept for the next
            // load.
            String newName = originName + "[1]";
            KwLogger.info("ITaskMgr", "创建歌单失败，歌单名重复，修改名称后等待下次提交");
            SeldaTiaHolder.getSeldaTia().renameList(originName, newName);
            AsyncTaskChain.with(repository)
                    .doWork(step -> renameTask(originName, newName, step))
                    .execute();
        } else if (actionType != 1000 && actionType != 2000) {
            AsyncTaskChain.with(repository)
                    .doWork(step -> handleOtherFailure(task, actionType, message, step))
                    .execute();
        }
    }


    @Override
    public boolean isCancelled() {
        Collection<Long> listIds = threads.keySet();
        // For example, keys {} or {0} give true, and {0, 5} gives false.
        return listIds.isEmpty() || listIds.size() == 1 && listIds.contains(0L);
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean enqueue(TaskBean task) {
        KwLogger.info("ITaskMgr", "addTask: " + task);
        if (task == null) {
            return false;
        }

        if (!UserInfoHelper.isLogin()) {
            KwLogger.info("ITaskMgr", "User not Login");
            return false;
        }

        if (task.storageId <= 0) {
            AsyncTaskChain.with(repository)
                    .doWork(step -> insertSingleTask(task, step))
                    .onDone(step -> dispatchTask(task, step))
                    .execute();
        } else {
            enqueueTask(task);
        }
        return true;
    }

    @Override
    public void removeById(long listId) {
        // The same id twice in a row triggers no reload.
        if (this.listId == listId) {
            KwLogger.info("ITaskMgr", "loaded");
            return;
        }

        this.listId = listId;
        // While threads for other lists are still running, only listId changes, and stored tasks
        // are not reloaded.
        if (isCancelled()) {
            // 没有执行中的任务时，加载未同步成功的任务
            loadTasksForUser();
        }
    }

    @Override
    public void release() {
        
    }

    public List<TaskBean> getTasksByUser(long uid) {
        // Queries the repository directly on the caller's thread.
        return repository.queryTasksByUser(uid);
    }

    // Entry points for the TaskDispatch steps: each runs the step of that name on the manager.
    static void loadTasks(CloudTaskManager manager, AsyncTaskChain chain) {
        manager.loadTasks(chain);
    }

    static void renameTask(CloudTaskManager manager, String oldName, String newName, AsyncTaskChain chain) {
        manager.renameTask(oldName, newName, chain);
    }

    static void insertTasks(CloudTaskManager manager, List list, AsyncTaskChain chain) {
        manager.insertTasks(list, chain);
    }

    static void dispatchTasks(CloudTaskManager manager, List list, AsyncTaskChain chain) {
        manager.dispatchTasks(list, chain);
    }

    static void logInvalidTasks(CloudTaskManager manager, List list, AsyncTaskChain chain) {
        manager.logInvalidTasks(list, chain);
    }

    static void addTasksToList(CloudTaskManager manager, long listId, AsyncTaskChain chain) {
        manager.addTasksToList(listId, chain);
    }

    static void queryTasks(CloudTaskManager manager, long listId, AsyncTaskChain chain) {
        manager.queryTasks(listId, chain);
    }

    static void dispatchTask(CloudTaskManager manager, TaskBean task, AsyncTaskChain chain) {
        manager.dispatchTask(task, chain);
    }

    static void insertSingleTask(CloudTaskManager manager, TaskBean task, AsyncTaskChain chain) {
        manager.insertSingleTask(task, chain);
    }

    static void deleteAndUpdateCloudId(CloudTaskManager manager, TaskBean task, AsyncTaskChain chain) {
        manager.deleteAndUpdateCloudId(task, chain);
    }

    static void deleteTaskRecord(CloudTaskManager manager, TaskBean task, AsyncTaskChain chain) {
        manager.deleteTaskRecord(task, chain);
    }
}
