/*
 * Refreshes every local song list that needs it and reports a map from cloud id to success once
 * every started fetch has finished. run hands the lists to a FetchMusicListDetailRunnablePool,
 * which returns how many tasks it started, and each task calls back onTaskFinished. Tasks may
 * finish before dispatchFetch returns, so the total is set under the same lock as the count.
 * Whichever side sees the count reach the total sends the result.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.inner.CodeMessageResult;
import seldatia.SeldaTiaHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取所有需要更新歌单的任务，启动线程执行每个歌单的更新任务
 * 
 * <p>
 * 数据结构：key -> cloudId, value -> result
 * 
 */
public class FetchAllMusicListDetailTask extends AbstractCloudTask<Map<Long, Boolean>> implements CloudTask.TaskCallback {

	Map<Long, Boolean> musicListResults = new HashMap<Long, Boolean>();
	private int finishedCount = 0;
	private int totalCount = 0;

	public FetchAllMusicListDetailTask(long cloudId) {
		super(cloudId);
	}

	/**
	 * Every call counts, but only a positive list id gets a map entry. While totalCount is still
	 * 0, the count of 1 or more cannot match it, so early finishes leave the final check to run.
	 */
	@Override
	public synchronized void onTaskFinished(CloudTask task, boolean isSuccess, String msg) {

		long cloudId = 0;
		if (task instanceof ListIdProvider) {
			ListIdProvider t = (ListIdProvider) task;
			cloudId = t.getListId();
		}
		if (cloudId > 0) {
			musicListResults.put(cloudId, isSuccess);
		}
		finishedCount++;
		KwLogger.info("FetchAllMusicListDetailTask", "count: " + finishedCount + " total: " + totalCount);
		if (finishedCount == totalCount) {
			ApiResult<Map<Long, Boolean>> res = new CodeMessageResult<Map<Long,Boolean>>();
			res.setData(musicListResults);
			notifyCallback(res);
		}
	}

	@Override
	public void run() {
		KwLogger.info("FetchAllMusicListDetailTask", "start");
		finishedCount = 0;
		totalCount = 0;
		//如果登录的用户改变了，取消操作
		if (isAborted()) {
			KwLogger.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
			notifyCallback(new ErrorResult<>(3010, "用户取消"));
			return;
		}
		List<MusicList> musicLists = SeldaTiaHolder.getSeldaTia().getLists();
		int dispatched = new FetchMusicListDetailRunnablePool(15).dispatchFetch(musicLists, getUid(), this);
		boolean allDone;
		synchronized (this) {
			totalCount = dispatched;
			// For example, with 3 tasks of which 2 finished early, the total becomes 3 here and
			// the third callback sends the result.
			allDone = dispatched > 0 && finishedCount == dispatched;
		}
		// Every task may already have reported before the total was known.
		if (allDone) {
			ApiResult<Map<Long, Boolean>> res = new CodeMessageResult<Map<Long,Boolean>>();
			res.setData(musicListResults);
			notifyCallback(res);
		}
		if (dispatched == 0) {
			KwLogger.info("FetchAllMusicListDetailTask", "无须更新");
			notifyCallback(new ErrorResult<Map<Long, Boolean>>(0, "success", "没有需要更新的"));
		}
	}

}
