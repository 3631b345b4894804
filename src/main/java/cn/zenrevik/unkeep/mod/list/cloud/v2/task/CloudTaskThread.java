/*
 * Runs the cloud edits for one song list one at a time on its own looper thread. Callers enqueue
 * TaskBeans with addTask or addAllTasks, and each of those posts executeNextTask to this thread's
 * Handler. executeNextTask takes the queue head, marks it current and calls the matching cloud API
 * method. Each API callback ends in handleResult, which reports to the listener, clears the
 * current task and, unless the code says to keep the task, drops the head and starts the next one.
 * When the queue is found empty, the thread reports it, refuses further work and quits.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Handler;
import android.os.HandlerThread;

import app.cloud.TaskBean;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApi;
import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApiImpl;
import seldatia.SeldaTiaHolder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CloudTaskThread extends HandlerThread {

	/**
	 * Null until onLooperPrepared runs; while it is null, scheduleNext posts nothing and queued
	 * tasks wait for the looper to start.
	 */
	private Handler handler = null;
	/**
	 * The task whose API call is in flight. While it is set, executeNextTask returns at once, so
	 * calls never overlap. It is taken from the queue head, which is why handleResult removes the
	 * head.
	 */
	private TaskBean currentTask;
	private Queue<TaskBean> tasks;
	private CloudMusicListApi cloudApi = new CloudMusicListApiImpl();
	public long listId;
	private TaskListener listener = null;
	// Guards the empty check in executeNextTask against addTask, so no task lands in a queue
	// that quit() is about to drop.
	private final Object queueLock = new Object();
	/**
	 * Set once an empty queue has been seen and never cleared, so from then on addAllTasks returns
	 * false.
	 */
	private boolean quitting = false;

	public CloudTaskThread(long listId) {
		super("name: " + listId);
		this.listId = listId;
		tasks = new ConcurrentLinkedQueue<TaskBean>();
	}

	/**
	 * 任务执行结果回调
	 *
	 */
	public interface TaskListener {
		public void onQueueEmpty(CloudTaskThread thread);
		public void onTaskStart(TaskBean task);
		public void onTaskResult(TaskBean task, int result, String msg);
	}

	/**
	 * Used for list deletion; it only forwards the current task's result code and message.
	 */
	private final DataCallback<Boolean> syncCallback = new DataCallback<Boolean>() {
		@Override
		public void deliver(ApiResult<Boolean> result) {
			handleResult(currentTask, result.getCode(), result.getMessage());
		}
	};

	/**
	 * Used for list creation. On success with a positive id, the id is written into the task and
	 * onto the local list with the same name, so that list now carries its cloud id.
	 */
	private final DataCallback<Long> createListCallback = new DataCallback<Long>() {
		@Override
		public void deliver(ApiResult<Long> result) {
			int code = result.getCode();
			String msg = result.getMessage();
			// 创建成功以后执行下一个
			TaskBean task = getCurrentTask();
			if (result.isSuccess()) {// 成功
				final long id = result.getData();
				//创建歌单成功以后，要同时刷新对应的歌单的cloudId
				if (id > 0 && task != null) {
					task.id = id;
					MusicListInner ml = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(task.name);
					if (ml != null) {
						ml.setCloudId(id);
					}
				}
			}
			handleResult(task, code, msg);
		}
	};

	private final DataCallback<Boolean> musicChangeCallback = new DataCallback<Boolean>() {
		@Override
		public void deliver(ApiResult<Boolean> result) {
			if (result.isSuccess()) {// 成功
				Boolean resu = result.getData();
				TaskBean task = getCurrentTask();
				if (resu != null && resu.booleanValue() && task != null) {
					MusicListInner ml = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(task.name);
				}
			}
			handleResult(currentTask, result.getCode(), result.getMessage());
		}
	};

	/**
	 * Every API callback ends here. Codes 1000 and 2000 clear currentTask but leave the task at
	 * the head, so the next scheduleNext runs the same task again. Any other code, success or
	 * failure, removes the task and moves on.
	 */
	private void handleResult(TaskBean task, int code, String msg) {
		KwLogger.info("CloudTaskThread", "code: " + code + " message: " + msg);
		notifyResult(task, code, msg);
		currentTask = null;
		// 返回码为1000或2000时，任务留在队列中，不执行下一个
		if (code != 1000 && code != 2000) {
			// remove() drops the head, which is the task just run because executeNextTask took it
			// with peek().
			tasks.remove();
			executeNextTask();
		}
	}

	private void executeNextTask() {
		if (currentTask != null) {
			KwLogger.info("CloudTaskThread", "task" + currentTask + " 正在执行");
			return;
		}

		TaskBean task;
		synchronized (queueLock) {
			task = tasks.peek();
			if (task == null) {
				// From here on addTask refuses work and the caller starts a new thread.
				quitting = true;
			}
		}
		if (task == null) {
			KwLogger.info("CloudTaskThread", "id " + listId + "没有任务了");
			notifyQueueEmpty();
			//执行完后，需要退出
			quit();
			return;
		}

		// The running task stays in the queue; it leaves only through handleResult or removeTask.
		notifyStart(task);
		currentTask = task;
		CloudMusicList cml = buildCloudMusicList(task);
		int op = task.op;
		// Op 1 creates the list, op 2 deletes it by this thread's listId, and ops 3 and 4 add or
		// remove the song ids in rids.
		switch (op) {
			case 1:
				cloudApi.createList(cml, createListCallback);
				break;
			case 2:
				cloudApi.deleteList(listId, syncCallback);
				break;
			case 3: {
				long[] addMusicIds = task.rids;
				if (addMusicIds != null && addMusicIds.length > 0) {
					cloudApi.updateMusicList(cml, "ADD", addMusicIds, musicChangeCallback);
				} else {
					KwLogger.info("CloudTaskThread", "OP_ADD_MUSIC_TO_LIST 操作的数据为空，移除错误任务");
					// An edit with no song ids is reported with code -1000 and removed from the
					// queue without calling the API.
					notifyResult(task, -1000, "操作的数据为空");
					removeTask(task);
					executeNextTask();
				}
				break;
			}
			case 4: {
				long[] delMusicIds = task.rids;
				if (delMusicIds != null && delMusicIds.length > 0) {
					cloudApi.updateMusicList(cml, "DEL", delMusicIds, musicChangeCallback);
				} else {
					KwLogger.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
					notifyResult(task, -1000, "操作的数据为空");
					removeTask(task);
					executeNextTask();
				}
				break;
			}
		}
	}

	private void scheduleNext() {
		if (handler != null) {
			handler.post(new Runnable() {// 此方法，如果此时此地，没有handler，啥也不干
				@Override
				public void run() {
					executeNextTask();
				}
			});
		}
	}

	private void notifyQueueEmpty() {
		// Read once into a local so that a concurrent setListener cannot change it between the
		// null check and the call.
		TaskListener tl = listener;
		if (tl != null) {
			tl.onQueueEmpty(this);
		}
	}

	private void notifyResult(TaskBean task, int result, String msg) {
		TaskListener tl = listener;
		if (tl != null) {
			tl.onTaskResult(task, result, msg);
		}
	}

	private void notifyStart(TaskBean task) {
		TaskListener tl = listener;
		if (tl != null) {
			tl.onTaskStart(task);
		}
	}

	private void removeTask(TaskBean task) {
		if (tasks != null) {
			tasks.remove(task);
		}
	}

	private CloudMusicList buildCloudMusicList(TaskBean task) {
		CloudMusicList list = new CloudMusicList();
		list.setTitle(task.name);
		list.setListId(task.id);
		return list;
	}

	/**
	 * Returns false, adding nothing, once this thread has found its queue empty and is quitting.
	 */
	public boolean addTask(TaskBean task) {
		KwLogger.info("CloudTaskThread", "add: " + task);
		// Goes through addAllTasks so the quitting check and the enqueue happen under the same
		// lock.
		return addAllTasks(Collections.singletonList(task));
	}

	public boolean addAllTasks(List<TaskBean> ts) {
		KwLogger.info("CloudTaskThread", "add ALL: " + ts);
		synchronized (queueLock) {
			if (quitting) {
				return false;
			}
			if (tasks == null) {
				tasks = new ConcurrentLinkedQueue<TaskBean>();
			}
			tasks.addAll(ts);
		}
		// Posted outside the lock. If the looper is not ready yet, onLooperPrepared picks up the
		// queued tasks instead.
		scheduleNext();
		return true;
	}

	public long getListId() {
		return listId;
	}

	protected TaskBean getCurrentTask() {
		return currentTask;
	}

	public void setListener(TaskListener l) {
		this.listener = l;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// Created on this thread, so the Handler posts to this thread's looper; the API is given
		// the same Handler.
		handler = new Handler();
		cloudApi.setHandler(handler);
		// 开启线程后，准备looper后执行所有没有完成的（包括正在运行的）任务
		scheduleNext();
	}

}
