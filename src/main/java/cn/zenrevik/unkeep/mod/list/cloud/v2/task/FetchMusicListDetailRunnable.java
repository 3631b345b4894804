/*
 * Runs a group of per-list fetch tasks one after another on the calling thread and logs how long
 * the group took. factor appears only in the log line and stays 0 when the one-argument
 * constructor is used.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;

import java.util.List;

public class FetchMusicListDetailRunnable implements Runnable {

	private List<FetchMusicListDetailTask> tasks;

	private int factor;

	public FetchMusicListDetailRunnable(List<FetchMusicListDetailTask> tasks) {
		this.tasks = tasks;
	}

	public FetchMusicListDetailRunnable(List<FetchMusicListDetailTask> tasks, int factor) {
		this.tasks = tasks;
		this.factor = factor;
	}

	public int getFactor() {
		return factor;
	}

	public List<FetchMusicListDetailTask> getTasks() {
		return tasks;
	}

	@Override
	public void run() {
		List<FetchMusicListDetailTask> tasks = getTasks();
		// A null or empty group does nothing.
		if (tasks == null || tasks.isEmpty()) {
			KwLogger.info("FetchMusicListDetailRunnable", "tasks.isEmpty()");
			return;
		}

		long start = SystemClock.elapsedRealtime();
		KwLogger.info("FetchMusicListDetailRunnable", "Thread " + Thread.currentThread().getName() + " start");
		// Tasks run in list order, so a slow task delays the rest of its group.
		for (FetchMusicListDetailTask detailTask : tasks) {
			if (detailTask != null) {
				detailTask.run();// 在当前线程依次执行
			}
		}
		KwLogger.info("FetchMusicListDetailRunnable", "Thread "
				+ Thread.currentThread().getName() + " factor: " + getFactor() + " size: " + tasks.size()
				+ " stop 用时:" + (SystemClock.elapsedRealtime() - start));
	}

}
