/*
 * Binds a page number to a FetchPageTask so the API result for that page reaches the owning task's
 * onPageResult under the right page.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class PageCallback implements DataCallback {

	public final FetchPageTask pageTask;
	public final int pageNumber;

	public PageCallback(FetchPageTask pageTask, int pageNumber) {
		this.pageTask = pageTask;
		this.pageNumber = pageNumber;
	}

	@Override
	public final void deliver(ApiResult result) {
		FetchPageTask.dispatch(pageTask, pageNumber, result);
	}
}
