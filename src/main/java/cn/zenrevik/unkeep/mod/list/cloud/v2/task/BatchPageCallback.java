/*
 * Carries the page number of one page in a batched fetch and hands that page's API result back to
 * the batch task, which forwards it to its outer task's page handler.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class BatchPageCallback implements DataCallback {

	public final FetchMusicListDetailHugeDataTask.PageBatchTask batchTask;
	public final Integer pageNumber;

	public BatchPageCallback(FetchMusicListDetailHugeDataTask.PageBatchTask batchTask, Integer pageNumber) {
		this.batchTask = batchTask;
		this.pageNumber = pageNumber;
	}

	@Override
	public final void deliver(ApiResult res) {
		FetchMusicListDetailHugeDataTask.PageBatchTask.dispatch(batchTask, pageNumber, res);
	}
}
