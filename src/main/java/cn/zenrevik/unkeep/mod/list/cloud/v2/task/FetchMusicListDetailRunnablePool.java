/*
 * Starts a fetch for every song list marked pending and spreads the work over pool threads by
 * size. Each list's task reports a page count, used as its factor. A list at or above pageSize
 * gets its own FetchMusicListDetailHugeDataTask, while smaller lists are packed into groups run by
 * a FetchMusicListDetailRunnable. The return value is the number of lists given a task, which the
 * caller uses as the number of callbacks to wait for.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.List;

public class FetchMusicListDetailRunnablePool {
	
	private final int pageSize;
	
	public FetchMusicListDetailRunnablePool(int pageSize) {
		this.pageSize = pageSize;
	}
	
	protected int getPageSize() {
		return pageSize;
	}
	
	public int dispatchFetch(List<MusicList> musicLists, long cloudId, CloudTask.TaskCallback callback) {
		int taskCount = 0;
		if (musicLists == null || musicLists.isEmpty()) {
			KwLogger.warn("FetchMusicListDetailRunnablePool", "musicLists.isEmpty()");
			return taskCount;
		}
		List<FetchMusicListDetailTask> detailTasks = new ArrayList<FetchMusicListDetailTask>();// 每个歌单一个任务
		StringBuilder sb = null;
		
		FetchMusicListDetailTask task = null;
		FetchMusicListDetailRunnable runnable = null;
		FetchMusicListDetailHugeDataTask hugeTask = null;
		String mlName = null;
		
		//获取这几种歌单里面需要同步的歌单
		int pageSize = getPageSize();
		int tempFactorSum = 0;
		int threadCount = 0;
		for (MusicList ml : musicLists) {
			if (ml == null) {
				continue;
			}
			MusicListInner innerList = (MusicListInner) ml;
			CloudMusicList cml;
			mlName = innerList.getDisplayName();
			if (sb == null) {
				sb = new StringBuilder("Thread");
			}
			
			if (innerList.isPending()) {// 需要更新的歌单
				task = new FetchMusicListDetailTask(cloudId);
				cml = new CloudMusicList();
				cml.setListId(innerList.getCloudId());
				cml.setTitle(mlName);
				cml.setMusicNum(innerList.getRadioId());
				cml.setLocalType(innerList.getListType().getKey());
				cml.setModifyTime(innerList.computeChecksum());
				task.setMusicList(cml);
				task.setCallback(callback);
				task.setForceRefresh(true);// 强制更新
				
				// A list with a page count of 0 gets no task and is not counted.
				int factor = task.getPageCount();
				if (factor == 0) {
					KwLogger.warn("FetchMusicListDetailRunnablePool", "musiclist " + mlName + " " + innerList.getListType() + " 歌单里没有歌,不需要更新");
					continue;
				}
				taskCount++;
				KwLogger.info("FetchMusicListDetailRunnablePool", "name: " + mlName + " factor: " + factor
						+ " " + innerList.getRadioId());
				// Large list: with pageSize 15, a factor of 40 gives the huge task 40 / 15 + 1 = 3
				// as its batch count. Its run() is called on this thread, and it only starts the
				// page-0 fetch on a pool thread.
				if (factor >= pageSize) {
					KwLogger.info("FetchMusicListDetailRunnablePool", "run: " + factor + " name: " + mlName);
					threadCount++;
					hugeTask = new FetchMusicListDetailHugeDataTask(cloudId, (factor / pageSize + 1));
					hugeTask.setMusicList(cml);
					hugeTask.setCallback(callback);
					hugeTask.run();
					sb = null;
				} else {
					// A small list joins the open group while the sum stays below 1.5 × pageSize,
					// and the group starts once the sum reaches pageSize. With pageSize 15,
					// factors 8 and 9 sum to 17 and start a group of two. A 10 followed by a 13
					// would make 23, which is at least 22.5, so the 13 runs alone and the 10 stays
					// in the open group.
					int factorSum = tempFactorSum + factor;
					if (factorSum < pageSize * 1.5) {
						sb.append(innerList.getCloudId()).append("-");
						detailTasks.add(task);
						if (factorSum >= pageSize) {
							threadCount++;
							KwLogger.info("FetchMusicListDetailRunnablePool", "run: " + factorSum + " taskSize: "
									+ detailTasks.size());
							runnable = new FetchMusicListDetailRunnable(detailTasks, factorSum);
							KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, runnable, sb.toString());
							detailTasks = new ArrayList<FetchMusicListDetailTask>();
							sb = null;
							tempFactorSum = 0;
						} else {
							tempFactorSum = factorSum;
						}
					} else {// 尺寸过大，单独开启线程
						threadCount++;
						List<FetchMusicListDetailTask> singleList = new ArrayList<FetchMusicListDetailTask>();
						singleList.add(task);
						KwLogger.info("FetchMusicListDetailRunnablePool", "run: " + tempFactorSum + " taskSize: "
								+ detailTasks.size() + " id: " + innerList.getCloudId());
						runnable = new FetchMusicListDetailRunnable(singleList, tempFactorSum);
						KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, runnable, "Thread" + innerList.getCloudId());
					}
				}
			} else {
				KwLogger.warn("FetchMusicListDetailRunnablePool", "musiclist " + mlName + " " + innerList.getListType() + "不需要更新");
			}
		}
		// Whatever group is still open after the loop runs here, whatever its size.
		if (!detailTasks.isEmpty()) {
			threadCount++;
			if (sb == null) {
				sb = new StringBuilder("Thread tasks: ");
				sb.append(detailTasks.size());
			}
			runnable = new FetchMusicListDetailRunnable(detailTasks);
			KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, runnable, sb.toString());
		}
		KwLogger.info("FetchMusicListDetailRunnablePool", "总共要分" + threadCount + "个线程执行");
		// Counts lists given a task, not threads started.
		return taskCount;
	}
	
}
